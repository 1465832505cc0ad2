/*
 * Shows a loaded splash ad inside its SplashView and links its lifecycle to SplashEventListener. A
 * load failure or a show that throws is reported to Flutter as a "failure" event.
 */
package online.seltatec.gupiao

import android.util.Log
import com.umeng.union.UMSplashAD
import com.umeng.union.api.UMUnionApi

/** 开屏加载监听——成功后把开屏展示进容器并绑定生命周期，失败时上报 */
class SplashLoadListener(val view: SplashView) : UMUnionApi.AdLoadListener<UMSplashAD> {

    override fun onSuccess(type: UMUnionApi.AdType, display: UMSplashAD) {
        // The listener is attached before show, so events raised during or after the show reach
        // it.
        display.setAdEventListener(SplashEventListener(view))
        try {
            display.show(view)
        } catch (e: Exception) {
            Log.e(view.logTag, "开屏展示失败: ${e.message}")
            // A null exception message falls back to fixed text, so the event message is never
            // null.
            view.sendEvent("failure", e.message ?: "开屏展示失败")
        }
    }

    override fun onFailure(type: UMUnionApi.AdType, message: String) {
        Log.e(view.logTag, "开屏加载失败: $message")
        view.sendEvent("failure", message)
    }
}
