package com.gardetor.bearbill;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.fenlara.bearsports";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "bearsports";
    public static final int VERSION_CODE = 10;
    public static final String VERSION_NAME = "1.0.10";
    public static final String APP_DISPLAY_NAME = "小熊计步";
    public static final String APP_GUID = "YOUR_APP_GUID";
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    public static final boolean IS_TEST = false;
    public static final String CHANNEL_ID = "10001";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    public static final String UMENG_URL = "http://www.umeng.com";
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    public static final Integer REQUEST_CODE = 11000;
}
