// Stand-in for the maker's long-connection SDK: keeps the bound user and reports each binding.
package link.client.session;

import link.client.model.user.LinkUser;
import rx.Observable;
import rx.subjects.BehaviorSubject;

public class LinkSession {
    public final BehaviorSubject<SessionState> state = BehaviorSubject.create();
    public volatile LinkUser user;

    public Observable<SessionState> getStateObservable() {
        return state;
    }

    public void setUser(LinkUser linkUser) {
        user = linkUser;
        state.onNext(new SessionState(linkUser));
    }

    public LinkUser getUser() {
        return user;
    }
}
