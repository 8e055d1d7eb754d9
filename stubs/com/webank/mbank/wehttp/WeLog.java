// Stand-in for WeBank's HTTP client log settings (closed SDK): the log level of WeOkHttp.
package com.webank.mbank.wehttp;

public class WeLog {
    public enum Level { NONE, BODY }
}
