/*
 * Requests one ad at a time from the ByteDance open ad SDK, fills a layout chosen by style inside
 * a host container, and reports requests, failures, shows, clicks and finishes to EventTracker. A
 * caller creates an instance, may set the mode and reward info, then calls loadAds, which stores
 * the ad config queue, container, style and callback and requests the head of the queue.
 * dispatchAd sends the head to a native request or a feed request according to its show type. A
 * failed request drops the head and tries the next entry; a successful one inflates a layout,
 * replaces the container's children and binds text, images, video and click areas. Shared fields
 * carry state between these steps: pendingShow lets only the first show per request reach the
 * callback, clicked records a click for reportFinish, and style and mode are read when the
 * response arrives, not when the request is made.
 */
package com.quavafen.ad.chuanshanjia;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.gardetor.bearbill.ad.TtAdHelper;
import com.gardetor.bearbill.storage.DisplayUtils;
import com.gardetor.bearbill.storage.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenlara.bearsports.R;
import com.quavafen.ad.chuanshanjia.bean.AdInfoBean;
import com.quavafen.statistics.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances come only from create. One instance holds one ad config queue and one target container
 * at a time, so a later loadAds call replaces the container, style and callback that earlier
 * responses will use.
 */
public class ChuanshanjiaAdLoader {
    /**
     * Layout styles passed to loadAds. Each _ALT constant falls into the same case group as its
     * partner in every switch below, so it gets the same layout and binding, and the two wheel
     * styles share the native banner group.
     */
    public static final int STYLE_BANNER_IMG = 100;
    public static final int STYLE_NATIVE_BANNER = 101;
    public static final int STYLE_NATIVE_BANNER_ALT = 102;
    public static final int STYLE_BANNER_IMG_ALT = 103;
    public static final int STYLE_DETAIL = 104;
    public static final int STYLE_INFORMATION = 105;
    public static final int STYLE_GIFT = 106;
    public static final int STYLE_VIDEO = 107;
    public static final int STYLE_NATIVE_WHEEL = 108;
    public static final int STYLE_NATIVE_WHEEL_ALT = 109;

    /**
     * Values for mode. The code only ever compares mode with MODE_GUESS_LIKE, so any other value,
     * MODE_WHEEL included, picks the wheel layout and skips the width change and button labels of
     * the guess-like branch.
     */
    public static final int MODE_WHEEL = 1;
    public static final int MODE_GUESS_LIKE = 0;
    /**
     * requestFirstAd serves the head entry only when its come id equals this value. Otherwise
     * nothing is requested and the entry stays at the head.
     */
    private static final String COME_ID = "MANIS";
    /**
     * Given as the channel argument of the outside_ad request, failure, click, show and finish
     * events. The reward page click event passes null instead.
     */
    private static final String CHANNEL = "chuanshanjia";

    /**
     * Queue of ad configs. Index 0 is the entry being requested, a failed request removes it so
     * the next one is tried, and reportFinish reads whatever entry is then at index 0.
     */
    private List<AdInfoBean> adList;
    /**
     * Host view. Each successful load removes all of its children and adds the freshly inflated
     * layout.
     */
    private ViewGroup container;
    private Activity activity;
    private TTAdNative adLoader;
    /**
     * May be null. Every call through it is guarded by a null check.
     */
    private AdEventCallback callback;
    /**
     * Set by dispatchAd and cleared by the first onAdShow, so onAdShown and the show_ad event fire
     * once per request even if the SDK reports the show again.
     */
    private boolean pendingShow;
    /**
     * Set by either click listener and consumed by reportFinish, which sends finish_ad once and
     * resets it.
     */
    private boolean clicked;
    /**
     * Read inside the SDK callbacks, so a style changed by another loadAds call before the
     * response arrives governs the layout of that response.
     */
    private int style;
    /**
     * Starts at 0, which equals MODE_GUESS_LIKE, until setMode is called.
     */
    private int mode;
    /**
     * beanCount, extraBeans and yuanAmount are used only for the title and bean label of
     * STYLE_VIDEO when videoEnabled is true.
     */
    private int beanCount;
    private int extraBeans;
    /**
     * Together with rewarded, picks between the two STYLE_VIDEO layouts.
     */
    private boolean videoEnabled;
    private boolean rewarded;
    private String yuanAmount;

    /**
     * Takes effect for any response that arrives after the call, because mode is read at inflate
     * and bind time.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Example: beanCount 20, extraBeans 30 and yuanAmount "0.5" make the video title show a total
     * of 50 beans next to 0.5 and the bean label show +20. This holds only when videoEnabled is
     * true and the style is STYLE_VIDEO.
     */
    public void setRewardInfo(boolean rewarded, boolean videoEnabled, int beanCount, int extraBeans, String yuanAmount) {
        this.rewarded = rewarded;
        this.beanCount = beanCount;
        this.videoEnabled = videoEnabled;
        this.extraBeans = extraBeans;
        this.yuanAmount = yuanAmount;
    }

    /**
     * onAdShown fires at most once per request. onRewardViewShown follows it only for STYLE_GIFT
     * and receives that layout's tv_doudou view. onAdClicked fires for both normal and creative
     * clicks.
     */
    public interface AdEventCallback {
        void onAdShown();

        void onRewardViewShown(View view);

        void onAdClicked();
    }

    /**
     * Builds the SDK loader from the manager held by TtAdHelper, bound to this activity, and
     * starts with an empty queue.
     */
    private ChuanshanjiaAdLoader(Activity context) {
        this.activity = context;
        this.adLoader = TtAdHelper.getAdManager().createAdNative(context);
        this.adList = new ArrayList<>();
    }

    public static ChuanshanjiaAdLoader create(Activity context) {
        return new ChuanshanjiaAdLoader(context);
    }

