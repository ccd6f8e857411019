package com.ixlefen.reader.zebra.loader;

import com.ixlefen.reader.zebra.Zebra;

/**
 * The outcome of one load: the Zebra that ran it and whether it succeeded. Pages read the loaded
 * page through either `result` or `data`, which hold the same Zebra.
 */
public class ObserverEntity {
    /**
     * 0: loaded and parsed; any other value: the request or the parsing failed.
     */
    public int state = 1;
    public Zebra<?> result;
    public Zebra<?> data;

    public boolean isSuccess() {
        return state == 0 && result != null;
    }

    public Zebra<?> getZebra() {
        return result;
    }

    public void setZebra(Zebra<?> zebra) {
        result = zebra;
        data = zebra;
    }
}
