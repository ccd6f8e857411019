/*
 * Lists log files on a background task, parses each into a LogInfo with a day taken from its name,
 * sorts them oldest first, and hands the list to the main handler as message 13. handleMessage
 * then calls updateLogView, which preselects the newest day and enables the date chooser. The date
 * picker can replace selectedLogs with another day's files. The upload click checks, in order,
 * that the user is logged in, that loading has finished and that the selection is not empty,
 * before checkUploadPermission uploads. Upload results come back through mHandler as messages 14
 * to 17.
 */
package com.qq.reader.activity;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.qq.reader.component.logger.Logger;
import com.qq.reader.statistics.EventTrackAgent;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.xx.reader.common.constant.Constant;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.component.task.ordinal.ReaderShortTask;
import com.ixlefen.dreamer.R;
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity;
import com.ixlefen.dreamer.common.ui.widget.ReaderToast;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;
import com.ixlefen.logreporter.LocalLogManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists the .xlog files under Constant.xlogDir by day and lets the user pick one day's files for
 * upload.
 */
public class LogManagerActivity extends ReaderBaseActivity {

    private View uploadContainer;
    private View chooseDateView;
    private TextView dateText;
    private View uploadButton;
    private View uploadSuccessView;

    /**
     * Files of the currently chosen day. Null when no day with logs is chosen; upload is refused
     * while this is null or empty.
     */
    private List<LogInfo> selectedLogs;

    /**
     * The day last picked in the date dialog, in yyyyMMdd form.
     */
    private String selectedDate;
    /**
     * False until message 13 is handled, so an early upload click only shows a "loading" toast.
     */
    private boolean logsLoaded;

