package org.obmevo.lplayer.media;

/**
 * Gives the plugin one int code.
 */
public interface IPluginCode {

	int getPluginCode();
}
