// Stand-in for the network-optimization library's link result.
package com.network_optimization;

public class InkeLinkInfo {
    public String pingDebugInfo = "";
    public int optimalLevel;
    public String optimalIp;
    public int optimalPort;
}
