/*
 * Holds the app context as a lazily created singleton and starts QAFloatViewService to show the
 * floating window. init stores the context and initialises the memory and CPU utilities.
 * floatViewShow uses the stored context, so init must run before it.
 */
package com.wellara.qa_test.manager;

import android.content.Context;
import android.content.Intent;

import com.wellara.qa_test.service.QAFloatViewService;
import com.wellara.qa_test.utils.QACpuUtil;
import com.wellara.qa_test.utils.QAMemoryUtil;

/**
* QAFloatViewManager 
* 浮窗单例管理者
*/
public class QAFloatViewManager {

    public Context mContext;

    public String tag = "qa__";

    public static QAFloatViewManager instance;

    public static QAFloatViewManager getInstance(){

        if(instance == null){
            synchronized (QAFloatViewManager.class){
                if(instance == null){
                    instance = new QAFloatViewManager();
                }
            }
        }
        return instance;
    }

    public void floatViewShow(){
        // Uses the service's static flag so that a second call does not start the service again.
        if (QAFloatViewService.isStarted){
            return;
        }

        //开启浮窗Service
        mContext.startService(new Intent(mContext, QAFloatViewService.class));
    }

    public void init(Context context){
        mContext = context;
        // The memory utility gets the context here and the CPU utility is initialised without one,
        // before any float view can be shown.
        QAMemoryUtil.getInstance().init(mContext);
        QACpuUtil.getInstance().init();
    }

}
