package com.garrilix.wifi.consdef;

/**
 * Where the app's server is. By default this machine (the stand-in server of stubs/server, started
 * on port 8080); the JVM property "app.server.url" or an assignment to {@link #baseUrl} points the
 * app elsewhere at run time.
 */
public class ServerConfig {
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";
    public static String baseUrl = System.getProperty("app.server.url", DEFAULT_BASE_URL);
}
