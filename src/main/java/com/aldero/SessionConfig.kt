package com.aldero

/**
 * Values that QueryInterceptor attaches to every request. Each AdLoader overwrites them.
 */
internal object SessionConfig {
    /**
     * These are null until an AdLoader sets them, and the last loader's values win.
     */
    var packageName: String? = null
    var userId: String? = null
    var sdkVersion: String? = null
}
