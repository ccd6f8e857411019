/*
 * Runs a one-shot network diagnosis as a chain of asynchronous steps and streams its text to a
 * handler. start stores the handler and gathers device, IP and network-type lines on an IO thread,
 * then looks up the public IP. That result starts pinging each server host, each ping is followed
 * by a trace route, and after the last host every check URL is requested in turn. Progress lines
 * go out as what -10000 messages and the end as -10001, after which the handler is cleared. Each
 * step returns early once the handler is null, so release stops the chain at its next step.
 */
package com.ixlefen.dreamer.common.utils.checknetwork;

import android.os.Message;

import com.qq.reader.common.utils.ChannelUtil;
import com.qq.reader.component.logger.Logger;
import com.ixlefen.baseutil.YWNetUtil;
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.dreamer.baseutil.WeakReferenceHandler;
import com.ixlefen.dreamer.common.runtime.AppContext;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Shared as a single lazily built instance, so hostIndex, urlIndex and handler persist between
 * runs.
 */
public class CheckNetWork {

    /**
     * Non-null only while a run is active; notifyFinished and release clear it.
     */
    private WeakReferenceHandler handler;
    /**
     * Index of the server host being pinged; advanced only when that host's trace route reports a
     * result.
     */
    private int hostIndex = 0;
    /**
     * Index of the check URL being requested; advanced after either a response or a connection
     * error.
     */
    private int urlIndex = 0;

    private CheckNetWork() {
    }

    private static CheckNetWork instance;

    private final String[] serverHosts = {
            "server.example",
    };

    private final String[] checkUrls = {
            "https://server.example/user/guest/checkUpdate",

    };

    /**
     * Requests the URL at urlIndex and calls itself again from its listener, so URLs are checked
     * one at a time.
     */
    private void checkRequestServer() {
        Logger.i("CheckNetWork", "checkRequestServer");
        if (handler == null) {
            return;
        }
        // Past the last URL, reset the index for the next run and report completion. With one URL,
        // the call at index 0 sends the request, its callback moves urlIndex to 1, and the next
        // call ends the run.
        if (urlIndex >= checkUrls.length) {
            urlIndex = 0;
            notifyFinished();
            return;
        }
        Logger.i("CheckNetWork", "checkRequestServer start");
        String url = checkUrls[urlIndex];
        CheckServerContctionTask checkServerContctionTask = new CheckServerContctionTask(url, new ReaderJSONNetTaskListener() {

            // Errors and responses both log the URL and advance, so a failing URL never stops the
            // chain.
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                appendLog("checkServer : " + url);
                Logger.i("CheckNetWork", "checkServer : " + url);
                appendLog(e.toString() + "\n");
                Logger.i("CheckNetWork", e.toString());
                urlIndex++;
                checkRequestServer();
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                appendLog("checkServer : " + url);
                Logger.i("CheckNetWork", "checkServer : " + url);
                appendLog(s + "\n");
                Logger.i("CheckNetWork", s);
                urlIndex++;
                checkRequestServer();
            }
        });
        ReaderTaskHandler.getInstance().addTask(checkServerContctionTask);

    }

    /**
     * Emits three description lines in order, then starts the public-IP step from the same
     * IO-thread call.
     */
    private void startNetworkCheck() {
        Logger.d("CheckNetWork", "==========网络检测开始==========");
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String deviceInfo = DeviceInfoUtil.getDeviceInfo();
                subscriber.onNext(deviceInfo);
                String networkInfo = DeviceIPUtil.getNetworkInfo(AppContext.applicationContext);
                subscriber.onNext(networkInfo);
                String networkStatus = YWNetUtil.getNetworkDescription(AppContext.applicationContext);
                subscriber.onNext(networkStatus);
                // Completion is signalled before checkPublicIp runs; later steps report through
                // appendLog instead of this stream.
                subscriber.onCompleted();
                checkPublicIp();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        appendLog(s);
                    }
                });
    }

    /**
     * hostIndex 用来标记pingServers的遍历
     */
    private void pingServers() {
        // Each host is pinged and then traced; the trace route's result, not the ping's, moves
        // hostIndex on.
        Logger.i("CheckNetWork", "doCheckNetWork");
        if (handler == null) {
            return;
        }
        // After the last host, reset for the next run and move on to the URL checks.
        if (hostIndex >= serverHosts.length) {
            hostIndex = 0;
            checkRequestServer();
            return;
        }
        String host = serverHosts[hostIndex];
        PingUtil pingUtil = new PingUtil(host, new IPCallback() {
            @Override
            public void onResult(int status, String dest) {
                appendLog(dest);
                Logger.d("CheckNetWork", dest);
                // The trace route starts whatever the ping status is.
                traceRoute(host);
            }

            @Override
            public void onMessage(String message) {
                Logger.d("CheckNetWork", message);
            }
        });
        pingUtil.start();

    }

    /**
     * 目的地址追踪（tracert）
     */
    private void traceRoute(final String host) {
        Logger.i("CheckNetWork", "doTracerouteUtil " + host);
        if (handler == null) {
            return;
        }
        TracerouteUtil tracerouteUtil = new TracerouteUtil(host, new IPCallback() {
            @Override
            public void onResult(int status, String dest) {
                appendLog(dest);
                Logger.d("CheckNetWork", dest);
                //继续ping下一个host
                hostIndex++;
                pingServers();
            }

            @Override
            public void onMessage(String message) {
                // Each interim message is logged as a target IP line as it arrives.
                String dest = "目标IP：" + message;
                appendLog(dest);
                Logger.d("CheckNetWork", dest);
            }
        });
        tracerouteUtil.start();
    }

    /**
     * Built on first call; the class lock with a second null check keeps two threads from each
     * creating one.
     */
    public static CheckNetWork getInstance() {
        if (instance == null) {
            synchronized (CheckNetWork.class) {
                if (instance == null) {
                    instance = new CheckNetWork();
                }
            }
        }

        return instance;
    }

    /**
     * Sends the end marker -10001, then clears the handler so any later log line or step does
     * nothing.
     */
    private void notifyFinished() {
        if (handler != null) {
            Message message = Message.obtain(handler);
            // 检测结束
            message.what = -10001;
            handler.sendMessage(message);
        }
        handler = null;
    }

    /**
     * Queues the text as a -10000 message in obj; with no handler the text is dropped.
     */
    private void appendLog(String text) {
        if (handler != null) {
            Message message = Message.obtain(handler);
            // 检测进度输出
            message.what = -10000;
            message.obj = text;
            handler.sendMessage(message);
        }
    }

    /**
     * Needs a handler. Its result logs the public IP and channel ID and then starts the host
     * pings, ignoring status; interim messages are ignored.
     */
    private void checkPublicIp() {
        if (handler == null) {
            return;
        }
        PublicIPUtil publicIPUtil = new PublicIPUtil(null, new IPCallback() {

            @Override
            public void onResult(int status, String dest) {
                String pubIp = "公网IP ：" + dest;
                appendLog(pubIp);

                String channelId = ChannelUtil.getChannel(AppContext.applicationContext);
                appendLog("Channel ID: " + channelId + "\n");

                pingServers();
            }

            @Override
            public void onMessage(String message) {

            }

        });
        publicIPUtil.start();
    }

    /**
     * 关闭对象
     */
    public void release() {
        // Later steps and log lines see the null handler and return without continuing.
        handler = null;
    }

    /**
     * Replaces any earlier handler and starts the chain with the device and network lines.
     */
    public void start(final WeakReferenceHandler handler) {
        this.handler = handler;
        // 开始module check
        startNetworkCheck();

    }

}