    /**
     * A null list keeps the previous queue. A non-null list replaces its contents, copied into
     * this instance's own list, so later changes to the caller's list do not affect it. An empty
     * list clears the queue, and nothing is requested.
     */
    public void loadAds(List<AdInfoBean> adDataList, int style, ViewGroup adWrapper, AdEventCallback callback) {
        if (adDataList != null) {
            adList.clear();
            adList.addAll(adDataList);
        }
        this.container = adWrapper;
        this.callback = callback;
        this.style = style;
        // The request starts at once, so the container and style must already be set, as they are
        // just above.
        requestFirstAd();
    }

    /**
     * Retries whatever entry is now at the head without restoring entries dropped by earlier
     * failures. Before any loadAds the queue is empty and this does nothing.
     */
    public void reload() {
        requestFirstAd();
    }

    /**
     * Only the head entry is considered. The queue is walked forward solely by the error handlers,
     * which remove the head and call this again.
     */
    private void requestFirstAd() {
        // Ends a chain of failures: once every entry has been removed, no further request is made
        // and no callback is invoked.
        if (adList.size() == 0) {
            return;
        }
        AdInfoBean adBean = adList.get(0);
        // A head whose come id does not match stops the chain without being removed, so reload
        // will meet the same entry again.
        if (COME_ID.equals(adBean.getComeId())) {
            dispatchAd(adBean);
        }
    }

    /**
     * Logs request_ad before any SDK call and arms pendingShow. A show type that matches neither
     * branch is still logged and arms the flag, but no request is issued.
     */
    private void dispatchAd(final AdInfoBean adBean) {
        EventTracker.getInstance().track("view", "outside_ad",
                "request_ad", CHANNEL, adBean.getTaskCode(), adBean.getUuId(),
                adBean.getSpaceId() + "", adBean.getAdId() + "", adBean.getShowType(),
                null);
        pendingShow = true;
        // NATIVE_BANNER goes through loadNativeAd and bindNativeView. INFORMATION_STEAM goes
        // through loadFeedAd, bindFeedView and then either attachVideo or bindImage.
        if ("NATIVE_BANNER".equals(adBean.getShowType())) {
            requestNativeAd(adBean);
        } else if ("INFORMATION_STEAM".equals(adBean.getShowType())) {
            requestFeedAd(adBean);
        }
    }

