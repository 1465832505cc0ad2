/*
 * Runs one of two jobs, chosen by constructor argument order: one only toasts that the given
 * version is starting to download, the other fetches and installs that version's APK. The install
 * job reuses a non-empty APK already in the cache directory. Otherwise it GETs APK_BASE_URL plus
 * the version and ".apk", streams the body to a ".part" file, renames that to the cache name and
 * installs it. HTTP errors, progress, completion and exceptions are each reported by posting a
 * task to the UI thread.
 */
package online.seltatec.gupiao

import android.widget.Toast
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class DownloadRunnable : Runnable {

    private val activity: MainActivity

    private val version: String
    private val kind: Int

    /**
     * (activity, version) selects kind 0; Toast.makeText needs a thread with a Looper, so this
     * kind has to run on the UI thread.
     */
    constructor(activity: MainActivity, version: String) {
        this.kind = 0
        this.activity = activity
        this.version = version
    }

    /**
     * (version, activity) selects kind 1, which does network I/O and so has to run off the main
     * thread.
     */
    constructor(version: String, activity: MainActivity) {
        this.kind = 1
        this.version = version
        this.activity = activity
    }

    override fun run() {
        when (this.kind) {
            0 -> {
                Toast.makeText(activity, "开始下载 V$version", Toast.LENGTH_LONG).show()
            }

            else -> {
                try {
                    val cacheFileName = "gupiao-release.v${version}.apk"
                    val cacheFile = File(activity.cacheDir, cacheFileName)

                    // 如果缓存文件已存在且大小正常，直接使用缓存文件安装
                    if (cacheFile.exists() && cacheFile.length() > 0) {
                        activity.logDebug("检测到已下载的安装包，跳过下载直接安装: ${cacheFile.absolutePath} (${cacheFile.length()} bytes)")
                        activity.installApk(cacheFile)
                        return
                    }

                    // 缓存文件不存在，执行下载
                    val apkUrl = "${activity.APK_BASE_URL}${version}.apk"
                    activity.logDebug("最新版安装包: $apkUrl")

                    val connection = URL(apkUrl).openConnection() as HttpURLConnection

                    connection.requestMethod = "GET"
                    // Connecting may wait 30 s and each read 60 s; a timeout throws and ends in
                    // the error toast posted by the catch below.
                    connection.connectTimeout = 30000
                    connection.readTimeout = 60000
                    connection.connect()

                    val responseCode = connection.responseCode
                    activity.logDebug("服务器响应码: $responseCode")

                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        activity.logDebug("下载失败: 服务器返回 $responseCode")
                        connection.disconnect()
                        activity.runOnUiThread(MainUiTask(activity, responseCode, 0))
                        return
                    }

                    // The length is -1 when the server sends none, which turns off progress
                    // reporting below.
                    val contentLength = connection.contentLength
                    activity.logDebug("文件大小: $contentLength bytes")

                    val inputStream = BufferedInputStream(connection.inputStream, 8192)
                    // 先写入临时文件，传输完整结束后才改名为缓存文件，中断的下载不会被当作完整安装包
                    val partFile = File(activity.cacheDir, "$cacheFileName.part")
                    // FileOutputStream truncates, so a .part file left by an interrupted run is
                    // simply overwritten.
                    val outputStream = BufferedOutputStream(FileOutputStream(partFile), 8192)

                    val dataBuffer = ByteArray(8192)
                    var totalBytesReceived = 0
                    var bytesRead: Int
                    var lastProgress = -1

                    while (inputStream.read(dataBuffer).also { bytesRead = it } != -1) {
                        outputStream.write(dataBuffer, 0, bytesRead)
                        totalBytesReceived += bytesRead

                        // 计算并上报下载进度
                        if (contentLength > 0) {
                            // The count is widened to Long so byte counts above about 21 MB cannot
                            // overflow Int when multiplied by 100. A report goes out once progress
                            // is at least 5 points past the last one: for 2,000,000 bytes the
                            // first comes at 80,000 bytes (4%) and the next at 9% or more.
                            val currentProgress = (totalBytesReceived.toLong() * 100 / contentLength).toInt()
                            if (currentProgress >= lastProgress + 5) {
                                activity.logDebug("下载进度: $currentProgress%")
                                try {
                                    activity.runOnUiThread(MainUiTask(activity, currentProgress, 1))
                                } catch (e: Exception) {
                                    activity.logDebug("回调异常: ${e.message}")
                                }
                                lastProgress = currentProgress
                            }
                        }
                    }

                    outputStream.flush()
                    outputStream.close()
                    inputStream.close()
                    connection.disconnect()
                    partFile.renameTo(cacheFile)

                    activity.logDebug("下载完成，文件大小: ${cacheFile.length()}")

                    // 报告下载完成状态
                    activity.runOnUiThread(UiDispatchRunnable(activity, 0))

                    // 直接安装
                    activity.logDebug("开始调用 installApk，当前线程: ${Thread.currentThread().name}")
                    activity.installApk(cacheFile)


                } catch (e: Exception) {
                    activity.logDebug("下载异常: ${e.message}")
                    // Any exception, including timeouts and stream errors, ends as a
                    // DownloadErrorRunnable posted to the UI thread.
                    activity.runOnUiThread(DownloadErrorRunnable(activity, 5, e))
                }
            }
        }
    }
}
