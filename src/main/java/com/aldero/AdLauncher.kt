/*
 * Displays an AdLoader's ad and passes its events to an AdCallback.
 */
package com.aldero

internal interface AdLauncher {
    fun launch(loader: AdLoader?, callback: AdCallback?)
    fun setMode(mode: Int)
}
