/*
 * parseAdJson runs first in onCreateView, so the title, desc and doudou texts and the card list
 * all read the parsed data. Slots are split by showType: the three video types go to videoAds, and
 * every other slot goes to cardAds. Cards load through ChuanshanjiaAdLoader into fl_ad_container;
 * videoAds are left for a subclass to play. Subclasses change only the hooks cardStyle,
 * confirmText, onCardLoader and onConfirm. The default confirm and the video dialog's close both
 * end in completeReward.
 */
package com.quavafen.ad.chuanshanjia.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlara.bearsports.R;
import com.gardetor.bearsports.event.ExchangeEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavafen.ad.chuanshanjia.AdManager;
import com.quavafen.ad.chuanshanjia.ChuanshanjiaAdLoader;
import com.quavafen.ad.chuanshanjia.bean.AdInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A reward dialog for the ad config that AdJsBridge loaded: shows its title, description and
 * doudou (number), an ad card from its adInfo slots, and completes the reward on confirm.
 * adJson is the server reply ({result, data}) or its data object.
 */
public class BaseAdDialogFragment extends DialogFragment {
    static final String KEY_AD_JSON = "adJson";
    static final String KEY_ID = "id";
    static final String KEY_TASK_CODE = "taskCode";
    /**
     * A showType equal to one of these is played as video. Any other value, null included, is
     * shown as a card.
     */
    private static final String[] VIDEO_TYPES = {"REWARD_VIDEO", "FULL_SCREEN_VIDEO", "TOPONE_REWARD_VIDEO"};

    /**
     * Typed with VideoAdDialogFragment's interface but used by every subclass. It is called once
     * from completeReward, before the dismiss.
     */
    private VideoAdDialogFragment.OnAdFinishListener onAdFinishListener;
    /**
     * Starts empty, so with no adJson the views show the default title, an empty desc and 0
     * doudou.
     */
    protected JSONObject data = new JSONObject();
    /** Slots played as video (AdVideoLoader) and slots shown as a card (ChuanshanjiaAdLoader). */
    protected final List<AdInfoBean> videoAds = new ArrayList<>();
    protected final List<AdInfoBean> cardAds = new ArrayList<>();

