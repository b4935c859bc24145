/*
 * Runs the real activities under Robolectric against a MockWebServer listening on the port of the
 * app's configured config-server address, so the app's own URL reaches it. The dispatcher answers
 * by path, and the conf it serves points the programme path back at the same server, so both of
 * MainActivity's requests land here. Tests pump the main looper with waitFor until the
 * asynchronous answers have been applied. AppLauncher shares click, text and waitFor.
 */
package su.mirivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.picasso.PicassoProvider;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import su.mirivo.activity.MainActivity;
import su.mirivo.activity.ValvoroActivity;
import su.mirivo.activity.VideoActivity;
import su.mirivo.retrofit.ConfGetterAPI;
import su.mirivo.retrofit.model.CurShow;

/**
 * The app's jobs against the tests' own JSON, served on the configured config-server address.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
  private final MockWebServer server = new MockWebServer();
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Set by a test before its activity starts, and makes only the conf path answer 500.
   */
  private boolean confFails;

  @Before
  public void setUp() throws Exception {
    // The same Picasso provider setup as in AppLauncher.
    Robolectric.setupContentProvider(PicassoProvider.class, "su.mirivo.com.squareup.picasso");
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        // Ends in "/", so it serves both as tv_program_path, which Retrofit takes as a base URL,
        // and as the prefix of each channel path.
        String base = server.url("/").toString();
        // Only the encoded path is matched, so the ?id= query doesn't change which case answers.
        switch (request.getRequestUrl().encodedPath()) {
          case "/online_tv_hd_v11.json":
            // Channel One has a stream path and a tv_show_id, while Showcase has a .json path and
            // no show id.
            return confFails ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(
                "{\"tv_program_path\": \"" + base + "\", \"channels\": ["
                    + "{\"name\": \"One\", \"path\": \"" + base + "one.m3u8\", \"tv_show_id\": \"one\"},"
                    + "{\"name\": \"Showcase\", \"path\": \"" + base + "showcase.json\"}]}");
          case "/cur_shows":
            // The show's nameChannel equals One's tv_show_id, and the first row is expected to
            // show it at 40 percent.
            return new MockResponse().setBody("[{\"nameChannel\": \"one\", \"nameShow\": \"News\", \"progress\": 40}]");
          case "/showcase.json":
            return new MockResponse().setBody("{\"channels\": [{\"name\": \"Cinema\", \"path\": \"c.m3u8\"}]}");
          case "/get_all_show_by_id":
            // Echoes the id query back as nameChannel, which the last test reads through
            // getTvShowId.
            return new MockResponse().setBody("{\"Monday\": [{\"nameChannel\": \""
                + request.getRequestUrl().queryParameter("id") + "\", \"nameShow\": \"Films\", \"dayOfWeek\": \"Monday\"}]}");
          default:
            return new MockResponse().setResponseCode(404);
        }
      }
    });
    // Only the port comes from the resource and the server listens locally, so the test needs that
    // address's host to be this machine.
    server.start(HttpUrl.get(context.getString(R.string.config_server_url)).port());
  }

  @After
  public void tearDown() throws Exception {
    // Frees the port, since every test starts its server on the same one.
    server.shutdown();
  }

  @Test
  public void listsChannelsWithTheirCurrentShows() {
    RecyclerView list = startList(MainActivity.class, null);
    // Waits for the show text and not just the rows, so both requests have been answered.
    waitFor(() -> "News".contentEquals(text(list, 0, R.id.note_text)));

    assertEquals("One", text(list, 0, R.id.note_title).toString());
    ProgressBar progress = list.getChildAt(0).findViewById(R.id.progress_bar);
    assertEquals(40, progress.getProgress());
    assertEquals(View.VISIBLE, progress.getVisibility());
    assertEquals("Showcase", text(list, 1, R.id.note_title).toString());
    // A channel with no current show gets empty text and an invisible bar, not a gone one.
    assertEquals("", text(list, 1, R.id.note_text).toString());
    assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.progress_bar).getVisibility());
  }

  @Test
  public void withoutNetworkToastsAndFetchesNothing() {
    // With no active network, the activity should toast and stop; a request count of zero proves
    // that not even the conf was asked for.
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    Robolectric.buildActivity(MainActivity.class).setup();

    assertEquals(context.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    assertEquals(0, server.getRequestCount());
  }

  @Test
  public void aFailedCallToasts() {
    confFails = true;
    Robolectric.buildActivity(MainActivity.class).setup();
    // Waits for any toast, since the failure arrives asynchronously.
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

    assertEquals(context.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
    // The first log entry under the app's tag must end with the conf path and the 500 status that
    // failed joined together.
    assertTrue(ShadowLog.getLogsForTag("simpletv").get(0).msg.endsWith("online_tv_hd_v11.json: 500"));
  }

  @Test
  public void aStreamRowOpensThePlayerWithItsPath() {
    RecyclerView list = startList(MainActivity.class, null);
    String path = server.url("/one.m3u8").toString();

    // The tap only records the started intent; the player is built from that intent below, so the
    // extra passes through as it would on a device.
    Intent started = click(list, 0);
    assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(path, started.getStringExtra(context.getString(R.string.str_intent)));

    Activity player = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
    VideoView video = player.findViewById(R.id.video_view);
    assertEquals(path, shadowOf(video).getVideoPath());
    // The START state shows that onCreate called start on the video view.
    assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
  }

  @Test
  public void aJsonRowOpensTheShowcaseThatListsItsDocument() {
    // The second row is the JSON channel, and it opens the showcase with its path under the plain
    // "path" extra, not under str_intent.
    Intent started = click(startList(MainActivity.class, null), 1);
    assertEquals(ValvoroActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(server.url("/showcase.json").toString(), started.getStringExtra("path"));

    RecyclerView showcase = startList(ValvoroActivity.class, started);
    assertEquals(1, showcase.getAdapter().getItemCount());
    assertEquals("Cinema", text(showcase, 0, R.id.note_title).toString());
  }

  @Test
  public void getsAChannelsProgrammeById() throws Exception {
    ConfGetterAPI api = new Retrofit.Builder().baseUrl(server.url("/"))
        .addConverterFactory(GsonConverterFactory.create()).build().create(ConfGetterAPI.class);

    Map<String, List<CurShow>> shows = api.getAllShowsById("one").execute().body();

    assertEquals("one", server.takeRequest().getRequestUrl().queryParameter("id"));
    assertEquals("Films", shows.get("Monday").get(0).getNameShow());
    assertEquals("one", shows.get("Monday").get(0).getTvShowId());
  }

  /**
   * Runs the activity up to resumed and visible, then waits for its first row.
   */
  private RecyclerView startList(Class<? extends Activity> activity, Intent intent) {
    RecyclerView list = Robolectric.buildActivity(activity, intent).setup().get()
        .findViewById(R.id.channel_list);
    waitFor(() -> list.getChildCount() > 0);
    return list;
  }

  /**
   * getNextStartedActivity takes the intent out of the recorded queue, so each call returns a
   * newer start, or null if the tap started nothing.
   */
  static Intent click(RecyclerView list, int row) {
    list.getChildAt(row).performClick();
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /**
   * row is a child index, so it can only reach rows that the RecyclerView has laid out.
   */
  static CharSequence text(RecyclerView list, int row, int id) {
    return ((TextView) list.getChildAt(row).findViewById(id)).getText();
  }

  /** Runs the main looper until the condition holds, as the network answers come back. */
  static void waitFor(BooleanSupplier condition) {
    // Each pass idles the main looper to run posted callbacks, then sleeps so network threads can
    // answer; after ten seconds the test fails.
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        // waitFor declares no checked exceptions, so an interrupt is turned into a test failure.
        throw new AssertionError(e);
      }
    }
  }
}
