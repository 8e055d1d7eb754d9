/*
 * Wraps a Flutter MethodChannel.Result and forwards each of its three calls to the delegate. Any
 * Exception thrown there is caught and its stack trace printed instead of propagating to the
 * caller.
 */
package flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

/**
 * 安全代理 MethodChannel.Result，捕获并打印调用中抛出的异常
 */
public class SafeMethodChannelResult implements MethodChannel.Result {

    /**
     * The field is public and non-final, so the target can be swapped after construction. A null
     * delegate causes a NullPointerException, which each method catches and prints.
     */
    public MethodChannel.Result delegate;

    public SafeMethodChannelResult(MethodChannel.Result delegate) {
        //将 channel.Result转化为我们自己的 safeResult
        this.delegate = delegate;
    }

    @Override
    public void error(String s, String s1, Object o) {
        // IllegalStateException is caught first and any other Exception second, both with the same
        // effect. Errors still propagate.
        try {
            delegate.error(s, s1, o);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notImplemented() {
        try {
            delegate.notImplemented();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(Object o) {
        try {
            delegate.success(o);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
