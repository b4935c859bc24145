/*
 * Fetches the JSON document at the address in the "path" extra with a plain OkHttp call, parses it
 * with Gson into the conf model the launcher uses, and lists its channels with the same adapter.
 * No current shows are fetched here. OkHttp calls back on a background thread, so every view and
 * toast change is posted to the UI thread.
 */
package su.mirivo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import su.mirivo.R;
import su.mirivo.adapter.NotesAdapter;
import su.mirivo.retrofit.model.Conf;
import su.mirivo.system.AppInstance;

/**
 * The showcase: lists the channels of the JSON document at the "path" extra.
 */
public class ValvoroActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_list);
    final RecyclerView recyclerView = findViewById(R.id.channel_list);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));

    Request request = new Request.Builder().url(getIntent().getStringExtra("path")).build();
    new OkHttpClient().newCall(request).enqueue(new Callback() {
      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // An HTTP error status is handed to onFailure, so error statuses and network failures are
        // logged and toasted the same way.
        if (!response.isSuccessful()) {
          onFailure(call, new IOException("HTTP " + response.code()));
          return;
        }
        // Reading and parsing stay on the network thread; only the adapter swap is posted to the
        // UI thread.
        final Conf conf = new Gson().fromJson(response.body().string(), Conf.class);
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            recyclerView.setAdapter(new NotesAdapter(ValvoroActivity.this, conf.getChannels()));
          }
        });
      }

      @Override
      public void onFailure(Call call, final IOException e) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            AppInstance.getInstance().log(call.request().url() + ": " + e);
            AppInstance.getInstance().toast(ValvoroActivity.this, getString(R.string.load_failed));
          }
        });
      }
    });
  }
}
