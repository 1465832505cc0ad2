package online.seltatec.gupiao;

import android.app.AlertDialog;

public final class ShowUpdateDialogRunnable implements Runnable {
    public final MainActivity activity;
    public final boolean forced;
    public final String latestVersion;

    public ShowUpdateDialogRunnable(MainActivity activity, boolean forced, String latestVersion) {
        this.activity = activity;
        this.forced = forced;
        this.latestVersion = latestVersion;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(forced ? "强制更新" : "需要更新")
                .setMessage("当前版本: " + activity.getVersionName() + "\n最新版本: " + latestVersion + "\n\n是否立即更新?")
                .setCancelable(!forced)
                .setPositiveButton("更新", new StartUpdateListener(activity, latestVersion));
        if (!forced) {
            builder.setNegativeButton("暂不更新", null);
        }
        builder.show();
    }
}
