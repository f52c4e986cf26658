package org.obmevo.lplayer.media;

/**
 * Reads the player status and sets either the player status or the client status by int code.
 */
interface ILPlayerStatusManager {

    int obtainStatus();

	void updateStatus(int status);
	void updateClientStatus(int status);
}
