// Stand-in for the WeBank face SDK's ID-number check (closed SDK): the 18-character ID number rule (ISO 7064 MOD 11-2).
package com.webank.facelight.tools;

public class IdentifyCardValidate {
    static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    static final String CHECK = "10X98765432";

    /** Returns the number itself when it is valid, else the reason it is not. */
    public static String validate_effective(String id) {
        if (id == null || !id.matches("\\d{17}[0-9X]")) {
            return "身份证号码长度或格式错误";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK.charAt(sum % 11) == id.charAt(17) ? id : "身份证号码校验位错误";
    }
}
