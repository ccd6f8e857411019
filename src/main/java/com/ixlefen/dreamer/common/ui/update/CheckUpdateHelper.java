/*
 * Runs the app-update flow, from the server check to the install prompt, and shows download
 * progress in a status-bar notification. startCheckUpdate queues an AppUpdateTask. Its listener
 * parses the reply into an Update, posts it to the shared static live data, and then on the UI
 * thread picks one outcome: the already-latest toast, the install dialog when the APK for that
 * version is ready, or the update dialog. The update dialog's confirm button passes the Update to
 * the current UpdateDownloadHandler with this helper as callback, so onStart and
 * onDownloadProgress drive the notification. One instance is shared through getInstance, and its
 * handler and notification objects carry over from one check to the next.
 */
package com.ixlefen.dreamer.common.ui.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.MutableLiveData;

import com.qq.reader.common.notification.NotificationBuilderFactory;
import com.qq.reader.component.logger.Logger;
import com.qq.reader.statistics.EventTrackAgent;
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.dreamer.common.R;
import com.ixlefen.dreamer.common.ui.dialog.CommonDialog;
import com.ixlefen.dreamer.common.ui.widget.ReaderToast;

public class CheckUpdateHelper implements UpdateDownloadHandler.Callback {
    /**
     * Written with postValue on every server reply, including null when parsing fails; the
     * UI-thread step in startCheckUpdate reads the update back from here instead of from its local
     * result.
     */
    public static MutableLiveData<Update> updateLiveData = new MutableLiveData<>();
    /**
     * Replaced on each startCheckUpdate call; dialog buttons read it when clicked, so an older
     * dialog uses the handler from the latest check.
     */
    private UpdateDownloadHandler downloadHandler;
    /**
     * Stays null until the first onStart; that null state gates onStart's one-time setup and makes
     * onDownloadProgress ignore progress reported before it.
     */
    private NotificationManager notificationManager = null;
    private Notification notification;
    /**
     * Kept so progress updates only change the text and rebuild; replaced by an "active" channel
     * builder when progress reaches 100.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Silent checks end quietly; otherwise a toast says no newer version exists. Reached both when
     * parsing fails and when the reply has no download URL.
     */
    final void showAlreadyLatest(Activity activity, boolean silent) {
        if (!silent) {
            ReaderToast.makeTextWithDuration(activity, "已经是最新版本", 0).show();
        }
    }

    /**
     * Returns the single instance created by SingletonHolder; the private constructor stops other
     * code from making more.
     */
    public static CheckUpdateHelper getInstance() {
        return SingletonHolder.instance;
    }

    private CheckUpdateHelper() {
    }

    private UpdateDownloadHandler getDownloadHandler() {
        return this.downloadHandler;
    }

