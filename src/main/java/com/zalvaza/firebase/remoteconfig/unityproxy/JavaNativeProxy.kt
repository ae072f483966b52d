package com.zalvaza.firebase.remoteconfig.unityproxy

import com.zalvaza.firebase.remoteconfig.serialization.FetchData

/**
 * Implemented on Unity's side; receives the results of FirebaseRemoteConfigWrapper.
 */
interface JavaNativeProxy {
    fun InitializeSucceeded()
    fun FetchSucceeded(fetchData: FetchData)
    fun FetchFailed()
}
