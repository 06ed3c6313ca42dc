// Stand-in for the ByteDance ad SDK's TTImage (the stand-in ads carry no images, so none is made).
package com.bytedance.sdk.openadsdk;

public abstract class TTImage {

    public abstract String getImageUrl();

    public abstract boolean isValid();
}
