package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.WindowManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.bridge.plugins.Fixture;
import app.conn.core.ConnectionRegistry;
import app.conn.request.RequestBuilder;
import app.sender.MessageSender;
import app.testing.Dart;

import java.util.List;

/** Long-connection messages: the room link (enter/send/leave, onMessage) and the global message bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoomLinkPluginTest {
    private final Dart dart = Fixture.attach();

    @After
    public void tearDown() {
        Fixture.detach(dart);
    }

    private void arrive(String json) throws Exception {
        ConnectionRegistry.deliver(new JSONObject(json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void roomMessagesReachDartWhileInTheRoom() throws Exception {
        Activity activity = dart.engine.getPlugins().getActivityPluginBinding().getActivity();
        assertEquals("ok \"\"", dart.call("yimi.room.link.bridge", "enterRoom", Dart.args("roomid", "r1")).toString());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        arrive("{\"liveid\":\"r1\",\"b\":{\"ev\":\"gift\"}}");
        arrive("{\"liveid\":\"r2\",\"b\":{\"ev\":\"gift\"}}");
        arrive("{\"cmd\":\"notice\"}");
        assertEquals("[yimi.room.link.bridge onMessage \"{\\\"liveid\\\":\\\"r1\\\",\\\"b\\\":{\\\"ev\\\":\\\"gift\\\"}}\", "
                + "yimi.room.link.bridge onMessage \"{\\\"cmd\\\":\\\"notice\\\"}\"]", dart.received("yimi.room.link.bridge").toString());
        assertEquals("[yimi.message.flutter.bridge receivedMessage \"{\\\"cmd\\\":\\\"notice\\\"}\"]",
                dart.received("yimi.message.flutter.bridge").toString());

        assertEquals("ok \"\"", dart.call("yimi.room.link.bridge", "sendMessage",
                Dart.args("tp", "chat", "params", Dart.args("text", "hi"))).toString());
        List<RequestBuilder> sent = MessageSender.getInstance().sent;
        JSONObject body = sent.get(sent.size() - 1).body;
        assertEquals("chat hi", body.getJSONObject("b").getString("ev") + " " + body.getString("text"));

        assertEquals("ok \"\"", dart.call("yimi.room.link.bridge", "leaveRoom", Dart.args("roomid", "r1")).toString());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        arrive("{\"liveid\":\"r1\"}");
        assertEquals(2, dart.received("yimi.room.link.bridge").size());
        assertEquals("error flutterJavaError 方法未实现", dart.call("yimi.message.flutter.bridge", "send", null).toString());
    }

    @Test
    public void clientLogMessageUploadsTheLogs() throws Exception {
        try (Fixture.Server server = new Fixture.Server(hit -> new Object[]{200, "logs/1.zip"})) {
            System.setProperty("LOG_UPLOAD_URL", server.url("/logs"));
            arrive("{\"type\":\"diagnosis\",\"cmd\":\"client_log\",\"taskid\":\"t1\"}");
            for (int i = 0; i < 300 && server.hits.isEmpty(); i++) Thread.sleep(10);
            assertEquals("POST", server.hits.get(0).method);
            assertTrue(server.hits.get(0).body.startsWith("PK"));
            assertTrue(dart.received("yimi.message.flutter.bridge").isEmpty());
        } finally {
            System.clearProperty("LOG_UPLOAD_URL");
        }
    }
}
