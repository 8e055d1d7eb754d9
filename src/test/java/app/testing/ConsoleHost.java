package app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import app.conn.core.ConnectionRegistry;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The start (./start): boots the app under Robolectric from its manifest (Application, then LauncherActivity) and
 * plays the Dart side with commands read from stdin: screen, tap, call, start, send, wait, quit; and the
 * long-connection server: message.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleHost {
    static final String[] CHAIN = {"com.sytenia.yimi.InKeApplication", "com.sytenia.yimi.LauncherActivity",
            "com.sytenia.yimi.MainActivity"};

    public static void main(String[] args) {
        for (String name : CHAIN) {
            try {
                Class.forName(name, false, ConsoleHost.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println("not built yet: " + name + " (still on the exclude list), stopping");
                System.exit(0);
            }
        }
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        BackgroundErrorHandler.install();
        Result result = JUnitCore.runClasses(ConsoleHost.class);
        result.getFailures().forEach(f -> System.out.println("host failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private int toasts;
    private final List<Notification> notifications = new ArrayList<>();
    private Application app;

    @Test
    public void session() throws Exception {
        app = RuntimeEnvironment.getApplication();
        out("app " + app.getClass().getName());
        // the device has granted the overlay permission (MainActivity shows the QA tools on the test server)
        ShadowSettings.setCanDrawOverlays(true);
        DartExecutor.dartSide = (channel, method, arguments) ->
                out("dart " + channel + " " + method + " " + Dart.toJson(arguments));
        run(() -> launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, CHAIN[1])));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String t = line.trim();
            String[] w = t.split("\\s+", t.startsWith("start") ? 3 : t.startsWith("message") ? 2 : 4);
            if (w[0].equals("quit")) break;
            if (!w[0].isEmpty()) run(() -> command(w));
        }
    }

    private void command(String[] w) throws Exception {
        switch (w[0]) {
            case "screen":
                screen();
                break;
            case "tap":
                tap(w[1], w.length > 2 ? w[2] : null);
                break;
            case "call":
                call(w[1], w[2], w.length > 3 ? w[3] : null);
                break;
            case "start":
                launch(intent(new Intent().setClassName(app, w[1]), w.length > 2 ? w[2] : null));
                break;
            case "send": {
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(w[1]).getConstructor().newInstance();
                receiver.onReceive(app, intent(new Intent(w[2]), w.length > 3 ? w[3] : null));
                break;
            }
            case "message":
                ConnectionRegistry.deliver(new JSONObject(w[1]));
                break;
            case "wait":
                for (long end = System.currentTimeMillis() + Long.parseLong(w[1]); System.currentTimeMillis() < end; ) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                }
                break;
            default:
                out("unknown command " + w[0] + " (screen, tap, call, start, send, message, wait, quit)");
        }
        pump();
    }

    private interface Step {
        void run() throws Exception;
    }

    private void run(Step step) {
        try {
            step.run();
            pump();
        } catch (Throwable t) {
            out("failed: " + t);
            t.printStackTrace();
        }
    }

    private void screen() {
        Activity top = top();
        out("activity " + (top == null ? "none" : top.getClass().getName()));
        if (top != null) views(top.findViewById(android.R.id.content), "  ");
        Dialog dialog = dialog();
        if (dialog != null) {
            out("dialog " + dialog.getClass().getName());
            views(dialog.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        }
        for (View window : overlays()) {
            out("window " + window.getClass().getSimpleName());
            views(window, "  ");
        }
    }

    /** Views a service added to the window manager itself (not an activity's or a dialog's window). */
    private List<View> overlays() {
        List<View> out = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
            if (!v.getClass().getName().endsWith(".DecorView") && v.isAttachedToWindow()) out.add(v);
        }
        return out;
    }

    private void views(View v, String indent) {
        if (v == null || v.getVisibility() == View.GONE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText().toString().replace("\n", "\\n") + "\""
                : v instanceof WebView ? " url " + shadowOf((WebView) v).getLastLoadedUrl() : "";
        out(indent + idName(v) + " " + v.getClass().getSimpleName() + text + (v.isEnabled() ? "" : " disabled"));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) return "-";
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "#" + Integer.toHexString(v.getId());
        }
    }

    /** Clicks the view; with a text, the link (clickable span) of the view's text that shows it. */
    private void tap(String id, String link) throws Exception {
        if (id.equals("notification")) {
            if (notifications.isEmpty()) out("no notification");
            else notifications.get(notifications.size() - 1).contentIntent.send();
            return;
        }
        Dialog dialog = dialog();
        View v = dialog == null ? null : find(dialog.getWindow().getDecorView(), id);
        if (v == null && top() != null) v = find(top().getWindow().getDecorView(), id);
        for (View window : overlays()) if (v == null) v = find(window, id);
        if (v == null) {
            out("no view " + id);
        } else if (link == null) {
            v.performClick();
            out("tapped " + id);
        } else {
            CharSequence text = v instanceof TextView ? ((TextView) v).getText() : "";
            if (text instanceof Spanned) {
                Spanned spanned = (Spanned) text;
                for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().contains(link)) {
                        span.onClick(v);
                        out("tapped " + id + " " + link);
                        return;
                    }
                }
            }
            out("no link " + link + " in " + id);
        }
    }

    private View find(View v, String id) {
        if (v.getVisibility() == View.GONE) return null;
        if (v.getId() != View.NO_ID && idName(v).equals(id)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void call(String channel, String method, String json) {
        FlutterEngine engine = null;
        for (int i = stack.size() - 1; i >= 0 && engine == null; i--) {
            Activity a = stack.get(i).get();
            if (a instanceof FlutterActivity) engine = ((FlutterActivity) a).getFlutterEngine();
        }
        if (engine == null) {
            out("no engine: " + CHAIN[2] + " is not running");
            return;
        }
        engine.getDartExecutor().call(channel, method.equals("\"\"") ? "" : method, Dart.json(json),
                Dart.result(reply -> out("reply " + channel + " " + method + " " + reply)));
    }

    private Intent intent(Intent intent, String json) {
        Object extras = Dart.json(json);
        if (!(extras instanceof Map)) return intent;
        for (Map.Entry<?, ?> e : ((Map<?, ?>) extras).entrySet()) {
            String key = (String) e.getKey();
            Object value = e.getValue();
            if (key.equals("data")) intent.setData(Uri.parse(String.valueOf(value)));
            else if (value instanceof Integer) intent.putExtra(key, (Integer) value);
            else if (value instanceof Long) intent.putExtra(key, (Long) value);
            else if (value instanceof Double) intent.putExtra(key, (Double) value);
            else if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
            else if (value instanceof String) intent.putExtra(key, (String) value);
            else if (value != null) intent.putExtra(key, Dart.toJson(value));
        }
        return intent;
    }

    /** Starts an activity as the system would: a singleTask one already running gets the intent as a new intent. */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().getClass() == cls && info.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK) {
                while (stack.size() > i + 1) stack.remove(stack.size() - 1).pause().stop().destroy();
                stack.get(i).newIntent(intent).resume();
                out("foreground " + cls.getName());
                return;
            }
        }
        if (top() != null) stack.get(stack.size() - 1).pause().stop();
        stack.add(Robolectric.buildActivity(cls, intent));
        try {
            stack.get(stack.size() - 1).setup();
        } catch (RuntimeException e) {
            stack.remove(stack.size() - 1);
            if (top() != null) stack.get(stack.size() - 1).restart().resume();
            throw e;
        }
        out("foreground " + cls.getName());
    }

    /** Runs the main looper, starts what the app asked to start, ends what finished and prints new toasts. */
    @SuppressWarnings("unchecked")
    private void pump() throws Exception {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                Class<? extends android.app.Service> cls =
                        (Class<? extends android.app.Service>) Class.forName(service.getComponent().getClassName());
                services.add(Robolectric.buildService(cls, service).create().startCommand(0, services.size() + 1));
                out("service " + cls.getName());
            }
            for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                if (!notifications.contains(n)) {
                    notifications.add(n);
                    out("notification \"" + n.extras.get(Notification.EXTRA_TITLE) + "\" \"" + n.extras.get(Notification.EXTRA_TEXT) + "\"");
                }
            }
            List<android.widget.Toast> shown = shadowOf(app).getShownToasts();
            while (toasts < shown.size()) out("toast " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts++)), "text"));
            Intent next = shadowOf(app).getNextStartedActivity();
            boolean changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    ActivityController<? extends Activity> c = stack.remove(i);
                    if (wasTop) c.pause().stop();
                    c.destroy();
                    changed = true;
                    if (wasTop && next == null && top() != null) {
                        stack.get(stack.size() - 1).restart().resume();
                        out("foreground " + top().getClass().getName());
                    }
                }
            }
            if (next != null && next.getComponent() != null) {
                launch(next);
            } else if (!changed) {
                return;
            }
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialog shown last that is still showing over the foreground activity. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) owner = ((ContextWrapper) owner).getBaseContext();
            if (shown.get(i).isShowing() && (!(owner instanceof Activity) || owner == top())) return shown.get(i);
        }
        return null;
    }

    private static void out(String line) {
        System.out.println(line);
    }
}
