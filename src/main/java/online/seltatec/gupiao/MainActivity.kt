/*
 * Checks a version file on a server after launch and on every resume, and compares the server's
 * integer code with the installed one. When the server is ahead, it asks the Flutter side to show
 * an update prompt, which is forced when the server is 3 or more codes ahead. The prompt goes
 * through updateChannel, which stays null until configureFlutterEngine runs; with no channel, the
 * prompt step is skipped. onResume also installs a file held in pendingApk once install permission
 * is granted. installApk passes a file on to InstallApkRunnable only after it exists, is non-empty
 * and passes hasSameSigner.
 */
package online.seltatec.gupiao

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.umeng.union.UMRewardAD
import com.umeng.union.UMUnionSdk
import com.umeng.union.api.UMUnionApi
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Flutter 主 Activity
 *
 * 职责：
 * 1. 检测服务器版本（版本文件每行一项：版本号 + 版本号对应的 versionCode）
 * 2. 提供应用更新功能
 */
class MainActivity : FlutterActivity() {

    @JvmField val LOG_TAG = "AppUpdate"
    /**
     * Makes initAd run the SDK init at most once per activity instance. It is set only after init
     * returns without throwing, so a failed init is tried again on the next call.
     */
    private var SDK_INITIALIZED = false
    var rewardAd: UMRewardAD? = null

    // Flutter 与原生通信通道
    private val UPDATE_CHANNEL = "online.seltatec.gupiao/app_update"
    private val APP_LOG_CHANNEL = "online.seltatec.gupiao/app_log"
    private val DOWNLOAD_CHANNEL = "online.seltatec.gupiao/app_download"
    private val AD_CHANNEL = "online.seltatec.gupiao/umeng_ad"
    private val SPLASH_AD_SLOT = "umeng_splash"

    private val VERSION_URL = "http://app.updates.example/gupiao-version-lately.txt"
    internal val APK_BASE_URL = "http://app.updates.example/gupiao-release.v"

    var versionName = "1.0"    // 当前安装的版本名称
    /**
     * Kept as a Long so it can hold both longVersionCode (API 28+) and the older int versionCode;
     * checkUpdate compares it with the server's code.
     */
    private var versionCode = 0L       // 当前安装的整型值，用于版本号比较

    val logTag = "UmengAd"

    private var updateChannel: MethodChannel? = null
    var progressChannel: MethodChannel? = null
    /**
     * Set before the prompt is sent and never reset in this class, so later checks in this
     * instance log the result but never prompt again.
     */
    private var updateDialogShown = false
    /**
     * onResume reads and clears this; the file is installed only when it is non-empty and install
     * permission is granted.
     */
    @JvmField var pendingApk: File? = null
    var interstitialAd: UMUnionApi.AdDisplay? = null
    var pendingRewardResult: MethodChannel.Result? = null

    /**
     * 读取当前版本号并检测服务器版本
     */
    fun checkUpdate() {
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        versionName = packageInfo.versionName ?: "1.0.0"

        // longVersionCode exists only from API 28; below that, the int field is widened so the
        // comparison works the same way.
        versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            packageInfo.versionCode.toLong()
        }

        logDebug("当前版本: $versionName, versionCode: $versionCode")

