/*
 * Static holder of storage paths, database files and device strings, computed once when the class
 * first loads. Most paths hang off baseDir on external storage or filesDir in app-private storage.
 * The block also writes two CommonConstant.Config values. AppContext.applicationContext must be
 * set before the first access to any field.
 */
package com.xx.reader.common.constant;

import android.os.Build;

import com.qq.reader.common.config.CommonConstant;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.ixlefen.baseutil.YWFileUtil;
import com.ixlefen.dreamer.common.runtime.AppContext;

import java.io.File;

public class Constant {
      public static String emptyString = "";
      public static String baseDir;
      public static String filesDir;
      public static String downloadDir;
      public static String rootDir;
      public static String internalDir;
      public static String dataDirH;
      public static String cacheDirF;

      public static String dataDirJ;

      public static String dataDirK;

      public static String dataDirO;

      public static String dataDirP;

      public static String dataDirQ;

      public static String dataDirR;

      public static String dataDirS;

      public static String dataDirT;

      public static String dataDirW;

      public static String dataDirY;
      public static String uploadImgDir;
      public static String uploadCharacterDir;
      public static String deviceModel;
      public static String accountDbPath;
      public static String accountDirName;
      public static String accountSubDir;
      public static String skinDir;
      public static String decorationDir;
      public static String pluginDbPath;
      public static String tidDbPath;
      public static String topCacheDir;
      public static String draftDbPath;
      /** The file that keeps the signed-in session token (AccountSwitchHandler). */
      public static String uinFilePath;
      public static String xlogDir;
      public static String txtStylePluginDir;
      public static String feedTabsDbPath;
      public static String redDotDbPath;
      public static String changeRecommendPackage;
      /**
       * Final, so they are assigned exactly once, in the static block below.
       */
      public static final String offlineDir;
      public static final String offlineDataCacheDir;
      public static final String offlineImgCacheDir;

      static {
            // baseDir ends in a slash, which the later suffixes rely on: a storage dir of /s gives
            // /s/Dreamer/, so downloadDir is /s/Dreamer/Download/.
            String basePath = Constant.baseDir = YWFileUtil.getStorageDir(AppContext.applicationContext).getPath() + "/Dreamer/";
            CommonConstant.Config.signKey = basePath;
            // With a files dir of /f, filesDir is /f/, giving xlogDir /f/xlog/xlog/ and
            // uinFilePath /f/uin.
            Constant.filesDir = AppContext.applicationContext.getFilesDir().getAbsolutePath() + File.separator;
            new StringBuilder().append(Constant.baseDir).append("/.nomedia");
            Constant.downloadDir = Constant.baseDir + "Download/";
            String rootPath = Constant.baseDir;
            // rootDir and baseDir hold the same string, so rootDir-based paths such as skinDir and
            // draftDbPath lie under baseDir too.
            Constant.rootDir = rootPath;
            Constant.internalDir = Constant.filesDir;
            Constant.skinDir = Constant.rootDir + "skin/";
            Constant.decorationDir = Constant.rootDir + "decoration/";
            Constant.uploadImgDir = Constant.baseDir + "upload/img/";
            Constant.uploadCharacterDir = Constant.baseDir + "upload/character/";
            // Manufacturer and model joined by an underscore, e.g. Acme and X1 give Acme_X1; the
            // same string is stored in CommonConstant.Config.cdnUrl.
            CommonConstant.Config.cdnUrl = Constant.deviceModel = Build.MANUFACTURER + "_" + DeviceInfoMonitor.getModel();
            Constant.accountDbPath = Constant.baseDir + "acc.db";
            Constant.topCacheDir = Constant.rootDir + "datacache/top/";
            Constant.pluginDbPath = Constant.baseDir + "plugin.db";
            new StringBuilder().append(Constant.baseDir).append("record.db");
            new StringBuilder().append(Constant.baseDir).append("recordzip.db");
            Constant.tidDbPath = Constant.baseDir + "tid.db";
            new StringBuilder().append(Constant.baseDir).append("Download/");
            Constant.draftDbPath = Constant.rootDir + "draft.db";
            new StringBuilder().append(Constant.rootDir).append("account.db");
            Constant.xlogDir = Constant.filesDir + "xlog/xlog/";
            Constant.uinFilePath = Constant.filesDir + "uin";
            String logBase = Constant.baseDir;
            new StringBuilder().append(logBase).append("log/");
            Constant.feedTabsDbPath = Constant.baseDir + "feedtabs.db";
            Constant.redDotDbPath = Constant.baseDir + "reddot.db";
            Constant.changeRecommendPackage = "com.xx.reader.change.recommend";
            Constant.txtStylePluginDir = Constant.baseDir + "PlugIn/TxtStyle/";
            String offlinePath = Constant.baseDir + ".offline/";
            offlineDir = offlinePath;
            offlineDataCacheDir = offlinePath + "data_cache/";
            // Reads offlineDir, already assigned above, so this equals offlinePath plus
            // img_cache/.
            offlineImgCacheDir = Constant.offlineDir + "img_cache/";
      }

      public static class XLogTag {
      }

      public static class ABTestConstants {
      }
}