    private void requestFeedAd(final AdInfoBean adBean) {
        // Asks for a single feed ad with deep links allowed and a 315 by 207 accepted image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adBean.getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(315, 207)
                .setAdCount(1)
                .build();

        adLoader.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK error code is sent as one of the extras of request_ad_failed.
                EventTracker.getInstance().trackWithExtras("state", "outside_ad",
                        "request_ad_failed", CHANNEL, adBean.getTaskCode(), adBean.getUuId(),
                        adBean.getSpaceId() + "", adBean.getAdId() + "", adBean.getShowType(),
                        null, code + "", null, null, null, null);
                // Drops the failed head and requests the next entry. Example: with queue [A, B], A
                // fails, B is requested; if B also fails the queue is empty and the chain stops.
                if (adList.size() > 0) {
                    adList.remove(0);
                    requestFirstAd();
                }
                // The toast is shown after the next request has been started.
                ToastUtils.showIfEnabled(activity, "load error : " + code + ", " + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // Only the first returned ad is used, and only a null element is checked here.
                TTNativeAd ad = ads.get(0);
                if (ad == null) {
                    return;
                }
                //根据样式加载布局
                View contentView = null;
                // Picks the layout by style. requestNativeAd repeats the same table, so a new
                // style or layout change must be made in both places.
                switch (style) {
                    case STYLE_BANNER_IMG:
                    case STYLE_BANNER_IMG_ALT:
                        contentView = LayoutInflater.from(activity).
                                inflate(R.layout.ad_banner_img, container, false);
                        break;
                    case STYLE_NATIVE_BANNER:
                    case STYLE_NATIVE_BANNER_ALT:
                    case STYLE_NATIVE_WHEEL:
                    case STYLE_NATIVE_WHEEL_ALT:
                        if (mode == MODE_GUESS_LIKE) {
                            contentView = LayoutInflater.from(activity).
                                    inflate(R.layout.native_banner_guess_ad, container, false);
                        } else {
                            contentView = LayoutInflater.from(activity).
                                    inflate(R.layout.custom_native_wheel_ad, container, false);
                        }
                        break;
                    case STYLE_DETAIL:
                        contentView = LayoutInflater.from(activity).
                                inflate(R.layout.custom_default_ad_recommend_new, container, false);
                        break;
                    case STYLE_INFORMATION:
                        contentView = LayoutInflater.from(activity).
                                inflate(R.layout.custom_default_infromation_ad_recommend, container, false);
                        break;
                    case STYLE_GIFT:
                        contentView = LayoutInflater.from(activity).
                                inflate(R.layout.custom_recommend_gift_ad_view, container, false);
                        break;
                    case STYLE_VIDEO:
                        // The rewarded layout is used only when rewarded is false and videoEnabled
                        // is true. Every other combination falls back to the no-reward layout.
                        if (!rewarded && videoEnabled) {
                            contentView = LayoutInflater.from(activity).
                                    inflate(R.layout.custom_recommend_video_ad_view, container, false);
                        } else {
                            contentView = LayoutInflater.from(activity).
                                    inflate(R.layout.custom_recommend_video_ad_no_reword_view, container, false);
                        }
                        break;
                    default:
                        break;
                }
                // A style outside the table leaves the container as it was, and pendingShow stays
                // set.
                if (contentView == null) {
                    return;
                }
                // Clears the previous ad so the container holds exactly one ad layout.
                container.removeAllViews();
                container.addView(contentView);
                // Text and click areas are bound and registered with the SDK before the media is
                // placed.
                bindFeedView(adBean, ad, contentView);
                //视频广告
                if (ad.getImageMode() == 5) {
                    // Places the SDK's own ad view in the layout. No still image is loaded on this
                    // path.
                    attachVideo(ad, contentView);
                } else {
                    // Any other image mode gets the first entry of the image list loaded by
                    // bindImage.
                    bindImage(ad, contentView);
                }
            }
        });
    }

    /**
     * Gates the slide-in animation in the gift and video styles. The native click listeners set it
     * to false.
     */
    private boolean slideIn;

    /**
     * Loads the first image of the ad into the image view of the current style. An empty or null
     * list, or an invalid first image, leaves the view untouched, and a style without a case does
     * nothing.
     */
    private void bindImage(TTNativeAd ad, View contentView) {
        switch (style) {
            case STYLE_BANNER_IMG:
            case STYLE_BANNER_IMG_ALT:
                // Only index 0 is loaded; other images in the list are ignored.
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        RoundedImageView roundedImageView = contentView.findViewById(R.id.riv_ad_img);
                        Glide.with(activity).load(image.getImageUrl()).into(roundedImageView);
                    }
                }
                break;
            case STYLE_NATIVE_BANNER:
            case STYLE_NATIVE_BANNER_ALT:
            case STYLE_NATIVE_WHEEL:
            case STYLE_NATIVE_WHEEL_ALT:
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        ImageView imageView = contentView.findViewById(R.id.iv_native_image);
                        Glide.with(activity)
                                .load(image.getImageUrl())
                                .into(imageView);
                    }
                }
                break;
            case STYLE_DETAIL:
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        RoundedImageView roundedImageView = contentView.findViewById(R.id.riv_ad_img);
                        ImageView adLabel = contentView.findViewById(R.id.icon_ad_label);
                        roundedImageView.setVisibility(View.VISIBLE);
                        adLabel.setVisibility(View.VISIBLE);
                        // Width is element 0 of the screen size minus 60dp, and height is 200dp,
                        // cropped from the center. For example, on a 1080 px screen where 60dp is
                        // 180 px, the image is fetched at 900 px wide.
                        int photoWidth = DisplayUtils.getScreenSize(activity)[0] - DisplayUtils.dip2px(activity, 60.0F);
                        RequestOptions options= new RequestOptions()
                                .override(photoWidth, DisplayUtils.dip2px(activity, 200.0F))
                                .centerCrop();
                        Glide.with(activity)
                                .load(image.getImageUrl())
                                .apply(options)
                                .into(roundedImageView);
                    }
                }
                break;
            case STYLE_INFORMATION:
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        RoundedImageView roundedImageView = contentView.findViewById(R.id.riv_ad_img);
                        RequestOptions options= new RequestOptions().centerCrop();
                        Glide.with(activity)
                                .load(image.getImageUrl())
                                .apply(options)
                                .into(roundedImageView);
                    }
                }
                break;
            case STYLE_GIFT:
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        ImageView imageView = contentView.findViewById(R.id.iv_ad);
                        Glide.with(activity)
                                .load(image.getImageUrl())
                                .into(imageView);
                    }
                }
                break;
            case STYLE_VIDEO:
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        ImageView imageView = contentView.findViewById(R.id.iv_ad);
                        Glide.with(activity)
                                .load(image.getImageUrl())
                                .into(imageView);
                    }
                }
                break;
        }
    }

    /**
     * Moves the SDK's ad view into the video frame of the current style, resizing that frame for
     * some styles. A null ad view leaves the layout untouched.
     */
    private void attachVideo(TTNativeAd ad, View contentView) {
        // The same view object is added to whichever container the style chooses below.
        View videoView = ad.getAdView();
        switch (style) {
            case STYLE_BANNER_IMG:
            case STYLE_BANNER_IMG_ALT:
                if (videoView != null) {
                    FrameLayout videoContainer = contentView.findViewById(R.id.fl_video_container);
                    videoContainer.removeAllViews();
                    videoContainer.addView(videoView);
                }
                break;
            case STYLE_NATIVE_BANNER:
            case STYLE_NATIVE_BANNER_ALT:
            case STYLE_NATIVE_WHEEL:
            case STYLE_NATIVE_WHEEL_ALT:
                if (videoView != null) {
                    FrameLayout videoContainer = contentView.findViewById(R.id.fl_video_container);
                    videoContainer.removeAllViews();
                    videoContainer.addView(videoView);
                }
                break;
            case STYLE_DETAIL:
                if (videoView != null) {
                    // Attaches only a view with no parent. A view that already has a parent is
                    // left where it is, since adding it again would make ViewGroup.addView throw
                    // IllegalStateException.
                    if (videoView.getParent() == null) {
                        FrameLayout flVideoContainer = contentView.findViewById(R.id.fl_video_container);
                        flVideoContainer.removeAllViews();
                        ViewGroup.LayoutParams layoutParams = flVideoContainer.getLayoutParams();
                        // Height is a quarter of the display height minus 100 px. For example, a
                        // 2400 px tall display gives 500 px.
                        layoutParams.height = activity.getWindowManager().getDefaultDisplay().getHeight() / 4 - 100;
                        flVideoContainer.setLayoutParams(layoutParams);
                        flVideoContainer.addView(videoView);
                    }
                }
                break;
            case STYLE_INFORMATION:
                if (videoView != null) {
                    FrameLayout videoContainer = contentView.findViewById(R.id.fl_video_container);
                    ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
                    // Width is the screen width minus 60dp, and height is that width divided by
                    // 1.78, close to 16:9. Example: 900 px wide gives 505 px tall, since 505.6 is
                    // truncated.
                    layoutParams.width = DisplayUtils.getScreenSize(activity)[0] - DisplayUtils.dip2px(activity, 60.0F);
                    layoutParams.height = (int) (layoutParams.width / 1.78);
                    videoContainer.setLayoutParams(layoutParams);
                    videoContainer.removeAllViews();
                    videoContainer.addView(videoView);
                }
                break;
            case STYLE_GIFT:
                if (videoView != null) {
                    // The gift and video styles use the fl_video_conten frame with a 90dp margin.
                    // Example: 1080 px minus 270 px gives 810 px wide and 455 px tall.
                    FrameLayout videoContainer = contentView.findViewById(R.id.fl_video_conten);
                    ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
                    layoutParams.width = DisplayUtils.getScreenSize(activity)[0] - DisplayUtils.dip2px(activity, 90.0F);
                    layoutParams.height = (int) (layoutParams.width / 1.78);
                    videoContainer.setLayoutParams(layoutParams);
                    videoContainer.removeAllViews();
                    videoContainer.addView(videoView);
                }
                break;
            case STYLE_VIDEO:
                if (videoView != null) {
                    FrameLayout videoContainer = contentView.findViewById(R.id.fl_video_conten);
                    ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
                    layoutParams.width = DisplayUtils.getScreenSize(activity)[0] - DisplayUtils.dip2px(activity, 90.0F);
                    layoutParams.height = (int) (layoutParams.width / 1.78);
                    videoContainer.setLayoutParams(layoutParams);
                    videoContainer.removeAllViews();
                    videoContainer.addView(videoView);
                }
                break;
        }

    }

    /**
     * Fills text for a feed ad, fills the click lists and registers them with the SDK. Views in
     * clickViews report through onAdClicked, views in creativeViews through onAdCreativeClick, and
     * the listener sends the click, show and reward events.
     */
    private void bindFeedView(final AdInfoBean adBean, TTNativeAd ad, View contentView) {
        List<View> creativeViews = new ArrayList<>();//创意按钮点击区域
        List<View> clickViews = new ArrayList<>();//普通点击区域
        // Each branch must use ids that exist in the layout the same style inflated in
        // requestFeedAd.
        switch (style) {
            case STYLE_BANNER_IMG:
            case STYLE_BANNER_IMG_ALT:
                TextView adTitle = contentView.findViewById(R.id.tv_ad_title);
                adTitle.setText(ad.getDescription());//设置标题

                // The whole layout is one normal click area, and there is no creative area.
                clickViews.add(contentView);

                break;
            case STYLE_NATIVE_BANNER:
            case STYLE_NATIVE_BANNER_ALT:
            case STYLE_NATIVE_WHEEL:
            case STYLE_NATIVE_WHEEL_ALT:
                ((TextView) contentView.findViewById(R.id.tv_native_ad_title)).setText(ad.getTitle());
                ((TextView) contentView.findViewById(R.id.tv_native_ad_desc)).setText(ad.getDescription());
                // Only the guess-like mode resizes this root.
                FrameLayout root = contentView.findViewById(R.id.fl_ad_root);
                if (mode == MODE_GUESS_LIKE) {
                    ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                    // The card takes 48.8% of the screen width. Example: 1080 px gives 527 px.
                    layoutParams.width = (int) (DisplayUtils.getScreenSize(activity)[0] * 0.488);
                    root.setLayoutParams(layoutParams);
                }
                TTImage icon = ad.getIcon();
                if (icon != null && icon.isValid()) {
                    ImageView imageView = contentView.findViewById(R.id.iv_native_icon);
                    Glide.with(activity)
                            .load(icon.getImageUrl())
                            .into(imageView);
                }
                TextView creativeButton = contentView.findViewById(R.id.btn_native_creative);
                // In wheel mode the button keeps its layout defaults for text and visibility.
                if (mode == MODE_GUESS_LIKE) {
                    //可根据广告类型为交互区域设置不同提示信息
                    switch (ad.getInteractionType()) {
                        case 2:
                        case 3:
                            creativeButton.setVisibility(View.VISIBLE);
                            creativeButton.setText("查看详情");
                            break;
                        case 4:
                            // For interaction type 4 the SDK is given the activity through
                            // setActivityForDownloadApp, and the button keeps its layout text.
                            ad.setActivityForDownloadApp(activity);
                            creativeButton.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            creativeButton.setVisibility(View.VISIBLE);
                            creativeButton.setText("立即拨打");
                            break;
                        default:
                            // Any other interaction type hides the button and shows a toast.
                            creativeButton.setVisibility(View.GONE);
                            ToastUtils.showIfEnabled(activity, "交互类型异常");
                    }
                }
                // In this style creativeViews stays empty, so taps on the video frame and the
                // button are all reported as normal clicks.
                clickViews.add(contentView.findViewById(R.id.fl_video_container));
                clickViews.add(creativeButton);
                clickViews.add(contentView.findViewById(R.id.fl_video_container));
                clickViews.add(creativeButton);

                break;
            case STYLE_DETAIL:

                ((TextView) contentView.findViewById(R.id.tv_ad_title)).setText(ad.getDescription());

                TTImage detailIcon = ad.getIcon();
                // The ad label is made visible only when the icon is valid.
                ImageView adLabel = contentView.findViewById(R.id.icon_ad_label);
                if (detailIcon != null && detailIcon.isValid()) {
                    RoundedImageView imageView = contentView.findViewById(R.id.iv_detail_icon);
                    Glide.with(activity)
                            .load(detailIcon.getImageUrl())
                            .into(imageView);
                    adLabel.setVisibility(View.VISIBLE);
                }

                ((TextView) contentView.findViewById(R.id.tv_detail_text)).setText(ad.getTitle());
                ((TextView) contentView.findViewById(R.id.tv_ad_detail)).setText(ad.getButtonText());
                //绑定点击事件
                TextView button = contentView.findViewById(R.id.tv_ad_detail);
                // The button is in both lists, while the video frame is a normal click area only.
                clickViews.add(contentView.findViewById(R.id.fl_video_container));
                clickViews.add(button);
                creativeViews.add(button);

                //可根据广告类型为交互区域设置不同提示信息
                switch (ad.getInteractionType()) {
                    case 2:
                    case 3:
                        button.setVisibility(View.VISIBLE);
                        button.setText("查看详情");
                        break;
                    case 4:
                        if (activity instanceof Activity) {
                            ad.setActivityForDownloadApp(activity);
                        }
                        button.setVisibility(View.VISIBLE);
                        // In the feed path reportAdEvent runs only for interaction type 4 in this
                        // style. The native path reports for every style.
                        reportAdEvent(adBean, ad);
                        break;
                    case 5:
                        button.setVisibility(View.VISIBLE);
                        button.setText("立即拨打");
                        break;
                    default:
                        button.setVisibility(View.GONE);
                        ToastUtils.showIfEnabled(activity, "交互类型异常");
                }
                break;
            case STYLE_INFORMATION:
                TextView textView = contentView.findViewById(R.id.tv_ad_title);
                textView.setText(ad.getDescription());
                // The whole layout is both the normal and the creative area.
                clickViews.add(contentView);
                creativeViews.add(contentView);
                break;
            case STYLE_GIFT:
            case STYLE_VIDEO:
                TextView actionText= contentView.findViewById(R.id.tv_ad_title);
                actionText.setText(ad.getDescription());
                FrameLayout rootView= contentView.findViewById(R.id.root_view);
                ImageView getAction = contentView.findViewById(R.id.iv_get_actiong);
                ImageView foguang = contentView.findViewById(R.id.iv_foguang);
                TextView tvDoudou = contentView.findViewById(R.id.tv_doudou);
                // The title and bean label are rewritten only for STYLE_VIDEO with videoEnabled
                // set. STYLE_GIFT keeps the texts from its layout.
                if(videoEnabled&&STYLE_VIDEO==style){
                    ((TextView) contentView.findViewById(R.id.tv_title)).setText("累计豆豆"+(beanCount+extraBeans)+"≈"+yuanAmount+"元");
                    tvDoudou.setVisibility(View.VISIBLE);
                    tvDoudou.setText("+" + beanCount + "豆豆");
                }
                // Slides the root up from one full height below its place with an overshoot, over
                // 700 ms.
                if(slideIn){
                    TranslateAnimation show = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, -0.0f);
                show.setInterpolator(new OvershootInterpolator());
                show.setDuration(700);
                rootView.setAnimation(show);
                }
                // Turns the glow image one full turn every 5 s around its center, at constant
                // speed, forever.
                RotateAnimation rotateAnimation = new RotateAnimation(0,360,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
                rotateAnimation.setDuration(5000);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                foguang.setAnimation(rotateAnimation);

                // Pulses the action image from scale 1 to 1.2 and back in each 1000 ms cycle, for
                // 1000 repeats.
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(getAction, "scaleX",1f,1.2f,1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(getAction, "scaleY",1f,1.2f,1f);
                scaleX.setRepeatCount(1000);
                scaleX.setDuration(1000);
                scaleX.setRepeatMode(-1);
                scaleY.setRepeatCount(1000);
                scaleY.setDuration(1000);
                scaleY.setRepeatMode(-1);
                animatorSet.playTogether(scaleX,scaleY);
                animatorSet.setDuration(1000);
                animatorSet.start();

                // The action image is both a normal and a creative area, and the video frame is a
                // normal area.
                clickViews.add(getAction);
                clickViews.add(contentView.findViewById(R.id.fl_video_conten));
                creativeViews.add(getAction);
                break;
        }
        //进行关联
        ad.registerViewForInteraction((ViewGroup) contentView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            // A normal click logs click_ad, logs the reward page event when the bean's isRewar is
            // true, notifies the callback and marks clicked for reportFinish. Here the events are
            // logged before the callback, while the native listener calls the callback first.
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                EventTracker.getInstance().track("click", "outside_ad", "click_ad",
                        CHANNEL, adBean.getTaskCode(), adBean.getUuId(), adBean.getSpaceId() + "",
                        adBean.getAdId() + "", adBean.getShowType(), null);
                // The reward page event is built from the show type and carries the bean's content
                // description, with no channel.
                if (adBean.isRewar()) {
                    EventTracker.getInstance().track("click", "reward_page_" + adBean.getShowType(), "click_more_like",
                            null, adBean.getTaskCode(), adBean.getUuId(), adBean.getSpaceId() + "",
                            adBean.getAdId() + "", adBean.getShowType(), adBean.getContentDes());
                }
                if (callback != null) {
                    callback.onAdClicked();
                }
                // clicked is set only when the SDK passes a non-null ad.
                if (ad != null) {
                    clicked = true;
                    ToastUtils.showIfEnabled(activity, "广告" + ad.getTitle() + "被点击");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (callback != null) {
                    callback.onAdClicked();
                }
                EventTracker.getInstance().track("click", "outside_ad", "click_ad",
                        CHANNEL, adBean.getTaskCode(), adBean.getUuId(), adBean.getSpaceId() + "",
                        adBean.getAdId() + "", adBean.getShowType(), null);
                if (adBean.isRewar()) {
                    EventTracker.getInstance().track("click", "reward_page_" + adBean.getShowType(), "click_more_like",
                            null, adBean.getTaskCode(), adBean.getUuId(), adBean.getSpaceId() + "",
                            adBean.getAdId() + "", adBean.getShowType(), adBean.getContentDes());
                }
                if (ad != null) {
                    clicked = true;
                    ToastUtils.showIfEnabled(activity, "广告" + ad.getTitle() + "被创意按钮被点击");
                }
            }

            // Runs once per request: pendingShow drops any later show reports.
            @Override
            public void onAdShow(TTNativeAd ad) {
                if (!pendingShow) {
                    return;
                }
                if (callback != null) {
                    callback.onAdShown();
                    // onRewardViewShown comes right after onAdShown and only for STYLE_GIFT.
                    if (style == STYLE_GIFT) {
                        callback.onRewardViewShown(contentView.findViewById(R.id.tv_doudou));
                    }
                }
                EventTracker.getInstance().track("view", "outside_ad", "show_ad",
                        CHANNEL, adBean.getTaskCode(), adBean.getUuId(), adBean.getSpaceId() + "",
                        adBean.getAdId() + "", adBean.getShowType(), null);
                // Cleared after the callback and event, so only a new dispatchAd arms it again.
                pendingShow = false;
                if (ad != null) {
                    ToastUtils.showIfEnabled(activity, "广告" + ad.getTitle() + "展示");
                }
            }
        });
    }


    //BannerAd
    private void requestNativeAd(final AdInfoBean adBean) {
        // Requests a single native ad with the same slot settings as the feed request plus a
        // native ad type. On success it inflates the same layout table and binds through
        // bindNativeView.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adBean.getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(315, 207)
                .setNativeAdType(1)
                .setAdCount(1)
                .build();

        //广告请求回调
        adLoader.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            // Logs the failure and moves on to the next entry like the feed handler, but shows no
            // toast.
            @Override
            public void onError(int code, String message) {
                EventTracker.getInstance().trackWithExtras("state", "outside_ad", "request_ad_failed",
                        CHANNEL, adBean.getTaskCode(), adBean.getUuId(), adBean.getSpaceId() + "",
                        adBean.getAdId() + "", adBean.getShowType(), null, code + "",
                        null, null, null, null);
                if (adList.size() > 0) {
                    adList.remove(0);
                    requestFirstAd();
                }
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // Only the first returned ad is used, and only a null element is checked.
                TTNativeAd ad = ads.get(0);
                if (ad == null) {
                    return;
                }
                //根据样式加载布局
                View contentView = null;
                // Must match the layout table in requestFeedAd, because bindNativeView looks up
                // the same ids.
                switch (style) {
                    case STYLE_BANNER_IMG:
                    case STYLE_BANNER_IMG_ALT:
                        contentView = LayoutInflater.from(activity).inflate(R.layout.ad_banner_img, container, false);
                        break;
                    case STYLE_NATIVE_BANNER:
                    case STYLE_NATIVE_BANNER_ALT:
                    case STYLE_NATIVE_WHEEL:
                    case STYLE_NATIVE_WHEEL_ALT:
                        if (mode == MODE_GUESS_LIKE) {
                            contentView = LayoutInflater.from(activity).inflate(R.layout.native_banner_guess_ad, container, false);
                        } else {
                            contentView = LayoutInflater.from(activity).inflate(R.layout.custom_native_wheel_ad, container, false);
                        }
                        break;
                    case STYLE_DETAIL:
                        contentView = LayoutInflater.from(activity).inflate(R.layout.custom_default_ad_recommend_new, container, false);
                        break;
                    case STYLE_INFORMATION:
                        contentView = LayoutInflater.from(activity).inflate(R.layout.custom_default_infromation_ad_recommend, container, false);
                        break;
                    case STYLE_GIFT:
                        contentView = LayoutInflater.from(activity).inflate(R.layout.custom_recommend_gift_ad_view, container, false);
                        break;
                    case STYLE_VIDEO:
                        if (!rewarded && videoEnabled) {
                            contentView = LayoutInflater.from(activity).inflate(R.layout.custom_recommend_video_ad_view, container, false);
                        } else {
                            contentView = LayoutInflater.from(activity).inflate(R.layout.custom_recommend_video_ad_no_reword_view, container, false);
                        }
                        break;
                    default:
                        break;
                }
                if (contentView == null) {
                    return;
                }
                // Replaces the previous ad so only this layout remains in the container.
                container.removeAllViews();
                container.addView(contentView);
                // Unlike the feed path, no video view is attached here; images are loaded inside
                // the binder.
                bindNativeView(adBean, contentView, ad);
            }
        });
    }

    /**
     * Binds a native ad: fills text, loads images, fills the click lists, registers them with the
     * SDK and then calls reportAdEvent, which runs for every style here.
     */
    private void bindNativeView(final AdInfoBean adBean, View contentView, TTNativeAd ad) {
        List<View> creativeViews = new ArrayList<>();//创意按钮点击区域
        List<View> clickViews = new ArrayList<>();//普通点击区域
        switch (style) {
            case STYLE_BANNER_IMG:
            case STYLE_BANNER_IMG_ALT:
                TextView adTitle = contentView.findViewById(R.id.tv_ad_title);
                adTitle.setText(ad.getDescription());//设置标题
                // Loads only the first image, and only when it is valid.
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        RoundedImageView roundedImageView = contentView.findViewById(R.id.riv_ad_img);
                        Glide.with(activity).load(image.getImageUrl()).into(roundedImageView);
                    }
                }
                clickViews.add(contentView);
                break;
            case STYLE_NATIVE_BANNER:
            case STYLE_NATIVE_BANNER_ALT:
            case STYLE_NATIVE_WHEEL:
            case STYLE_NATIVE_WHEEL_ALT:
                ((TextView) contentView.findViewById(R.id.tv_native_ad_title)).setText(ad.getTitle());
                ((TextView) contentView.findViewById(R.id.tv_native_ad_desc)).setText(ad.getDescription());
                // Only the guess-like mode resizes the root to 48.8% of the screen width.
                FrameLayout root = contentView.findViewById(R.id.fl_ad_root);
                if (mode == MODE_GUESS_LIKE) {
                    ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                    layoutParams.width = (int) (DisplayUtils.getScreenSize(activity)[0] * 0.488);
                    root.setLayoutParams(layoutParams);
                }
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        ImageView imageView = contentView.findViewById(R.id.iv_native_image);
                        Glide.with(activity)
                                .load(image.getImageUrl())
                                .into(imageView);
                    }
                }
                TTImage icon = ad.getIcon();
                if (icon != null && icon.isValid()) {
                    ImageView imageView = contentView.findViewById(R.id.iv_native_icon);
                    Glide.with(activity)
                            .load(icon.getImageUrl())
                            .into(imageView);
                }
                TextView creativeButton = contentView.findViewById(R.id.btn_native_creative);
                // Labels for the button come from the interaction type, as in bindFeedView. Wheel
                // mode keeps the layout defaults.
                if (mode == MODE_GUESS_LIKE) {
                    //可根据广告类型为交互区域设置不同提示信息
                    switch (ad.getInteractionType()) {
                        case 2:
                        case 3:
                            creativeButton.setVisibility(View.VISIBLE);
                            creativeButton.setText("查看详情");
                            break;
                        case 4:
                            ad.setActivityForDownloadApp(activity);
                            creativeButton.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            creativeButton.setVisibility(View.VISIBLE);
                            creativeButton.setText("立即拨打");
                            break;
                        default:
                            creativeButton.setVisibility(View.GONE);
                            ToastUtils.showIfEnabled(activity, "交互类型异常");
                    }
                }
                // The video frame, the creative button and the main image are normal click areas,
                // and there is no creative area.
                clickViews.add(contentView.findViewById(R.id.fl_video_container));
                clickViews.add(creativeButton);
                clickViews.add(contentView.findViewById(R.id.iv_native_image));
                clickViews.add(contentView.findViewById(R.id.fl_video_container));
                clickViews.add(creativeButton);
                clickViews.add(contentView.findViewById(R.id.iv_native_image));

                break;
            case STYLE_DETAIL:
                ((TextView) contentView.findViewById(R.id.tv_ad_title)).setText(ad.getDescription());

                // This detail area is the only creative view of the style.
                RelativeLayout relativeLayout = contentView.findViewById(R.id.fl_goto_detail);
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        RoundedImageView roundedImageView = contentView.findViewById(R.id.riv_ad_img);
                        ImageView adLabel = contentView.findViewById(R.id.icon_ad_label);
                        roundedImageView.setVisibility(View.VISIBLE);
                        adLabel.setVisibility(View.VISIBLE);

                        int photoWidth = DisplayUtils.getScreenSize(activity)[0] - DisplayUtils.dip2px(activity, 60.0F);
                        RequestOptions options= new RequestOptions()
                                .override(photoWidth, DisplayUtils.dip2px(activity, 200.0F))
                                .centerCrop();
                        Glide.with(activity)
                                .load(image.getImageUrl())
                                .apply(options)
                                .into(roundedImageView);
                    }
                }

                TTImage detailIcon = ad.getIcon();
                // The detail icon view shows the ad's icon image, when the icon is valid.
                if (detailIcon != null && detailIcon.isValid()) {
                    RoundedImageView imageView = contentView.findViewById(R.id.iv_detail_icon);
                    Glide.with(activity)
                            .asBitmap()
                            .load(detailIcon.getImageUrl())
                            .into(imageView);
                }

                ((TextView) contentView.findViewById(R.id.tv_detail_text)).setText(ad.getTitle());
                ((TextView) contentView.findViewById(R.id.tv_ad_detail)).setText(ad.getButtonText());

                // The video frame and the detail text are normal click areas.
                clickViews.add(contentView.findViewById(R.id.fl_video_container));
                clickViews.add(contentView.findViewById(R.id.tv_ad_detail));
                creativeViews.add(relativeLayout);
                break;
            case STYLE_INFORMATION:
                TextView textView = contentView.findViewById(R.id.tv_ad_title);
                textView.setText(ad.getDescription());
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        RoundedImageView roundedImageView = contentView.findViewById(R.id.riv_ad_img);
                        RequestOptions options= new RequestOptions().centerCrop();
                        Glide.with(activity)
                                .load(image.getImageUrl())
                                .apply(options)
                                .into(roundedImageView);
                    }
                }
                // The whole layout is both the normal and the creative area.
                clickViews.add(contentView);
                creativeViews.add(contentView);
                break;
            case STYLE_GIFT:
            case STYLE_VIDEO:
                TextView actionText= contentView.findViewById(R.id.tv_ad_title);
                actionText.setText(ad.getDescription());
                FrameLayout rootView= contentView.findViewById(R.id.root_view);
                ImageView getAction = contentView.findViewById(R.id.iv_get_actiong);
                ImageView foguang = contentView.findViewById(R.id.iv_foguang);
                TextView tvDoudou = contentView.findViewById(R.id.tv_doudou);
                // Holds the main ad image for the gift and video styles and is also a click area.
                ImageView ivAd=contentView.findViewById(R.id.iv_ad);
                // The texts change only for STYLE_VIDEO with videoEnabled set, using the values
                // from setRewardInfo.
                if(videoEnabled&&STYLE_VIDEO==style){
                    ((TextView) contentView.findViewById(R.id.tv_title)).setText("累计豆豆"+(beanCount+extraBeans)+"≈"+yuanAmount+"元");
                    tvDoudou.setVisibility(View.VISIBLE);
                    tvDoudou.setText("+" + beanCount + "豆豆");
                }
                if(slideIn){
                    TranslateAnimation show = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, -0.0f);
                    show.setInterpolator(new OvershootInterpolator());
                    show.setDuration(700);
                }

                // Same endless 5 s turn of the glow image as in bindFeedView.
                RotateAnimation rotateAnimation = new RotateAnimation(0,360,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
                rotateAnimation.setDuration(5000);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                foguang.setAnimation(rotateAnimation);

                // Same pulse of the action image, 1 to 1.2 and back each 1000 ms, for 1000
                // repeats.
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(getAction, "scaleX",1f,1.2f,1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(getAction, "scaleY",1f,1.2f,1f);
                scaleX.setRepeatCount(1000);
                scaleX.setDuration(1000);
                scaleX.setRepeatMode(-1);
                scaleY.setRepeatCount(1000);
                scaleY.setDuration(1000);
                scaleY.setRepeatMode(-1);
                animatorSet.playTogether(scaleX,scaleY);
                animatorSet.setDuration(1000);
                animatorSet.start();

                // The main image is loaded only when the first image of the list is valid.
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        Glide.with(activity)
                                .load(image.getImageUrl())
                                .into(ivAd);
                    }
                }

                // The action image is both a normal and a creative area, and the main image is a
                // normal area.
                clickViews.add(getAction);
                clickViews.add(ivAd);
                creativeViews.add(getAction);
                break;

        }
        //进行关联
        ad.registerViewForInteraction((ViewGroup) contentView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            // Notifies the callback before logging, then marks clicked for reportFinish and clears
            // slideIn when the SDK passes a non-null ad.
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (callback != null) {
                    callback.onAdClicked();
                }
                EventTracker.getInstance().track("click", "outside_ad", "click_ad",
                        CHANNEL, adBean.getTaskCode(), adBean.getUuId(), adBean.getSpaceId() + "",
                        adBean.getAdId() + "", adBean.getShowType(), null);
                if (adBean.isRewar()) {
                    EventTracker.getInstance().track("click", "reward_page_" + adBean.getShowType(), "click_more_like",
                            null, adBean.getTaskCode(), adBean.getUuId(), adBean.getSpaceId() + "",
                            adBean.getAdId() + "", adBean.getShowType(), adBean.getContentDes());
                }
                if (ad != null) {
                    clicked = true;
                    // Clearing slideIn stops the slide-in animation for layouts bound after this
                    // click.
                    slideIn = false;
                    ToastUtils.showIfEnabled(activity, "广告" + ad.getTitle() + "被点击");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (callback != null) {
                    callback.onAdClicked();
                }
                EventTracker.getInstance().track("click", "outside_ad", "click_ad",
                        CHANNEL, adBean.getTaskCode(), adBean.getUuId(), adBean.getSpaceId() + "",
                        adBean.getAdId() + "", adBean.getShowType(), null);
                if (adBean.isRewar()) {
                    EventTracker.getInstance().track("click", "reward_page_" + adBean.getShowType(), "click_more_like",
                            null, adBean.getTaskCode(), adBean.getUuId(), adBean.getSpaceId() + "",
                            adBean.getAdId() + "", adBean.getShowType(), adBean.getContentDes());
                }
                if (ad != null) {
                    clicked = true;
                    slideIn = false;
                    ToastUtils.showIfEnabled(activity, "广告" + ad.getTitle() + "被创意按钮被点击");
                }
            }

            // Same once-per-request gate as the feed listener, driven by pendingShow.
            @Override
            public void onAdShow(TTNativeAd ad) {
                if (!pendingShow) {
                    return;
                }
                if (callback != null) {
                    callback.onAdShown();
                    if (style == STYLE_GIFT) {
                        callback.onRewardViewShown(contentView.findViewById(R.id.tv_doudou));
                    }
                }
                EventTracker.getInstance().track("view", "outside_ad", "show_ad",
                        CHANNEL, adBean.getTaskCode(), adBean.getUuId(), adBean.getSpaceId() + "",
                        adBean.getAdId() + "", adBean.getShowType(), null);
                pendingShow = false;
                if (ad != null) {
                    ToastUtils.showIfEnabled(activity, "广告" + ad.getTitle() + "展示");
                }
            }
        });
        // Runs right after registration, before any show or click is reported.
        reportAdEvent(adBean, ad);
    }

    /**
     * Sends finish_ad for the entry now at the head, which after failures is the one that loaded,
     * only if a click happened since the last finish. With an empty queue nothing is sent and
     * clicked stays set.
     */
    public void reportFinish() {
        if (adList.size() == 0) {
            return;
        }
        AdInfoBean adBean = adList.get(0);
        // Resetting first means a second call without a new click sends nothing.
        if (clicked) {
            clicked = false;
            EventTracker.getInstance().track("click", "outside_ad", "finish_ad",
                    CHANNEL, adBean.getTaskCode(), adBean.getUuId(), adBean.getSpaceId() + "",
                    adBean.getAdId() + "", adBean.getShowType(), adBean.getContentDes());
        }
    }


    /**
     * Copies the bean's ids into an AdExtraInfo, turning the numeric space and ad ids into
     * strings, and hands it with the ad to AdEventReporter.
     */
    private void reportAdEvent(AdInfoBean adBean, TTNativeAd ad) {
        AdExtraInfo extraInfo = new AdExtraInfo.Builder()
            .setTaskCode(adBean.getTaskCode())
            .setUuId(adBean.getUuId())
            .setSpaceId(adBean.getSpaceId() + "")
            .setAdId(adBean.getAdId() + "")
            .setShowType(adBean.getShowType())
            .build();
        // The third argument is passed as null.
        AdEventReporter.report(extraInfo, ad, null);
    }

}
