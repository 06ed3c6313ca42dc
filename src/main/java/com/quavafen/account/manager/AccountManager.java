package com.quavafen.account.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.gardetor.bearbill.QuavafenApplication;
import com.quavafen.quavafen.MessageManager;

/**
 * Holds the account the backend issued at activation (id and access token, kept in prefs) and
 * tells the handlers, kept by {@link MessageManager}, with {@link #WHAT_ACCOUNT_READY} when a new
 * one is saved.
 */
public class AccountManager {

    /**
     * The what of the message sent to every registered handler after saveAccount.
     */
    public static final int WHAT_ACCOUNT_READY = 11001;

    private static AccountManager instance;

    private final SharedPreferences prefs;

    private AccountManager(Context context) {
        // The application context keeps the singleton from holding an Activity.
        prefs = context.getApplicationContext().getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call creates the instance; later contexts are ignored.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }
    }

    /**
     * Falls back to the application context when init has not run.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            init(QuavafenApplication.getAppContext());
        }
        return instance;
    }

    public String getAccessToken() {
        // Null until an account has been saved.
        return prefs.getString("access_token", null);
    }

    public String getAccountId() {
        return prefs.getString("account_id", null);
    }

    /**
     * Saves the account from the activation reply and tells every handler.
     */
    public void saveAccount(String accountId, String accessToken) {
        // apply updates the in-memory values at once, so handlers reading them on the message see
        // the new account.
        prefs.edit().putString("account_id", accountId).putString("access_token", accessToken).apply();
        MessageManager.getInstance().sendMessage(WHAT_ACCOUNT_READY, Message.obtain());
    }

    public void addHandler(Handler handler) {
        MessageManager.getInstance().addHandler(handler);
    }

    public void removeHandler(Handler handler) {
        MessageManager.getInstance().removeHandler(handler);
    }
}
