// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: the background/foreground rule pairs.
package com.tencent.qmethod.monitor.config;

public enum GeneralRule {
    BACK_NORMAL_AND_FRONT_NORMAL,
    BACK_BAN_AND_FRONT_BAN,
    BACK_BAN_AND_FRONT_NORMAL,
    BACK_BAN_AND_FRONT_CACHE,
    BACK_BAN_AND_FRONT_STORAGE,
    BACK_CACHE_AND_FRONT_CACHE,
    BACK_CACHE_AND_FRONT_NORMAL,
    BACK_CACHE_ONLY_AND_FRONT_CACHE_ONLY,
    BACK_CACHE_ONLY_AND_FRONT_CACHE,
    BACK_CACHE_ONLY_AND_FRONT_NORMAL,
    BACK_CACHE_ONLY_AND_FRONT_STORAGE,
    BACK_STORAGE_AND_FRONT_STORAGE
}
