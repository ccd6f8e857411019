package app.executor;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import com.ixlefen.ywlogin.login.YWLoginManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

import app.sdk.core.AppLog;

/**
 * The login SDK's OkHttp requester: one shared client, and a main-looper handler for listener
 * callbacks. Each call runs the request on the calling thread and returns its result.
 */
public class HttpClientImpl implements HttpRequester {

    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A request task; onStart runs when it begins.
     */
    public interface Callback {
        void onStart();
    }

    public static void addHeaders(Request.Builder builder) {
        builder.header("Referer", YWLoginManager.getInstance().getREFERER());
    }

    /**
     * Called when a task ends with nobody left to tell.
     */
    public static void finish(Callback task) {
        AppLog.log("finished without listener: " + task);
    }

    @Override
    public HttpResult get(String url) {
        return new GetRequestTask(url).doGet(url);
    }

    @Override
    public HttpResult post(String url, ContentValues values) {
        return new PostRequestTask().doPostForm(url, values);
    }

    @Override
    public HttpResult postJson(String url, JSONObject jsonObject) {
        return new PostRequestTask().doPostJson(url, jsonObject);
    }
}
