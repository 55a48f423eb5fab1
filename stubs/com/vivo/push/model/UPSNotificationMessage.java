/*
 * STAND-IN for the vivo push SDK's notification message (com.vivo.push.model.UPSNotificationMessage),
 * which cannot be had here: the message id and the skip (custom) content of one push.
 */
package com.vivo.push.model;

public class UPSNotificationMessage {

    private final long mMsgId;
    private final String mSkipContent;

    public UPSNotificationMessage(long msgId, String skipContent) {
        mMsgId = msgId;
        mSkipContent = skipContent;
    }

    public long getMsgId() {
        return mMsgId;
    }

    public String getSkipContent() {
        return mSkipContent;
    }
}
