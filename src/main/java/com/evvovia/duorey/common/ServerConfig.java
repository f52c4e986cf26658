/*
 * Mutable static URL parts; each stays null until code assigns it.
 */
package com.evvovia.duorey.common;

public final class ServerConfig {
	public static String baseHost;
	public static String basePath;
	public static String httpScheme;
	public static String httpsScheme;
	public static String urlTemplate;
}
