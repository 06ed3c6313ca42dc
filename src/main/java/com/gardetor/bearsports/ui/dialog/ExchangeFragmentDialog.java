/*
 * Shows a step-exchange reward offer and reports the user's choice. newInstance packs an
 * ExchangeInfoBean and two ints into the fragment arguments, and onCreate reads them back.
 * onCreateView then has initViews fill the texts and set needAd before the view event is tracked.
 * The confirm button builds JSON parameters from the bonus item, tracks a click, calls
 * AdJsBridge.showAdDialog, dismisses and notifies onConfirm. The close icon dismisses, notifies
 * onDismiss and tracks a click, while back presses and outside touches are blocked.
 */
package com.gardetor.bearsports.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.gardetor.bearsports.bean.ExchangeInfoBean;
import com.fenlara.bearsports.R;
import com.quavafen.ad.chuanshanjia.AdJsBridge;
import com.quavafen.statistics.EventTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 步数兑换dialog
 */

public class ExchangeFragmentDialog extends DialogFragment implements View.OnClickListener{


    /**
     * newInstance writes the arguments under these keys and onCreate reads them back, so both
     * sides must use the same strings.
     */
    public static String dataKey = "EXTRA_DATA";
    public static String doudouKey = "EXTRA_DATA_DOUDOU";
    public static String stepKey = "EXTRA_DATA_STEP";
    private View rootView;
    private ExchangeInfoBean exchangeInfo;
    //兑换的豆豆数
    private int doudou;
    // 已经走的步数
    private int step;
    private TextView doudouText;
    private TextView moneyText;
    private TextView descText;
    private TextView gotoExchangeText;
    private ImageView closeImage;
    private TextView needAdText;
    private ExchangeListener listener;
    /**
     * Stays false unless initViews finds data; the tracking calls turn it into "1" when true and
     * "2" when false.
     */
    private Boolean needAd = false;

    /**
     * Values go into the arguments Bundle rather than fields, so the framework can restore them
     * when it recreates the fragment.
     */
    public static ExchangeFragmentDialog newInstance(ExchangeInfoBean item, int doudou, int step) {
        Bundle args = new Bundle();
        args.putParcelable(dataKey, item);
        args.putInt(doudouKey, doudou);
        args.putInt(stepKey, step);
        ExchangeFragmentDialog fragment = new ExchangeFragmentDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoticeDialogStyle);
        Bundle bundle = getArguments();
        // Without arguments, exchangeInfo stays null and both counts stay 0, so initViews leaves
        // the texts unfilled.
        if(bundle != null) {
            exchangeInfo = bundle.getParcelable(dataKey);
            doudou = bundle.getInt(doudouKey);
            step = bundle.getInt(stepKey);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置灰度
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 0.8 darkens the content behind the dialog much more than a light dim would.
        attributes.dimAmount = 0.8f;
        window.setAttributes(attributes);
        // Together with the key listener below, this keeps the dialog open until one of its own
        // controls closes it.
        getDialog().setCanceledOnTouchOutside(false);
        // 屏蔽返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and up events of the back key, while every
                // other key returns false and keeps its default handling.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // A fully transparent window background lets the layout's own shape show without the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        rootView = inflater.inflate(R.layout.dialog_sports_exchange, container);
        initViews();

        // Reports "1" when an ad is required and "2" otherwise; initViews set needAd from the data,
        // and it stays false without data.
        EventTracker.getInstance().track("view","pace_reward_pop","pace_reward_pop",needAd?"1":"2",null,null,null,null,null,null);



        return rootView;
    }

    private void initViews() {
        doudouText = rootView.findViewById(R.id.tv_exchange_doudodu);
        moneyText = rootView.findViewById(R.id.tv_exchange_money);
        descText = rootView.findViewById(R.id.tv_exchange_desc);
        gotoExchangeText = rootView.findViewById(R.id.tv_goto_exchange);
        closeImage = rootView.findViewById(R.id.iv_close);
        needAdText = rootView.findViewById(R.id.tv_needad);
        needAdText.setVisibility(View.GONE);
        // throttleFirst lets the first click through and drops later ones for 2 seconds. For
        // example, taps at 0 s, 0.5 s and 2.1 s fire at 0 s and 2.1 s, so a double tap cannot open
        // two ad dialogs.
        RxView.clicks(gotoExchangeText).throttleFirst(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object click) throws Exception {

                JSONObject params = new JSONObject();
                try {
                    // Without data, params stays an empty JSONObject and "{}" is passed on.
                    if (exchangeInfo != null && exchangeInfo.getData() != null) {
                        params.put("id",exchangeInfo.getData().getBonusItem().getId());
                        params.put("showType",exchangeInfo.getData().getBonusItem().getShowType());
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

                EventTracker.getInstance().track("click","pace_reward_pop","to_receive",needAd?"1":"2",null,null,null,null,null,null);


                // This runs before dismiss, while the fragment is still attached and getActivity
                // is available.
                AdJsBridge.showAdDialog(getActivity(),null,params.toString());


                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }


            }
        });
        closeImage.setOnClickListener(this);



        // Each format resource takes one %s argument and may hold HTML markup rendered by
        // Html.fromHtml. For example, a step of 3500 is substituted as "3500".
        if (exchangeInfo != null && exchangeInfo.getData() != null) {

            String  descFormat= getResources().getString(R.string.exchange_dialog_money_text);
            String text= String.format(descFormat, String.valueOf(exchangeInfo.getData().getConvertedRmb()));
            moneyText.setText(Html.fromHtml(text));
            doudouText.setText(String.valueOf(doudou));
            String  stepDescFormat = getResources().getString(R.string.exchange_dialog_desc_text);
            String describeText= String.format(stepDescFormat, String.valueOf(step));
            descText.setText(Html.fromHtml(describeText));

            needAd = exchangeInfo.getData().isNeedAd();
            // needAdText starts as GONE, so the ad notice appears only when the data asks for an
            // ad.
            if (needAd) {
                needAdText.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * commitAllowingStateLoss lets the dialog be added after the host has saved its state. An
     * IllegalStateException from the transaction is ignored, and the dialog is then not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
    }


    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener; the confirm button uses the RxView
        // subscription instead.
        if (v.getId() == R.id.iv_close) {
            dismiss();
            if (listener != null) {
                listener.onDismiss();
            }

            // Unlike the view and confirm events, this event passes null instead of the needAd
            // flag.
            EventTracker.getInstance().track("click","pace_reward_pop","to_close",null,null,null,null,null,null,null);
        }

    }

    /**
     * A null argument is ignored, so an existing listener cannot be cleared through this method.
     */
    public void setListener(ExchangeListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Both callbacks run after dismiss(): onConfirm from the confirm button and onDismiss from the
     * close icon.
     */
    public interface ExchangeListener {
        void onConfirm();
        void onDismiss();
    }
}
