package com.quavafen.utils;

import android.app.Application;
import android.content.Intent;

import com.quavafen.quavafen.MainConstants;
import com.quavafen.quavafen.MainService;

/**
 * 主进程启动时的初始化：通知主服务应用已创建
 */
public class StartupHelper {

    public static void init(Application application) {
        Intent service = new Intent(application, MainService.class);
        service.addCategory(MainConstants.CategoryNames.CATEGORY_MAIN);
        service.setAction(MainConstants.ActionNames.ACTION_APPLICATION_CREATE);
        try {
            application.startService(service);
        } catch (IllegalStateException e) {
            // 8.0起后台进程不允许启动服务
            e.printStackTrace();
        }
    }
}
