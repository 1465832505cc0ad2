/*
 * Routes Flutter method-channel calls to one of two command sets, chosen once by the constructor's
 * kind: ad calls when kind is 0, and update calls otherwise. Every branch runs inside MainActivity
 * through withActivity, so it reads and writes the activity's rewardAd, interstitialAd and
 * pendingRewardResult fields, which the load and event listeners also set. Load calls reply true
 * at once, and a listener later fills or clears the cached ad, so Flutter should check the ready
 * methods before showing. showRewarded is the only call whose reply is deferred;
 * RewardAdEventListener sends it later.
 */
package online.seltatec.gupiao

import android.util.Log
import com.umeng.union.UMUnionSdk
import com.umeng.union.api.UMAdConfig
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 方法通道的入站处理器：[kind] 为 0 时处理广告相关方法，其余处理版本更新相关方法。
 */
class AdChannelHandler(
    val activity: MainActivity,
    val kind: Int
) : MethodChannel.MethodCallHandler {

    /**
     * Any kind other than 0, for example 1 or -1, selects the update handler.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            0 -> handleAd(call, result)
            else -> handleUpdate(call, result)
        }
    }

    /**
     * Runs the block with the activity as receiver, so bare names such as rewardAd, initAd and
     * this resolve against MainActivity, and return@withActivity leaves only this block.
     */
    private fun withActivity(block: MainActivity.() -> Unit) = activity.block()

    private fun handleAd(call: MethodCall, result: MethodChannel.Result) {
        withActivity {
            when (call.method) {
                "init" -> {
                    initAd()
                    result.success(true)
                }

                "loadRewarded" -> {
                    val slotId = call.argument<String>("slotId")
                    val userId = call.argument<String>("userId")
                    // Both a missing slotId and "" skip the request and still reply true.
                    if (slotId.isNullOrEmpty()) {
                        // 空 slotId 不发起请求，直接返回
                        result.success(true)
                        return@withActivity
                    }
                    // initAd runs before every load as well as on "init", so a load does not rely
                    // on Flutter having sent "init" first.
                    initAd()
                    try {
                        val config = UMAdConfig.Builder().setSlotId(slotId)
                        if (!userId.isNullOrEmpty()) {
                            config.setUserId(userId)
                        }
                        // The outcome arrives later in RewardAdRenderListener, which caches the ad
                        // only when it finishes rendering.
                        UMUnionSdk.loadRewardAd(config.build(), RewardAdRenderListener(this))
                    } catch (e: Exception) {
                        // A request that throws also drops any ad cached earlier, yet the reply
                        // below is still true.
                        rewardAd = null
                        Log.e(logTag, "激励视频请求异常: ${e.message}")
                    }
                    // True only means that the request was attempted, not that an ad is ready.
                    result.success(true)
                }

                "isRewardedReady" -> result.success(rewardAd?.isReady ?: false)

                "showRewarded" -> {
                    // The field is copied to a local first, so the check and the show both use the
                    // same ad even if a listener clears the field.
                    val ad = rewardAd
                    if (ad == null || !ad.isReady) {
                        result.success(mapOf("valid" to false, "notReady" to true))
                        return@withActivity
                    }
                    // Clearing the cache before showing lets each loaded ad be shown at most once,
                    // so Flutter must load again for the next one.
                    rewardAd = null
                    // No reply is sent here; RewardAdEventListener answers this result once, on
                    // reward, error or dismissal, and then clears the field.
                    pendingRewardResult = result
                    try {
                        ad.setAdEventListener(RewardAdEventListener(this))
                        ad.show(this)
                    } catch (e: Exception) {
                        // The pending reply is dropped before the error reply below, so no later
                        // listener event can answer the same result a second time.
                        pendingRewardResult = null
                        Log.e(logTag, "激励视频展示异常: ${e.message}")
                        result.success(mapOf("valid" to false, "error" to e.message))
                    }
                }

                "preloadInterstitial" -> {
                    val slotId = call.argument<String>("slotId")
                    if (slotId.isNullOrEmpty()) {
                        // 空 slotId 不发起请求，直接返回
                        result.success(true)
                        return@withActivity
                    }
                    initAd()
                    try {
                        val config = UMAdConfig.Builder().setSlotId(slotId).build()
                        // On success, InterstitialLoadListener caches the ad and attaches a close
                        // listener that clears it again.
                        UMUnionSdk.getApi().loadInterstitialAd(
                            this, config,
                            InterstitialLoadListener(this)
                        )
                    } catch (e: Exception) {
                        interstitialAd = null
                        Log.e(logTag, "插屏请求异常: ${e.message}")
                    }
                    result.success(true)
                }

                "isInterstitialReady" -> result.success(interstitialAd?.isReady ?: false)

                "showInterstitial" -> {
                    val ad = interstitialAd
                    if (ad == null || !ad.isReady) {
                        result.success(false)
                    } else {
                        try {
                            ad.show(this)
                            // The cache is cleared only after show returns, so a true reply means
                            // that show did not throw.
                            interstitialAd = null
                            result.success(true)
                        } catch (e: Exception) {
                            interstitialAd = null
                            Log.e(logTag, "插屏展示异常: ${e.message}")
                            result.success(false)
                        }
                    }
                }

                else -> result.notImplemented()
            }
        }
    }

    private fun handleUpdate(call: MethodCall, result: MethodChannel.Result) {
        withActivity {
            when (call.method) {
                "checkUpdate" -> {
                    // The check runs on; the reply only says it started, like download and install.
                    checkUpdate()
                    // The reply only confirms that the check started, not what it found.
                    result.success(true)
                }

                "getCurrentVersion" -> {
                    try {
                        // The reply joins name and code, for example "2.3.1+45". A missing name
                        // becomes "1.0.0", and any exception returns plain "1.0.0" with no code.
                        val pInfo = packageManager.getPackageInfo(packageName, 0)
                        val versionCode = pInfo.longVersionCode
                        val versionName = pInfo.versionName ?: "1.0.0"
                        result.success("$versionName+$versionCode")
                    } catch (e: Exception) {
                        result.success("1.0.0")
                    }
                }

                "download" -> {
                    // A missing version becomes "", which skips the download but still replies
                    // true.
                    val version = call.argument<String>("version") ?: ""
                    if (version.isNotEmpty()) {
                        runOnUiThread(DownloadRunnable(this, version))
                        Thread(DownloadRunnable(version, this)).start()
                    }
                    result.success(true)
                }

                "install" -> {
                    val file = pendingApk
                    // An install proceeds only for an existing, non-empty pendingApk; otherwise
                    // the request is only logged. The reply is true in both cases, so Flutter
                    // cannot tell whether an install started.
                    if (file == null || !file.exists() || file.length() <= 0) {
                        logDebug("收到手动安装请求，但没有待安装的安装包")
                        result.success(true)
                    } else {
                        logDebug("收到手动安装请求: ${file.absolutePath}")
                        installApk(file)
                        result.success(true)
                    }
                }

                else -> result.notImplemented()
            }
        }
    }
}
