package com.evvovia.duorey.common;

/**
 * All fields start null and must be set before formatUrl is used.
 */
public final class ServerConfig {
	public static String baseHost;
	public static String basePath;
	public static String apiKey;
	public static String clientSecret;
	public static String urlTemplate;
}
