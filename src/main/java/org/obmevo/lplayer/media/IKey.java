package org.obmevo.lplayer.media;

/**
 * String keys for the values passed around the player: command, duration, position, track, track
 * array, index, size, mode, second id, from, list position, client status and message source.
 */
public interface IKey {

	public final static String _CMD = "key_cmd";
	public final static String _DURATION = "key_duration";
	public final static String _POSITION = "key_position";
	public final static String _TRACK = "key_track";
	public final static String _TRACK_ARRAY = "key_track_array";
	public final static String _TRACK_INDEX = "key_track_index";
	public final static String _TRACKS_SIZE = "key_tracks_size";
	public final static String _MODE = "key_mode";
	public final static String _SECOND_ID = "key_second_id";
	public final static String _FROM = "key_from";
	/**
	 * The name says tracks, but the stored key is key_list_position.
	 */
	public final static String _TRACKS_POSITION = "key_list_position";
	public final static String _CLIENT_STATUS = "key_client_status";
	public final static String _MESSAGE_SOURCE = "key_message_source";
}
