package com.ixlefen.reader.zebra;

import androidx.lifecycle.MutableLiveData;

import com.ixlefen.reader.zebra.loader.ObserverEntity;

/**
 * Carries the result of one Zebra load to the page that observes it.
 */
public class ZebraLiveData extends MutableLiveData<ObserverEntity> {
}
