/*
 * Holds one push message's id, type and handled and read flags, and lets it travel between
 * components as a Parcelable. The parcel constructor reads the fields in the order writeToParcel
 * writes them.
 */
package com.quavafen.push.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A received push message: its id and type and whether it was handled and read.
 */
public class MessageInfo implements Parcelable {

    private String messageId;
    private int messageType;
    private boolean handled;
    private boolean read;

    /**
     * A new instance starts with a null id, type 0 and both flags false. This is how a freshly
     * received message counts as unhandled and unread when handleMsgData stores it.
     */
    public MessageInfo() {
    }

    protected MessageInfo(Parcel in) {
        messageId = in.readString();
        messageType = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false; order and width must match
        // writeToParcel exactly.
        handled = in.readByte() != 0;
        read = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeInt(messageType);
        dest.writeByte((byte) (handled ? 1 : 0));
        dest.writeByte((byte) (read ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel in) {
            return new MessageInfo(in);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
