package online.seltatec.gupiao;

import android.util.Log;
import android.widget.Toast;

import io.flutter.plugin.common.MethodChannel;

public final class UiDispatchRunnable implements Runnable {
    public final int action; // 0=onComplete事件, 1=checkUpdate, 2 及其他=Toast
    public final MainActivity activity;

    public UiDispatchRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                try {
                    MethodChannel progressChannel = activity.getProgressChannel();
                    if (progressChannel != null) progressChannel.invokeMethod("onComplete", null, null);
                    activity.logDebug("onComplete 回调完毕");
                    return;
                } catch (Exception e) {
                    activity.logDebug("回调 onComplete 失败: " + e.getMessage());
                    return;
                }
            }
            case 1: {
                try {
                    activity.checkUpdate();
                    return;
                } catch (Exception e) {
                    Log.e(activity.LOG_TAG, "checkUpdate 错误: " + e.getMessage());
                    return;
                }
            }
            case 2: {
                Toast.makeText(activity, "安装文件不存在", Toast.LENGTH_LONG).show();
                return;
            }
            default: {
                Toast.makeText(activity, "下载文件为空", Toast.LENGTH_LONG).show();
                return;
            }
        }
    }
}
