/*
 * Dialog built from a layout id. Each listed view id forwards its taps, with the dialog and the
 * tapped view, to a single OnDialogClickListener. The listener tells which view was tapped from
 * the view it receives.
 */
package com.gardetor.bearbill.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenlara.bearsports.R;

/**
 * Dialog with the given layout; a tap on any of the click ids goes to the OnDialogClickListener.
 */
public class PermissionDialog extends Dialog implements View.OnClickListener {
    private OnDialogClickListener onDialogClickListener;

    public PermissionDialog(Context context, int theme, int layout, int[] clickIds) {
        super(context, theme);
        setContentView(layout);
        for (int id : clickIds) {
            // Every id must exist in the layout; findViewById would return null and this call
            // would throw NullPointerException.
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.onDialogClickListener = listener;
    }

    /**
     * The layout must contain a TextView with id dialog_content.
     */
    public void setContentText(String text) {
        ((TextView) findViewById(R.id.dialog_content)).setText(text);
    }

    @Override
    public void onClick(View view) {
        // Taps made while no listener is set are ignored.
        if (onDialogClickListener != null) {
            onDialogClickListener.onClick(this, view);
        }
    }

    public interface OnDialogClickListener {
        void onClick(PermissionDialog dialog, View view);
    }
}
