/*
 * Lazily creates one process-wide SkillsProxy bound to an interactor named after the app's
 * package. It also finds the application Context without one being passed in. buildSkillProxy
 * calls getContext first, so the proxy depends on that lookup succeeding. Both methods use
 * double-checked locking on the class monitor, so concurrent first calls create only one instance.
 */
package com.calrorex.mini.sauron;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calrorex.master.Master;
import com.calrorex.master.call.CallConfiguration;
import com.calrorex.master.interactor.MasterInteractor;
import com.calrorex.master.skill.SkillsProxy;

import java.lang.reflect.Method;

public class SkillUtils {

    private volatile static SkillsProxy skillsProxy;
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    public static SkillsProxy buildSkillProxy() {
        if(skillsProxy == null) {
            synchronized (SkillUtils.class) {
                if (skillsProxy == null) {
                    String packageName = getContext().getPackageName();
                    // The interactor id is the package name prefixed with "robot:", for example
                    // "robot:com.example.app". If getContext returned null, this line throws and
                    // skillsProxy stays null, so a later call tries again.
                    MasterInteractor interactor = Master.get().getOrCreateInteractor("robot:" + packageName);
                    SkillsProxy proxy = interactor.createSkillsProxy();
                    // 30 * 60 * 1000 evaluates to 1,800,000, the timeout applied to every call
                    // made through the shared proxy.
                    CallConfiguration callConfiguration = new CallConfiguration.Builder().setTimeout((30 * 60 * 1000))
                                                            .build();
                    proxy.setConfiguration(callConfiguration);
                    // Published only once configured, so no thread sees it with the default timeout.
                    skillsProxy = proxy;
                }
            }
        }
        return skillsProxy;
    }

    public static Context getContext() {
        if (mContext != null) {
            return mContext;
        }
        synchronized (SkillUtils.class) {
            if (mContext == null) {
                // ActivityThread.currentApplication is a hidden platform method reached by
                // reflection. Any failure is printed and leaves mContext null, so the method
                // returns null and the next call retries the lookup.
                try {
                    @SuppressLint("PrivateApi")
                    Class< ?> activityThread = Class.forName("android.app.ActivityThread");
                    Method currentApplication = activityThread.getDeclaredMethod("currentApplication");
                    mContext = (Context) currentApplication.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return mContext;
        }
    }
}
