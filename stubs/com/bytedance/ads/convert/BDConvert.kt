// Stand-in for ByteDance's conversion tool.
package com.bytedance.ads.convert

import android.content.Context
import android.util.Log

object BDConvert {
    fun getInstance() = this

    fun init(context: Context, tracker: Any) = Log.i("BDConvert", "init $tracker")
}