    /**
     * Parsing a yyyyMMdd string gives local midnight of that day, so every file of one day gets
     * the same timeMillis; getLogs relies on that exact equality.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    /**
     * Returns null, so the file is skipped, when the name does not end in .xlog or its last "_"
     * part is not a parsable day. For example, "prefix_part_yyyyMMdd.xlog" becomes
     * "prefix_part_yyyyMMdd", and its last piece is the day.
     */
    @Nullable
    private LogInfo parseLogInfo(File file) {
        String name = file.getName();
        String date;
        try {
            if (name.endsWith(".xlog")) {
                // replace removes every ".xlog" in the name, not only the suffix.
                name = name.replace(".xlog", "");
                String[] data = name.split("_");
                // A name without "_" yields a one-element array, so the whole stem is taken as the
                // day.
                date = data[data.length - 1];
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        long time;
        try {
            // parse throws ParseException unless the text starts with a date; the format is
            // lenient by default, so out-of-range fields roll over rather than fail.
            Date fileDate = dateFormat.parse(date);
            if (fileDate != null) {
                time = fileDate.getTime();
            } else {
                return null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        LogInfo logInfo = new LogInfo();
        logInfo.filePath = file.getAbsolutePath();
        logInfo.dateString = date;
        logInfo.timeMillis = time;
        return logInfo;
    }

    /**
     * Looks up views and sets click listeners. The date chooser's listener is set later, by
     * updateLogView, once the files are known.
     */
    private void initViews() {
        TextView title = (TextView) findViewById(R.id.profile_header_title);
        title.setText("日志上传");

        uploadContainer = findViewById(R.id.upload_container);

        chooseDateView = findViewById(R.id.choose_date);

        dateText = (TextView) findViewById(R.id.date);
        uploadButton = findViewById(R.id.upload);
        uploadSuccessView = findViewById(R.id.upload_success);

        uploadButton.setOnClickListener(v -> {
            // Not logged in: the user is sent to login, and the upload is not retried afterwards.
            // Each early return still records the click with trackView.
            if (!LoginManager.isLoggedIn()) {
                ReaderToast.makeTextWithDuration(LogManagerActivity.this, "上传日志需要登录，请登录后重试", Toast.LENGTH_SHORT).show();
                LoginManager.login(LogManagerActivity.this);
                EventTrackAgent.trackView(v);
                return;
            }

            if (!logsLoaded) {
                ReaderToast.makeTextWithDuration(LogManagerActivity.this, "正在加载，请稍后重试", Toast.LENGTH_SHORT).show();
                EventTrackAgent.trackView(v);
                return;
            }

            if (selectedLogs == null || selectedLogs.size() == 0) {
                ReaderToast.makeTextWithDuration(LogManagerActivity.this, "所选日期无日志", Toast.LENGTH_SHORT).show();
                EventTrackAgent.trackView(v);
                return;
            }

            // Reached only with a non-empty selectedLogs, which checkUploadPermission iterates
            // without a null check.
            checkUploadPermission();

            EventTrackAgent.trackView(v);
        });

        // The back button and the success view share this listener, so tapping the success view
        // closes the screen.
        View.OnClickListener finishListener = view -> {
            finish();
            EventTrackAgent.trackView(view);
        };
        findViewById(R.id.profile_header_left_back).setOnClickListener(finishListener);
        uploadSuccessView.setOnClickListener(finishListener);
    }

    /**
     * Uploads the chosen day's files through LocalLogManager; the outcome comes back as message 14
     * (zip failed), 15 (uploaded), 16 (network failure) or 17 (refused by the collector).
     */
    public void checkUploadPermission() {
        // The loading dialog stays up until handleMessage dismisses it for one of the result
        // codes. The callbacks only post messages, so all UI changes happen in handleMessage.
        showLoading("正在上传");
        List<String> paths = new ArrayList<>();
        for (LogInfo logInfo : selectedLogs) {
            paths.add(logInfo.filePath);
        }
        LocalLogManager.upload(paths, new LocalLogManager.UploadCallback() {
            @Override
            public void onCompressFailed() {
                mHandler.sendEmptyMessage(14);
            }

            @Override
            public void onSuccess() {
                mHandler.sendEmptyMessage(15);
            }

            @Override
            public void onRefused() {
                mHandler.sendEmptyMessage(17);
            }

            @Override
            public void onFailed() {
                mHandler.sendEmptyMessage(16);
            }
        });
    }

    /**
     * Runs on a ReaderTaskHandler task, so no views are touched here; the result reaches the UI
     * only through message 13.
     */
    private void loadLogFiles() {
        ReaderTaskHandler.getInstance().addTask(new ReaderShortTask() {
            @Override
            public void run() {
                super.run();
                // Called before the directory is listed.
                Logger.flush(true);
                List<LogInfo> logFiles = new ArrayList<>();
                File logDir = new File(Constant.xlogDir);
                // A missing directory or an empty listing yields an empty list, which
                // updateLogView turns into the "-" state.
                if (logDir.exists()) {
                    File[] files = logDir.listFiles();
                    if (files != null && files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            LogInfo logInfo = parseLogInfo(files[i]);
                            if (logInfo != null) {
                                logFiles.add(logInfo);
                            }
                        }
                    }
                }

                // oldest first
                Collections.sort(logFiles, new Comparator<LogInfo>() {
                    @Override
                    public int compare(LogInfo o1, LogInfo o2) {
                        return Long.compare(o1.timeMillis, o2.timeMillis);
                    }
                });

                Message message = mHandler.obtainMessage(13);
                message.obj = logFiles;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Null or empty: shows "-", disables upload and makes the chooser show a toast. Otherwise:
     * selects all files of the newest day and lets the chooser open the date picker over the same
     * list.
     */
    private void updateLogView(List<LogInfo> logs) {
        if (logs == null || logs.size() <= 0) {
            dateText.setText("-");
            uploadButton.setEnabled(false);
            selectedLogs = null;
            chooseDateView.setOnClickListener(v -> {
                ReaderToast.makeTextWithDuration(v.getContext(), "暂无日志", Toast.LENGTH_SHORT).show();
                EventTrackAgent.trackView(v);
            });

        } else {
            // The list is sorted oldest first, so the last entry has the newest date.
            LogInfo logInfo = logs.get(logs.size() - 1);
            // getLogs matches on that day's midnight value, so every file of the newest day is
            // selected, not just the last one.
            selectedLogs = getLogs(logInfo.timeMillis, logs);
            String date = logInfo.dateString;
            dateText.setText(logInfo.dateString);
            uploadButton.setEnabled(true);
            chooseDateView.setOnClickListener(v -> {
                showDatePicker(logs);
                EventTrackAgent.trackView(v);
            });
        }
    }

    private static class LogInfo {

        private String filePath;

        private String dateString;

        /**
         * Local midnight of the day parsed from the file name.
         */
        private long timeMillis;

        @Override
        public String toString() {
            return "date :" + dateString;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logmanager_layout);
        // Views must be looked up before loading starts, because the message 13 handler writes
        // into dateText and uploadButton.
        initViews();
        loadLogFiles();
    }

    /**
     * Only reached from the non-empty branch of updateLogView, so logs.get(0) and the last element
     * exist. The list is sorted, so they are the oldest and newest days.
     */
    public void showDatePicker(final List<LogInfo> logs) {
        // The dialog opens on the current day; this same Calendar is reused in the callback.
        final Calendar calendar = Calendar.getInstance();
        // A theme of 0 leaves the dialog on the context's default dialog theme.
        int theme = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            theme = android.R.style.Theme_Material_Light_Dialog_Alert;
        }
        DatePickerDialog dialog = new DatePickerDialog(this, theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The time fields are cleared to midnight, matching what parseLogInfo stores, so
                // the == test in getLogs can match.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                List<LogInfo> list = getLogs(calendar.getTimeInMillis(), logs);
                if (list != null && list.size() > 0) {
                    selectedLogs = list;
                    selectedDate = dateFormat.format(calendar.getTime());
                    // Shows the file's own date string, which names the same day as the one
                    // picked.
                    dateText.setText(list.get(0).dateString);
                } else {
                    selectedLogs = null;
                    ReaderToast.makeTextWithDuration(datePicker.getContext(), "未找到当前日期日志", Toast.LENGTH_SHORT).show();
                    dateText.setText("-");
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        DatePicker datePicker = dialog.getDatePicker();
        long startTime = logs.get(0).timeMillis;
        long endTime = logs.get(logs.size() - 1).timeMillis;

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endTime);
        // The maximum is moved to 23:59:59 of the newest day so that day itself stays selectable.
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        endCalendar.set(Calendar.MILLISECOND, 0);
        endTime = endCalendar.getTimeInMillis();
        // The range is set only when it is valid. If either setter throws, the error is logged and
        // the picker opens without those limits.
        if (endTime >= startTime) {
            try {
                datePicker.setMaxDate(endTime);
                datePicker.setMinDate(startTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog.show();
    }

    /**
     * Linear scan with exact millisecond equality, keeping list order. Returns a new list, empty
     * rather than null when nothing matches. For example, days [d1, d2, d2] with time d2 give two
     * entries.
     */
    public List<LogInfo> getLogs(long time, List<LogInfo> list) {
        int count = list.size();
        List<LogInfo> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            LogInfo logInfo = list.get(i);
            if (logInfo.timeMillis == time) {
                result.add(logInfo);
            }
        }
        return result;
    }

    /**
     * Codes 13 to 17 are handled here and return true; any other code goes to the superclass.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 13:
                List<LogInfo> infos = null;
                try {
                    // With generics erased, this cast checks only that obj is a List; a null obj
                    // leads to the empty "-" state.
                    infos = (List<LogInfo>) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateLogView(infos);
                // Set even when no files were found; the upload button is already disabled in that
                // case.
                logsLoaded = true;
                return true;
            case 17:
                dismissLoading();
                ReaderToast.makeTextWithDuration(this, "您暂无权限上传日志", Toast.LENGTH_SHORT).show();
                return true;
            case 15:
                dismissLoading();
                uploadContainer.setVisibility(View.GONE);
                uploadSuccessView.setVisibility(View.VISIBLE);
                return true;
            case 16:
                dismissLoading();
                ReaderToast.makeText(this, com.xx.pay.R.string.not_available, Toast.LENGTH_SHORT).show();
                return true;
            case 14:
                dismissLoading();
                ReaderToast.makeTextWithDuration(this, "日志文件压缩失败", Toast.LENGTH_SHORT).show();
                return true;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onUserInteraction() {
        // The monitor is told of the interaction before the superclass runs.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
