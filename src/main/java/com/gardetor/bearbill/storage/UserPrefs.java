/*
 * Stores and reads small settings in Android SharedPreferences, each value under one key in one of
 * five private files: "badge", "data_user_info", "data_html", "key_first_setting" and
 * "key_setting". Each setter opens its file, puts one key and saves it; each getter reads that key
 * back with a fixed default, so a value never written reads as that default. Most methods get the
 * context from QuavafenApplication.getAppContext(), which must be ready before the first call,
 * while the "badge" methods use the Context passed in. A key has meaning only in the file its
 * setter writes.
 */
package com.gardetor.bearbill.storage;

import android.content.Context;

import com.gardetor.bearbill.QuavafenApplication;
import com.quavafen.ad.chuanshanjia.ApiPaths;

/**
 * 个人相关首选项
 * "data_user_info"
 */
public class UserPrefs {

    // **********************保存参数名*******************
    public static final String deviceHasRequestKey = "deviceHasRequest";
    /**
     * The three device new-user keys hold booleans in "data_user_info"; their getters default to
     * false, so until a setter stores true the device counts as not new.
     */
    public static final String deviceGlobalNewUserKey = "deviceGlobalNewUser";
    public static final String deviceProductGroupNewUserKey = "deviceProductGroupNewUser";
    public static final String deviceProductNewUserKey = "deviceProductNewUser";
    //APP所属品类
    public static final String productGroupKey = "productGroup";
    //是否已经记录首次记账
    public static final String isFirstBillKey = "is_first_bill";
    //是否开启通知
    public static final String isOpenNotificationKey = "is_open_notification";
    //newGuid是否显示完
    public static final String isFinishNewGuidKey = "is_finish_new_guid";
    /**
     * Boolean in "data_user_info"; isNewPhone reads false when it was never written.
     */
    public static final String isNewPhoneKey = "is_new_phone";
    /**
     * Kept as a String, unlike the other channel keys, and read back as an empty string when
     * unset.
     */
    public static final String channelActivityKey = "channel_activity";
    /**
     * beforeChannel, channelAgent, channelGroup and channelSecondaryGroup are ints whose getters
     * return 0 when nothing is stored, so a stored 0 cannot be told apart from unset.
     */
    public static final String beforeChannelKey = "before_channel";
    public static final String channelAgentKey = "channel_agent";
    public static final String channelGroupKey = "channel_group";
    public static final String channelSecondaryGroupKey = "channel_secondary_group";

    /**
     * Name of the file for the page URL keys below; those keys are only written and read in this
     * file, not in "data_user_info".
     */
    public static final String htmlPrefsName = "data_html";
    /**
     * Each of these five URL keys has a getter that falls back to a constant in ApiPaths.WebUrls,
     * so a stored value replaces that built-in address only once a setter has run.
     */
    public static final String bonusPopKey =  "bonusPop";
    public static final String guessIdiomFloorUrlKey =  "guessIdiomFloorUrl";
    public static final String guessIdiomTopUrlKey =  "guessIdiomTopUrl";
    public static final String turntableFloorUrlKey =  "turntableFloorUrl";
    public static final String turntableTopUrlKey =  "turntableTopUrl";

    //加锁开关
    public static final String keySwitchLockKey = "key_switch_lock";
    //server 加锁
    public static final String keyServerSwitchLockKey = "key_server_switch_lock";

    /**
     * 保存配置是否第一次开启app到本地
     */
    public static void setConfigIsFirst(Context context, boolean configIsFirst) {
        // Uses commit rather than apply, so the value is written to disk before the call returns
        // and the calling thread waits for it.
        context.getSharedPreferences(badgePrefsName, Context.MODE_PRIVATE).edit().putBoolean(configIsFirstKey, configIsFirst)
                .commit();
    }

