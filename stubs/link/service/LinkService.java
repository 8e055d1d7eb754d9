// Stand-in for the maker's long-connection SDK: holds the one session.
package link.service;

import link.client.session.LinkSession;

public class LinkService {
    public static final LinkService INSTANCE = new LinkService();

    public final LinkSession session = new LinkSession();

    public static LinkService getInstance() {
        return INSTANCE;
    }

    public LinkSession getSession() {
        return session;
    }
}
