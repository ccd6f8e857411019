/*
 * Describes one resource version as sub-packages keyed by name; each SubResData carries a
 * package's version, a full download URL, an update type, and for differential updates a base URL
 * plus the per-file entries to fetch.
 */
package com.qq.reader.component.offlinewebview.offline;

import com.qq.reader.component.offlinewebview.offline.entity.DifUrlData;

import java.util.HashMap;

/**
 * 描述此版本的资源包内容及包结构
 */
public class OfflinePack {

    /**
     * 完整的离线子包列表
     */
    public HashMap<String, SubResData> subResources;

    public static final class SubResData {

        public String packName;
        public long version;
        //子包升级的下载路径
        public String url;
        //0代表全量；1代表差异化
        public int updateType = -1;
        public String baseUrl;
        /**
         * 差异化更新时需要下载的文件
         */
        public HashMap<String, DifUrlData> difUrls;

        public SubResData(String packName, long version, String url, int updateType) {
            this.packName = packName;
            this.version = version;
            this.url = url;
            this.updateType = updateType;
        }

        /**
         * Equality compares versions only; package name and URLs play no part.
         */
        @Override
        public boolean equals(Object obj) {
            return this.version == ((SubResData)obj).version;
        }
    }


}
