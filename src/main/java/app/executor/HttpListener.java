/*
 * A callback base with empty methods, so subclasses override only the request events they need.
 */
package app.executor;

public class HttpListener {

    public void onStart() {
    }

    public void onStartMain() {
    }

    public void onSuccessAsync(HttpResult result) {
    }

    public void onSuccess(HttpResult result) {
    }

    public void onFailure(HttpResult result) {
    }

}
