// Stand-in for the carrier one-key login SDK's server paths (vendor code, not available).
package app.auth.core.util;

public class ApiConstants {
    public static final String AUTH_URL_PATH = "/api/v1/authUrl";
    public static final String ACCESS_CODE_REPORT_PATH = "/api/v1/accessCode/report";
}
