/*
 * Shows a single video view and starts it at once on the path taken from the intent.
 */
package su.mirivo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import su.mirivo.R;

/**
 * Plays the channel path that NotesAdapter puts under the str_intent key.
 */
public class VideoActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video);
    VideoView videoView = findViewById(R.id.video_view);
    // The extra's key is a string resource, so the sender must look the key up the same way.
    videoView.setVideoPath(getIntent().getStringExtra(getString(R.string.str_intent)));
    videoView.start();
  }
}
