package online.seltatec.gupiao;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public final class InstallApkRunnable implements Runnable {
    public final int mode; // 0=交给 activity 处理, 其他=启动安装程序
    public final MainActivity activity;
    public final File apkFile;

    public InstallApkRunnable(MainActivity activity, File apkFile, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.apkFile = apkFile;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                activity.installApk(apkFile);
                return;
            }
            default: {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
                        activity.logDebug("未授予安装未知来源权限，引导用户开启");
                        activity.pendingApk = apkFile;
                        new AlertDialog.Builder(activity).setTitle("需要安装权限")
                                .setMessage("更新需要安装新版本，请允许“炒股票计算器”安装未知来源应用，开启后将自动继续安装。")
                                .setPositiveButton("去开启", new UnknownSourcesClickListener(activity))
                                .setNegativeButton("取消", null).show();
                    } else {
                        activity.logDebug("准备启动安装程序");
                        activity.pendingApk = null;
                        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
                        activity.logDebug("providerUri: " + uri);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.logDebug("resolveActivity 结果: " + intent.resolveActivity(activity.getPackageManager()));
                        activity.logDebug("准备调用 startActivity");
                        activity.startActivity(intent);
                        activity.logDebug("启动安装程序成功");
                    }
                } catch (Exception e) {
                    activity.logDebug("启动安装异常: " + e.getMessage());
                    Toast.makeText(activity, "安装失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
}
