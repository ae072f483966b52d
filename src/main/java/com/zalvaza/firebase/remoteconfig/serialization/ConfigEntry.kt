/*
 * One Remote Config key and its value as text, sent to Unity inside FetchData.
 */
package com.zalvaza.firebase.remoteconfig.serialization

data class ConfigEntry(val key: String, val value: String)
