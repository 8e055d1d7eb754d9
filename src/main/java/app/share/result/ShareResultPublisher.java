/*
 * Broadcasts share results to java.util.Observable observers. publish logs the result, then on the
 * main thread marks the observable changed and notifies it. dispatchResponse ignores null WeChat
 * responses and hands the rest to WechatShareHandler.
 */
package app.share.result;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.Observable;

import app.share.log.LogRelay;
import app.share.log.MainThreadRunner;
import app.share.wechat.WechatShareHandler;

/**
 * 收到微信分享结果，通知给观察者
 */
public class ShareResultPublisher {
    public static final ResultObservable observable = new ResultObservable();

    public static void publish(ShareResult result) {
        LogRelay.log("ShareResult", result.toString());

        // 在主线程上通知观察者
        MainThreadRunner.runOnMainThread(
                () -> {
                    // notifyObservers only notifies while the changed flag is set and clears it
                    // afterwards, so setChanged must come first on every publish.
                    observable.setChanged();
                    observable.notifyObservers(result);
                }
        );
    }

    /**
     * Widens Observable's protected setChanged to public so the outer class can call it.
     */
    public static class ResultObservable extends Observable {
        @Override
        public synchronized void setChanged() {
            super.setChanged();
        }
    }


    public static void dispatchResponse(BaseResp resp) {
        if (resp == null) {
            return;
        }
        WechatShareHandler.handleResponse(resp);
    }
}
