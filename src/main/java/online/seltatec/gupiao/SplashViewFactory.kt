/*
 * Builds one SplashView for each platform-view request and converts the creation arguments to
 * string keys first.
 */
package online.seltatec.gupiao

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * 原生开屏广告视图工厂。
 *
 * 把创建参数的键统一转成字符串后交给 [SplashView]。
 */
class SplashViewFactory(
    val flutterEngine: FlutterEngine
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context, args: Any?): SplashView {
        // Arguments that are not a map, null included, give an empty map; SplashView then finds no
        // slotId and reports a failure. A key such as 1 becomes "1".
        val params = (args as? Map<*, *>)?.mapKeys { it.key.toString() } ?: emptyMap()
        return SplashView(context, flutterEngine.dartExecutor.binaryMessenger, params)
    }
}
