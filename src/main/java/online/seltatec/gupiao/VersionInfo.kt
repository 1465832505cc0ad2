package online.seltatec.gupiao

/**
 * 服务器返回的版本信息：版本名与版本号。
 */
data class VersionInfo(
    val versionName: String,
    val versionCode: Long,
)
