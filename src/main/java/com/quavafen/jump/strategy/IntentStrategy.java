package com.quavafen.jump.strategy;

import android.content.Context;
import android.content.Intent;

/**
 * 根据 jsonStr 创建对应的 Intent 跳转至指定页面
 */

public interface IntentStrategy {

    /**
     * @param jsonStr
     *              LaunchType {@link com.quavafen.jump.LaunchConstants.LaunchType}
     */
    Intent createIntent(Context context, String jsonStr);
}
