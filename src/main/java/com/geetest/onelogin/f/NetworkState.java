/*
 * Captures a snapshot of one NetworkInfo plus a capability string and renders it as compact
 * key=value text.
 */
package com.geetest.onelogin.f;

import android.net.NetworkInfo;

import com.geetest.onelogin.t.ErrorLogger;
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;

import java.io.Serializable;

/**
 * 网络状态实体类
 */
public class NetworkState implements Serializable {
    private int type;
    private String typeName;
    private int subType;
    private String subTypeName;
    private String state;
    private boolean available;
    private String capability;

    public NetworkState(NetworkInfo ni, String ncp) {
        // A null NetworkInfo yields fixed placeholders, and the ncp argument is ignored in that
        // case.
        if (ni == null) {
            type = 0;
            typeName = "(none)";
            subType = 0;
            subTypeName = "(none)";
            state = "UNKNOWN";
            available = false;
            capability = "UNKNOWN";
        } else {
            // If a call throws partway, fields already assigned keep their values and the rest
            // stay at Java defaults (0, null, false).
            try {
                type = NetworkMonitor.getType(ni);
                typeName = NetworkMonitor.getTypeName(ni);
                subType = NetworkMonitor.getSubtype(ni);
                subTypeName = ni.getSubtypeName();
                state = ni.getState().toString();
                available = ni.isAvailable();
                capability = ncp;
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public String toString() {
        // For a null NetworkInfo this produces {nt=0, ntn='(none)', nst=0, nstn='(none)',
        // ns='UNKNOWN', na=false, nc='UNKNOWN'}.
        return
                "{nt=" + type +
                        ", ntn='" + typeName + '\'' +
                        ", nst=" + subType +
                        ", nstn='" + subTypeName + '\'' +
                        ", ns='" + state + '\'' +
                        ", na=" + available +
                        ", nc='" + capability + '\'' + "}";
    }
}
