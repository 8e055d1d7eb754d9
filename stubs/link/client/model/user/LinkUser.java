// Stand-in for the maker's long-connection SDK: the user a connection is bound to.
package link.client.model.user;

public class LinkUser {
    public final int uid;

    public LinkUser(int uid) {
        this.uid = uid;
    }

    public static LinkUser of(int uid) {
        return new LinkUser(uid);
    }
}
