/*
 * Mutable holder of network settings; host has no default, so it stays null until it is assigned.
 */
package e.j.b.k.config;

public class NetworkConfig {
    public String host;
    public int readTimeout = 30000;
    public int maxRetries = 1;
    public boolean keepAlive = true;
    public boolean useDns = true;
    public boolean debugMode = false;
    public int connectTimeout = 8000;
}
