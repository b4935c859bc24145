/*
 * Gson model of the whole app configuration returned by ConfGetterAPI.getConf. For each of three
 * screens (main, player and valvoro) it holds a page string and two banner flags. It also holds an
 * adblock check flag, signature settings, a TV programme path, a list of dialogs to show and the
 * channel list. There are no setters, so Gson fills the fields reflectively, and the object is
 * read-only to callers apart from the lists its getters return. A key missing from the JSON leaves
 * booleans false and strings and lists null.
 */
package su.mirivo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Conf {

    /**
     * Package-private and without a setter, so only Gson or classes in this package can set it.
     */
    @SerializedName("main_page")
    @Expose
    String main_page;

    /**
     * A boolean flag for each of the two banner providers on each screen. A flag is false when its
     * key is absent.
     */
    @SerializedName("main_banner_yandex")
    @Expose
    boolean main_banner_yandex;

    @SerializedName("main_banner_google")
    @Expose
    boolean main_banner_google;

    @SerializedName("player_page")
    @Expose
    String player_page;

    @SerializedName("player_banner_yandex")
    @Expose
    boolean player_banner_yandex;

    @SerializedName("player_banner_google")
    @Expose
    boolean player_banner_google;

    @SerializedName("valvoro_page")
    @Expose
    String valvoro_page;

    @SerializedName("valvoro_banner_yandex")
    @Expose
    boolean valvoro_banner_yandex;

    @SerializedName("valvoro_banner_google")
    @Expose
    boolean valvoro_banner_google;

    /**
     * JSON key "adblock_check". Its getter is isbAdblockCheck, which follows the field name rather
     * than the key.
     */
    @SerializedName("adblock_check")
    @Expose
    boolean bAdblockCheck;

    /**
     * JSON key "print_signature". It is read through isbPrintSignature, separately from the
     * signature text.
     */
    @SerializedName("print_signature")
    @Expose
    boolean bPrintSignature;

    @SerializedName("signature")
    @Expose
    String signature;

    /**
     * Private, unlike most fields here, so it is reachable only through getTvProgramPath.
     */
    @SerializedName("tv_program_path")
    @Expose
    private String tvProgramPath;

    /**
     * Entries are Dialog objects, each with a show flag, a title, a message and a link.
     */
    @SerializedName("dialogs")
    @Expose
    ArrayList<Dialog> dialogs;

    /**
     * The source list that callers pass to NotesAdapter as channel rows.
     */
    @SerializedName("channels")
    @Expose
    private ArrayList<Channel> channels;

    /**
     * Returns the list object Gson built, so changes a caller makes to it are seen by every other
     * holder of this Conf.
     */
    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public ArrayList<Dialog> getDialogs() {
        return dialogs;
    }

    public String getMain_page() {
        return main_page;
    }

    public String getPlayer_page() {
        return player_page;
    }

    public String getSignature() {
        return signature;
    }

    public String getTvProgramPath() {
        return tvProgramPath;
    }

    public String getValvoro_page() {
        return valvoro_page;
    }

    public boolean isMain_banner_google() {
        return main_banner_google;
    }

    public boolean isMain_banner_yandex() {
        return main_banner_yandex;
    }

    public boolean isPlayer_banner_google() {
        return player_banner_google;
    }

    public boolean isPlayer_banner_yandex() {
        return player_banner_yandex;
    }

    public boolean isValvoro_banner_google() {
        return valvoro_banner_google;
    }

    public boolean isValvoro_banner_yandex() {
        return valvoro_banner_yandex;
    }

    public boolean isbAdblockCheck() {
        return bAdblockCheck;
    }

    public boolean isbPrintSignature() {
        return bPrintSignature;
    }

    @Override
    public String toString() {

        // Nested dialogs and channels print through their own toString methods.
        return "Conf{" +
                "\'" +
                ", main_page=" + main_page +
                "\'" +
                ", main_banner_yandex=" + main_banner_yandex +
                "\'" +
                ", main_banner_google=" + main_banner_google +
                "\'" +
                ", player_page=" + player_page +
                "\'" +
                ", player_banner_yandex=" + player_banner_yandex +
                "\'" +
                ", player_banner_google=" + player_banner_google +
                "\'" +
                ", valvoro_page=" + valvoro_page +
                "\'" +
                ", valvoro_banner_yandex=" + valvoro_banner_yandex +
                "\'" +
                ", valvoro_banner_google=" + valvoro_banner_google +
                "\'" +
                ", bAdblockCheck='" + bAdblockCheck + '\'' +
                ", signature='" + signature + '\'' +
                ", tv_program_path='" + tvProgramPath + '\'' +
                ", dialogs=" + dialogs +
                "\'" +
                ", channels=" + channels +
                "\'" +
                '}';
    }
}
