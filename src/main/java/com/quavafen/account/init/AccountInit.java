/*
 * Hands the context to AccountManager.init, which creates the account store only on the first
 * call.
 */
package com.quavafen.account.init;

import android.content.Context;

import com.quavafen.account.manager.AccountManager;

/**
 * 初始化账户模块
 */
public class AccountInit {

    public static void init(Context context) {
        AccountManager.init(context);
    }
}
