// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: the global rule presets.
package com.tencent.qmethod.monitor.config;

public enum GlobalConfigType {
    BAN_NORMAL_NORMAL
}
