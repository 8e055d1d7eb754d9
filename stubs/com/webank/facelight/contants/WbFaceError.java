// Stand-in for the WeBank face SDK's error (closed SDK): domain, code, description and reason of a failure.
package com.webank.facelight.contants;

import java.io.Serializable;

public class WbFaceError implements Serializable {
    String domain, code, desc, reason;

    public WbFaceError(String domain, String code, String desc, String reason) {
        this.domain = domain;
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }

    public String getDomain() { return domain; }
    public String getCode() { return code; }
    public String getDesc() { return desc; }
    public String getReason() { return reason; }
}
