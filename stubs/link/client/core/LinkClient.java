// Stand-in for the maker's long-connection SDK: keeps its configuration and whether it runs
// (there is no server; messages come in through ConnectionRegistry.deliver).
package link.client.core;

import android.content.Context;

public class LinkClient {
    public static Context context;
    public static long appId;
    public static String configUrl;
    public static volatile boolean running;

    public static void init(Context ctx, long id, String url) {
        context = ctx;
        appId = id;
        configUrl = url;
        running = true;
    }

    public static void stop() {
        running = false;
    }
}
