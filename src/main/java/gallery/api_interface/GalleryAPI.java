package gallery.api_interface;

import gallery.model.GalleryModel;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * Asynchronous Retrofit call: results or errors arrive through callback, not a return value.
 */
public interface GalleryAPI {

    /**
     * Fetches the list from /notification/get.
     *
     * @param callback
     */
    @GET("/notification/get")
    void getNotifications(Callback<List<GalleryModel>> callback);

}
