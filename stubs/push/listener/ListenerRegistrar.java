// Stand-in for the maker's push SDK: registers its message listeners (the JPush stand-in delivers
// to the app's receivers directly, so there is nothing to register).
package push.listener;

public class ListenerRegistrar {
    public static boolean registered;

    public static void register() {
        registered = true;
    }
}
