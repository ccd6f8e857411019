// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: the privacy-consent listener.
package com.tencent.qmethod.monitor.config.shiply;

public interface c_1 {
    void onPrivacyPolicyAgree(boolean agree);
}
