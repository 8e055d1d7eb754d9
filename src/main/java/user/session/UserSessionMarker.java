package user.session;

/**
 * 用户Session标记接口
 */
public interface UserSessionMarker {
}
