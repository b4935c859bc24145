/*
 * Gson model of one programme entry from the current-shows and shows-by-id calls: a channel key, a
 * show name, start and end times, a description, a day of week and a progress value. The times and
 * the day are kept as the strings received, and nothing here parses them. There are no setters, so
 * Gson is the only thing that fills these fields.
 */
package su.mirivo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurShow {

  /**
   * Read from the JSON key "nameChannel" but named tvShowId, because NotesAdapter compares it with
   * Channel.getTvShowId. A show is matched to a channel only when the two strings are equal.
   */
  @SerializedName("nameChannel")
  @Expose
  private String tvShowId;

  @SerializedName("nameShow")
  @Expose
  private String nameShow;

  @SerializedName("startTime")
  @Expose
  private String startTime;

  @SerializedName("endTime")
  @Expose
  private String endTime;

  @SerializedName("description")
  @Expose
  private String description;

  @SerializedName("dayOfWeek")
  @Expose
  private String dayOfWeek;

  /**
   * An int that defaults to 0 when the key is missing. NotesAdapter shows its progress bar only
   * when this value is non-zero.
   */
  @SerializedName("progress")
  @Expose
  private int progress;

  public String getDayOfWeek() {
    return dayOfWeek;
  }

  public String getDescription() {
    return description;
  }

  public String getEndTime() {
    return endTime;
  }

  public String getNameShow() {
    return nameShow;
  }

  public int getProgress() {
    return progress;
  }

  public String getStartTime() {
    return startTime;
  }

  public String getTvShowId() {
    return tvShowId;
  }

  @Override
  public String toString() {
    return "CurShow{" +
        "nameChannel='" + tvShowId + '\'' +
        ", nameShow='" + nameShow + '\'' +
        ", startTime='" + startTime + '\'' +
        ", endTime='" + endTime + '\'' +
        ", description='" + description + '\'' +
        ", dayOfWeek='" + dayOfWeek + '\'' +
        ", progress=" + progress +
        '}';
  }
}
