package com.quavafen.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The title bar over a web page; its layout gives its content.
 */
public class WebActionBar extends RelativeLayout {

    /**
     * Both constructors only pass through. The children come from the layout XML.
     */
    public WebActionBar(Context context) {
        super(context);
    }

    public WebActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
