/*
 * Base for URL handlers. Each instance keeps its activity only weakly, along with the URL, the
 * service name and the query parameters parsed once by YWUrlUtil. Subclasses fill in checkValid
 * and list the names they serve through fillSupportedNames, which isSupported then checks. The
 * result string and fallback URL are slots that subclasses or callers may set or override.
 */
package com.qq.reader.common.qurl;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.qq.reader.common.utils.YWUrlUtil;
import com.xx.reader.api.bean.JumpActivityParameter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * URl服务
 */
public abstract class URLServer{

    /**
     * This is a weak reference, so getActivity can return null once the activity has been
     * collected. Callers must handle that.
     */
    private WeakReference<Activity> activityRef;

    //当前跳转的QURL
    protected String url = "";
    protected String name = "";
    private String result = null;
    private Map<String,String>params;
    private List<String> supportedNames;

    public URLServer(Activity activity, String name, String qurl) {
        activityRef = new WeakReference<>(activity);
        url = qurl;
        this.name = name;
        params = YWUrlUtil.getUrlParams(url);
        JumpActivityParameter jumpInfo = new JumpActivityParameter();

        this.supportedNames = new ArrayList<>();
        // This runs inside the base constructor, before subclass field initializers, so an
        // override must not rely on its own instance fields.
        fillSupportedNames(supportedNames);
    }


    /**
     * 调用实体
     */
    public abstract boolean checkValid() throws Exception;

    /**
     * Passes a null parameter, and only when URLCenter has a dispatcher installed.
     */
    public void dispatchDefault() {
        if (URLCenter.urlServerDispatcher != null) {
            URLCenter.urlServerDispatcher.onJumpParameter(getActivity(), null);
        }
    }

    protected Activity getActivity() {
        return activityRef.get();
    }

    public String getResult() {
        return result;
    }

    /**
     * Marked Nullable because the params come straight from YWUrlUtil.getUrlParams. Callers should
     * check for null.
     */
    @Nullable
    public Map<String, String> getParams() {
        return params;
    }

    public String getName() {
        return name;
    }

    /**
     * This is an exact, case-sensitive match of name against the list filled at construction.
     */
    public boolean isSupported() {
        return supportedNames.contains(getName());
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setCallBack(URLCallBack urlCallBack) {
        if (urlCallBack == null) {
            return;
        }
        WeakReference<URLCallBack> weakReference = new WeakReference<>(urlCallBack);

    }

    /**
     * 把所有支持的服务名记录下来
     * @param names
     */
    abstract public void fillSupportedNames(List<String> names);

    public void onJumpParameter(JumpActivityParameter originParameter) {

    }

    /**
     * Defaults to an empty string. Subclasses override it to supply a fallback.
     */
    public String getFallbackUrl(){
        return "";
    }
}
