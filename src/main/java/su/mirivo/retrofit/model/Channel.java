/*
 * Gson model for one entry of the config's channels array: a display name, the path that decides
 * which screen a click opens, an image URL, and a show id. NotesAdapter matches that show id
 * against CurShow ids to find the show currently on air. Gson fills the fields through their
 * @SerializedName keys, and any key absent from the JSON leaves its field null.
 */
package su.mirivo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Channel {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("path")
    @Expose
    private String path;

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * Compared with CurShow.getTvShowId, which Gson reads from the JSON key "nameChannel". If this
     * id is null, the channel matches no show.
     */
    @SerializedName("tv_show_id")
    @Expose
    private String tvShowId;


    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getTvShowId() {
        return tvShowId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTvShowId(String tvShowId) {
        this.tvShowId = tvShowId;
    }

    
    /**
     * Prints every field for logging. Null fields appear as the text null.
     */
    @Override
    public String toString() {
        return "Channel{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", image='" + image + '\'' +
                ", tv_show_id='" + tvShowId + '\'' +
                '}';
    }
}
