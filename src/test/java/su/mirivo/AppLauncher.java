/*
 * Runs the whole app as a user would, against the config server at the app's configured address,
 * which must already be answering. It starts the launcher, prints each channel row and saves the
 * rendered screen. It then taps every row and prints what the opened screen shows. Finally, it
 * reads one channel's programme straight through the Retrofit API. The waiting, clicking and text
 * helpers are ChannelsTest's.
 */
package su.mirivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.squareup.picasso.PicassoProvider;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import su.mirivo.retrofit.ConfGetterAPI;
import su.mirivo.retrofit.model.CurShow;

/**
 * Starts the app through its launcher activity under Robolectric, the Android host here, against
 * the config server of the app's setting (stubs/config_server.py): prints what each screen shows
 * and saves the channel list as target/channel-list.png. Left out of the default test run:
 * {@code mvn -q test -Dtest=AppLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void launch() throws Exception {
    // Robolectric creates no manifest providers: the host's part of starting Picasso
    Robolectric.setupContentProvider(PicassoProvider.class, "su.mirivo.com.squareup.picasso");
    // Resolves the launcher activity from the manifest instead of naming it, so any change of
    // launcher is followed.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Activity main = start(launch);
    RecyclerView list = main.findViewById(R.id.channel_list);
    // Rows appear once the conf arrives, but text in row 0 also needs the current shows, so both
    // calls are done by then. A first channel without a current show makes this time out.
    ChannelsTest.waitFor(() -> list.getChildCount() > 0 && ChannelsTest.text(list, 0, R.id.note_text).length() > 0);
    long end = System.currentTimeMillis() + 3000;
    // Logos load in the background, so this waits up to three seconds for them and then carries
    // on; missing logos only show in the picture.
    ChannelsTest.waitFor(() -> logosShown(list) || System.currentTimeMillis() > end);

    System.out.println("== Channels (" + main.getClass().getSimpleName() + ")");
    printRows(list);
    View screen = main.getWindow().getDecorView();
    // The decor view is drawn into a bitmap of its own size, with real pixels because of the
    // NATIVE graphics mode; the target directory must already exist for the file to open.
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream("target/channel-list.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screen saved: target/channel-list.png");

    // The rows are re-read from the list on each pass, and start builds each tapped screen as a
    // new activity.
    for (int row = 0; row < list.getChildCount(); row++) {
      Activity next = start(ChannelsTest.click(list, row));
      System.out.println("== Tap on " + ChannelsTest.text(list, row, R.id.note_title) + ": "
          + next.getClass().getSimpleName());
      VideoView video = next.findViewById(R.id.video_view);
      // Only a stream row's screen has a video view; any other screen is read as the showcase
      // list.
      if (video != null) {
        System.out.println("  plays " + shadowOf(video).getVideoPath());
      } else {
        RecyclerView showcase = next.findViewById(R.id.channel_list);
        // The showcase runs its own fetch, so this waits for its rows.
        ChannelsTest.waitFor(() -> showcase.getChildCount() > 0);
        printRows(showcase);
      }
    }

    // A blocking execute with no callback executor, since this test thread is free to wait.
    ConfGetterAPI api = new Retrofit.Builder().baseUrl(context.getString(R.string.config_server_url))
        .addConverterFactory(GsonConverterFactory.create()).build().create(ConfGetterAPI.class);
    Map<String, List<CurShow>> programme = api.getAllShowsById("one").execute().body();
    System.out.println("== Programme of channel id one");
    // The map's keys are the day names from the JSON object, and each key holds that day's shows.
    for (Map.Entry<String, List<CurShow>> day : programme.entrySet()) {
      StringBuilder line = new StringBuilder("  " + day.getKey() + ":");
      for (CurShow show : day.getValue()) {
        line.append(' ').append(show.getStartTime()).append(' ').append(show.getNameShow()).append(';');
      }
      System.out.println(line);
    }
  }

  /** Starts the activity that the intent names, as Android would. */
  private static Activity start(Intent intent) throws ClassNotFoundException {
    // The intent must name an explicit component, whose class is loaded by name; setup carries the
    // activity through create, start and resume, so its views exist.
    return Robolectric.buildActivity(
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
  }

  /**
   * A row counts once its image has any drawable; an empty list counts as shown.
   */
  private static boolean logosShown(RecyclerView list) {
    for (int row = 0; row < list.getChildCount(); row++) {
      if (((ImageView) list.getChildAt(row).findViewById(R.id.note_info_image)).getDrawable() == null) {
        return false;
      }
    }
    return true;
  }

  /**
   * Prints the title, the show text and the progress, e.g. "One | News | 40%" with ChannelsTest's
   * data, and "-" when the bar isn't visible.
   */
  private static void printRows(RecyclerView list) {
    for (int row = 0; row < list.getChildCount(); row++) {
      ProgressBar progress = list.getChildAt(row).findViewById(R.id.progress_bar);
      System.out.println("  " + ChannelsTest.text(list, row, R.id.note_title) + " | "
          + ChannelsTest.text(list, row, R.id.note_text) + " | "
          + (progress.getVisibility() == View.VISIBLE ? progress.getProgress() + "%" : "-"));
    }
  }
}