    /**
     * Puts all three arguments in a new Bundle, replacing any earlier ones. It returns the same
     * fragment so the subclass factories can return it directly.
     */
    static <T extends BaseAdDialogFragment> T withArgs(T fragment, String adJson, String id, String taskCode) {
        Bundle args = new Bundle();
        args.putString(KEY_AD_JSON, adJson);
        args.putString(KEY_ID, id);
        args.putString(KEY_TASK_CODE, taskCode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnAdFinishListener(VideoAdDialogFragment.OnAdFinishListener listener) {
        onAdFinishListener = listener;
    }

    /** The card style the ad slots are rendered in. */
    protected int cardStyle() {
        return ChuanshanjiaAdLoader.STYLE_DETAIL;
    }

    protected int confirmText() {
        return R.string.ad_dialog_confirm;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ad_reward, container, false);
        // Must run before the views below read data, since it fills data and both slot lists.
        parseAdJson();
        ((TextView) view.findViewById(R.id.tv_title)).setText(data.optString("title", getString(R.string.ad_dialog_title)));
        ((TextView) view.findViewById(R.id.tv_desc)).setText(data.optString("desc"));
        ((TextView) view.findViewById(R.id.tv_doudou)).setText(getString(R.string.ad_dialog_doudou, data.optInt("number")));
        TextView confirm = view.findViewById(R.id.tv_confirm);
        confirm.setText(confirmText());
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this way skips completeReward: no bonus is reported and the finish
                // listener is not told.
                dismissAllowingStateLoss();
            }
        });
        // With no card slots, or no host activity, the ad container stays empty.
        if (!cardAds.isEmpty() && getActivity() != null) {
            ChuanshanjiaAdLoader loader = ChuanshanjiaAdLoader.create(getActivity());
            // The hook runs before loadAds, so a subclass's loader settings apply to these cards.
            onCardLoader(loader);
            loader.loadAds(cardAds, cardStyle(), view.findViewById(R.id.fl_ad_container), new ChuanshanjiaAdLoader.AdEventCallback() {
                @Override
                public void onAdShown() {
                }

                @Override
                public void onRewardViewShown(View rewardView) {
                    ((TextView) rewardView).setText(getString(R.string.ad_dialog_doudou, data.optInt("number")));
                    // The reward view in the card shows the same doudou number as the dialog
                    // header.
                    rewardView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked() {
                }
            });
        }
        return view;
    }

    /** Lets a dialog set its card loader up (mode, reward info) before it loads. */
    protected void onCardLoader(ChuanshanjiaAdLoader loader) {
    }

    protected void onConfirm() {
        completeReward();
    }

    /**
     * The reward is done: it is reported (收益回调), and once the server credits it the step exchange
     * waiting for it is confirmed (ExchangeEvent); the finish listener is told and the dialog closed.
     */
    protected void completeReward() {
        // The bonus id is the KEY_ID argument set by withArgs.
        AdManager.getInstance().bonusCallback(getArguments().getString(KEY_ID), new AdManager.AdCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                // Only status 1 posts ExchangeEvent. A refused or failed bonus call posts nothing,
                // and the dialog is closed by then.
                if (result != null && result.optInt("status") == 1) {
                    EventBus.getDefault().post(new ExchangeEvent());
                }
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        // The listener and the dismiss run at once, without waiting for the bonus reply.
        if (onAdFinishListener != null) {
            onAdFinishListener.onAdFinish();
        }
        dismissAllowingStateLoss();
    }

    private void parseAdJson() {
        Bundle args = getArguments();
        String adJson = args == null ? null : args.getString(KEY_AD_JSON);
        // Cleared first, so parsing again when the view is recreated does not add the slots twice.
        videoAds.clear();
        cardAds.clear();
        // An absent or empty adJson leaves data as it was and both lists empty.
        if (TextUtils.isEmpty(adJson)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(adJson);
            // Takes either the full reply or the bare data object. {"result":{...},"data":{...}}
            // yields the inner data, while {"adInfo":[...]} uses the root itself.
            data = root.has("data") ? root.optJSONObject("data") : root;
            // A "data" key whose value is not an object resets data to an empty object, with no
            // slots.
            if (data == null) {
                data = new JSONObject();
                return;
            }
            JSONArray adInfo = data.optJSONArray("adInfo");
            if (adInfo == null) {
                return;
            }
            // Gson maps each adInfo entry onto an AdInfoBean by field name.
            List<AdInfoBean> beans = new Gson().fromJson(adInfo.toString(), new TypeToken<List<AdInfoBean>>() {
            }.getType());
            String taskCode = args.getString(KEY_TASK_CODE);
            for (AdInfoBean bean : beans) {
                // A slot's own uuId wins; otherwise it takes the reply-level uuId.
                if (TextUtils.isEmpty(bean.getUuId())) {
                    bean.setUuId(data.optString("uuId"));
                }
                if (TextUtils.isEmpty(bean.getTaskCode())) {
                    // taskCode comes from the slot's own value first, then the argument, then the
                    // reply's taskCode.
                    bean.setTaskCode(TextUtils.isEmpty(taskCode) ? data.optString("taskCode") : taskCode);
                }
                boolean video = false;
                for (String type : VIDEO_TYPES) {
                    // Any match sets video. For example, "FULL_SCREEN_VIDEO" goes to videoAds and
                    // "DEFAULT" to cardAds.
                    video |= type.equals(bean.getShowType());
                }
                (video ? videoAds : cardAds).add(bean);
            }
        } catch (JSONException e) {
            // Malformed adJson fails at the root parse, so data keeps its earlier value and both
            // lists stay empty.
            e.printStackTrace();
        }
    }
}
