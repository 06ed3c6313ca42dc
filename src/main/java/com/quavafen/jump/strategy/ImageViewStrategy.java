/*
 * Maps launch type VC_IMAGE_PAGEVIEW onto GameCommentWebViewActivity with launchParams.htmlUrl as
 * the URL; other types return null.
 */
package com.quavafen.jump.strategy;

import com.quavafen.ad.chuanshanjia.activity.GameCommentWebViewActivity;
import com.quavafen.jump.LaunchConstants;

/**
 * 图片浏览
 *
 * :launch_vc_image_pageview
 */

public class ImageViewStrategy extends WebScreenStrategy {

    public ImageViewStrategy() {
        super(LaunchConstants.LaunchType.VC_IMAGE_PAGEVIEW, GameCommentWebViewActivity.class);
    }
}
