/*
 * Binds a list of channels to list_item_note rows, showing each channel's name, image and, when a
 * matching current show is found, that show's name and progress. The channel list is kept in a
 * static field, so the static ViewHolder's click listener reads whichever list the most recent
 * constructor or setDataLists call stored. A click looks up the row's path by adapter position and
 * starts ValvoroActivity for paths containing ".json", or VideoActivity for any other path. The
 * show list may be null, and then rows show no show name and no progress bar.
 */
package su.mirivo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import su.mirivo.R;
import su.mirivo.activity.VideoActivity;
import su.mirivo.activity.ValvoroActivity;
import su.mirivo.retrofit.model.Channel;
import su.mirivo.retrofit.model.CurShow;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder> {

  /**
   * Static so that ViewHolder, a static nested class, can reach it through getChannelList when a
   * row is clicked.
   */
  private static List<Channel> channelList;
  /**
   * Left null by the two-argument constructor, and onBindViewHolder handles that case separately.
   */
  private List<CurShow> curShows;
  /**
   * These fields are scratch values for the row currently being bound and are overwritten on every
   * bind.
   */
  private String channelName;
  private String channelPath;
  private String showName;
  private String channelImage;
  private int progress;

  /**
   * Static and replaced on each click, so it holds only the most recently launched intent.
   */
  private static Intent intent;

  public NotesAdapter(Context context, List<Channel> channelList) {
    this.channelList = channelList;
  }

  /**
   * Package-private accessor used by the click listener to resolve the clicked position to a
   * Channel.
   */
  static List<Channel> getChannelList() {
    return channelList;
  }

  @Override
  public int getItemCount() {
    // The row count follows the shared static list.
    return channelList.size();
  }

  public NotesAdapter(Context context, List<Channel> channelList, List<CurShow> curShows) {
    this.channelList = channelList;
    this.curShows = curShows;
  }

  /**
   * Replaces both lists and calls notifyDataSetChanged, so every visible row is rebound against
   * the new data.
   */
  public void setDataLists(List<Channel> channelList, List<CurShow> curShows) {
    this.channelList = channelList;
    this.curShows = curShows;
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {

    // The loop below only assigns on a match, so without this reset a row with no match would show
    // the previous row's show and progress.
    showName = null;
    progress = 0;

    channelName = channelList.get(position).getName();
    channelPath = channelList.get(position).getPath();
    channelImage = channelList.get(position).getImage();

    // With no show list at all, the note text is set to an empty string and the progress bar stays
    // hidden.
    if(curShows == null) {
      showName = "";
      progress = 0;

    } else {

      // Null entries are skipped, a channel without a show id matches none, and if several shows
      // match, the last one wins. With no match, showName stays null and progress stays 0.
      for (CurShow curShow : curShows) {
        if(curShow != null) {
          if(channelList.get(position).getTvShowId() != null
              && channelList.get(position).getTvShowId().equals(curShow.getTvShowId())) {
            showName = curShow.getNameShow();
            progress = curShow.getProgress();
          }
        }
      }
    }

    holder.titleTextView.setText(channelName);
    holder.noteTextView.setText(showName);
    holder.progressBar.setProgress(progress);
    // Picasso loads the image URL asynchronously into the row's image view.
    Picasso.get().load(channelImage).into(holder.infoImageView);

    // The title hides when the name is empty, and the note hides when the channel path is empty,
    // whatever the show name is. The progress bar stays INVISIBLE, keeping its space, whenever
    // progress is 0, including when no show matched.
    holder.titleTextView.setVisibility(TextUtils.isEmpty(channelName) ? View.GONE : View.VISIBLE);
    holder.noteTextView.setVisibility(TextUtils.isEmpty(channelPath) ? View.GONE : View.VISIBLE);
    holder.progressBar.setVisibility(progress == 0 ? View.INVISIBLE: View.VISIBLE);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // attachToRoot is false because RecyclerView adds the row view to the parent itself.
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.list_item_note, parent, false);
    return new ViewHolder(view);
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    public TextView titleTextView;
    public TextView noteTextView;
    public ImageView infoImageView;
    private Context context;
    private ProgressBar progressBar;

    public ViewHolder(final View itemView) {
      super(itemView);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // getAdapterPosition maps the clicked view back to its index in the static list. For
          // example, a path "list/a.json" opens ValvoroActivity.
          String channelPath = getChannelList().get(getAdapterPosition()).getPath();

          // JSON paths open the showcase screen, everything else goes straight to the player
          if(channelPath.contains(".json")) {
            ViewHolder.this.context = itemView.getContext();
            intent = new Intent(context, ValvoroActivity.class);
            // ValvoroActivity receives the path under the literal key "path".
            intent.putExtra("path", getChannelList().get(getAdapterPosition()).getPath());
            context.startActivity(intent);

          } else {
            ViewHolder.this.context = itemView.getContext();
            intent = new Intent(context, VideoActivity.class);
            // VideoActivity receives the path under a key taken from the R.string.str_intent
            // resource, not under a literal key.
            intent.putExtra(context.getString(R.string.str_intent),
                getChannelList().get(getAdapterPosition()).getPath());
            context.startActivity(intent);
          }
        }
      });
      
      // The views are looked up once per holder and reused each time the holder is rebound.
      titleTextView = itemView.findViewById(R.id.note_title);
      noteTextView = itemView.findViewById(R.id.note_text);
      infoImageView = itemView.findViewById(R.id.note_info_image);
      progressBar = itemView.findViewById(R.id.progress_bar);

    }
  }

}
