/*
 * Runs MainActivity under Robolectric and replays method calls from the calls system property,
 * printing each reply and every activity a call starts. Dart builds the activity through setup and
 * sends calls straight to the stub messenger by channel name, and run listens on the event channel
 * before any call.
 */
package com.example.flutter_img_share

import io.flutter.plugin.common.MethodCall
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper.idleMainLooper

const val EVENTS = "china_chengyouzaoan_photowords_event"

/** Plays the Dart side: starts MainActivity as a phone would, then reaches it by channel names. */
class Dart {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    fun call(method: String, arguments: Any? = null, channel: String = "china_chengyouzaoan_photowords_channel") =
        activity.flutterEngine.dartExecutor.binaryMessenger.send(channel, MethodCall(method, arguments))

    fun started() = shadowOf(activity).nextStartedActivity?.let { "${it.action} ${it.data}" }
}

@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        val dart = Dart()
        dart.call("listen", channel = EVENTS)
        // Items are separated by spaces, so "a=b=c" calls a with "b=c" because of the limit of 2,
        // and a bare "a" passes null.
        for (item in System.getProperty("calls", "").split(" ").filter { it.isNotEmpty() }) {
            println("$item -> " + item.split("=", limit = 2).let { dart.call(it[0], it.getOrNull(1)) })
            // nextStartedActivity removes each intent it returns, so this prints every start and
            // ends at null.
            while (true) println("started " + (dart.started() ?: break))
        }
        // Advances the main looper one second so that delayed posts still run.
        idleMainLooper(1, SECONDS)
    }
}
