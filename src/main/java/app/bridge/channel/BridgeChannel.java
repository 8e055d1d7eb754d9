/*
 * Holds no state; its constructor takes a name and discards it.
 */
package app.bridge.channel;

public class BridgeChannel {
    public BridgeChannel(String name) {
    }
}
