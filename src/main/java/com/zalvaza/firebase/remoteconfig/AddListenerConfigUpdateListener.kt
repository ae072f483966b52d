/*
 * On each real-time Remote Config update, activates the values and reports to the proxy held by
 * FirebaseRemoteConfigWrapper on the given handler's thread. A failed activation or a listener
 * error reports FetchFailed. Otherwise FetchSucceeded carries activate's Boolean result, every
 * active key with its value as a string, and the changed keys. The proxy is read only when the
 * posted task runs, so a null proxy drops the result.
 */
package com.zalvaza.firebase.remoteconfig

import android.os.Handler
import android.util.Log

import com.zalvaza.firebase.remoteconfig.serialization.ConfigEntry
import com.zalvaza.firebase.remoteconfig.serialization.FetchData
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.remoteConfig

/**
 * Activates each real-time update and posts it to Unity on the handler's thread, with the updated keys.
 */
class AddListenerConfigUpdateListener(private val handler: Handler) : ConfigUpdateListener {

    override fun onUpdate(configUpdate: ConfigUpdate) {
        Log.i(FirebaseRemoteConfigWrapper.TAG, "onUpdate updatedKeys=${configUpdate.updatedKeys}")
        Firebase.remoteConfig.activate().addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                handler.post { FirebaseRemoteConfigWrapper.unityProxyListener?.FetchFailed() }
                return@addOnCompleteListener
            }
            // The snapshot is taken after activation completes, so it holds the newly activated
            // values.
            val configs = Firebase.remoteConfig.all.map { ConfigEntry(it.key, it.value.asString()) }
            handler.post {
                FirebaseRemoteConfigWrapper.unityProxyListener?.FetchSucceeded(
                    FetchData(task.result, configs, configUpdate.updatedKeys.toList())
                )
            }
        }
    }

    override fun onError(error: FirebaseRemoteConfigException) {
        Log.e(FirebaseRemoteConfigWrapper.TAG, "onError", error)
        handler.post { FirebaseRemoteConfigWrapper.unityProxyListener?.FetchFailed() }
    }
}