    /**
     * A null update shows nothing. The server intro, when non-empty, goes on its own line after
     * the fixed prompt. Forced updates get no dismiss button and cannot be cancelled by touching
     * outside the dialog.
     */
    final void showUpdateDialog(final Context context, boolean silent, Update update) {
        if (update != null) {
            // Non-forced updates are only offered once a day during silent checks
            if (silent && UpdateConfig.INSTANCE.isRemindedToday() && !update.isForceUpdate()) {
                Logger.i("CheckUpdateHelper", "非强制更新且今日提醒过，不再提醒", true);
                return;
            }
            StringBuilder msg = new StringBuilder();
            msg.append("发现新版本，是否更新？");
            if (!TextUtils.isEmpty(update.getIntro())) {
                msg.append("\n");
                msg.append(update.getIntro());
            }
            CommonDialog.Builder builder = new CommonDialog.Builder(context).setTitle("版本更新").setMessage(msg.toString()).setGravity(Gravity.BOTTOM);
            final boolean forceUpdate = update.isForceUpdate();
            if (!forceUpdate) {
                builder.setNegativeButton("暂不更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the intro on this Update object only, so a later dialog built
                        // from the same object shows just the fixed prompt.
                        update.setIntro(null);
                        EventTrackAgent.trackView(v);
                    }
                });
            }
            builder.setPositiveButton("立即更新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked in order: a running download only gets a toast, an APK already ready
                    // for this version is installed directly, and only otherwise does a new
                    // download start with this helper as its progress callback. With no handler
                    // the click is only tracked.
                    if (CheckUpdateHelper.this.getDownloadHandler() != null) {
                        if (UpdateDownloadHandler.isDownloading()) {
                            ReaderToast.makeTextWithDuration(context, "正在下载中，请稍后...", 0).show();
                            EventTrackAgent.trackView(v);
                            return;
                        } else if (UpdateDownloadHandler.isApkReady(context, update.getVersion())) {
                            UpdateDownloadHandler.installApk(context, update.getVersion());
                            EventTrackAgent.trackView(v);
                            return;
                        } else {
                            CheckUpdateHelper.this.getDownloadHandler().download(context, update, CheckUpdateHelper.this);
                            update.setIntro(null);
                            EventTrackAgent.trackView(v);
                            return;
                        }
                    }
                    EventTrackAgent.trackView(v);
                }
            }, !forceUpdate);
            Dialog materialDialog = builder.create();
            materialDialog.setCanceledOnTouchOutside(!forceUpdate);
            // Back, search and menu keys are swallowed when the update is forced
            materialDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Other keys return false so the dialog handles them normally; returning true
                    // consumes the key.
                    if (keyCode != 4 && keyCode != 84 && keyCode != 82) {
                        return false;
                    }
                    return forceUpdate;
                }
            });
            materialDialog.show();
            // The remind time is stamped only after the dialog is shown; the early return for an
            // already-reminded silent check leaves it unchanged.
            UpdateConfig.INSTANCE.setLastRemindTime(System.currentTimeMillis());
        }
    }

    /**
     * Same dialog layout as showUpdateDialog, but it offers to install an APK that is already
     * ready; neither the once-a-day gate nor the remind stamp applies. Both buttons clear the
     * download URL on this Update object.
     */
    final void showInstallDialog(final Context context, final Update update) {
        if (update != null) {
            Logger.i("CheckUpdateHelper", "showInstallDialog updateInfo = " + update, true);
            StringBuilder msg = new StringBuilder();
            msg.append("已下载新版本，是否安装？");
            if (!TextUtils.isEmpty(update.getIntro())) {
                msg.append("\n");
                msg.append(update.getIntro());
            }
            CommonDialog.Builder builder = new CommonDialog.Builder(context).setTitle("安装新版本").setGravity(Gravity.BOTTOM).setMessage(msg.toString());
            final boolean forceUpdate = update.isForceUpdate();
            if (!forceUpdate) {
                builder.setNegativeButton("暂不安装", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        update.setDownloadUrl((String) null);
                        EventTrackAgent.trackView(v);
                    }
                });
            }
            builder.setPositiveButton("立即安装", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Installs by version, relying on the file that isApkReady found for that same
                    // version.
                    UpdateDownloadHandler.installApk(context, update.getVersion());
                    update.setDownloadUrl((String) null);
                    EventTrackAgent.trackView(v);
                }
            }, !forceUpdate);
            Dialog materialDialog = builder.create();
            materialDialog.setCanceledOnTouchOutside(!forceUpdate);
            materialDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode != 4 && keyCode != 84 && keyCode != 82) {
                        return false;
                    }
                    return forceUpdate;
                }
            });
            materialDialog.show();
        }
    }

    /**
     * Called when a download begins. Only the first call builds the "update" channel notification
     * at 0% and posts it under id 1000. After that the manager is non-null, so later starts leave
     * the current notification as it is.
     */
    @Override
    public void onStart(Context context) {
        if (this.notificationManager == null) {
            // The "notification" key returns the NotificationManager, the same service that
            // Context.NOTIFICATION_SERVICE names.
            this.notificationManager = (NotificationManager) context.getSystemService("notification");
            this.notificationBuilder = NotificationBuilderFactory.createNotificationBuilder(context, "update");
            // Newer Android versions require a mutability flag such as FLAG_IMMUTABLE on a
            // PendingIntent; the wrapped intent is empty.
            this.notification = this.notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_name) + "最新版").setContentText("下载中...0%").setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)).build();
            this.notificationManager.notify(1000, this.notification);
        }
    }

    /**
     * Ignored until onStart has created the manager. Below 100 only the text changes, so 42
     * becomes 下载中...42% under id 1000, replacing the entry in place. At 100 the entry is cancelled
     * and a new "active" channel notification reading 下载完成 is posted under the same id.
     */
    @Override
    public void onDownloadProgress(Context context, int progress) {
        if (this.notificationManager != null) {
            if (progress != 100) {
                this.notificationBuilder.setContentText("下载中..." + progress + "%");
                this.notification = this.notificationBuilder.build();
                this.notificationManager.notify(1000, this.notification);
                return;
            }
            this.notificationManager.cancel(1000);
            this.notificationBuilder = NotificationBuilderFactory.createNotificationBuilder(context, "active");
            this.notification = this.notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_name) + "最新版").setContentText("下载完成").setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)).build();
            this.notificationManager.notify(1000, this.notification);
        }
    }

    /**
     * A non-silent check: the no-update toast appears, and the once-a-day gate in showUpdateDialog
     * does not apply.
     */
    public void checkUpdate(Activity activity, boolean showDialog) {
        startCheckUpdate(activity, false, showDialog);
    }

    /**
     * A null activity starts nothing. ReaderTaskHandler runs the task, and result handling moves
     * to the activity's UI thread before any dialog is touched.
     */
    public void startCheckUpdate(final Activity activity, final boolean silent, final boolean showDialog) {
        if (activity != null) {
            // Created before the request is queued, so dialogs from this check find a non-null
            // handler.
            this.downloadHandler = new UpdateDownloadHandler();
            AppUpdateTask appUpdateTask = new AppUpdateTask(new ReaderJSONNetTaskListener() {
                @Override
                public void onConnectionError(ReaderProtocolTask task, Exception e) {
                    // Connection failures are only logged: no toast, even on a non-silent check,
                    // and the live data keeps its previous value.
                    Logger.e("CheckUpdateHelper", "[checkUpdate] failed." + e.getLocalizedMessage(), true);
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String responseStr, long recievedLen) {
                    Update updateInfo;
                    try {
                        Logger.i("CheckUpdateHelper", "[checkUpdate] str = " + responseStr, true);
                        updateInfo = Update.parse(responseStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateInfo = null;
                    }
                    CheckUpdateHelper.updateLiveData.postValue(updateInfo);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Update info = CheckUpdateHelper.updateLiveData.getValue();
                            // A reply without a download URL counts as no update, whatever
                            // hasUpdate says.
                            if (info == null || info.getDownloadUrl() == null) {
                                CheckUpdateHelper.this.showAlreadyLatest(activity, silent);
                                return;
                            }
                            info.getDownloadUrl();
                            // Marks a version as reminded only the first time it is seen, so an
                            // existing entry for that version is never overwritten.
                            if (info.hasUpdate()) {
                                String version = info.getVersion();
                                if (!UpdateConfig.INSTANCE.containsVersionKey(version)) {
                                    UpdateConfig.INSTANCE.setVersionReminded(version, true);
                                }
                            }
                            // If an APK is already present for this version, downloading is
                            // skipped and the install dialog shows even when showDialog is false.
                            // Otherwise the update dialog appears only when showDialog is set.
                            if (UpdateDownloadHandler.isApkReady(activity, info.getVersion())) {
                                CheckUpdateHelper.this.showInstallDialog(activity, info);
                            } else if (showDialog) {
                                CheckUpdateHelper.this.showUpdateDialog(activity, silent, info);
                            }
                        }
                    });
                }
            });
            ReaderTaskHandler.getInstance().addTask(appUpdateTask);
        }
    }

    /**
     * Class initialization creates the instance, and that happens on the first getInstance call.
     */
    static class SingletonHolder {
        static CheckUpdateHelper instance = new CheckUpdateHelper();
    }
}
