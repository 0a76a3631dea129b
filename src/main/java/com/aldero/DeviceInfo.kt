/*
 * Collects device and environment attributes into process-wide fields that AdLoader sends as query
 * parameters and QueryInterceptor uses for the User-Agent header. Only init writes these fields,
 * since their setters are private. Most are filled on the caller's thread, but the advertising ID
 * is fetched on a worker thread before the listener is told. Request building reads lateinit
 * fields, so init must have finished at least once before any request is built. openUrl reuses the
 * detected browser package to open web links.
 */
package com.aldero

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.Locale
import kotlin.concurrent.thread

internal object DeviceInfo {

    /**
     * When true, AdLoader skips init and sends whatever values these fields already hold.
     */
    var testMode = false

    /**
     * Stored in density-independent units: a 1080 px wide screen at density 2.625 gives 411.
     */
    var screenWidth = 0
        private set

    var screenHeight = 0
        private set

    var androidId: String? = null
        private set

    var advertisingId: String? = null
        private set

    var brand: String? = null
        private set

    var model: String? = null
        private set

    var simOperator: String? = null
        private set

    var networkOperator: String? = null
        private set

    lateinit var language: String
        private set

    lateinit var defaultBrowser: String
        private set

    lateinit var defaultBrowserVersion: String
        private set

    lateinit var userAgent: String
        private set

    var deviceType: Int = 0
        private set

    interface InitListener {
        fun onInitialized()
    }

    private fun readSimOperator(context: Context): String? {
        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // If the service lookup or the cast throws, null is returned.
            return telephonyManager.simOperatorName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Returns an empty string for an empty package name without a lookup, and also when the
     * package is unknown or has no versionName.
     */
    private fun getAppVersion(context: Context, pkg: String): String {
        if (pkg == "")
            return ""
        try {
            return context.packageManager.getPackageInfo(pkg, 0).versionName ?: ""
        } catch(e: PackageManager.NameNotFoundException) {
            return ""
        }
    }

    private fun readNetworkOperator(context: Context): String? {
        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            return telephonyManager.networkOperatorName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun isPackageInstalled(context: Context, target: String): Boolean {
        // Scans the whole installed-application list on each call.
        return context.packageManager.getInstalledApplications(0).find { it.packageName == target } != null
    }

    /**
     * Resolves the default handler for a bare http URL. If that handler is a system chooser or
     * setup placeholder, it tries three known browsers in a fixed order. It returns an empty
     * string when none applies.
     */
    private fun resolveBrowserPackage(context: Context): String {
        var pkg = ""
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
            // MATCH_DEFAULT_ONLY limits the result to activities that can handle an implicit view
            // intent.
            val resolveInfo = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            pkg = resolveInfo?.activityInfo?.packageName ?: ""
            if (pkg == "com.google.android.setupwizard" || pkg == "android" || pkg == "com.huawei.android.internal.app")
                pkg = ""
            // Reached both when nothing resolved and when the filter above cleared a placeholder;
            // the first installed browser in the list wins.
            if (pkg == "") {
                if (isPackageInstalled(context, "com.android.chrome"))
                    return "com.android.chrome"
                if (isPackageInstalled(context, "com.sec.android.app.sbrowser"))
                    return "com.sec.android.app.sbrowser"
                if (isPackageInstalled(context, "com.UCMobile.intl"))
                    return "com.UCMobile.intl"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // An exception after pkg was set keeps the resolved value, while one after it was cleared
        // yields an empty string.
        return pkg
    }

    private fun resolveDeviceType(context: Context): Int {
        // Tablets map to 5 and every other device to 4, and this value is sent as devtype.
        return if (isTablet(context)) 5 else 4
    }

    // large and extra large screens count as tablets
    private fun isTablet(context: Context): Boolean {
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    private fun fetchAdvertisingId(context: Context): String? {
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            // When the user has limited ad tracking, null is returned instead of the ID, and the
            // gaid parameter is then left out of the request.
            if (!adInfo.isLimitAdTrackingEnabled)
                return adInfo.id
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return null
    }

    private fun readUserAgent(context: Context): String {
        return try {
            // API 17 and above uses the static lookup; older versions construct a WebView only to
            // read its agent string.
            if (Build.VERSION.SDK_INT > 16)
                WebSettings.getDefaultUserAgent(context)
            else WebView(context).settings.userAgentString
        } catch (e: Exception) {
            // Falls back to the JVM http.agent property, or to "android" when that property is
            // unset.
            System.getProperty("http.agent") ?: "android"
        }
    }

    fun init(context: Context, sdkType: Int, listener: InitListener) {
        try {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = context.resources.displayMetrics
            val density = metrics.density
            val size = Point()
            wm.defaultDisplay.getSize(size)
            // Integer truncation drops the fraction, so 1080 / 2.625 gives 411.
            screenWidth = (size.x / density).toInt()
            screenHeight = (size.y / density).toInt()
            // The Android ID is read only when sdkType is 2; otherwise devid is sent as null.
            androidId = if (sdkType == 2) {
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } else null
            brand = Build.BRAND
            model = Build.MODEL
            simOperator = readSimOperator(context)
            networkOperator = readNetworkOperator(context)
            defaultBrowser = resolveBrowserPackage(context)
            // Must follow the defaultBrowser assignment, because the version is looked up for that
            // package.
            defaultBrowserVersion = getAppVersion(context, defaultBrowser)
            language = Locale.getDefault().toString()
            userAgent = readUserAgent(context)
            deviceType = resolveDeviceType(context)
            // A call to init starts a new thread and overwrites every field, including the
            // advertising ID.
            thread {
                // The advertising ID lookup blocks, so it runs on a worker thread; loadAd sends its
                // result as gaid. onInitialized therefore fires on that worker thread, after the
                // other fields are set.
                advertisingId = fetchAdvertisingId(context)
                listener.onInitialized()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // If a synchronous step throws, the listener fires at once on the caller's thread.
            // Fields after the failing step keep their previous values, or stay uninitialized if
            // they are lateinit.
            listener.onInitialized()
        }
    }

    fun openUrl(context: Context, uri: Uri) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = uri
            // NEW_TASK is required because the context passed in need not be an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            uri.let {
                val url = it.toString()
                // Only http and https links are pinned to the detected browser, and only when that
                // package is installed; an empty package matches no app, so the system chooses.
                if (url.startsWith("http")) {
                    if (DeviceInfo.isPackageInstalled(context, DeviceInfo.defaultBrowser))
                        intent.setPackage(DeviceInfo.defaultBrowser)
                }
            }
            // If init never ran, reading defaultBrowser throws, and that error, like a missing
            // handler, is caught below, so nothing opens.
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun openUrlString(context: Context, url: String) {
        val uri = Uri.parse(url)
        openUrl(context, uri)
    }
}
