// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: warning levels of the debug popup.
package com.tencent.qmethod.monitor;

public enum WarningLevel {
    LOW, MIDDLE, HIGH
}
