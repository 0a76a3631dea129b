/*
 * Requests one ad from the server and keeps the response fields in public properties for other
 * components to read. loadAd sends at once in test mode; otherwise it first waits for
 * DeviceInfo.init to fill in the device fields that sendRequest copies into the query. The
 * Retrofit callback copies the response into this object. It then hands the result to the
 * launcher, AdCallback or InfoListener, or reports a failure. configure should run before loadAd,
 * because every callback is reached through a safe call and a missing listener means the result is
 * dropped without notice.
 */
package com.aldero

import android.content.Context
import android.os.Build
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class AdLoader(context: Context, userID: String, sdkType: Int) {

    private val context: Context
    private val sdkType: Int
    var adListener : AdCallback? = null
    var launcher  : AdLauncher? = null
    var loader : AdLoader? = null

    var trackingId : String? = null
    var loaded = false
    var cached = false
    var ready = false
    var precacheFlag : Int? = null
    var refreshInterval : Int = 0

    var html : String? = null
    var clientIp : String? = null
    var creativeUrl : String? = null

    var adMarkup : String? = null
    var clickUrl : String? = null
    var cacheCount : Int? = null
    var trackingKey : String? = null
    var clickTracked = false
    lateinit var adInfo : AdInfo
    var infoListener : InfoListener? = null
    var sessionId: String? = null

    init {
        this.context = context
        this.sdkType = sdkType

        precacheFlag = 0
        cacheCount = 0

        // SessionConfig is a single shared value, so the most recently constructed AdLoader
        // decides the pkg, uid and sv parameters that QueryInterceptor adds to every request.
        SessionConfig.let{
            it.packageName = context.packageName
            it.userId = userID
            it.sdkVersion = "0"
        }
    }

    /**
     * The precache flag set here applies only until the first response, which overwrites
     * precacheFlag with the server's value.
     */
    fun configure(launcher : AdLauncher,
                  loader : AdLoader,
                  callback : AdCallback, needPrecache : Int)
    {
        this.loader = loader
        this.launcher = launcher
        this.adListener = callback
        this.precacheFlag = needPrecache
    }

    fun loadAd(unitkey: String, format : Int) {
        // Only exceptions thrown synchronously are caught here; sendRequest may later run on
        // DeviceInfo's worker thread, outside this try.
        try {
            if (DeviceInfo.testMode){
                sendRequest(unitkey, format)
            }else{
                DeviceInfo.init(context, sdkType, object : DeviceInfo.InitListener {
                    override fun onInitialized() {
                        sendRequest(unitkey, format)
                    }
                })
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun sendRequest(unitkey: String, format : Int) {

        // Cleared first so that ready reads false while a request is in flight and stays false
        // unless a response with content arrives.
        ready = false

        RequestApi.ApiFactory.createApi()
            .fetchAd(unitkey, DeviceInfo.screenWidth, DeviceInfo.screenHeight,
                DeviceInfo.advertisingId, sdkType, DeviceInfo.androidId, DeviceInfo.brand,
                DeviceInfo.model, DeviceInfo.simOperator, DeviceInfo.networkOperator,
                DeviceInfo.language, DeviceInfo.defaultBrowser, DeviceInfo.defaultBrowserVersion,
                Build.ID, Build.VERSION.RELEASE,
                DeviceInfo.deviceType, format
            )
            .enqueue(object : Callback<AdResponse> {

                override fun onFailure(call: Call<AdResponse>, t: Throwable) {
                    // A Throwable without a message is reported as the literal text "null".
                    adListener?.onAdFailedToLoad(t.localizedMessage ?: "null")
                }

                override fun onResponse(call: Call<AdResponse>, response: Response<AdResponse>) {
                    if (response.code() == 200) {
                        val json = response.body()
                        json?.let {
                            html = it.html
                            clientIp = it.clientIp
                            creativeUrl = it.creativeUrl

                            trackingId = it.trackingId
                            cached = it.cached
                            ready = it.ready

                            cacheCount = it.cacheCount
                            // Because this assignment comes after the one above, html ends up
                            // holding the response's content field, and the null check below tests
                            // that field.
                            html = it.content
                            sessionId = it.sessionId
                            clickUrl = it.clickUrl
                            trackingId = it.trackingKey
                            precacheFlag = it.precacheFlag
                            refreshInterval = it.refreshInterval

                            // adInfo is lateinit, so reading it before the first 200 response with
                            // a body throws.
                            adInfo = AdInfo(it)

                            if (html != null) {
                                ready = true

                                // The launcher path is taken only when loaded is false and the
                                // flag is exactly 1; a flag of 0, any other value or null reports
                                // onAdLoaded instead.
                                if (!loaded){
                                    if (precacheFlag != null && precacheFlag == 1) {
                                        launcher?.launch(loader, adListener)
                                        launcher?.setMode(1)
                                    } else {
                                        adListener?.onAdLoaded()
                                    }
                                } else adListener?.onAdLoaded()

                                if (infoListener != null){
                                    infoListener?.onInfoLoaded(it.title, it.description, it.iconUrl,
                                        it.trackingKey, it.rating, DeviceInfo.screenWidth, DeviceInfo.screenHeight,
                                        clientIp, html)


                                    // The listener has already received the original markup; only
                                    // the stored html gets a white background, and only when an
                                    // info listener is set.
                                    html = html?.replace("<body bgcolor=\"#000000\">", "<body bgcolor=\"#ffffff\">", false)

                                }
                                // Returning here is what keeps the failure callback below from
                                // firing after a success.
                                return
                            }
                        }
                     }

                    // Reached for a non-200 code, a null body or null content, so a 200 without
                    // content is reported as "response code=200".
                    adListener?.onAdFailedToLoad("response code=${response.code()}")
                }
            })
    }
}
