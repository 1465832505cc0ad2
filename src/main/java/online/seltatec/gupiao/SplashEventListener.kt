package online.seltatec.gupiao

import android.view.View
import com.umeng.union.api.UMUnionApi

/**
 * 开屏生命周期监听——统一经 SplashView.sendEvent 上报。
 */
class SplashEventListener(val view: SplashView) : UMUnionApi.SplashAdListener {

    override fun onExposed() {
        view.sendEvent("exposed", "")
    }

    override fun onClicked(v: View?) {}

    /** A dismiss after exposure is sent too, so Flutter learns that the splash closed. */
    override fun onDismissed() {
        view.sendEvent("dismissed", "")
    }

    override fun onError(errCode: Int, msg: String) {
        view.sendEvent("failure", "$errCode $msg")
    }
}
