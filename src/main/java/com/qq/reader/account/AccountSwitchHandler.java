/*
 * Tracks the logged-in account and re-roots per-account storage paths when it changes.
 * onAccountChanged stores the current uin in Constant.emptyString, derives directories and
 * database paths from it, schedules a background copy of the plugin database, and then notifies
 * listeners once per distinct uin. readCachedUin and writeCachedUin keep a uin in a small
 * length-prefixed UTF file.
 */
package com.qq.reader.account;

import android.app.Application;
import android.text.TextUtils;

import com.qq.reader.component.logger.Logger;
import com.xx.reader.common.constant.Constant;
import com.ixlefen.baseutil.YWFileUtil;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.component.task.ordinal.ReaderIOTask;
import com.ixlefen.dreamer.common.config.Config;
import com.ixlefen.dreamer.common.listener.IAccountSwitch;
import com.ixlefen.dreamer.common.runtime.AppContext;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class AccountSwitchHandler {
    private static AccountSwitchHandler instance = null;
    /**
     * The uin last reported to listeners; it starts empty, so an empty uin on the first change
     * notifies no one.
     */
    private static String currentUin = "";
    private ArrayList<IAccountSwitch> listeners = new ArrayList<>();

    private AccountSwitchHandler() {
        Application context = AppContext.application;
    }
    public static synchronized AccountSwitchHandler getInstance() {
        if (instance == null) {
            instance = new AccountSwitchHandler();
        }
        return instance;
    }

    public void onAccountChanged() {
        String tag = "cloud";
        Constant.emptyString = LoginManager.getCurrentUser().getUin();
        // A null uin is normalised to empty, so the paths below fall back to the shared base
        // directories.
        if (Constant.emptyString == null) {
            Constant.emptyString = "";
        }
        Logger.d(tag, "USE UIN : " + Constant.emptyString);
        String uinPrefix = Constant.emptyString;
        if (uinPrefix != null && uinPrefix.length() > 0) {
            uinPrefix = uinPrefix + "/";
        } else {
            uinPrefix = "";
        }
        // With uin "123" and baseDir "base/", rootDir becomes "base/123/" and skinDir
        // "base/123/skin/"; with an empty uin each account path equals its base directory.
        Constant.rootDir = Constant.baseDir + uinPrefix;
        Constant.internalDir = Constant.filesDir + uinPrefix;
        Constant.accountDirName = uinPrefix;
        Constant.accountSubDir = uinPrefix;
        Constant.skinDir = Constant.rootDir + "skin/";
        Constant.decorationDir = Constant.rootDir + "decoration/";
        new File(Constant.rootDir);
        updatePaths();
        if (!TextUtils.isEmpty(Constant.emptyString)) {
            // The copy runs asynchronously and only for a non-empty uin, so Constant.pluginDbPath
            // changes only when this task runs, and listeners notified below may still see the
            // earlier value.
            ReaderTaskHandler.getInstance().addTask(new ReaderIOTask() {
                @Override
                public void run() {
                    super.run();
                    File pluginFile = new File(Constant.rootDir + "plugin.db");
                    // An existing per-account copy is kept; otherwise the base plugin.db is copied
                    // in, after the account directory is created.
                    if (!pluginFile.exists()) {
                        File fromFile = new File(Constant.baseDir + "plugin.db");
                        File desFile = new File(Constant.rootDir + "plugin.db");
                        if (!desFile.getParentFile().exists()) {
                            desFile.getParentFile().mkdirs();
                        }
                        YWFileUtil.copyFile(fromFile, desFile);
                    }
                    Constant.pluginDbPath = pluginFile.getPath();
                }
            });
        }
        notifySwitch();
    }

    private void updatePaths() {
        Constant.accountDbPath = Constant.rootDir + "account.db";
        Constant.tidDbPath = Constant.rootDir + "tid.db";
        // Downloads stay under baseDir for all accounts, while the feed tabs and red-dot databases
        // go under the per-account internal directory.
        Constant.downloadDir = Constant.baseDir + "Download/";
        Constant.topCacheDir = Constant.rootDir + "datacache/top/";
        Constant.feedTabsDbPath = Constant.internalDir + "feedtabs.db";
        Constant.redDotDbPath = Constant.internalDir + "reddot.db";
        Constant.draftDbPath = Constant.rootDir + "draft.db";
        Config.SysConfig.reset();
    }

    private synchronized void notifySwitch() {
        // Listeners fire only when the uin differs from the last notified one, and the list is
        // then cleared, so each registration is notified at most once.
        if (Constant.emptyString != null && !Constant.emptyString.equals(currentUin)) {
            int size = this.listeners.size();
            for (int i = 0; i < size; i++) {
                IAccountSwitch listener = this.listeners.get(i);
                if (listener != null) {
                    listener.onAccountSwitched();
                }
            }
            this.listeners.clear();
            currentUin = Constant.emptyString;
        }
    }

    public static String readCachedUin() {
        String cachedUin = "";
        RandomAccessFile fd = null;
        // When the lookup returns null, the empty string is returned without opening a file.
        File f = YWFileUtil.getFileIfExists(Constant.uinFilePath);
        if (f == null) {
            return cachedUin;
        }
        try {
            fd = new RandomAccessFile(f, "rw");
            // readUTF expects the two-byte length prefix written by writeUTF; any read error is
            // printed and leaves the result empty.
            cachedUin = fd.readUTF();
            try {
                fd.close();
            } catch (IOException e) {
            }
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                }
            }
        } catch (Throwable th) {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
        return cachedUin;
    }

    public static void writeCachedUin(String uin) {
        RandomAccessFile fd = null;
        File f = YWFileUtil.getOrCreateFile(Constant.uinFilePath);
        try {
            fd = new RandomAccessFile(f, "rw");
            // writeUTF overwrites from the start of the file without truncating it, and readUTF
            // still reads only the prefixed length; a null uin, or one encoding to more than 65535
            // bytes, throws and is printed.
            fd.writeUTF(uin);
            try {
                fd.close();
            } catch (IOException e) {
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                }
            }
        } catch (Throwable th) {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e3) {
                }
            }
            throw th;
        }
    }
}
