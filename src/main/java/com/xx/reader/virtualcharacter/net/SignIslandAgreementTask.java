/*
 * Builds a JSON protocol request to the agreement-confirmation H5 address, with the given version
 * added as a query parameter, e.g. version 3 ends in "?version=3".
 */
package com.xx.reader.virtualcharacter.net;

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask;

import org.jetbrains.annotations.Nullable;

public class SignIslandAgreementTask extends ReaderProtocolJSONTask {
    public SignIslandAgreementTask(int version , @Nullable ReaderJSONNetTaskListener mListener) {
        super(mListener);
        mUrl = VCServerUrl.H5.Companion.getConfirmAgreementUrl() + "?version=" +version;
    }
}
