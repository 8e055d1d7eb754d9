// Stand-in for the maker's long-connection SDK: a state of the session.
package link.client.session;

import link.client.model.user.LinkUser;

public class SessionState {
    public final LinkUser user;

    public SessionState(LinkUser user) {
        this.user = user;
    }

    public LinkUser getUser() {
        return user;
    }
}
