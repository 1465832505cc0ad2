/*
 * Runs a deferred UI action chosen by kind: kind 0 shows a download-failure toast with the value,
 * kind 1 sends the value as progress over the activity's progress channel, and any other kind
 * reports system UI visibility from fullscreen flag bits. Kinds 0 and 1 cast the target to
 * MainActivity, and other kinds cast it to SystemUiVisibilityListener, so a target of the wrong
 * type throws ClassCastException only when run() executes.
 */
package online.seltatec.gupiao

import android.view.View
import android.widget.Toast
import io.flutter.embedding.engine.systemchannels.PlatformChannel
import java.util.Arrays
import java.util.Collections

internal class MainUiTask : Runnable {

    /** 回调类型 (0=下载失败提示, 1=进度上报, 其他=系统 UI 变化) */
    private val kind: Int

    /** 回调值 (errorCode/progress/系统 UI 标志) */
    private val value: Int

    /** 回调目标对象 */
    private val target: Any?

    constructor(target: Any?, value: Int, kind: Int) {
        // The constructor takes (target, value, kind), which is not the order the fields are
        // declared in.
        this.kind = kind
        this.value = value
        this.target = target
    }

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                Toast.makeText(activity, "下载失败: $value", Toast.LENGTH_LONG).show()
            }

            1 -> {
                // progressChannel is set in configureFlutterEngine; before that it is null and the
                // progress value is dropped.
                val progressChannel = (target as MainActivity).progressChannel
                if (progressChannel != null) {
                    // For example, value 42 sends {"progress": 42} to the Dart onProgress method.
                    val progressParams = Collections.singletonMap<String, Any>("progress", value)
                    progressChannel.invokeMethod("onProgress", progressParams, null)
                }
            }

            else -> {
                val platformChannel: PlatformChannel = (target as io.flutter.plugin.platform.SystemUiVisibilityListener).plugin.platformChannel
                // If SYSTEM_UI_FLAG_FULLSCREEN is clear in value, true is sent (system UI
                // visible); if it is set, false is sent.
                @Suppress("DEPRECATION")
                if ((value and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // 全屏标志未设置 → 通知系统 UI 可见
                    platformChannel.channel.invokeMethod(
                        "SystemChrome.systemUIChange",
                        Arrays.asList(true),
                        null
                    )
                } else {
                    // 全屏标志已设置 → 通知系统 UI 隐藏
                    platformChannel.channel.invokeMethod(
                        "SystemChrome.systemUIChange",
                        Arrays.asList(false),
                        null
                    )
                }
            }
        }
    }
}
