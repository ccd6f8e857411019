/*
 * Runs one blocking HTTP exchange as a task: call builds a request from the subclass's URL,
 * headers, method code and body, executes it on a client shared by all subclasses, reads the whole
 * response into a string, checks it with isResponseValid, and hands it to execute2 so that process
 * turns it into the result and the listener hears of success. Any exception on the way goes to
 * fail, which reports it to the listener and rethrows it to the caller.
 */
package com.qq.reader.abtest_sdk.network;

import com.qq.reader.abtest_sdk.task.BaseTask;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseProtocolTask<O> extends BaseTask<String, O> {

    /**
     * One client with 5-second timeouts is built once and used by every subclass instance.
     */
    protected static final OkHttpClient httpClient = OKHttpUtils.createClient();

    @Override
    public O call() throws Exception {
        try {
            Request.Builder builder = new Request.Builder()
                    .url(getUrl())
                    .headers(Headers.of(getHeaders()));
            // method: 0 = GET, 1 = POST, 2 = PUT
            Request request = null;
            if (getMethod() == 0) {
                request = builder.get().build();
            } else if (getMethod() == 1) {
                request = builder.post(createRequestBody()).build();
            } else if (getMethod() == 2) {
                request = builder.put(createRequestBody()).build();
            }

            // Blocks the calling thread until the response arrives; timeouts surface as exceptions
            // and go to fail below.
            Response response = httpClient.newCall(request).execute();
            String responseString = response.body().string();
            if (!isResponseValid(responseString)) {
                throw new Exception("response invalid!");
            }
            return execute2(responseString);
        } catch (Exception e) {
            fail(e);
        }
        return null;
    }

    protected abstract String getUrl();

    private RequestBody createRequestBody() {
        return RequestBody.create(getMediaType(), getBody());
    }

    /**
     * the default media type
     *
     * @return media type
     */
    protected MediaType getMediaType() {
        return MediaType.parse("application/x-www-form-urlencoded");
    }

    protected Map<String, String> getHeaders() {
        return new HashMap<>(0);
    }

    protected boolean isResponseValid(String response) throws Exception {
        return true;
    }

    protected byte[] getBody() {
        return new byte[0];
    }

    protected int getMethod() {
        return 0;
    }

}
