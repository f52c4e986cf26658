// The stand-in's small song catalogue: what iTunes and SoundCloud search, chart and stream.
package com.evvovia.duorey.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Catalogue {
    static final class Song {
        final int id;
        final String name;
        final String artist;
        final String album;
        final String genre;
        final int millis;

        Song(int id, String name, String artist, String album, String genre, int millis) {
            this.id = id;
            this.name = name;
            this.artist = artist;
            this.album = album;
            this.genre = genre;
            this.millis = millis;
        }

        boolean matches(String term) {
            String t = term.toLowerCase(Locale.US);
            return name.toLowerCase(Locale.US).contains(t) || artist.toLowerCase(Locale.US).contains(t)
                    || album.toLowerCase(Locale.US).contains(t);
        }

        String previewUrl() {
            return "https://itunes.apple.com/preview/" + id + ".m4a";
        }

        String streamUrl() {
            return "http://api.soundcloud.com/tracks/" + id + "/stream";
        }
    }

    /**
     * Six fixed songs stand in for the full iTunes and SoundCloud catalogues, so any search, chart
     * or stream served from here can only ever return these entries.
     */
    static final List<Song> SONGS = new ArrayList<>();

    static {
        SONGS.add(new Song(1001, "Morning Light", "The Harbors", "Coastline", "Pop", 215000));
        SONGS.add(new Song(1002, "Night Drive", "Neon Avenue", "City Lights", "Electronic", 198000));
        SONGS.add(new Song(1003, "Paper Boats", "The Harbors", "Coastline", "Pop", 187000));
        SONGS.add(new Song(1004, "Slow River", "Maya Lind", "Northern Songs", "Folk", 240000));
        SONGS.add(new Song(1005, "Static Hearts", "Neon Avenue", "City Lights", "Electronic", 205000));
        SONGS.add(new Song(1006, "Golden Hour", "Maya Lind", "Northern Songs", "Folk", 221000));
    }

    static List<Song> search(String term) {
        List<Song> found = new ArrayList<>();
        for (Song song : SONGS) {
            if (term != null && !term.trim().isEmpty() && song.matches(term.trim())) {
                found.add(song);
            }
        }
        return found;
    }

    private Catalogue() {
    }
}
