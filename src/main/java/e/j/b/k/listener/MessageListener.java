/*
 * Single-method callback that receives a message as a plain string.
 */
package e.j.b.k.listener;

public interface MessageListener {
    void onMessage(String message);
}