        // 使用协程进行网络操作，避免阻塞主线程
        CoroutineScope(Dispatchers.Main).launch {
            //获取版本信息,并进行解析
            val version: VersionInfo? = fetchServerVersion()

            // A null fetch result and an empty server name both end the check without a prompt.
            val info = version?.takeIf { it.versionName.isNotEmpty() }
            if (info == null) {
                logDebug("获取服务器版本失败")
                return@launch
            }

            val versionName = info.versionName
            val versionCode = info.versionCode
            logDebug("服务器版本: ${versionName}, versionCode: ${versionCode}")

            // 用 versionCode 判断升级：差距 >= 3 强制升级，否则非强制
            val isNewVersion = versionCode > 0 && versionCode > this@MainActivity.versionCode
            if (isNewVersion) {
                val shouldForce = versionCode - this@MainActivity.versionCode >= 3

                logDebug("检测到新版本，强制更新: $shouldForce (本地 ${this@MainActivity.versionName}/${this@MainActivity.versionCode}, 服务端 $versionName/$versionCode)")

                // 避免重复弹窗：只显示一次
                if (!updateDialogShown) {
                    updateDialogShown = true
                    logDebug("显示更新弹窗: ${versionName}, 强制: $shouldForce")

                    try {
                        val channel = updateChannel
                        if (channel != null) {
                            channel.invokeMethod("showUpdateDialog", mapOf(
                                "localVersion" to this@MainActivity.versionName,
                                "serverVersion" to versionName,
                                "forceUpdate" to shouldForce
                            ), null)
                        }
                    } catch (e: Exception) {
                        // Runs ShowUpdateDialogRunnable on the UI thread only if invokeMethod
                        // throws; a null channel skips the prompt with no fallback.
                        runOnUiThread(ShowUpdateDialogRunnable(this@MainActivity, shouldForce, versionName))
                    }
                }
            } else {
                logDebug("版本一致，无需更新")
            }
        }
    }

    /**
     * 从服务器读取版本信息（第一行为版本号，第二行为 versionCode）
     */
    private suspend fun fetchServerVersion(): VersionInfo? = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher. A non-200 response, an empty body, a missing first line and
        // any exception all return null.
        try {
            val url = URL(VERSION_URL)
            logDebug("检查版本 URL: $url")

            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36")
            connection.connect()

            val responseCode = connection.responseCode
            logDebug("版本检查: $responseCode")

            if (responseCode == HttpURLConnection.HTTP_OK) {
                val body = connection.inputStream.bufferedReader().use { it.readText() }.trim()
                logDebug("服务器返回: $body")

                if (body.isEmpty()) return@withContext null
                // Blank lines are dropped and each line is trimmed. For example, "2.1.0\n\n21\n"
                // becomes ["2.1.0","21"], which gives VersionInfo("2.1.0", 21). A second line that
                // is missing or not a number gives code -1.
                val parts = body.lines().map { it.trim() }.filter { it.isNotEmpty() }
                val name = parts.getOrNull(0) ?: return@withContext null
                val code = parts.getOrNull(1)?.toLongOrNull() ?: -1L
                VersionInfo(name, code)
            } else {
                logDebug("HTTP错误: $responseCode")
                null
            }
        } catch (e: Exception) {
            logDebug("版本检查失败: ${e.message}")
            null
        }
    }

    fun initAd() {
        if (SDK_INITIALIZED) return
        try {
            UMUnionSdk.init(applicationContext)
            SDK_INITIALIZED = true
            logDebug("U-AppWin 广告 SDK 初始化成功")
        } catch (e: Exception) {
            Log.e(logTag, "U-AppWin 初始化失败: ${e.message}")
        }
    }

    /**
     * Both the update channel and the ad channel use AdChannelHandler, told apart by its second
     * argument. progressChannel gets no handler; it is only used to send progress to Dart.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        updateChannel = MethodChannel(messenger, UPDATE_CHANNEL)
        updateChannel?.setMethodCallHandler(AdChannelHandler(this, 1))
        progressChannel = MethodChannel(messenger, DOWNLOAD_CHANNEL)
        MethodChannel(messenger, AD_CHANNEL).setMethodCallHandler(AdChannelHandler(this, 0))
        flutterEngine.platformViewRegistry.registerViewFactory(SPLASH_AD_SLOT, SplashViewFactory(flutterEngine))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.e(LOG_TAG, "================ APP 启动 (flavor=china) ================")
        try {
            logDebug("onCreate 执行")

            // The check is delayed 1.5 s after creation. onResume also calls checkUpdate at once,
            // so a fresh launch runs two checks; updateDialogShown limits them to one prompt.
            Handler(Looper.getMainLooper()).postDelayed({
                checkUpdate()
            }, 1500)

        } catch (e: Exception) {
            Log.e(LOG_TAG, "onCreate 错误: ${e.message}")
        }
    }

    override fun onResume() {
        super.onResume()
        logDebug("APP 进入前台，重新检测版本")

        // 重新检测版本
        checkUpdate()

        // 待安装包存在且已开启安装权限时进行安装
        pendingApk?.let { apk ->
            if (apk.exists() && apk.length() > 0) {
                // canRequestPackageInstalls exists from API 26; on older versions, installing is
                // treated as allowed here.
                val canInstall = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    packageManager.canRequestPackageInstalls()
                } else {
                    true
                }

                logDebug("待安装包存在: ${apk.absolutePath}, 安装权限已开启: $canInstall")

                // pendingApk is cleared before the install is scheduled, so a second resume within
                // the 500 ms cannot schedule a second install. If permission is still off, the
                // file stays pending for the next resume.
                if (canInstall) {
                    // 清除待安装标志
                    pendingApk = null

                    // 延迟 500ms 后安装
                    Handler(Looper.getMainLooper()).postDelayed({
                        installApk(apk)
                    }, 500)
                }
            }
        }
    }

    /**
     * 安装 APK 文件
     */
    fun installApk(apkFile: File) {
        logDebug("开始安装 APK: ${apkFile.absolutePath}, exists=${apkFile.exists()}, size=${apkFile.length()}")
        if (!apkFile.exists()) {
            logDebug("APK 文件不存在")
            runOnUiThread { Toast.makeText(this, "安装包不存在", Toast.LENGTH_LONG).show() }
            return
        }
        val fileSize = apkFile.length()
        if (fileSize == 0L) {
            logDebug("APK 文件为空")
            runOnUiThread { Toast.makeText(this, "安装包文件为空", Toast.LENGTH_LONG).show() }
            return
        }
        // A file that fails the check is deleted, so a later resume or call cannot install it.
        if (!hasSameSigner(apkFile)) {
            logDebug("APK 签名与当前应用不一致: ${apkFile.absolutePath}")
            apkFile.delete()
            runOnUiThread { Toast.makeText(this, "安装包校验失败", Toast.LENGTH_LONG).show() }
            return
        }
        // 在主线程执行安装
        runOnUiThread(InstallApkRunnable(this, apkFile, 1))
    }

    /**
     * 校验安装包的包名与签名证书是否与当前已安装的应用一致
     */
    private fun hasSameSigner(apkFile: File): Boolean {
        return try {
            // From API 28, a file with multiple signers is checked against its content signers,
            // and otherwise against its signing history. Every certificate of the installed app
            // must appear in that list, so a file signed with a rotated key whose history includes
            // the installed certificate still passes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val archive = packageManager.getPackageArchiveInfo(apkFile.absolutePath, PackageManager.GET_SIGNING_CERTIFICATES) ?: return false
                if (archive.packageName != packageName) return false
                val archiveInfo = archive.signingInfo ?: return false
                val archiveCerts = if (archiveInfo.hasMultipleSigners()) archiveInfo.apkContentsSigners else archiveInfo.signingCertificateHistory
                if (archiveCerts.isNullOrEmpty()) return false
                val installedCerts = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo?.apkContentsSigners
                if (installedCerts.isNullOrEmpty()) return false
                // With one installed signer, this is true as long as that certificate appears
                // anywhere in the archive's list.
                installedCerts.all { it in archiveCerts }
            } else {
                @Suppress("DEPRECATION")
                val archive = packageManager.getPackageArchiveInfo(apkFile.absolutePath, PackageManager.GET_SIGNATURES) ?: return false
                if (archive.packageName != packageName) return false
                @Suppress("DEPRECATION")
                val archiveCerts = archive.signatures
                @Suppress("DEPRECATION")
                val installedCerts = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
                if (archiveCerts.isNullOrEmpty() || installedCerts.isNullOrEmpty()) return false
                // Below API 28, the two signature sets must be exactly equal; extra or missing
                // signers fail the check.
                archiveCerts.toSet() == installedCerts.toSet()
            }
        } catch (e: Exception) {
            logDebug("APK 签名校验失败: ${e.message}")
            false
        }
    }

    /**
     * 记录日志到控制台
     * @param message 日志内容
     */
    fun logDebug(message: String) {
        val logMessage = ">>>>>>>> $message"

        // 输出到 Android 控制台
        Log.d(LOG_TAG, logMessage)
    }
}
