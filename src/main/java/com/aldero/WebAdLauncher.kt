package com.aldero

import android.content.Context
import android.content.Intent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows a loaded ad in AdActivity and sends its impression and click events. The activity reaches
 * the launched ad through [current].
 */
internal class WebAdLauncher(private val context: Context) : AdLauncher {

    var loader: AdLoader? = null
        private set
    private var callback: AdCallback? = null

    /**
     * This replaces current, so only the latest launched ad reaches AdActivity. NEW_TASK lets a
     * non-Activity context start it.
     */
    override fun launch(loader: AdLoader?, callback: AdCallback?) {
        this.loader = loader
        this.callback = callback
        current = this
        context.startActivity(Intent(context, AdActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    // Every mode shows the ad the same way.
    override fun setMode(mode: Int) {
    }

    /**
     * The impression is sent before the callback hears of it.
     */
    fun onShown() {
        sendEvent(EVENT_IMPRESSION)
        callback?.onAdShown()
    }

    fun onClicked(context: Context) {
        val loader = loader ?: return
        // Only the first click on an ad is sent and reported; every click opens the click address.
        if (!loader.clickTracked) {
            loader.clickTracked = true
            sendEvent(EVENT_CLICK)
            callback?.onAdClicked()
        }
        loader.clickUrl?.let { DeviceInfo.openUrlString(context, it) }
    }

    fun onClosed() {
        callback?.onAdClosed()
    }

    /**
     * Answers and failures are ignored, and nothing is sent without adInfo.
     */
    private fun sendEvent(type: Int) {
        val info = loader?.adInfo ?: return
        RequestApi.createApi().sendEvent(type, info).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {}
            override fun onFailure(call: Call<Void>, t: Throwable) {}
        })
    }

    companion object {
        const val EVENT_IMPRESSION = 1
        const val EVENT_CLICK = 2
        /**
         * Holds the last launched instance, and with it its context, until the next launch.
         */
        var current: WebAdLauncher? = null
    }
}
