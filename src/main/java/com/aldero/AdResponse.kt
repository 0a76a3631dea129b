package com.aldero

/**
 * The `ex` answer, parsed by Gson field by field.
 */
internal class AdResponse(
    val html: String?,
    val content: String?,
    val clientIp: String?,
    val creativeUrl: String?,
    val trackingId: String?,
    val trackingKey: String?,
    val cached: Boolean,
    val ready: Boolean,
    val cacheCount: Int?,
    val sessionId: String?,
    val clickUrl: String?,
    val precacheFlag: Int?,
    val refreshInterval: Int,
    val title: String?,
    val description: String?,
    val iconUrl: String?,
    val rating: Float?
)
