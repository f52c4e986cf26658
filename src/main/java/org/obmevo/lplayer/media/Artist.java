package org.obmevo.lplayer.media;

/**
 * Read-only artist data: an id, a name, a URL and a path.
 */
public interface Artist {

    long getArtistId();

    String getArtistName();

    String getArtistUrl();

    String getArtistPath();
}
