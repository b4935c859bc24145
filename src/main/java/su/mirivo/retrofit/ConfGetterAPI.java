/*
 * Declares three Retrofit GET calls relative to the client's base URL: the app configuration JSON,
 * the list of current shows, and all shows for one id.
 */
package su.mirivo.retrofit;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import su.mirivo.retrofit.model.Conf;
import su.mirivo.retrofit.model.CurShow;

public interface ConfGetterAPI {
    @GET("online_tv_hd_v11.json")
    Call<Conf> getConf();

    @GET("cur_shows")
    Call<List<CurShow>> getCurShows();

    /**
     * The id is sent as the "id" query parameter. The response is a map from string keys to lists
     * of shows.
     */
    @GET("get_all_show_by_id")
    Call<Map<String, List<CurShow>>> getAllShowsById(@Query("id") String id);

}
