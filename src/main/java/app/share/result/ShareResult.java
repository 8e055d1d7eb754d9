/*
 * Immutable value for one share outcome, made of a platform id, a numeric code and a text detail.
 * createSuccess fixes the code at 0, and create accepts any code.
 */
package app.share.result;

/**
 * 分享结果的 model 类
 */
public class ShareResult {

    //分享平台类型
    public final int platform;

    // 分享一般错误code
    public final int code;

    // 分享结果信息
    public final String extra;

    public ShareResult(int platform, int code, String extra) {
        this.platform = platform;
        this.code = code;
        this.extra = extra;
    }

    public static ShareResult createSuccess(int platform, String extra) {
        return new ShareResult(platform, 0, extra);
    }

    @Override
    public String toString() {
        // Wraps extra in single quotes, so a null extra prints as 'null'.
        return "ShareResult{" +
                "platform=" + platform +
                ", code=" + code +
                ", extra='" + extra + '\'' +
                '}';
    }

    public static ShareResult create(int platform, int code, String extra) {
        return new ShareResult(platform, code, extra);
    }
}
