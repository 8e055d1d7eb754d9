/*
 * Sets the app up in two stages: attachBaseContext runs pre-initialization, ignoring its
 * exceptions, attaches the application to AppContext and pre-initializes AppSdk. onCreate attaches
 * again and fully initializes AppSdk with this application.
 */
package com.sytenia.yimi;

import android.app.Application;
import android.content.Context;

import app.common.base.global.context.AppContext;
import app.base.core.global.context.init.PreInitializer;
import app.flutter.bootstrap.AppSdk;

public class InKeApplication extends Application {
    @Override
    public void attachBaseContext(Context base){
        super.attachBaseContext(base);
        try {
            PreInitializer.init();
       }catch (Exception e){
           // 预初始化失败时忽略
       }
        AppContext.attach(this);
        AppSdk.preInit();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.attach(this);
        AppSdk.init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

}
