package com.aldero

/**
 * Load results from AdLoader, and the shown, clicked and closed events from the AdLauncher that
 * displays the ad.
 */
internal interface AdCallback {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: String)
    /**
     * onAdClosed comes when AdActivity is destroyed, however it closed.
     */
    fun onAdShown()
    fun onAdClicked()
    fun onAdClosed()
}
