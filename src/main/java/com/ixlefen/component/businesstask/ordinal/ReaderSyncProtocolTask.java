/*
 * Sends one blocking HTTP request built from overridable hooks and returns the response body
 * stream. openStream asks getUrl, getRequestMethod, getPostBody, getContentType and getHeaders for
 * its inputs, which by default give the url field, GET, no body, no content type and the header
 * map. The header map is filled with system headers at construction. Subclasses change a request
 * by overriding these hooks, and the caller is left to close the returned stream.
 */
package com.ixlefen.component.businesstask.ordinal;

import com.qq.reader.component.logger.Logger;
import com.ixlefen.component.businesstask.ReaderNetTaskRuntime;
import com.ixlefen.component.task.ordinal.ReaderNetSyncTask;
import com.ixlefen.networking.http.Http;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Response;

public class ReaderSyncProtocolTask extends ReaderNetSyncTask {

    public String url;
    protected HashMap<String, String> headers = new HashMap<>();
    protected byte[] body;
    protected String contentType;



    public ReaderSyncProtocolTask() {
        // This runs once per instance, so later header changes go into the same map that was
        // filled here.
        addCommonHeaders(headers);
    }

	public String getUrl() {
		return url;
	}

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void addCommonHeaders(HashMap<String, String> headers) {
        ReaderNetTaskRuntime.getInstance().fillSysHeaders(headers);
    }

    public InputStream openStream() {
    	this.url =  getUrl();
    	String method = getRequestMethod();
        this.body = getPostBody();
        this.contentType = getContentType();
        headers = getHeaders();

        // Thread.interrupted also clears the interrupt flag. An interrupted thread gets null
        // before any request is sent.
        if (Thread.interrupted()){
            Logger.e("thread interrupted", "before request");
            return null;
        }

        InputStream inputStream = null;
        // Any exception is printed and null is returned. The status code is not examined, so any
        // body that arrives is returned.
        try {
            Response response = Http.sendWithBody(syncUrl,
                    body,
                    method, headers,contentType);
            inputStream = response.body().byteStream();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return inputStream;
    }
    public String getContentType(){
        return null;
    }


    public String getRequestMethod() {
        return "GET";
    }

    public byte[] getPostBody(){
        return null;
    }

}
