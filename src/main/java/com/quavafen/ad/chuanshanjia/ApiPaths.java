/*
 * Holds the request paths that the app's network calls use, as string constants. The public ones
 * can be read from other packages; the rest are visible only inside this package. The nested
 * WebUrls class instead holds full page addresses, each chosen between a test host and a
 * production host when that class is first initialized.
 */
package com.quavafen.ad.chuanshanjia;

import com.quavafen.config.EnvConfig;

/**
 * API资源路径
 * 
 */

public class ApiPaths {

    /**
     * 激活
     */
    public static final String ACTIVATE = "/user/activate";

    /**
     * 每天激活
     */
    static final String ACTIVATE_EVERY = "/user/activate/every";

    /**
     * 检查更新
     */
    public static final String CHECK_UPDATE = "/version/check-update";

    /**
     * 微信绑定
     */
    static final String WECHAT_BINDING = "/user/wechat/binding";

    /**
     * 获取微信信息
     */
    static final String WECHAT = "/user/wechat";

    /**
     * 微信登录
     */
    static final String WECHAT_LOGIN = "/user/wechat/login";

    /**
     * 登录开关
     */
    static final String LOGIN_SWITCH = "/user/login/switch";

    /**
     * 请求锁屏开关
     */
    public static final String SCREEN_LOCK_SWITCH = "/switch/is-screen-lock-open";

    /**
     * 检查渠道是否被屏蔽
     */
    public static final String CHANNEL_BLOCKED_SWITCH = "/switch/is-channel-blocked";

    /**
     * 收益红包
     */
    static final String BONUS = "/bonus";

    /**
     * 收益回调
     */
    static final String BONUS_CALLBACK = "/bonus/callback";

    /**
     * 收益检查
     */
    static final String BONUS_CHECK = "/bonus/check";

    /**
     * 获取配置url
     */
    static final String CONFIG_URL = "/config/url";

    /**
     * 获取广告
     */
    static final String AD_GET = "/ad/get";

    /**
     * 活跃上报
     */
    static final String AD_ACTIVE = "/ad/active";

    /**
     * 获取新手任务导航信息
     */
    static final String NEW_USER_GUIDE = "/new-user-guide/get";

    /**
     * 获取永久悬浮通知
     */
    static final String PERMANENT_NOTICE = "/notice/permanent";

    /**
     * Log reporting path. It is public, like the activation, update and switch paths, so other
     * packages can use it.
     */
    public static final String LOG = "/log";

    /**
     * Package-private, like the other exportations paths here except the sport ones, which are
     * public.
     */
    static final String EXPORTATIONS_TEST = "/exportations/test";

    static final String EXPORTATIONS_TAB = "/exportations/tab";

    /**
     * Shared prefix of the exportations paths. Appending a name gives a full path: for example,
     * this prefix plus main_egg equals MAIN_EGG.
     */
    static final String EXPORTATIONS_PREFIX = "/exportations/";

    static final String MAIN_EGG = "/exportations/main_egg";

    /**
     * Chart float path under the exportations prefix, package-private like MAIN_EGG.
     */
    static final String CHART_FLOAT = "/exportations/chart_float";

    /**
     * 热区活动接口
     */
    public static final String SPORT_HOT_ACTIVITY = "/exportations/sport_hot_activity";

    /**
     * 推荐位接口
     */
    public static final String SPORT_RECOMMEND = "/exportations/sport_recommend";

    /**
     * Popup path for the sport section. Unlike the sport exportations paths, it sits directly
     * under /sport.
     */
    public static final String SPORT_POPUP = "/sport/popup";

    /**
     * 活动列表接口
     */
    public static final String SPORT_INDEX = "/sport/index";

    /**
     * Guide path under /sport, public like SPORT_INDEX and SPORT_POPUP.
     */
    public static final String SPORT_GUIDE = "/sport/guide";

    /**
     * icon接口
     */
    public static final String SPORT_ICON = "/exportations/sport_icon";

    /**
     * 软件升级访问接口
     */
    public static final String UPDATE = "/update";

    /**
     * Full page addresses rather than relative paths. Each static final is chosen by
     * EnvConfig.isTestEnv() once, when WebUrls is initialized, so a later change of environment
     * does not change it. The test and production forms differ only in the host. Because each
     * value comes from a method call, these are not compile-time constants, and reading one
     * triggers WebUrls initialization.
     */
    public static class WebUrls {
        /**
         * 获取奖励弹窗样式
         */
        public static final String AWARD_POP_URL = EnvConfig.isTestEnv() ?
                "http://test.app-backend.example/bookkeeping_service/common?appid=3&funname=award_pop&isapp=1&prdId=8022" :
                "http://app-backend.example/bookkeeping_service/common?appid=3&funname=award_pop&isapp=1&prdId=8022";

        /**
         * 转盘规则h5
         */
        public static final String WHEEL_RULE_URL = EnvConfig.isTestEnv() ?
                "http://test.app-backend.example/bookkeeping_service/common?appid=3&funname=wheel_rule" : "http://app-backend.example/bookkeeping_service/common?appid=3&funname=wheel_rule";

        /**
         * 转盘配置
         */
        public static final String TURNTABLE_INFO_URL = EnvConfig.isTestEnv() ?
                "http://test.app-backend.example/bookkeeping_service/common?appid=3&funname=game/turntable/info&service=cash-game" : "http://app-backend.example/bookkeeping_service/common?appid=3&funname=game/turntable/info&service=cash-game";

        /**
         * 用户协议
         */
        public static final String USER_PROTOCOL_URL = EnvConfig.isTestEnv() ?
                "http://test.app-backend.example/bookkeeping_service/common?appid=3&funname=protocol&isapp=1&protocol_type=user" : "http://app-backend.example/bookkeeping_service/common?appid=3&funname=protocol&isapp=1&protocol_type=user";

        /**
         * 隐私协议
         */
        public static final String PRIVACY_PROTOCOL_URL = EnvConfig.isTestEnv() ?
                "http://test.app-backend.example/bookkeeping_service/common?appid=3&funname=protocol&isapp=1&protocol_type=privacy" : "http://app-backend.example/bookkeeping_service/common?appid=3&funname=protocol&isapp=1&protocol_type=privacy";

        /**
         * 猜成语规则
         */
        public static final String GUESS_RULE_URL = EnvConfig.isTestEnv() ?
                "http://test.app-backend.example/bookkeeping_service/common?appid=3&funname=guess_rule" : "http://app-backend.example/bookkeeping_service/common?appid=3&funname=guess_rule";

        /**
         * 猜成语页面
         */
        public static final String GUESS_IDIOM_URL = EnvConfig.isTestEnv() ?
                "http://test.app-backend.example/bookkeeping_service/common?appid=3&funname=game/guess-idiom/info&service=cash-game" : "http://app-backend.example/bookkeeping_service/common?appid=3&funname=game/guess-idiom/info&service=cash-game";

    }

}
