/*
 * Bridges Firebase Remote Config to the JavaNativeProxy in unityProxyListener, which must be set
 * before any callback can reach it. initialize applies the minimum fetch interval. fetch then runs
 * fetchAndActivate and returns every key with its string value on the caller's looper thread. The
 * first successful fetch also registers an update listener through addListener, guarded by the
 * shared firstFetch flag.
 */
package com.zalvaza.firebase.remoteconfig

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.zalvaza.firebase.remoteconfig.serialization.ConfigEntry
import com.zalvaza.firebase.remoteconfig.serialization.FetchData
import com.zalvaza.firebase.remoteconfig.unityproxy.JavaNativeProxy
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings

object FirebaseRemoteConfigWrapper {
    const val TAG = "FirebaseRemoteConfig"
    var unityProxyListener: JavaNativeProxy? = null
    /**
     * In seconds, so 300 lets Firebase reuse values fetched within the last five minutes.
     */
    private const val defaultMinimumFetchInterval = 300L
    var firstFetch = true

    @JvmStatic
    fun getInstance(): FirebaseRemoteConfigWrapper {
        return this
    }


    fun initialize() {
        this.initialize(defaultMinimumFetchInterval)
    }

    fun initialize(minimumFetchInterval: Long) {
        Log.i(TAG, "initialize minimumFetchInterval=$minimumFetchInterval")
        val remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            this.minimumFetchIntervalInSeconds = minimumFetchInterval
        }
        remoteConfig.setConfigSettingsAsync(configSettings)

        // Reported as soon as the settings task starts, without waiting for it to complete.
        unityProxyListener?.InitializeSucceeded()
    }

    fun fetch() {
        Log.i(TAG, "fetch")
        // The calling thread must have a Looper, or the !! throws, and results are posted back to
        // that thread.
        val handler = Handler(Looper.myLooper()!!)
        Firebase.remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            Log.i(
                TAG,
                "Firebase.remoteConfig.fetchAndActivate() task.isSuccessful=${task.isSuccessful}"
            )
            if (task.isSuccessful) {
                val configs = ArrayList<ConfigEntry>()
                for (item in Firebase.remoteConfig.all) {
                    configs.add(ConfigEntry(item.key, item.value.asString()))
                }
                Log.i(TAG, "Firebase fetch success")
                handler.post {
                    // task.result is true when fetchAndActivate activated newly fetched values.
                    unityProxyListener?.FetchSucceeded(
                        FetchData(
                            task.result,
                            configs,
                            null
                        )
                    )
                }

                // The flag is cleared only on success, so after a failed first fetch a later
                // successful fetch still registers the listener.
                if(firstFetch){
                    firstFetch = false
                    addListener()
                }
            } else {
                handler.post { unityProxyListener?.FetchFailed() }
            }
        }
    }

    fun addListener() {
        Log.i(TAG, "addListener")
        // Same Looper requirement as fetch.
        val handler = Handler(Looper.myLooper()!!)
        Firebase.remoteConfig.addOnConfigUpdateListener(
            AddListenerConfigUpdateListener(handler)
        )
    }

}
