package com.evvovia.duorey.ui;

import com.evvovia.duorey.common.ServerConfig;

import java.util.Locale;

public final class UrlFormatter {
	/**
	 * urlTemplate must take four arguments in this order: httpScheme, baseHost, basePath, tail.
	 */
	public static String formatUrl(String tail){
		return String.format(Locale.US, ServerConfig.urlTemplate, 
				ServerConfig.httpScheme,
				ServerConfig.baseHost,
				ServerConfig.basePath,
				tail);
	}

	/**
	 * Same as formatUrl with the secure scheme in httpsScheme, for calls that carry a password.
	 */
	public static String formatSecureUrl(String tail){
		return String.format(Locale.US, ServerConfig.urlTemplate,
				ServerConfig.httpsScheme,
				ServerConfig.baseHost,
				ServerConfig.basePath,
				tail);
	}
}
