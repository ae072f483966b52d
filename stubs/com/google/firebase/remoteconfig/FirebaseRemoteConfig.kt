// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), which no registry serves here.
// A small working client: settings with a minimum fetch interval, fetch, activate, the active values
// and real-time update listeners. RemoteConfigServer is its server: the one place values are published to.
package com.google.firebase.remoteconfig

import android.os.SystemClock
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.FirebaseException
import java.util.concurrent.CopyOnWriteArrayList

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()

fun remoteConfigSettings(init: FirebaseRemoteConfigSettings.Builder.() -> Unit): FirebaseRemoteConfigSettings =
    FirebaseRemoteConfigSettings.Builder().apply(init).build()

class FirebaseRemoteConfigSettings(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        /** Twelve hours unless set. */
        var minimumFetchIntervalInSeconds: Long = 12 * 60 * 60

        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}

class FirebaseRemoteConfigValue(private val value: String) {
    fun asString(): String = value
}

class ConfigUpdate(val updatedKeys: Set<String>)

interface ConfigUpdateListener {
    fun onUpdate(configUpdate: ConfigUpdate)

    fun onError(error: FirebaseRemoteConfigException)
}

fun interface ConfigUpdateListenerRegistration {
    fun remove()
}

class FirebaseRemoteConfigException(message: String) : FirebaseException(message)

class FirebaseRemoteConfig private constructor() {
    private var minimumFetchIntervalMillis = FirebaseRemoteConfigSettings.Builder().minimumFetchIntervalInSeconds * 1000
    private var fetched: Map<String, String>? = null
    private var fetchedAtMillis = 0L
    private var active: Map<String, String> = emptyMap()
    private val listeners = CopyOnWriteArrayList<ConfigUpdateListener>()

    val all: Map<String, FirebaseRemoteConfigValue>
        @Synchronized get() = active.mapValues { FirebaseRemoteConfigValue(it.value) }

    @Synchronized
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        minimumFetchIntervalMillis = settings.minimumFetchIntervalInSeconds * 1000
        return Tasks.forResult(null)
    }

    /** Within the minimum interval of the last fetch, that fetch is served again. */
    @Synchronized
    fun fetch(): Task<Void?> {
        val now = SystemClock.elapsedRealtime()
        if (fetched == null || now - fetchedAtMillis >= minimumFetchIntervalMillis) {
            fetched = RemoteConfigServer.download()
                ?: return Tasks.forException(FirebaseRemoteConfigException("The config server cannot be reached."))
            fetchedAtMillis = now
        }
        return Tasks.forResult(null)
    }

    /** True when the fetched values were not yet active. */
    @Synchronized
    fun activate(): Task<Boolean> {
        val values = fetched
        if (values == null || values === active) {
            return Tasks.forResult(false)
        }
        active = values
        return Tasks.forResult(true)
    }

    @Synchronized
    fun fetchAndActivate(): Task<Boolean> {
        val fetch = fetch()
        return if (fetch.isSuccessful) activate() else Tasks.forException(fetch.exception!!)
    }

    fun addOnConfigUpdateListener(listener: ConfigUpdateListener): ConfigUpdateListenerRegistration {
        listeners.add(listener)
        return ConfigUpdateListenerRegistration { listeners.remove(listener) }
    }

    /** A real-time update: the new values are fetched whatever the interval, then the listeners told. */
    internal fun onPublished(updatedKeys: Set<String>) {
        val values = RemoteConfigServer.download()
        if (values == null) {
            listeners.forEach { it.onError(FirebaseRemoteConfigException("The config server cannot be reached.")) }
            return
        }
        synchronized(this) {
            fetched = values
            fetchedAtMillis = SystemClock.elapsedRealtime()
        }
        listeners.forEach { it.onUpdate(ConfigUpdate(updatedKeys)) }
    }

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}

/** The server side, which the example or a test publishes values to. */
object RemoteConfigServer {
    @Volatile
    var reachable = true
    private var values: Map<String, String> = emptyMap()

    /** Replaces the published values and tells the clients which keys changed. */
    fun publish(newValues: Map<String, String>) {
        val updatedKeys = synchronized(this) {
            val changed = (values.keys + newValues.keys).filter { values[it] != newValues[it] }.toSet()
            values = HashMap(newValues)
            changed
        }
        if (updatedKeys.isNotEmpty()) {
            FirebaseRemoteConfig.getInstance().onPublished(updatedKeys)
        }
    }

    @Synchronized
    internal fun download(): Map<String, String>? = if (reachable) values else null
}
