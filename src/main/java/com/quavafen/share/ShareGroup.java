/*
 * Keeps a static table of share content (title, text, link, icon URL) with one entry per
 * SHARE_MEDIA channel, read back through getConfig. The shareTo methods only store content; none
 * of them sends anything. Every public method is synchronized on the class, so a batch is applied
 * without interleaving with other stores.
 */
package com.quavafen.share;

import android.content.Context;

import com.quavafen.share.data.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 各渠道分享内容缓存
 */
public class ShareGroup {

    /**
     * One entry per channel; a later store for the same media overwrites the earlier one.
     */
    private static HashMap<SHARE_MEDIA, ShareContent> shareConfigs = new HashMap<SHARE_MEDIA, ShareContent>();

    public static synchronized void shareAll(Context context) {
        if (context == null) {
            return;
        }
        // Passing all nulls resets every channel to an entry with null fields and its own channel
        // id.
        shareAllChannels(context, null, null, null, null);
    }

    /**
     * Stores the same content under all five channels, each tagged with its own channel id.
     */
    public static synchronized void shareAllChannels(Context context
            , String title, String content, String url, String icon) {
        if (context == null) {
            return;
        }
        shareToWeixin(context, title, content, url, icon);
        shareToWeixinCircle(context, title, content, url, icon);
        shareToQq(context, title, content, url, icon);
        shareToQzone(context, title, content, url, icon);
        shareToSina(context, title, content, url, icon);
    }

    /**
     * 暂存指定渠道的分享内容，渠道为 NONE 时暂存所有渠道
     *
     * @param context
     * @param title   标题
     * @param content 分享的文本
     * @param icon    分享图标url
     */
    public static synchronized void shareToChannel(Context context
            , String title, String content, String url, String icon, int channelId) {
        if (context == null) {
            return;
        }
        // Unknown channel ids fall to default and store nothing.
        switch (channelId) {
            case ShareConstants.ChannelId.WEIXIN:
                shareToWeixin(context, title, content, url, icon);
                break;
            case ShareConstants.ChannelId.WEIXIN_CIRCLE:
                shareToWeixinCircle(context, title, content, url, icon);
                break;
            case ShareConstants.ChannelId.QQ:
                shareToQq(context, title, content, url, icon);
                break;
            case ShareConstants.ChannelId.QZONE:
                shareToQzone(context, title, content, url, icon);
                break;
            case ShareConstants.ChannelId.SINA:
                shareToSina(context, title, content, url, icon);
                break;
            case ShareConstants.ChannelId.NONE:
                shareAllChannels(context, title, content, url, icon);
                break;
            default:
                break;
        }
    }

    /**
     * Applies a list of items in three passes whose order sets priority: all channels are cleared,
     * the first NONE item fills every channel, then channel-specific items overwrite their own
     * entry. For example, items NONE with title A and QQ with title B leave QQ with B and the
     * other four with A; a second NONE item is ignored, and without any NONE item the channels not
     * named keep null fields.
     */
    public static synchronized void shareBatch(Context context, ArrayList<ShareContent> shareItems) {
        if (context == null || shareItems == null || shareItems.isEmpty()) {
            return;
        }
        shareAll(context);    //缓存所有渠道分享的消息
        for (ShareContent shareItem : shareItems) { //获得"所有渠道"的分享消息
            if (shareItem == null) {
                continue;
            }
            if (shareItem.getChannelId() == ShareConstants.ChannelId.NONE) {
                shareAllChannels(context, shareItem.getTitle(), shareItem.getContent(), shareItem.getUrl(), shareItem.getIcon());
                break;
            }
        }
        // Among specific items for the same channel, the later one in the list wins.
        for (ShareContent shareItem : shareItems) {
            if (shareItem == null) {
                continue;
            }
            if (shareItem.getChannelId() != ShareConstants.ChannelId.NONE) {
                shareToChannel(context, shareItem.getTitle(), shareItem.getContent(), shareItem.getUrl(), shareItem.getIcon(), shareItem.getChannelId());
            }
        }
    }

    public static synchronized void shareToWeixin(Context context
            , String title, String content, String url, String icon) {
        if (context == null) {
            return;
        }
        // Each shareTo method pairs its SHARE_MEDIA key with the matching ChannelId; the two must
        // stay paired, since getConfig looks up by media while the stored content carries the id.
        storeConfig(title, content, url, icon, SHARE_MEDIA.WEIXIN, ShareConstants.ChannelId.WEIXIN);
    }

    public static synchronized void shareToWeixinCircle(Context context, String title, String content, String url, String icon) {
        if (context == null) {
            return;
        }
        storeConfig(title, content, url, icon, SHARE_MEDIA.WEIXIN_CIRCLE, ShareConstants.ChannelId.WEIXIN_CIRCLE);
    }

    public static synchronized void shareToSina(Context context, String title, String content, String url, String icon) {
        if (context == null) {
            return;
        }
        storeConfig(title, content, url, icon, SHARE_MEDIA.SINA, ShareConstants.ChannelId.SINA);
    }

    public static synchronized void shareToQq(Context context, String title, String content, String url, String icon) {
        if (context == null) {
            return;
        }
        storeConfig(title, content, url, icon, SHARE_MEDIA.QQ, ShareConstants.ChannelId.QQ);
    }

    public static synchronized void shareToQzone(Context context, String title, String content, String url, String icon) {
        if (context == null) {
            return;
        }
        storeConfig(title, content, url, icon, SHARE_MEDIA.QZONE, ShareConstants.ChannelId.QZONE);
    }

    /**
     * 暂存分享的内容设置，分享时根据配置获得相应内容进行设置
     *
     * @param title   内容标题
     * @param content 内容正文
     * @param url     内容url
     * @param icon    内容中分享的icon
     * @param media   分享渠道类型
     */
    private static synchronized void storeConfig(String title
            , String content, String url, String icon, SHARE_MEDIA media, int channelId) {
        if (shareConfigs == null) {
            return;
        }
        // A fresh ShareContent is built on each call, so storing again replaces the entry rather
        // than altering the object an earlier getConfig returned.
        ShareContent shareInfo = new ShareContent();
        shareInfo.setTitle(title);
        shareInfo.setContent(content);
        shareInfo.setUrl(url);
        shareInfo.setIcon(icon);
        shareInfo.setChannelId(channelId);
        shareConfigs.put(media, shareInfo);
    }

    /**
     * Returns null for a null media or for a channel that has nothing stored yet.
     */
    public static synchronized ShareContent getConfig(SHARE_MEDIA media) {
        if (media == null || shareConfigs == null) {
            return null;
        }
        return shareConfigs.get(media);
    }
}
