/*
 * Inflates the login dialog layout and handles its login and close buttons in a single click
 * handler.
 */
package com.vest.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlara.bearsports.R;

/**
 * 微信登录弹窗: the login button closes the dialog and calls the listener's onSuccess; close just
 * closes it.
 */
public class WechatLoginDialog extends DialogFragment implements View.OnClickListener {

    public interface OnLoginListener {
        void onSuccess();
    }

    /**
     * May stay null; a click then only dismisses the dialog.
     */
    private OnLoginListener onLoginListener;

    /**
     * A listener set later replaces the earlier one.
     */
    public void setOnLoginListener(OnLoginListener listener) {
        this.onLoginListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_wechat_login, container, false);
        // The fragment handles both clicks itself and tells them apart by view id in onClick.
        rootView.findViewById(R.id.btn_wechat_login).setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Either button dismisses first, so the dialog is already closing when onSuccess runs.
        dismiss();
        if (v.getId() == R.id.btn_wechat_login && onLoginListener != null) {
            onLoginListener.onSuccess();
        }
    }
}
