/*
 * Builds the placeholder in code as a vertical, centred layout with a fixed message above a
 * refresh button. Only the (Context, AttributeSet) constructor exists, so the view is created from
 * layout XML or with explicit attributes.
 */
package com.quavafen.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "no data" placeholder: a message and a refresh button.
 */
public class CarNoDataView extends LinearLayout {

    private Button refreshButton;

    public CarNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setText("暂无数据");
        addView(message);
        refreshButton = new Button(context);
        refreshButton.setText("刷新");
        addView(refreshButton);
    }

    /**
     * Replaces any earlier listener on the refresh button; a null listener clears it.
     */
    public void setRefrshBtClickListner(OnClickListener listener) {
        refreshButton.setOnClickListener(listener);
    }
}
