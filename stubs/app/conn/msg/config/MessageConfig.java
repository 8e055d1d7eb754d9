// Stand-in for the maker's long-connection message layer: the channel messages are sent on.
package app.conn.msg.config;

public class MessageConfig {
    public static String channel = "message";
}
