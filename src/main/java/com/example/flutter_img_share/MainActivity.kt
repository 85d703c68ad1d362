/*
 * Connects a Flutter UI to native Android actions: opening links, opening the app's store page,
 * and starting usage and conversion tracking. configureFlutterEngine registers this activity as
 * the handler for one method channel and one event channel. onMethodCall receives the Dart calls
 * and picks a branch by method name. onCreate sets up StatService with authorization switched off
 * and configures EventTracker, but tracking only starts when Dart sends "initJuLiang". That call
 * also authorizes StatService and starts it one second later.
 */
package com.example.flutter_img_share

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.baidu.mobstat.StatService
import com.bytedance.ads.convert.BDConvert
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject
import unnamed.EventTracker
import unnamed.TrackerConfig

class MainActivity: FlutterActivity(),MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    var methodChannel: MethodChannel?=null

    var eventChannel: EventChannel? = null
    /**
     * Set when the Dart side subscribes to the event channel. It stays null until then and is not
     * cleared in onCancel.
     */
    var eventSink: EventChannel.EventSink? = null


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        println(6666)
    }

    /**
     * Built in initAdSdk, which onCreate calls, so it is null before onCreate runs.
     */
    var adConfig: TrackerConfig? = null
    val statAppKey = "<STAT_APP_KEY>" //百度统计的appkey

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // These channel names must match the ones used on the Dart side, or calls and
        // subscriptions never arrive here.
        methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "china_chengyouzaoan_photowords_channel")
        methodChannel!!.setMethodCallHandler(this)

        eventChannel = EventChannel(flutterEngine.dartExecutor.binaryMessenger, "china_chengyouzaoan_photowords_event")
        eventChannel!!.setStreamHandler(this)
    }

    /**
     * The tracker config is filled in first, then BDConvert is bound to the EventTracker instance.
     * A failure there is only printed, so EventTracker.init still runs with the config.
     */
    fun initAdSdk(){ //初始化巨量sdk
        adConfig = TrackerConfig("<APP_ID>", "<CONFIG_ID>")
        adConfig!!.setConfigMode(0)
        adConfig!!.setNotificationEnabled(false)
        adConfig!!.setLocationEnabled(false)
        adConfig!!.setMicrophoneEnabled(false)

        adConfig!!.setNetworkInfoEnabled(true)
        adConfig!!.setExternalStorageEnabled(false)
        adConfig!!.setSecondaryAuthEnabled(true)
        adConfig!!.setAdNetworkAuthEnabled(true)
        adConfig!!.setUseCommonActivity(true)
        //初始化转化追踪工具
        try {
            BDConvert.getInstance().init(this, EventTracker.getInstance())
        } catch (e: Exception) {
            println(e)
        }
        EventTracker.setEncryptEnabled(true)
        EventTracker.init(this, adConfig!!)
    }

    /**
     * Any exception, such as no app being able to handle the URI, is swallowed, so the Dart caller
     * still gets success.
     */
    fun openUrl(myContext: Context, url: String) {
        val action = Intent.ACTION_VIEW

        try {
            val uri = Uri.parse(url)
            val intent = Intent(action, uri)
            myContext.startActivity(intent)
        } catch (e: Exception) {
            //do nothing
        }
    }

    fun openMarket(
        myContext: Context,
        packageName: String
    ) {
        val action = Intent.ACTION_VIEW

        try {
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(action, uri)
            myContext.startActivity(intent)
        } catch (e: Exception) {
            val uri = Uri.parse("http://app-home.example")
            val intent = Intent(action, uri)
            myContext.startActivity(intent)
        }
    }

    /**
     * StatService starts out unauthorized so nothing is reported until the initJuLiang call grants
     * authorization.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatService.init(this, statAppKey, "huawei_market")
        StatService.setAuthorizedState(this, false)
        initAdSdk()
    }

    override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink?) {
        this.eventSink = eventSink
    }

    override fun onCancel(arguments: Any?) {
    }

    /**
     * The timestamp uses the default locale and time zone and is built on every call. The checks
     * are separate ifs, and each matched name replies with an empty string. Unknown names get no
     * reply.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val now = Date(System.currentTimeMillis())
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val sdfTime = dateFormat.format(now)
        if (call.method == "openUrl") {
            val url = call.arguments as String
            openUrl(this,url)
            result.success("")
        }
        if (call.method == "toUpdate"){ // 跳转更新
            val applicationId = call.arguments as String
            openMarket(this, applicationId)
            result.success("")
        }
        if (call.method == "initJuLiang"){
            EventTracker.start()
            EventTracker.trackEvent("launch_app")
            StatService.setAuthorizedState(this, true)
            // StatService.start runs 1000 ms after authorization is granted, on the main thread.
            postDelayedAction(1000) { StatService.start(this) }
            EventTracker.trackEvent("active")
            val json = JSONObject()
            try {
                json.put("start_time",sdfTime)
                json.put("origin_event","app启动")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            EventTracker.trackEventWithParams("game_addiction",json)

            result.success("")
        }
        if (call.method == "view_record"){
            // The arguments must be a single String page name. It is sent together with the
            // timestamp as a "view" event.
            val page_name = call.arguments as String
            val json = JSONObject()
            try {
                json.put("start_time",sdfTime)
                json.put("page_name",page_name)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            EventTracker.trackEventWithParams("view",json)
            EventTracker.trackEvent("active_register")
            result.success("")
        }

    }

    /**
     * Always posts to the main looper, whichever thread calls it.
     */
    fun postDelayedAction(delayMillis: Long, action: () -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed({ action() }, delayMillis)
    }


}
