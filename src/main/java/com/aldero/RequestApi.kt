/*
 * Declares the two server calls as a Retrofit interface: fetchAd sends device attributes as query
 * parameters and parses the JSON reply into AdResponse with Gson. sendEvent posts an AdInfo as a
 * JSON body, tagged with an event type. Callers get an unexecuted Call and choose between enqueue
 * and execute.
 */
package com.aldero

import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface RequestApi {

    companion object ApiFactory {
        /**
         * A new OkHttp client and Retrofit instance are built on every call; each request gets the
         * shared query parameters and headers from QueryInterceptor. The system property
         * "aldero.api" replaces the base address.
         */
        fun createApi(): RequestApi {
            val client = OkHttpClient()
                .newBuilder()
                .addInterceptor(QueryInterceptor())
                .build()

            return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("aldero.api", "https://ads.example/"))
                .client(client)
                .build()
                .create(RequestApi::class.java)
        }
    }

    /**
     * Retrofit omits query parameters whose value is null, so devid, for example, is absent unless
     * init read the Android ID.
     */
    @GET("ex")
    fun fetchAd(@Query("unitkey") unitkey: String,
                @Query("width") width: Int,
                @Query("height") height: Int,
                @Query("gaid") gaid: String?,
                @Query("s") sdkType: Int,
                @Query("devid") deviceId: String?,
                @Query("make") brand: String?,
                @Query("model") model: String?,
                @Query("carrier") carrier: String?,
                @Query("carop") carop: String?,
                @Query("lng") lng: String?,
                @Query("df") defaultBrowser: String?,
                @Query("dfver") defaultBrowserVer: String?,
                @Query("buildID") buildID: String?,
                @Query("osv") osv: String?,
                @Query("devtype") devtype: Int,
                @Query("format") format: Int
                ): Call<AdResponse>

    /**
     * The response body is ignored, since the call is typed to Void.
     */
    @POST("event")
    fun sendEvent(@Query("type") type: Int, @Body adInfo : AdInfo): Call<Void>

}
