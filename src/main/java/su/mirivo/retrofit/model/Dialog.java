/*
 * Gson model of one entry in the config's dialogs array: a show flag, a title, a message and a
 * link. The JSON key show_dialog is stored in the camel-case field showDialog, while its getter
 * and setter keep the underscore spelling. Unlike CurShow and Conf, this class has setters, so its
 * values can be changed after parsing.
 */
package su.mirivo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Dialog {


    /**
     * Kept as a String exactly as received, not as a boolean, so any interpretation of the flag
     * happens wherever it is read.
     */
    @SerializedName("show_dialog")
    @Expose
    private String showDialog;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("link")
    @Expose
    private String link;

    public String getLink() {
        return link;
    }

    public String getMessage() {
        return message;
    }

    public String getShow_dialog() {
        return showDialog;
    }

    public String getTitle() {
        return title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setShow_dialog(String show_dialog) {
        this.showDialog = show_dialog;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Uses the JSON key names as labels, so log output matches the server payload.
     */
    @Override
    public String toString() {
        return "Dialog{" +
                "show_dialog='" + showDialog + '\'' +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", link='" + link + '\'' +
                '}';
    }

}
