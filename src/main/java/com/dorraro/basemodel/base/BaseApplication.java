package com.dorraro.basemodel.base;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * Base of the app's Application: keeps the static instance (set in onCreate) and the list of
 * open screens.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private final List<Activity> activityList = new LinkedList<>();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 记录打开的页面
     */
    public void setActivityList(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 移除页面记录
     */
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }
}
