/*
 * Fills or clears MainActivity.interstitialAd when an interstitial load finishes. On success it
 * first attaches a close listener, so the cache also empties once the ad is closed.
 */
package online.seltatec.gupiao

import android.util.Log
import com.umeng.union.api.UMUnionApi

/** 插屏加载监听器——成功后绑定关闭监听并缓存 */
class InterstitialLoadListener(val activity: MainActivity) : UMUnionApi.AdLoadListener<UMUnionApi.AdDisplay> {

    override fun onSuccess(type: UMUnionApi.AdType, display: UMUnionApi.AdDisplay) {
        display.setAdCloseListener(InterstitialCloseListener(activity))
        activity.interstitialAd = display
        activity.logDebug("插屏广告加载成功")
    }

    override fun onFailure(type: UMUnionApi.AdType, message: String) {
        activity.interstitialAd = null
        Log.e(activity.logTag, "插屏加载失败: $message")
    }
}
