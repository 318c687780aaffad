/*
 * Application subclass that stores itself in a static field for global access and sets the HTTP
 * base address once at start. It also keeps a list of activities that exit() finishes together,
 * and a public userid field.
 */
package com.velvatro.yilusfc.application;

import android.app.Activity;
import android.app.Application;

import com.velvatro.yilusfc.API.AppConstants;
import com.velvatro.yilusfc.API.HttpControl;
import com.velvatro.yilusfc.BuildConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存当前用户，记录打开的页面以便一起关闭
 */
public class sfcApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null if it is called before the application object is
     * created.
     */
    private static sfcApplication instance;
    /**
     * addActivity checks contains first, so each activity is listed at most once even if it is
     * added twice.
     */
    private final List<Activity> activities = new ArrayList<>();
    public String userid;

    public static sfcApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 服务器地址：系统属性 sfc.baseurl，未设置时按 ENV_TYPE 取开发或测试地址
        HttpControl.setBaseUrl(System.getProperty("sfc.baseurl",
                BuildConfig.ENV_TYPE == 0 ? AppConstants.URL_dev : AppConstants.URL_test));
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 关闭记录的全部页面；进程不结束，调用者随后打开登录页
     */
    public void exit() {
        for (Activity activity : activities) {
            // Activities that are already finishing are skipped, so finish is not asked of them
            // twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Drops the references after each activity has been told to finish, so a later exit does
        // not visit them again.
        activities.clear();
    }
}
