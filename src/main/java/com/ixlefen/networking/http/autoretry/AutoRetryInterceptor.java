/*
 * Retries a request through the OkHttp chain with exponential backoff plus random jitter, counting
 * both IOExceptions and non-2xx responses as failures. After each failure it computes a wait, asks
 * the optional listener whether to go on, and sleeps the calling thread before trying again. When
 * the retries run out, it returns the last failed response or rethrows the last IOException.
 */
package com.ixlefen.networking.http.autoretry;

import android.os.SystemClock;

import com.ixlefen.networking.http.HttpLog;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AutoRetryInterceptor implements Interceptor {
    private int maxRetries;
    private long baseInterval;
    private long randomInterval;
    private OnRetryListener listener;
    private Random random = new Random();
    private static String TAG = "AutoRetryInterceptor";

    public AutoRetryInterceptor() {
        this(3, 3000, 1000, null);
    }

    public AutoRetryInterceptor(int maxRetries, long baseInterval, long randomInterval, OnRetryListener onRetryListener) {
        this.maxRetries = maxRetries;
        this.baseInterval = baseInterval;
        this.randomInterval = randomInterval;
        this.listener = onRetryListener;

        // The checks run after the fields are set, but a rejected configuration still throws from
        // the constructor. With the defaults of 3 retries, 3000 ms base and 1000 ms jitter, the
        // waits are about 3000, 6000 and 12000 ms, each shifted by less than 1000 ms.
        if (maxRetries > 10) {
            throw new RuntimeException("增加重试次数会导致连续失败等待过长，最大重试次数不要超过 10 次");
        }

        if (baseInterval < randomInterval) {
            throw new RuntimeException("随机抖动时间间隔不应超过基础时间间隔");
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // 计算重试间隔
        // baseInterval * 2^retryCount + (-randomInterval, randomInterval)
        Request request = chain.request();
        int retryCount = 0;
        final int requestMaxRetries = maxRetries;
        final long startTime = System.currentTimeMillis();

        // 重试逻辑
        long waitInterval;
        IOException exception;

        while (true) {
            if (retryCount > 0) {
                if (listener != null) {
                    listener.onRetry(retryCount, requestMaxRetries, request);
                }
            }

            try {
                Response response = chain.proceed(request);

                // A failed status with retries left is closed and turned into an IOException so it
                // shares the retry path. On the final attempt the failed response is returned
                // unchanged.
                if (!response.isSuccessful() && retryCount < requestMaxRetries) {
                    // 不成功，尝试走一次异常分支
                    response.close();
                    throw new IOException(String.format("request failed, code = %d, message = %s", response.code(), response.message()));
                }

                return response;

            } catch (IOException e) {
                // Only IOException is caught; any other exception from the chain ends the call
                // with no retry.
                exception = e;
            }

            waitInterval = calculateWaitInterval(baseInterval, retryCount, randomInterval, random);

            // Total attempts are maxRetries + 1. With 3, attempts run at retryCount 0 to 3, and
            // the fourth failure breaks out and rethrows.
            if (retryCount >= requestMaxRetries) {

                break;
            }

            if (listener != null) {
                // The listener sees the upcoming wait and the first attempt's start time, so it
                // can stop early once elapsed time plus waitInterval would pass a budget.
                // Returning false rethrows the last exception.
                boolean pass = listener.shouldRetry(retryCount, requestMaxRetries, startTime, waitInterval, exception.getMessage(), request);

                if (!pass) {
                    break;
                }
            }

            retryCount++;
            HttpLog.info(TAG, String.format(Locale.CHINESE, "request failed, auto retry the %dth time after %d milliseconds", retryCount, waitInterval));

            // 睡眠等待下次重试
            SystemClock.sleep(waitInterval);
        }

        throw exception;
    }

    /**
     * 指数退避加随机抖动，执行流程
     * 1. 计算基础等待时间 baseInterval * 2^retryCount
     * 2. 在(-randomInterval, randomInterval)之间产生一个随机数作为抖动
     * 3. 最终等待时间为两者之和
     *
     * @param baseInterval   基础时间间隔
     * @param retryCount     重试次数
     * @param randomInterval 随机抖动时间间隔
     * @param random         随机数器
     * @return 下次重试的等待时间
     */

    public static long calculateWaitInterval(long baseInterval, int retryCount, long randomInterval, Random random) {
        // The wait doubles per retry: base 3000 at count 2 gives 3000 × 4 = 12000. nextInt yields
        // 0 to randomInterval − 1 and a random sign is applied, so jitter lies strictly between
        // −randomInterval and randomInterval. randomInterval must be positive and fit in an int,
        // because nextInt rejects a bound of zero or less.
        long firstFactor = (long) (baseInterval * Math.pow(2, retryCount));
        long newRandomInterval = random.nextInt((int) randomInterval) * (random.nextBoolean() ? 1 : -1);
        long value = firstFactor + newRandomInterval;

        HttpLog.info(TAG, String.format("calculate next waitInterval, baseInterval : %d, retryCount : %d,  randomInterval : %d, result : %d", baseInterval, retryCount, newRandomInterval, value));
        return value;
    }

    public interface OnRetryListener {
        /**
         * 等待下次重试事件的回调，可能会被多次调用
         *
         * @param retryCount      重试次数
         * @param requestMaxRetry 允许重试的最大次数
         * @param request         原始请求
         */
        void onRetry(int retryCount, int requestMaxRetry, Request request);

        /**
         * 在初次请求失败和重试之前回调，回调可以决定是否允许重试。该接口会被多次调用。
         *
         * @param retryCount         重试次数
         * @param requestMaxRetry    允许重试的最大次数
         * @param requestStartMillis 初次请求的开始时间，方便统计
         * @param waitInterval       计算的下次请求间隔时间，方便实现限制总的等待时间，提前结束请求
         * @param failureMessage     失败的错误信息
         * @param request            原始请求
         * @return 是否需要重试
         */
        boolean shouldRetry(int retryCount, int requestMaxRetry, long requestStartMillis, long waitInterval, String failureMessage, Request request);

    }

}
