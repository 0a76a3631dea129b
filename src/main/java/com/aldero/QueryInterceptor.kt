/*
 * Adds shared query parameters to each outgoing request: package, user ID, library version, OS API
 * level and the SessionConfig SDK version. It also replaces the User-Agent with DeviceInfo's
 * WebView agent and adds the JVM agent as a separate header. Values are read at each request, so
 * later changes to SessionConfig apply to following calls.
 */
package com.aldero

import android.os.Build
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

internal class QueryInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url().newBuilder()
            .addQueryParameter("pkg", SessionConfig.packageName)
            .addQueryParameter("uid", SessionConfig.userId)
            .addQueryParameter("ver", "0.11.6")
            .addQueryParameter("av", Build.VERSION.SDK_INT.toString())
            .addQueryParameter("sv", SessionConfig.sdkVersion)
            .build()

        // header replaces any User-Agent already set, while addHeader below appends Android-Agent
        // alongside any existing value.
        val requestBuilder = request.newBuilder()
            .url(url)
            .header("User-Agent", DeviceInfo.userAgent)

        return chain.proceed(requestBuilder
            .addHeader("Android-Agent", System.getProperty("http.agent")?:"android")
            .build()
        )
    }
}
