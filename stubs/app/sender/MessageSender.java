// Stand-in for the maker's long-connection sender: keeps what is sent; with no server to
// acknowledge it, a message that wants an ack fails.
package app.sender;

import app.conn.request.RequestBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import link.client.core.LinkClient;

public class MessageSender {
    public static final MessageSender INSTANCE = new MessageSender();

    public final List<RequestBuilder> sent = new ArrayList<>();

    public static MessageSender getInstance() {
        return INSTANCE;
    }

    public void send(RequestBuilder request) {
        synchronized (sent) {
            sent.add(request);
        }
        if (request.callback == null || !request.ackRequired) {
            return;
        }
        request.callback.onFailure(LinkClient.running ? -2 : -3,
                new IOException(LinkClient.running ? "no ack: no long-connection server" : "long connection stopped"));
    }
}
