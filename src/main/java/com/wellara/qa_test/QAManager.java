/*
 * Lazily creates a single QAManager with double-checked locking on a volatile field. init stores
 * the context and hands it to QAFloatViewManager. init must run before floatViewShow or getContext
 * is of use.
 */
package com.wellara.qa_test;

import android.content.Context;

import com.wellara.qa_test.manager.QAFloatViewManager;

public class QAManager {
    public volatile static QAManager instance;

    public Context mContext;

    public static QAManager getInstance(){

        if(instance == null){
            synchronized (QAManager.class){
                if(instance == null){
                    instance = new QAManager();
                }
            }
        }
        return instance;
    }

    public void floatViewShow(){
        QAFloatViewManager.getInstance().floatViewShow();
    }

    public Context getContext() {
        return mContext;
    }

    public void init(Context context){
        // The stored context is later read by QAFileManager through getContext when it writes app
        // details.
        mContext = context;
        QAFloatViewManager.getInstance().init(mContext);
    }
}
