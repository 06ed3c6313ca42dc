/*
 * Groups the constants used with MainService. The category and action strings are matched against
 * incoming intents, and the integer codes mark push start, arrival and click.
 */
package com.quavafen.quavafen;

public interface MainConstants {

    /**
     * Category名称
     */
    public interface CategoryNames {
        /** 主服务 */
        public static final String CATEGORY_MAIN = "category_main";
    }

    /**
     * Action名称
     */
    public interface ActionNames {
        public static final String ACTION_APPLICATION_CREATE = "action_application_create";
        public static final String ACTION_MAIN_ACTIVITY_CREATE = "action_main_activity_create";
    }

    /**
     * The codes are consecutive from 110000, and MainService does not read any of them.
     */
    public interface ResultCodes {
		/**
		 * 推送开始
		 */
		public static final int CODE_PUSH_START = 110000;
		/**
		 * 推送通知到达
		 */
		public static final int CODE_PUSH_RECEIVE = 110001;
		/**
		 * 推送通知点击
		 */
		public static final int CODE_PUSH_CLICK = 110002;
    }
}
