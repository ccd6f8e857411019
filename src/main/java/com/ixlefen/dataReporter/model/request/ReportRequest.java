/*
 * Performs one HTTP report as a Runnable. run opens a connection to the URL with the given method
 * and headers, and writes the UTF-8 body only for a POST with a non-null body. It then reads the
 * response and tells the listener. The report counts as a success only when the response parses as
 * JSON with a code field equal to 0. An empty URL, a thrown exception or any other reply leads to
 * onFailure, but a null response stream calls neither method.
 */
package com.ixlefen.dataReporter.model.request;

import android.text.TextUtils;

import com.ixlefen.dataReporter.listener.ReportListener;
import com.ixlefen.dataReporter.model.HttpHeaderBuilderMap;
import com.ixlefen.dataReporter.utils.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ReportRequest extends Request {

    /**
     * request type
     */
    private String method;
    /**
     * request url
     */
    private String url;
    /**
     * request headers
     */
    private HttpHeaderBuilderMap headers;
    private ReportListener listener;

    private String body;

    public ReportRequest() {
    }

    public ReportRequest(String url, String method, HttpHeaderBuilderMap headers, String body, ReportListener listener) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.listener = listener;
    }

    /**
     * Header keys and values are copied exactly as stored, so values put through
     * HttpHeaderBuilderMap arrive already encoded.
     */
    private void applyHeaders(HttpURLConnection connection) {
        if (this.headers != null) {
            for (String hKey : headers.keySet()) {
                connection.setRequestProperty(hKey, headers.get(hKey));
            }
        }
    }

    private byte[] getBodyBytes() {
        if (body != null) {
            try {
                return body.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private void notifyFailure() {
        // Thread.interrupted() clears the interrupt flag while testing it; an interrupted thread
        // gets no onFailure call.
        if (Thread.interrupted()) {
            return;
        }
        if (listener != null) {
            listener.onFailure();
        }
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void run() {
        // An interrupted task returns here, before any network work, and the listener hears
        // nothing.
        if (Thread.interrupted()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            notifyFailure();
            return;
        }


        HttpURLConnection urlConnection;
        OutputStream os = null;
        InputStream in = null;
        try {
            URL url = new URL(getUrl());
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod(getMethod());
            // setDoOutput(true) makes HttpURLConnection turn a GET into a POST, so it is enabled
            // only when a POST body will really be written.
            urlConnection.setDoOutput("POST".equals(getMethod()) && body != null);
            urlConnection.setDoInput(true);

            applyHeaders(urlConnection);

            if ("POST".equals(getMethod()) && body != null) {
                os = urlConnection.getOutputStream();
                os.write(getBodyBytes());
                os.flush();
            }

            // getResponseCode sends the request; codes 200–299 read the normal stream, others the
            // error stream, which may be null when the server sent no body.
            int status = urlConnection.getResponseCode();
            if (status >= 200 && status <= 299) {
                in = urlConnection.getInputStream();
            } else {
                in = urlConnection.getErrorStream();
            }
            if (listener != null) {
                if (in != null) {
                    String inputText;
                    inputText = IOUtil.readString(in);
                    JSONObject result = new JSONObject(inputText);
                    // {"code":0} gives onSuccess; {"code":1} or JSON without code gives onFailure;
                    // non-JSON text throws and reaches the catch below.
                    if (result.has("code") && result.optInt("code") == 0) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed URLs, I/O errors and JSON parse errors all end here, and notifyFailure
            // still skips the listener if the thread was interrupted.
            notifyFailure();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every request compares equal to any other, so an ordering built on Comparable gives no
     * request precedence.
     */
    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
