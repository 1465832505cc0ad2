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
        int i = MainActivity.STATE;
        MainActivity mainActivity = activity;
        boolean isForced = forced;
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity)
                .setTitle(isForced ? "强制更新" : "需要更新")
                .setMessage("当前版本: " + mainActivity.getVersionName() + "\n最新版本: " + latestVersion + "\n\n是否立即更新?")
                .setCancelable(!isForced)
                .setPositiveButton("更新", new StartUpdateListener(mainActivity, latestVersion));
        if (!isForced) {
            builder.setNegativeButton("暂不更新", null);
        }
        builder.show();
    }
}
