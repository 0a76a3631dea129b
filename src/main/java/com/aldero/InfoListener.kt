/*
 * Receives a loaded ad's text, icon, size, address and html in one call.
 */
package com.aldero

internal interface InfoListener {
    fun onInfoLoaded(title: String?, description: String?, iconUrl: String?, trackingKey: String?,
                     rating: Float?, width: Int, height: Int, clientIp: String?, html: String?)
}
