// Stand-in for the in-house media SDK's StreamParamsConfig (screen-live stream parameters).
package com.quavatro.meelivevideo;

public class StreamParamsConfig {
}
