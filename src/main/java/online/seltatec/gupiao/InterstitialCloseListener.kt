/*
 * Clears the activity's cached interstitial when the ad closes, so isInterstitialReady then
 * reports false.
 */
package online.seltatec.gupiao

import com.umeng.union.api.UMUnionApi

/** 插屏关闭监听器——关闭后清空缓存 */
class InterstitialCloseListener(val activity: MainActivity) : UMUnionApi.AdCloseListener {
    override fun onClosed(type: UMUnionApi.AdType) {
        activity.interstitialAd = null
    }
}
