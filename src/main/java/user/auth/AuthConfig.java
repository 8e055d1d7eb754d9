package user.auth;

/**
 * The WeBank face-verification account of the app (placeholders: the account values are not part
 * of the code).
 */
public class AuthConfig {
    public static final String WEBANK_APP_ID = "YOUR_WEBANK_APP_ID";
    public static final String LICENSE = "YOUR_WEBANK_LICENSE";
}
