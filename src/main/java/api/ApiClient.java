/*
 * Each send overload builds a fresh client and returns an unstarted Call, which the caller must
 * execute or enqueue; ApiCallback matches its ApiResponse type.
 */
package api;

import com.caramelads.model.Empty;

import config.ApiResponse;
import config.SelectedNetworks;
import requests.ClickRequest;
import requests.ImpressionRequest;
import requests.SelectRequest;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Sends the ad events to the address given to ApiSettings. Each request's body is its JSON form.
 */
public class ApiClient {

    interface Api {
        /**
         * Relative paths, resolved against the base address from ApiSettings.
         */
        @POST("click")
        Call<ApiResponse<Empty>> click(@Body ClickRequest request);

        @POST("impression")
        Call<ApiResponse<Empty>> impression(@Body ImpressionRequest request);

        @POST("select")
        Call<ApiResponse<SelectedNetworks>> select(@Body SelectRequest request);
    }

    /**
     * The address is read on every call, so ApiSettings.init must come first; Retrofit rejects a
     * null address or one whose path lacks a trailing slash.
     */
    private static Api api() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(ApiSettings.getEventListener())
                .build()
                .create(Api.class);
    }

    /**
     * The overload is picked by the request's static type.
     */
    public static Call<ApiResponse<Empty>> send(ClickRequest request) {
        return api().click(request);
    }

    public static Call<ApiResponse<Empty>> send(ImpressionRequest request) {
        return api().impression(request);
    }

    public static Call<ApiResponse<SelectedNetworks>> send(SelectRequest request) {
        return api().select(request);
    }
}