    /**
     * 获取配置，是否第一次开启app
     *
     * @return 默认为true，代表第一次
     */
    public static boolean isConfigFirst(Context context) {
        // Because the default is true, the first launch keeps being reported until
        // setConfigIsFirst(context, false) has been stored.
        return context.getSharedPreferences(badgePrefsName, Context.MODE_PRIVATE).getBoolean(configIsFirstKey, true);
    }
    /**
     * 保存newGuid是否显示完到本地
     */
    public static void setFinishNewGuid(boolean finishNewGuid) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).edit().putBoolean(isFinishNewGuidKey, finishNewGuid)
                .apply();
    }
    /**
     * 保存fanli配置标志到本地
     */
    public static void setConfigFlagFanli(Context context, boolean flag) {
        // Goes to the "badge" file through the caller's Context, like the config-first flag, not
        // to "data_user_info".
        context.getSharedPreferences(badgePrefsName, Context.MODE_PRIVATE).edit().putBoolean(configFlagFanliKey, flag)
                .apply();
    }

    /**
     * 获取fanli配置标志
     *
     * @return 默认为false
     */
    public static boolean isConfigFlagFanli(Context context) {
        // Reads false until setConfigFlagFanli has stored true.
        return context.getSharedPreferences(badgePrefsName, Context.MODE_PRIVATE).getBoolean(configFlagFanliKey,
                false);
    }

    /**
     * Pairs with isFirstBill, which reads false until this stores true.
     */
    public static void setFirstBill(boolean firstBill) {
        QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).edit().putBoolean(isFirstBillKey, firstBill)
                .apply();
    }

    public static void setOpenNotification(boolean openNotification) {
        QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).edit().putBoolean(isOpenNotificationKey, openNotification)
                .apply();
    }

    /**
     * Pairs with isDeviceHasRequest, which reads false until this stores true.
     */
    public static void setDeviceHasRequest(boolean hasRequest) {
        QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).edit().putBoolean(deviceHasRequestKey, hasRequest)
                .apply();
    }

    /**
     * Pairs with isDeviceGlobalNewUser; the value is only a stored flag and is not checked against
     * anything here.
     */
    public static void setDeviceGlobalNewUser(boolean newUser) {
        QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).edit().putBoolean(deviceGlobalNewUserKey, newUser)
                .apply();
    }

    /**
     * Stored as an int under channelGroupKey; getChannelGroup returns 0 when unset.
     */
    public static void setChannelGroup(int channelGroup) {
        QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).edit().putInt(channelGroupKey, channelGroup)
                .apply();
    }

    public static void setChannelSecondaryGroup(int channelSecondaryGroup) {
        QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).edit().putInt(channelSecondaryGroupKey, channelSecondaryGroup)
                .apply();
    }

    /**
     * Pairs with isNewPhone, which reads false until this stores true.
     */
    public static void setNewPhone(boolean newPhone) {
        QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).edit().putBoolean(isNewPhoneKey, newPhone)
                .apply();
    }

    public static void setDeviceProductGroupNewUser(boolean newUser) {
        QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).edit().putBoolean(deviceProductGroupNewUserKey, newUser)
                .apply();
    }

    /**
     * Stored as an int; getProductGroup returns 0 until this has run.
     */
    public static void setProductGroup(int productGroup) {
        QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).edit().putInt(productGroupKey, productGroup)
                .apply();
    }

    /**
     * Passing null here is treated by SharedPreferences as removing the key, so getChannelActivity
     * returns "" again afterwards.
     */
    public static void setChannelActivity(String channelActivity) {
        QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).edit().putString(channelActivityKey, channelActivity)
                .apply();
    }

    public static void setBeforeChannel(int beforeChannel) {
        QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).edit().putInt(beforeChannelKey, beforeChannel)
                .apply();
    }

    public static void setChannelAgent(int channelAgent) {
        QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).edit().putInt(channelAgentKey, channelAgent)
                .apply();
    }

    public static void setDeviceProductNewUser(boolean newUser) {
        QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).edit().putBoolean(deviceProductNewUserKey, newUser)
                .apply();
    }

    /**
     * The two lock flags are the only keys in "data_user_info" whose getters default to true.
     */
    public static void setKeySwitchLock(boolean switchLock) {
        QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).edit().putBoolean(keySwitchLockKey, switchLock)
                .apply();
    }

    public static void setKeyServerSwitchLock(boolean serverSwitchLock) {
        QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).edit().putBoolean(keyServerSwitchLockKey, serverSwitchLock)
                .apply();
    }

    /**
     * Reads false when setDeviceGlobalNewUser has never run.
     */
    public static boolean isDeviceGlobalNewUser() {
        return QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).getBoolean(deviceGlobalNewUserKey, false);
    }

    public static boolean isNewPhone() {
        return QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).getBoolean(isNewPhoneKey, false);
    }

    public static boolean isDeviceProductGroupNewUser() {
        return QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).getBoolean(deviceProductGroupNewUserKey, false);
    }

    public static boolean isDeviceProductNewUser() {
        return QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).getBoolean(deviceProductNewUserKey, false);
    }

    /**
     * Reads true when never written, so the lock counts as on until setKeySwitchLock(false) is
     * stored.
     */
    public static boolean isKeySwitchLock() {
        return QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).getBoolean(keySwitchLockKey, true);
    }

    /**
     * Same rule as isKeySwitchLock: on by default until setKeyServerSwitchLock(false) is stored.
     */
    public static boolean isKeyServerSwitchLock() {
        return QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).getBoolean(keyServerSwitchLockKey, true);
    }

    public static int getProductGroup() {
        return QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).getInt(productGroupKey, 0);
    }

    /**
     * Returns "" rather than null when no channel activity is stored.
     */
    public static String getChannelActivity() {
        return QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).getString(channelActivityKey, "");
    }

    /**
     * Returns 0 when setBeforeChannel has never run.
     */
    public static int getBeforeChannel() {
        return QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).getInt(beforeChannelKey, 0);
    }

    public static int getChannelAgent() {
        return QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).getInt(channelAgentKey, 0);
    }

    public static int getChannelGroup() {
        return QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).getInt(channelGroupKey, 0);
    }

    public static int getChannelSecondaryGroup() {
        return QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).getInt(channelSecondaryGroupKey, 0);
    }

    /**
     * Reads false until setDeviceHasRequest(true) has been stored.
     */
    public static boolean isDeviceHasRequest() {
        return QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).getBoolean(deviceHasRequestKey, false);
    }

    public static boolean isFirstBill() {
        return QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).getBoolean(isFirstBillKey, false);
    }

    public static boolean isOpenNotification() {
        return QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).getBoolean(isOpenNotificationKey, false);
    }
    public static boolean isFinishNewGuid() {
        return QuavafenApplication.getAppContext().getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE).getBoolean(isFinishNewGuidKey, false);
    }

    /**
     * Passing null removes the key, so getBonusPop falls back to its built-in address again; the
     * same holds for the other four URL setters.
     */
    public static void setBonusPop(String bonusPop) {
        QuavafenApplication.getAppContext().getSharedPreferences(htmlPrefsName, Context.MODE_PRIVATE).edit().putString(bonusPopKey, bonusPop)
                .apply();
    }

    public static void setTurntableFloorUrl(String floorUrl) {
        QuavafenApplication.getAppContext().getSharedPreferences(htmlPrefsName, Context.MODE_PRIVATE).edit().putString(turntableFloorUrlKey, floorUrl)
                .apply();
    }
    public static void setTurntableTopUrl(String topUrl) {
        QuavafenApplication.getAppContext().getSharedPreferences(htmlPrefsName, Context.MODE_PRIVATE).edit().putString(turntableTopUrlKey, topUrl)
                .apply();
    }

    public static void setGuessIdiomFloorUrl(String floorUrl) {
        QuavafenApplication.getAppContext().getSharedPreferences(htmlPrefsName, Context.MODE_PRIVATE).edit().putString(guessIdiomFloorUrlKey, floorUrl)
                .apply();
    }

    public static void setGuessIdiomTopUrl(String topUrl) {
        QuavafenApplication.getAppContext().getSharedPreferences(htmlPrefsName, Context.MODE_PRIVATE).edit().putString(guessIdiomTopUrlKey, topUrl)
                .apply();
    }

    public static String getBonusPop() {
        // Returns ApiPaths.WebUrls.AWARD_POP_URL while no value is stored under bonusPopKey.
        return QuavafenApplication.getAppContext().getSharedPreferences(htmlPrefsName, Context.MODE_PRIVATE).getString(bonusPopKey, ApiPaths.WebUrls.AWARD_POP_URL);
    }
    public static String getTurntableFloorUrl() {
        // Falls back to ApiPaths.WebUrls.WHEEL_RULE_URL when unset.
        return QuavafenApplication.getAppContext().getSharedPreferences(htmlPrefsName, Context.MODE_PRIVATE).getString(turntableFloorUrlKey, ApiPaths.WebUrls.WHEEL_RULE_URL);
    }
    public static String getTurntableTopUrl() {
        // Falls back to ApiPaths.WebUrls.TURNTABLE_INFO_URL when unset.
        return QuavafenApplication.getAppContext().getSharedPreferences(htmlPrefsName, Context.MODE_PRIVATE).getString(turntableTopUrlKey, ApiPaths.WebUrls.TURNTABLE_INFO_URL);
    }

    public static String getGuessIdiomFloorUrl() {
        // Falls back to ApiPaths.WebUrls.GUESS_RULE_URL when unset.
        return QuavafenApplication.getAppContext().getSharedPreferences(htmlPrefsName, Context.MODE_PRIVATE).getString(guessIdiomFloorUrlKey, ApiPaths.WebUrls.GUESS_RULE_URL);
    }
    public static String getGuessIdiomTopUrl() {
        // Falls back to ApiPaths.WebUrls.GUESS_IDIOM_URL when unset.
        return QuavafenApplication.getAppContext().getSharedPreferences(htmlPrefsName, Context.MODE_PRIVATE).getString(guessIdiomTopUrlKey, ApiPaths.WebUrls.GUESS_IDIOM_URL);
    }

    /**
     * These private names are used by methods above them; as static final String fields set from
     * literals they are compile-time constants, so declaring them after those methods is valid.
     */
    private static final String badgePrefsName = "badge";
    private static final String configIsFirstKey = "config_is_first";
    private static final String configFlagFanliKey = "config_flag_fanli";
    /**
     * Shared by every user-info getter and setter; changing it would leave values already saved
     * under the old file name unread.
     */
    private static final String userInfoPrefsName = "data_user_info";
    //设置第一次启动
    public static void setFirstStart(boolean isFirst){
        // The first-start flag uses its own file "key_first_setting" with a literal key, separate
        // from the config-first flag in "badge", so the two are set and read independently.
        QuavafenApplication.getAppContext().getSharedPreferences("key_first_setting",Context.MODE_PRIVATE).edit().putBoolean("key_isfirststart",isFirst)
                .apply();
    }
    /**
     * Returns a boxed Boolean that is never null, because getBoolean yields a primitive that is
     * autoboxed; it reads true until setFirstStart(false) is stored.
     */
    public static Boolean isFirstStart(){
        return QuavafenApplication.getAppContext().getSharedPreferences("key_first_setting",Context.MODE_PRIVATE).getBoolean("key_isfirststart",true);
    }

    //设置渠道屏蔽
    public static void setChannelBlocked(boolean isBlocked){
        // Stored in "key_setting" under a literal key that no other method here uses.
        QuavafenApplication.getAppContext().getSharedPreferences("key_setting",Context.MODE_PRIVATE).edit().putBoolean("key_is_channel_Blocked",isBlocked)
                .apply();
    }
    /**
     * Reads false until setChannelBlocked(true) has been stored.
     */
    public static Boolean isChannelBlocked(){
        return QuavafenApplication.getAppContext().getSharedPreferences("key_setting",Context.MODE_PRIVATE).getBoolean("key_is_channel_Blocked",false);
    }
}
