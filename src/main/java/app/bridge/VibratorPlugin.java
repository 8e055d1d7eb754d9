/*
 * Exposes device vibration to Dart over the "vibrate" channel, mapping each named feedback style
 * to a fixed vibration length in milliseconds. setupHandlers installs its own switch-based handler
 * on the channel. That handler takes over from the base class, so the registered-handler map and
 * its error replies are not used for this channel. teardownHandlers clears the handler and drops
 * the channel so the next engine attach builds a fresh one.
 */
package app.bridge;

import android.content.Context;
import android.os.Vibrator;

import app.common.base.global.context.AppContext;

public class VibratorPlugin extends MethodChannelPlugin {
    public Vibrator vibrator;

    public VibratorPlugin() {
        super("vibrate");
    }

    @Override
    public void setupHandlers() {
        // Looked up again from the application context on each engine attach.
        vibrator = (Vibrator) AppContext.get().getSystemService(Context.VIBRATOR_SERVICE);//获取系统震动服务
        channel.setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "vibrate": { //震动指定时长
                    // Without a vibrator the call is skipped but still answered with success, so
                    // Dart sees no error; every case below follows the same rule.
                    if (vibrator.hasVibrator()) {
                        // The duration argument is unboxed to int, so it must be present in the
                        // call's arguments.
                        int duration = call.argument("duration");
                        vibrator.vibrate(duration);
                    }
                    result.success(null);
                    break;
                }
                case "canVibrate": { //是否允许震动
                    result.success(vibrator.hasVibrator());
                    break;
                }
                case "impact": //非常短的震动
                {
                    if (vibrator.hasVibrator()) {
                        vibrator.vibrate(1);
                    }
                    result.success(null);
                    break;
                }
                case "selection": //短震动
                {
                    if (vibrator.hasVibrator()) {
                        vibrator.vibrate(3);
                    }
                    result.success(null);
                    break;
                }
                case "success": //成功震动
                {
                    if (vibrator.hasVibrator()) {
                        vibrator.vibrate(50);
                    }
                    result.success(null);
                    break;
                }
                case "warning": //警告震动
                {
                    if (vibrator.hasVibrator()) {
                        vibrator.vibrate(250);
                    }
                    result.success(null);
                    break;
                }
                case "error": //错误震动
                {
                    if (vibrator.hasVibrator()) {
                        vibrator.vibrate(500);
                    }
                    result.success(null);
                    break;
                }
                case "heavy": //强震动
                {
                    if (vibrator.hasVibrator()) {
                        vibrator.vibrate(100);
                    }
                    result.success(null);
                    break;
                }
                case "medium": { //中等震动
                    if (vibrator.hasVibrator()) {
                        vibrator.vibrate(40);
                    }
                    result.success(null);
                    break;
                }
                case "light": {//轻微震动
                    if (vibrator.hasVibrator()) {
                        vibrator.vibrate(10);
                    }
                    result.success(null);
                    break;
                }
                // Unknown names get notImplemented, unlike the error reply the base dispatcher
                // gives.
                default:
                    result.notImplemented();
            }
        });
    }

    @Override
    public void teardownHandlers() {
        if (channel != null) {
            channel.setMethodCallHandler(null);
            // With the channel nulled, onAttachedToEngine creates a new channel and handler on the
            // next attach.
            channel = null;
        }
    }
}
