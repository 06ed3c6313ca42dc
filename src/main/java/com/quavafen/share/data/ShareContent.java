/*
 * Holds one share item: title, content, icon, url, callback and a numeric channel, each annotated
 * with its JSON key. It also carries a channel and a type from ShareHelper that have no annotation
 * and must be set separately.
 */
package com.quavafen.share.data;

import com.quavafen.json.JSONInject;
import com.quavafen.share.ShareHelper;

/**
 * 分享的内容数据格式
 */
public class ShareContent {
    @JSONInject(key = "title")
    private String title;
    @JSONInject(key = "content")
    private String content;
    @JSONInject(key = "icon")
    private String icon;
    @JSONInject(key = "url")
    private String url;
    @JSONInject(key = "callback")
    private String callback;
    /**
     * The JSON key is channel, but this field holds the number; the typed channel below is not
     * derived from it here.
     */
    @JSONInject(key = "channel")
    private int channelId;

    /**
     * Set only through setChannel; nothing in this class keeps it in step with channelId.
     */
    private ShareHelper.Channel channel;

    private ShareHelper.Type type;

    public ShareHelper.Channel getChannel() {
        return channel;
    }

    public void setChannel(ShareHelper.Channel channel) {
        this.channel = channel;
    }

    public ShareHelper.Type getType() {
        return type;
    }

    public void setType(ShareHelper.Type type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
