/*
 * Asks for Android runtime permissions on behalf of Flutter and replies with a map whose "opened"
 * key says whether access is available. Each check filters a permission set down to the denied
 * ones; if none remain it refreshes AtomManager and replies true, otherwise it shows a rationale
 * dialog through showPermissionDialog. Refusing replies false. Agreeing stores the result and
 * permissions in the pending fields and requests them with code 100, so the reply comes later from
 * onRequestPermissionsResult. Location is never requested and always answers false.
 */
package app.bridge;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ralteren.silian.R;
import com.sytenia.yimi.nativeui.QXAlertDialog;
import com.quavatro.ingkee.atom.AtomManager;
import com.tencent.bugly.crashreport.BuglyLog;

import app.common.base.global.context.AppContext;
import app.base.core.global.context.night.NightModeHelper;
import app.permission.ExpiryTracker;
import app.permission.Permissions;
import rx.functions.Action0;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PermissionPlugin extends MethodChannelPlugin {

    /**
     * Both pending fields are set together in the agree path and cleared together once
     * onRequestPermissionsResult replies; only one request is tracked at a time.
     */
    public String[] pendingPermissions;
    public MethodChannel.Result pendingResult;

    /**
     * Exactly one of doAction or cancelAction runs, normally from the dismiss listener. Any close
     * other than the confirm button, such as back, counts as a refusal. With a null activity, or
     * if the dialog cannot be shown, cancelAction runs at once.
     */
    public static void showPermissionDialog(Activity context, String message, final Action0 doAction, final Action0 cancelAction) {
        if (context == null) {
            cancelAction.call();
            return;
        }

        QXAlertDialog dialog = new QXAlertDialog(context);
        dialog.setTitleText("申请获取权限");
        dialog.setContent(message);
        dialog.setCancelText("拒绝");
        dialog.setConfirmText("同意");

        // A one-element array lets the button listener, an inner class, change a flag that the
        // dismiss listener later reads.
        final boolean[] agreeFlag = new boolean[]{false};
        dialog.setOnClickButtonListener(new QXAlertDialog.ButtonListener() {
            @Override
            public void onConfirm(QXAlertDialog dialog) {
                // Confirm sets the flag before dismissing, so the dismiss listener sees true and
                // runs doAction.
                agreeFlag[0] = true;
                dialog.dismiss();
            }

            @Override
            public void onCancel(QXAlertDialog dialog) {
                agreeFlag[0] = false;
                dialog.dismiss();
            }
        });
        // Every way of closing the dialog ends here, so the choice is acted on exactly when the
        // dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (agreeFlag[0]) {
                    doAction.call();

                } else {
                    cancelAction.call();
                }
            }
        });

        // If show() throws, cancelAction runs instead.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            cancelAction.call();
        }
    }


    public final void checkLivePermission(MethodCall methodCall, MethodChannel.Result result) {
        // Only the still-denied camera permissions are kept; a null or empty array means nothing
        // is left to ask.
        String[] permissions = Permissions.filterDenied(Permissions.CAMERA_PERMISSIONS);
        if (permissions != null && permissions.length > 0) {
            showPermissionDialog(getActivity(), "因开播需要，丝恋申请获取您麦克风与摄像头权限。", () -> {
                BuglyLog.i("PermissionPlugin", "[launcher ] request Permission: " + Arrays.toString(permissions));
                this.pendingResult = result;
                this.pendingPermissions = permissions;
                // Request code 100 is shared by all checks, and onRequestPermissionsResult does
                // not test it.
                NightModeHelper.requestPermissions(getActivity(), AppContext.getString(R.string.apply_for_permission), 100, permissions);
            }, () -> {
                Map<String, Object> map = new HashMap<>();
                map.put("opened", false);
                result.success(map);
            });
        } else {
            AtomManager.getInstance().refresh();

            Map<String, Object> map = new HashMap<>();
            map.put("opened", true);
            result.success(map);
        }
    }

    public final void checkStoragePermission(MethodCall methodCall, MethodChannel.Result result) {
        // On Android Q and later the DEFAULT_PERMISSIONS set is checked, otherwise
        // STORAGE_PERMISSIONS.
        String[] permissions = Permissions.filterDenied(androidx.core.os.BuildCompat.isAtLeastQ() ? Permissions.DEFAULT_PERMISSIONS : Permissions.STORAGE_PERMISSIONS);
        if (permissions != null && permissions.length > 0) {

            String reason = methodCall.argument("reason");
            // An empty or missing reason falls back to a default phrase, which is then inserted
            // into the dialog message.
            if (TextUtils.isEmpty(reason)) {
                reason = "获取相册图片";
            }

            showPermissionDialog(getActivity(), "因" + reason + "需要，丝恋申请获取您访问本地相册访问权限", () -> {
                BuglyLog.i("PermissionPlugin", "[launcher ] request Permission: " + Arrays.toString(permissions));
                this.pendingResult = result;
                this.pendingPermissions = permissions;
                NightModeHelper.requestPermissions(getActivity(), AppContext.getString(R.string.apply_for_permission), 100, permissions);
            }, () -> {
                Map<String, Object> map = new HashMap<>();
                // Unlike the other checks, a refusal here also refreshes AtomManager before
                // replying false.
                AtomManager.getInstance().refresh();
                map.put("opened", false);
                result.success(map);
            });
        } else {
            AtomManager.getInstance().refresh();

            Map<String, Object> map = new HashMap<>();
            map.put("opened", true);
            result.success(map);
        }
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BuglyLog.i("PermissionPlugin", "[launcher ] request onRequestPermissionsResult: " + Arrays.toString(permissions));

        // Without a pending request the callback is left unhandled and returns false.
        if (pendingResult != null && pendingPermissions != null) {
            Map<String, Object> map = new HashMap<>();
            // The outcome is computed with Permissions.hasPermissions over the permissions in this
            // callback, not from grantResults.
            map.put("opened", Permissions.hasPermissions(permissions));
            pendingResult.success(map);
            pendingResult = null;
            pendingPermissions = null;
            return true;
        }
        return false;
    }

    public PermissionPlugin(String channel) {
        super(channel);
        // Registers the four check handlers in the constructor.
        registerHandler("checkStartPermission", this::checkStartPermission);
        registerHandler("checkLivePermission", this::checkLivePermission);
        registerHandler("checkLocationPermission", this::checkLocationPermission);
        registerHandler("checkStoragePermission", this::checkStoragePermission);
    }

    public final void checkStartPermission(MethodCall methodCall, MethodChannel.Result result) {
        String[] permissions = Permissions.filterDenied(Permissions.PHONE_PERMISSIONS);

        // The dialog appears only when some phone permission is denied and ExpiryTracker reports
        // the key expired; the key is the Arrays.toString form, for example "[a, b]" for two
        // permissions. Any other case takes the else branch and replies opened true.
        if (permissions != null && permissions.length > 0 && ExpiryTracker.isExpired(Arrays.toString(permissions)) == true) {
            showPermissionDialog(getActivity(), "因运行信息推送和安全保障等功能需要，丝恋申请获取您设备信息权限", () -> {
                BuglyLog.i("PermissionPlugin", "[launcher ] request Permission: " + Arrays.toString(permissions));
                this.pendingResult = result;
                this.pendingPermissions = permissions;
                NightModeHelper.requestPermissions(getActivity(), AppContext.getString(R.string.apply_for_permission), 100, permissions);
                // The same key string checked by isExpired is touched after the request is sent.
                ExpiryTracker.touch(Arrays.toString(permissions));
            }, () -> {
                Map<String, Object> map = new HashMap<>();
                map.put("opened", false);
                result.success(map);
            });
        } else {
            AtomManager.getInstance().refresh();

            Map<String, Object> map = new HashMap<>();
            map.put("opened", true);
            result.success(map);
        }
    }

    public final void checkLocationPermission(MethodCall methodCall, MethodChannel.Result result) {
        Map<String, Object> map = new HashMap<>();
        // Replies false without checking any permission.
        map.put("opened", false);
        result.success(map);
    }
}
