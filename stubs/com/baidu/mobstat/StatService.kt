// Stand-in for Baidu's statistics SDK.
package com.baidu.mobstat

import android.content.Context
import android.util.Log

/**
 * Only logs, whereas Baidu's SDK records and reports statistics.
 */
object StatService {
    private fun log(message: String) = Log.i("StatService", message)

    fun init(context: Context, appKey: String, channel: String) = log("init $appKey $channel")
    fun setAuthorizedState(context: Context, authorized: Boolean) = log("setAuthorizedState $authorized")
    fun start(context: Context) = log("start")
}
