/*
 * Base view model for the message pages. It holds the page index that subclasses move while
 * loading their lists. It also offers two POST requests to the message-center delete endpoint: one
 * addresses a sub-path and one carries a list of ids. Each returns the server response as
 * LiveData.
 */
package com.ixlefen.dreamer.mineimpl.mine.viewmodel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.qq.reader.pageframe.BasePageFrameViewModel;
import com.xx.reader.appconfig.ServerUrl;
import com.ixlefen.dreamer.mineimpl.mine.XXNetworkTask;
import com.ixlefen.dreamer.mineimpl.mine.model.XXResponseBody;
import com.ixlefen.reader.zebra.ZebraLiveData;

import java.util.ArrayList;

/**
 * @Description: 消息页面基类ViewModel
 */
public class XXBaseMyMsgViewModel extends BasePageFrameViewModel {
    /**
     * Page counter shared with subclasses. They reset or advance it in loadData, and
     * decrementPageIndex steps it back.
     */
    protected int pageIndex = 0;
    private final MutableLiveData<Integer> pageLiveData = new MutableLiveData<>();

    /**
     * @param path 子地址
     */
    public LiveData<XXResponseBody<Object>> requestByPath(String path) {
        // The sub-path is joined with a slash, so path "a" gives deleteUrl + "/a".
        String url = ServerUrl.MsgCenter.deleteUrl+ "/" + path;
        return new XXNetworkTask<Object>(url, "POST", Object.class).execute();
    }

    /**
     * @param ids 要删除的id集合
     */
    public LiveData<XXResponseBody<Object>> requestByIds(ArrayList<String> ids) {
        String url = ServerUrl.MsgCenter.deleteUrl;
        // Unlike requestByPath, this sends to the bare delete URL and hands the ids to the task
        // along with it.
        return new XXNetworkTask<Object>(url, "POST", ids, Object.class).execute();
    }


    @Override
    public ZebraLiveData loadData(@NonNull Bundle bundle) {
        return null;
    }

    public MutableLiveData<Integer> getPageLiveData() {
        return pageLiveData;
    }

    /**
     * 刷新页码
     */
    public void decrementPageIndex() {
        // Steps the counter back by one, so the next load-more, which increments first, asks for
        // the same page again.
        pageIndex--;
    }

}
