/*
 * Builds the channel list in two requests. The first gets the conf from the config server, and its
 * channels are shown at once. The second gets the current shows from the programme base address
 * that the conf names, and the same adapter receives them together with the channels. Each call
 * gets its own Retrofit client because the two base addresses differ. Every failure, whether an
 * HTTP status or a network error, ends in failed.
 */
package su.mirivo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import su.mirivo.R;
import su.mirivo.adapter.NotesAdapter;
import su.mirivo.retrofit.ConfGetterAPI;
import su.mirivo.retrofit.model.Channel;
import su.mirivo.retrofit.model.Conf;
import su.mirivo.retrofit.model.CurShow;
import su.mirivo.system.AppInstance;

/**
 * The launcher: lists the config server's channels, then each channel's current show from the
 * programme server that the conf names.
 */
public class MainActivity extends Activity {

  private RecyclerView recyclerView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_list);
    recyclerView = findViewById(R.id.channel_list);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));

    // The check runs before anything is sent, so without a network the list stays empty and no
    // request is made.
    if (!AppInstance.getInstance().checkNetworkConnection(this)) {
      AppInstance.getInstance().toast(this, getString(R.string.no_network));
      return;
    }
    api(getString(R.string.config_server_url)).getConf().enqueue(new Callback<Conf>() {
      @Override
      public void onResponse(Call<Conf> call, Response<Conf> response) {
        // A non-2xx status still lands in onResponse, so it is routed to failed as the URL plus
        // the code, e.g. ending in ": 500".
        if (!response.isSuccessful()) {
          failed(call.request().url() + ": " + response.code());
          return;
        }
        Conf conf = response.body();
        // The channels show before the current shows load, so the list fills even if the second
        // call fails.
        NotesAdapter adapter = new NotesAdapter(MainActivity.this, conf.getChannels());
        recyclerView.setAdapter(adapter);
        // The second request needs the conf's programme path, so it can only start once the conf
        // has arrived.
        loadCurShows(conf, adapter);
      }

      @Override
      public void onFailure(Call<Conf> call, Throwable t) {
        failed(call.request().url() + ": " + t);
      }
    });
  }

  private void loadCurShows(final Conf conf, final NotesAdapter adapter) {
    api(conf.getTvProgramPath()).getCurShows().enqueue(new Callback<List<CurShow>>() {
      @Override
      public void onResponse(Call<List<CurShow>> call, Response<List<CurShow>> response) {
        if (!response.isSuccessful()) {
          failed(call.request().url() + ": " + response.code());
          return;
        }
        adapter.setDataLists(conf.getChannels(), response.body());
      }

      @Override
      public void onFailure(Call<List<CurShow>> call, Throwable t) {
        failed(call.request().url() + ": " + t);
      }
    });
  }

  /**
   * Callbacks come back on the UI thread, which the views need.
   */
  private ConfGetterAPI api(String baseUrl) {
    // Retrofit requires the base URL to end in "/", so the conf's programme path must end in "/"
    // as well; a fresh client is built on every call.
    return new Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor(this::runOnUiThread)
        .build()
        .create(ConfGetterAPI.class);
  }

  private void failed(String message) {
    AppInstance.getInstance().log(message);
    AppInstance.getInstance().toast(this, getString(R.string.load_failed));
  }
}
