/*
 * Answers the single pending showRewarded call once the shown ad reports a reward, an error or a
 * dismissal. Each handler takes pendingRewardResult, sets it to null and then replies on the UI
 * thread, so the first event wins and later events find null and do nothing.
 */
package online.seltatec.gupiao

import android.view.View
import com.umeng.union.api.UMUnionApi

/**
 * 激励视频广告事件监听器。
 * 通过 pendingRewardResult 将结果异步回传给 Flutter（只回传一次）：
 *  - 奖励回调：返回 {"valid": 校验结果, "rewarded": true}。
 *  - 关闭：返回 {"valid": false, "dismissed": true}；错误：返回 {"valid": false, "error": "错误码 信息"}。
 */
class RewardAdEventListener(val activity: MainActivity) : UMUnionApi.RewardAdListener {

    override fun onExposed() {}

    override fun onClicked(view: View?) {}

    override fun onReward(success: Boolean, extra: MutableMap<Any?, Any?>) {
        val result = mapOf("valid" to success, "rewarded" to true)
        // For example, a reward followed by a dismissal gives Flutter {valid: success, rewarded:
        // true}, and the dismissal finds no reply left to answer.
        activity.pendingRewardResult?.let { reply ->
            activity.pendingRewardResult = null
            activity.runOnUiThread { reply.success(result) }
        }
    }

    override fun onError(code: Int, msg: String) {
        val result = mapOf("valid" to false, "error" to "$code $msg")
        activity.pendingRewardResult?.let { reply ->
            activity.pendingRewardResult = null
            activity.runOnUiThread { reply.success(result) }
        }
    }

    override fun onDismissed() {
        val result = mapOf("valid" to false, "dismissed" to true)
        activity.pendingRewardResult?.let { reply ->
            activity.pendingRewardResult = null
            activity.runOnUiThread { reply.success(result) }
        }
    }
}
