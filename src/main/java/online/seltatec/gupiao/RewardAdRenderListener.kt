/*
 * Updates MainActivity.rewardAd from a rewarded-ad load. The ad is cached only when rendering
 * succeeds, and a load failure or a render failure clears it, so isRewardedReady then reports
 * false.
 */
package online.seltatec.gupiao

import android.util.Log
import com.umeng.union.UMRewardAD
import com.umeng.union.api.UMUnionApi

/**
 * 激励视频异步加载监听器。
 * - 渲染成功：缓存 UMRewardAD，供展示时使用。
 * - 失败：清空缓存。
 */
class RewardAdRenderListener(val activity: MainActivity) : UMUnionApi.AdRenderListener<UMRewardAD> {

    /**
     * A finished load alone leaves the cache untouched; the ad becomes usable only at
     * onRenderSuccess.
     */
    override fun onSuccess(type: UMUnionApi.AdType, display: UMRewardAD) {
    }

    override fun onFailure(type: UMUnionApi.AdType, message: String) {
        activity.rewardAd = null
        Log.e(activity.logTag, "激励视频加载失败: $message")
    }

    override fun onRenderSuccess(type: UMUnionApi.AdType, display: UMRewardAD) {
        activity.rewardAd = display
        activity.logDebug("激励视频加载成功")
    }

    override fun onRenderFailure(type: UMUnionApi.AdType, message: String) {
        activity.rewardAd = null
        Log.e(activity.logTag, "激励视频渲染失败: $message")
    }
}
