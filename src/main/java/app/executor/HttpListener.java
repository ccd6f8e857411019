package app.executor;

/**
 * onStart and onSuccessAsync run on the task thread; the others run through
 * HttpClientImpl.handler.
 */
public class HttpListener {

    public void onStart() {
        throw null;
    }

    public void onStartMain() {
        throw null;
    }

    public void onSuccessAsync(HttpResult result) {
        throw null;
    }

    public void onSuccess(HttpResult result) {
        throw null;
    }

    public void onFailure(HttpResult result) {
        throw null;
    }

}
