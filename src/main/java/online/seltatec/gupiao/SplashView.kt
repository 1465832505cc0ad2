package online.seltatec.gupiao

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.umeng.union.UMUnionSdk
import com.umeng.union.api.UMAdConfig
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import tasks.SplashEventPoster

/**
 * 开屏广告容器视图。
 * 按 slotId 加载开屏广告，并把生命周期事件经 events 通道发给 Flutter 侧。
 */
class SplashView(
    context: Context,
    messenger: BinaryMessenger,
    params: Map<String, Any?>
) : FrameLayout(context), PlatformView {
    override fun getView(): View = this

    val logTag = "UmengAdSplash"

    // 结束事件（dismissed / failure）只发一次，防重
    var finished = false

    // 往 Flutter 侧推生命周期事件的通道
    val events = MethodChannel(messenger, "online.seltatec.gupiao/umeng_splash_events")

    /**
     * The init block runs after the property initializers above it, so events and finished are
     * ready before sendEvent is called.
     */
    init {
        val slotId = params["slotId"] as? String ?: ""
        // A missing or empty slotId fails at once and starts no load.
        if (slotId.isEmpty()) {
            // 未配开屏广告位，按失败上报
            sendEvent("failure", "开屏广告位未配置")
        } else {
            // 加载超时时间为 SPLASH_TIMEOUT_MS
            try {
                val config = UMAdConfig.Builder().setSlotId(slotId).build()
                UMUnionSdk.loadSplashAd(config, SplashLoadListener(this), SPLASH_TIMEOUT_MS)
            } catch (e: Exception) {
                Log.e(logTag, "开屏请求异常: ${e.message}")
                sendEvent("failure", e.message ?: "开屏请求异常")
            }
        }
    }

    fun sendEvent(event: String, message: String) {
        // Exposed is sent and leaves the view open; after the first dismiss or failure, a later
        // event is dropped.
        if (finished) return
        finished = event != "exposed"
        // Posting the event to the view's handler delivers it on the UI thread.
        post(SplashEventPoster(this, event, message))
    }

    companion object {
        // 开屏加载超时，毫秒（3s）
        const val SPLASH_TIMEOUT_MS = 3000
    }
}
