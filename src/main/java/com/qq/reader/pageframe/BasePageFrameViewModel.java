/*
 * Base ViewModel for page-frame screens: subclasses turn a load signal bundle into a
 * ZebraLiveData, and the messages LiveData carries integer-coded notices from list items back to
 * the observing fragment.
 */
package com.qq.reader.pageframe;

import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixlefen.reader.zebra.ZebraLiveData;

public abstract class BasePageFrameViewModel extends ViewModel {

    private final MutableLiveData<Pair<Integer, Object>> messages = new MutableLiveData<>();

    public void postMessage(Pair<Integer, Object> message) {
        messages.postValue(message);
    }

    public void postItemRemoved(int position) {
        // Code 65536 is the one the fragment answers by removing the adapter item at this
        // position.
        postMessage(new Pair<>(65536, position));
    }

    public @NonNull LiveData<Pair<Integer, Object>> getMessages() {
        return messages;
    }

    public abstract ZebraLiveData loadData(@NonNull Bundle loadSignal);
}
