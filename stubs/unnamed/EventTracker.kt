// Stand-in for the ad-conversion event tracker and its settings.
package unnamed

import android.content.Context
import android.util.Log
import org.json.JSONObject

/**
 * Setters append their values to settings in call order, and init logs that list; the tracker's
 * other calls only log.
 */
class TrackerConfig(appId: String, configId: String) {
    val settings = mutableListOf<Any>(appId, configId)

    fun setConfigMode(mode: Int) { settings += mode }
    fun setNotificationEnabled(enabled: Boolean) { settings += enabled }
    fun setLocationEnabled(enabled: Boolean) { settings += enabled }
    fun setMicrophoneEnabled(enabled: Boolean) { settings += enabled }
    fun setNetworkInfoEnabled(enabled: Boolean) { settings += enabled }
    fun setExternalStorageEnabled(enabled: Boolean) { settings += enabled }
    fun setSecondaryAuthEnabled(enabled: Boolean) { settings += enabled }
    fun setAdNetworkAuthEnabled(enabled: Boolean) { settings += enabled }
    fun setUseCommonActivity(use: Boolean) { settings += use }
}

object EventTracker {
    private fun log(message: String) = Log.i("EventTracker", message)

    fun getInstance() = this
    fun setEncryptEnabled(enabled: Boolean) = log("setEncryptEnabled $enabled")
    fun init(context: Context, config: TrackerConfig) = log("init ${config.settings}")
    fun start() = log("start")
    fun trackEvent(event: String) = log("trackEvent $event")
    fun trackEventWithParams(event: String, params: JSONObject) = log("trackEventWithParams $event $params")
}
