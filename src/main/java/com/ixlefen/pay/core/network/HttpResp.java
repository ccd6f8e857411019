/*
 * Carries the outcome of one request. It holds a success flag, a Code that is either an HTTP
 * status or a negative error code, and either text, a bitmap with its URL, or neither. It also
 * holds a load source, a size and, optionally, the raw OkHttp Response. isSuccess requires both
 * the flag and usable content, and getJson and isJson downgrade a result whose text does not
 * parse, so the object's state can change after it is returned.
 */
package com.ixlefen.pay.core.network;

import android.graphics.Bitmap;

import com.ixlefen.pay.core.utils.LogUtil;

import okhttp3.Response;

import org.json.JSONObject;

public class HttpResp {
    private boolean success;
    public int Code;
    /**
     * Stays -1 until the five-argument constructor sets a length.
     */
    public long mSize;
    public Response mResponse;
    private String mData;
    private Bitmap mQDBitmap;
    private String mBitmapUrl;
    public static final int LOAD_TYPE_ERROR = 0;
    public static final int LOAD_TYPE_FROM_CACHE = 1;
    public static final int LOAD_TYPE_FROM_NETWORK = 2;
    public static final int LOAD_TYPE_FROM_FILE = 3;
    /**
     * Holds one of the LOAD_TYPE_ constants; constructors that take no load source leave it at
     * LOAD_TYPE_ERROR (0).
     */
    private int mLoadType;

    public HttpResp() {
        mSize = -1L;
        mResponse = null;
    }

    public HttpResp(boolean success) {
        mSize = -1L;
        mResponse = null;
        this.success = success;
    }

    public HttpResp(boolean success, int code) {
        mSize = -1L;
        mResponse = null;
        this.success = success;
        this.Code = code;
    }

    public HttpResp(boolean success, int code, int loadFrom, String responseString, long length) {
        mSize = -1L;
        mResponse = null;
        this.success = success;
        this.Code = code;
        this.mData = responseString;
        this.mLoadType = loadFrom;
        mSize = length;
    }

    public HttpResp(boolean success, Bitmap bitmap, String url) {
        mSize = -1L;
        mResponse = null;
        this.success = success;
        this.mQDBitmap = bitmap;

        this.mBitmapUrl = url;
    }

    public Bitmap getBitmap() {
        return mQDBitmap;
    }

    public String getBitmapUrl() {
        return mBitmapUrl;
    }

    public int getCode() {
        return Code;
    }

    public String getData() {
        return mData;
    }

    public String getErrorMessage() {
        return ErrorCode.getResultMessage(Code);
    }

    /**
     * On any parse failure this returns null and also marks the result failed with Code -20006, so
     * a later isSuccess() returns false.
     */
    public JSONObject getJson() {
        JSONObject object = null;
        try {
            object = new JSONObject(mData);
        } catch (Exception e) {
            LogUtil.exception(e);
            this.success = false;

            this.Code = -20006;
        }
        return object;
    }

    public int getLoadType() {
        return mLoadType;
    }

    /**
     * Returns the raw flag, unlike isSuccess, which also demands content.
     */
    public boolean getSuccessVariable() {
        return success;
    }

    public boolean isJson() {
        // A result that has already failed returns false without any change to its Code.
        if (!isSuccess())
            return false;
        try {
            new JSONObject(mData);
        } catch (Exception e) {
            LogUtil.exception(e);
            this.success = false;

            this.Code = -20006;
            return false;
        } catch (OutOfMemoryError e) {
            LogUtil.exception(e);
            this.success = false;

            this.Code = -20006;
            return false;
        }

        return true;
    }

    public boolean isSuccess() {
        if (success) {
            // For example, a 200 with an empty body keeps success=true, yet isSuccess() returns
            // false because there is neither text nor a bitmap.
            if (mData != null && mData.length() > 0) {
                return true;
            }
            if (mQDBitmap != null && !mQDBitmap.isRecycled()) {
                return true;
            }
            return false;
        }
        return false;
    }
}
