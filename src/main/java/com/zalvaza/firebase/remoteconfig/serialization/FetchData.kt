package com.zalvaza.firebase.remoteconfig.serialization

/**
 * updatedKeys is null after a fetch, and holds the keys that changed after a real-time update.
 */
data class FetchData(
    val activated: Boolean,
    val entries: List<ConfigEntry>,
    val updatedKeys: List<String>?
)
