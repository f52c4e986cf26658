/*
 * URL_FORMATTER joins scheme, host, version and path, with the path appended directly after the
 * version, so "/users" yields "v1/users".
 */
package com.evvovia.duorey.common;

public class Config {
	public final static String SCHEMA_HTTP = "http";
	public final static String SCHEMA_HTTPS = "https";
	public final static String VERSION = "v1";
	public final static String URL_FORMATTER = "%1$s://%2$s/%3$s%4$s";
	
	public final static String HOST = "app.musicservice.example";

}
