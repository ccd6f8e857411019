/*
 * Process-wide registry through which the host app injects its account, logger, reporting,
 * server-URL, toast and younger-mode implementations into the pay module. The host calls the
 * setters at startup, and pay code then reaches each service through getInstance() and the
 * matching getter. Each getter returns null until its setter has run, so callers must either run
 * after setup or check for null.
 */
package com.xx.pay.runtime;

import com.xx.pay.payinject.IAccount;
import com.xx.pay.payinject.ILogger;
import com.xx.pay.payinject.IRDM;
import com.xx.pay.payinject.IServerUrl;
import com.xx.pay.payinject.IToast;
import com.xx.pay.payinject.IYoungerMode;

/**
 * 全局单例
 */
public class YWPayRunTime {

    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static YWPayRunTime instance;
    private ILogger logger;
    private IRDM rdmReporter;
    private IServerUrl serverUrl;
    private IAccount account;
    private IToast toast;

    /**
     * Creates the instance on the first call. The second null check inside the lock stops two
     * threads that both saw null from creating two instances.
     */
    public static YWPayRunTime getInstance() {
        if (instance == null) {
            synchronized (YWPayRunTime.class) {
                if (instance == null) {
                    instance = new YWPayRunTime();
                }
            }
        }

        return instance;
    }

    public IAccount getAccount() {
        return account;
    }

    public ILogger getLogger() {
        return logger;
    }

    public IRDM getRdmReporter() {
        return rdmReporter;
    }

    public IServerUrl getServerUrl() {
        return serverUrl;
    }

    private IYoungerMode youngerMode;

    public IYoungerMode getYoungerMode() {
        return youngerMode;
    }

    public void setAccount(IAccount account) {
        this.account = account;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setRdmReporter(IRDM rdmReporter) {
        this.rdmReporter = rdmReporter;
    }

    public void setServerUrl(IServerUrl serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setToast(IToast toast) {
        this.toast = toast;
    }

    public void setYoungerMode(IYoungerMode youngerMode) {
        this.youngerMode = youngerMode;
    }
}
