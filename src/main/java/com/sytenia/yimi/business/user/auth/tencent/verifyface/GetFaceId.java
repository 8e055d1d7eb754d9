package com.sytenia.yimi.business.user.auth.tencent.verifyface;

import com.webank.mbank.wehttp.WeOkHttp;
import com.webank.mbank.wehttp.WeReq;

import java.io.Serializable;

/**
 * The getfaceid request of the WeBank face service: posts the signed order and the person's
 * name and id number, and answers with the faceId the face SDK needs.
 */
public class GetFaceId {

    public static class GetFaceIdParam implements Serializable {
        public String sign;
        public String orderNo;
        public String webankAppId;
        public String version;
        public String userId;
        public String name;
        public String idNo;
        public String nonce;
    }

    public static class GetFaceIdResponse implements Serializable {
        public String code;
        public String msg;
        public Result result;
    }

    public static class Result implements Serializable {
        public String faceId;
    }

    public static void request(WeOkHttp client, String url, GetFaceIdParam param,
                               WeReq.WeCallback<GetFaceIdResponse> callback) {
        client.post(url).bodyJson(param).execute(GetFaceIdResponse.class, callback);
    }
}
