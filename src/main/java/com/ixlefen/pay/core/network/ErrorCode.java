package com.ixlefen.pay.core.network;

/**
 * Readable text for the codes a request ends with (HTTP status codes, or the negative codes of
 * AtomToOkUtil and the runnables).
 */
public class ErrorCode {
    public static String getResultMessage(int code) {
        switch (code) {
            case 0:
            case 200:
                return "";
            case -20000:
                return "网络超时，请稍后重试";
            case -20004:
                return "网络未连接，请检查网络设置";
            case -20006:
                return "数据解析失败";
            case -20008:
                return "无法连接服务器";
            case -10012:
                return "下载不完整";
            case -10013:
                return "下载已停止";
            default:
                if (code <= -20052 && code >= -20055) {
                    return "安全连接失败";
                }
                return code > 0 ? "服务器错误(" + code + ")" : "网络错误(" + code + ")";
        }
    }
}
