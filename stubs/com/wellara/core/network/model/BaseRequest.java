// Stand-in for the maker's network SDK: one HTTP request as IKNetworkManager sends it.
package com.wellara.core.network.model;

import com.wellara.core.network.IKNetworkManager;

import java.util.Map;

public class BaseRequest {
    public String reqUrl;
    public IKNetworkManager.REQ_TYPE reqType = IKNetworkManager.REQ_TYPE.GET;
    public Map headers;
    public boolean needParse = true;
    public IKNetworkManager.BUILD_TYPE buildType = IKNetworkManager.BUILD_TYPE.TEXT;
    public Map reqBody;
}
