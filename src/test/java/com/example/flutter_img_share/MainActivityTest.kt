/*
 * Checks MainActivity against stub SDKs that log every call under their own tag, by comparing
 * ShadowLog messages and the intents it starts. JUnit builds a new Dart for each test, so every
 * test first sees the init logs from onCreate, which is why later checks skip the first two
 * EventTracker lines.
 */
package com.example.flutter_img_share

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper.idleMainLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val dart = Dart()

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * Matches "start_time" with a four-digit year and a two-digit month, day, hour, minute and
     * second. The leading quote of the raw string is part of the pattern.
     */
    private val startTime = """"start_time":"\d{4}-\d\d-\d\d \d\d:\d\d:\d\d""""

    @Test
    fun launch() {
        assertEquals(listOf("init <STAT_APP_KEY> huawei_market", "setAuthorizedState false"), logs("StatService"))
        assertEquals(listOf("init ${unnamed.EventTracker}"), logs("BDConvert"))
        // The list holds the two ids, then the value of each TrackerConfig setter in the order
        // MainActivity calls them.
        assertEquals(listOf("setEncryptEnabled true", "init [<APP_ID>, <CONFIG_ID>, 0, false, false, false, true, false, true, true, true]"), logs("EventTracker"))
    }

    @Test
    fun openUrl() {
        assertEquals("", dart.call("openUrl", "https://example.org/a"))
        assertEquals("android.intent.action.VIEW https://example.org/a", dart.started())
        // From here on, startActivity throws when no activity resolves the intent. A "" reply with
        // nothing started shows that openUrl absorbs that failure.
        shadowOf(dart.activity.application).checkActivities(true)
        assertEquals("", dart.call("openUrl", "https://example.org/b"))
        assertNull(dart.started())
    }

    @Test
    fun toUpdateFallsBackToTheWebWithoutAStore() {
        assertEquals("", dart.call("toUpdate", "com.example.other"))
        assertEquals("android.intent.action.VIEW market://details?id=com.example.other", dart.started())
        shadowOf(dart.activity.application).checkActivities(true)
        // Only an http VIEW handler exists, so the market link fails and toUpdate opens the web
        // page instead.
        val browser = ComponentName("com.example.browser", "Browser")
        shadowOf(dart.activity.packageManager).run {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http") })
        }
        assertEquals("", dart.call("toUpdate", "com.example.other"))
        assertEquals("android.intent.action.VIEW http://app-home.example", dart.started())
    }

    @Test
    fun initJuLiangStartsStatisticsOneSecondLater() {
        assertEquals("", dart.call("initJuLiang"))
        val tracked = logs("EventTracker")
        assertEquals(listOf("start", "trackEvent launch_app", "trackEvent active"), tracked.subList(2, 5))
        assertTrue(tracked[5].matches(Regex("""trackEventWithParams game_addiction \{$startTime,"origin_event":"app启动"}""")))
        // setAuthorizedState true is logged by 999 ms, but start is logged only once the clock
        // reaches 1000 ms.
        idleMainLooper(999, MILLISECONDS)
        assertEquals("setAuthorizedState true", logs("StatService").last())
        idleMainLooper(1, MILLISECONDS)
        assertEquals("start", logs("StatService").last())
    }

    @Test
    fun viewRecord() {
        assertEquals("", dart.call("view_record", "home"))
        val tracked = logs("EventTracker")
        assertTrue(tracked[2].matches(Regex("""trackEventWithParams view \{$startTime,"page_name":"home"}""")))
        assertEquals(listOf("trackEvent active_register"), tracked.drop(3))
    }

    @Test
    fun eventChannelKeepsTheSink() {
        dart.call("listen", channel = EVENTS)
        assertNotNull(dart.activity.eventSink)
        // The stub EventChannel replies null to both listen and cancel.
        assertNull(dart.call("cancel", channel = EVENTS))
    }
}
