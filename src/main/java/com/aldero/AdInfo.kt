package com.aldero

/**
 * Identifies a loaded ad in the events sent for it.
 */
internal class AdInfo(response: AdResponse) {
    /**
     * Any of these is null when the answer lacked it.
     */
    val trackingId = response.trackingId
    val trackingKey = response.trackingKey
    val sessionId = response.sessionId
    val clientIp = response.clientIp
}
