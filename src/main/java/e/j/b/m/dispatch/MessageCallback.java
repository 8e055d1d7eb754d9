/*
 * Receives a dispatched message: its what key, two int arguments and an optional data object.
 */
package e.j.b.m.dispatch;

@Deprecated
public interface MessageCallback {
    void onMessage(int what, int arg1, int arg2, Object data);
}
