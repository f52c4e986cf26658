package org.obmevo.lplayer.media;

/**
 * Read-only album data: an id, a name, and an icon given as both a path and a URL.
 */
public interface Album {

    long getAlbumId();

    String getAlbumName();

    String getAlbumIconPath();

    String getAlbumIconUrl();
}
