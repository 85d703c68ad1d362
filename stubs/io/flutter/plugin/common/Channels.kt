// Stand-in for Flutter's platform channels: calls pass as objects, with no codec.
package io.flutter.plugin.common

class BinaryMessenger {
    val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    fun send(channel: String, call: MethodCall): Any? {
        var reply: Any? = null
        try {
            handlers.getValue(channel).onMethodCall(call) { reply = it }
        } catch (e: RuntimeException) {
            reply = "error: $e"
        }
        return reply
    }
}

class MethodCall(val method: String, val arguments: Any?)

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.handlers[name] = handler
    }

    fun interface MethodCallHandler { fun onMethodCall(call: MethodCall, result: Result) }

    /**
     * This stub has only success, whereas Flutter's Result also has error and notImplemented.
     */
    fun interface Result { fun success(result: Any?) }
}

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setStreamHandler(handler: StreamHandler) {
        messenger.handlers[name] = MethodChannel.MethodCallHandler { call, result ->
            if (call.method == "listen") handler.onListen(call.arguments, object : EventSink {}) else handler.onCancel(call.arguments)
            result.success(null)
        }
    }

    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink?)
        fun onCancel(arguments: Any?)
    }

    /**
     * Empty in this stub, whereas Flutter's EventSink has success, error and endOfStream.
     */
    interface EventSink
}
