// Stand-in for the outside services the app names by host: iTunes search and top-songs feed,
// SoundCloud tracks, playlists and OAuth, Twitter OAuth 1.0a and users/show, Facebook OAuth and
// Graph. Sign-in issues a token and answers for whichever token it is given.
package com.evvovia.duorey.stub;

import static com.evvovia.duorey.stub.StubServer.list;
import static com.evvovia.duorey.stub.StubServer.map;

import com.evvovia.duorey.stub.StubServer.Reply;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Outside {
    private static final Pattern TOP_SONGS = Pattern.compile("/us/rss/topsongs/limit=(\\d+)/.*");
    private final AtomicInteger counter = new AtomicInteger();
    /** SoundCloud access token → the playlists of that account. */
    private final Map<String, List<Object>> soundCloudPlaylists = new HashMap<>();
    /** Twitter request token → the callback the app gave with it. */
    private final Map<String, String> twitterCallbacks = new HashMap<>();
    /** Set by a test to make one host fail with this HTTP status. */
    public final Map<String, Integer> failingHosts = new HashMap<>();

    Reply handle(String host, String path, Map<String, String> params, String authorization) {
        if (failingHosts.containsKey(host)) {
            return Reply.text(failingHosts.get(host), "text/plain", "unavailable");
        }
        if (path.endsWith(".png")) {
            return Reply.png();
        }
        if (path.endsWith(".m4a") || path.endsWith("/stream")) {
            return Reply.audio();
        }
        switch (host + path) {
            case "itunes.apple.com/search":
                return Reply.json(map("results", iTunesResults(params.get("term"))));
            case "api.soundcloud.com/tracks.json":
                return Reply.json(soundCloudTracks(params.get("q")));
            case "soundcloud.com/connect":
            case "www.facebook.com/dialog/oauth":
                // Redirects straight back with a fresh code, skipping the sign-in and consent page
                // that SoundCloud and Facebook show the user first.
                return Reply.redirect(params.get("redirect_uri") + "?code=code" + counter.incrementAndGet());
            case "api.soundcloud.com/oauth2/token":
                // Any code is exchanged for a new token here; SoundCloud rejects a code it did not
                // issue or one already used.
                return Reply.json(map("access_token", soundCloudToken(), "scope", "*"));
            case "api.soundcloud.com/me/playlists.json":
                List<Object> playlists = soundCloudPlaylists.get(params.get("oauth_token"));
                return playlists == null ? Reply.text(401, "application/json", "{\"error\":\"401\"}")
                        : Reply.json(playlists);
            case "api.twitter.com/oauth/request_token":
                String requestToken = "request" + counter.incrementAndGet();
                twitterCallbacks.put(requestToken, param(authorization, "oauth_callback"));
                return Reply.text(200, "text/plain", "oauth_token=" + requestToken
                        + "&oauth_token_secret=requestsecret&oauth_callback_confirmed=true");
            // Redirects at once with a verifier; Twitter first shows the user a page to authorize
            // the app.
            case "api.twitter.com/oauth/authorize":
                return Reply.redirect(twitterCallbacks.get(params.get("oauth_token")) + "?oauth_token="
                        + params.get("oauth_token") + "&oauth_verifier=verifier" + counter.incrementAndGet());
            // The request token and verifier are not checked, and each call makes a new user;
            // Twitter rejects an unknown or unauthorized token.
            case "api.twitter.com/oauth/access_token":
                int id = 5000 + counter.incrementAndGet();
                return Reply.text(200, "text/plain", "oauth_token=token" + id
                        + "&oauth_token_secret=secret" + id + "&user_id=" + id + "&screen_name=tweeter" + id);
            case "api.twitter.com/1.1/users/show.json":
                // Echoes the query, so name is the screen_name passed in; Twitter returns the
                // account's display name along with its own fields.
                return Reply.json(map("id", params.get("user_id"), "name", params.get("screen_name"),
                        "profile_image_url", "https://api.twitter.com/avatar/" + params.get("user_id") + ".png"));
            case "graph.facebook.com/oauth/access_token":
                return Reply.text(200, "text/plain", "access_token=fb" + params.get("code") + "&expires=5183999");
            case "graph.facebook.com/v2.2/me":
                String token = params.get("access_token");
                // The id is derived from the token, so two tokens give two users here; Facebook
                // gives the same id for every token of one account.
                return Reply.json(map("id", String.valueOf(Math.abs(token.hashCode())), "name", "Facebook " + token));
            case "graph.facebook.com/v2.2/me/picture":
                return Reply.json(map("data", map("url", "https://graph.facebook.com/picture/"
                        + Math.abs(params.get("access_token").hashCode()) + ".png")));
            default:
                Matcher top = TOP_SONGS.matcher(path);
                if ("itunes.apple.com".equals(host) && top.matches()) {
                    return Reply.json(map("feed", map("entry", topSongs(Integer.parseInt(top.group(1))))));
                }
                return Reply.text(404, "text/plain", "no such page");
        }
    }

    /**
     * Gives the SoundCloud account behind this token one playlist holding these catalogue songs.
     * An id that isn't in the catalogue counts in track_count, as a removed track does, but has no
     * entry in tracks.
     */
    public void addSoundCloudPlaylist(String token, String title, int... songIds) {
        List<Object> tracks = list();
        for (Catalogue.Song song : Catalogue.SONGS) {
            for (int id : songIds) {
                if (song.id == id) {
                    tracks.add(soundCloudTrack(song));
                }
            }
        }
        soundCloudPlaylists.computeIfAbsent(token, key -> list()).add(map("id", 700 + counter.incrementAndGet(),
                "title", title, "track_count", songIds.length, "artwork_url", "", "last_modified", "2026/12/01",
                "description", "", "tracks", tracks));
    }

    private String soundCloudToken() {
        String token = "sc" + counter.incrementAndGet();
        soundCloudPlaylists.put(token, list());
        return token;
    }

    private static String param(String authorization, String name) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(authorization == null ? "" : authorization);
        return m.find() ? java.net.URLDecoder.decode(m.group(1)) : "";
    }

    private static List<Object> iTunesResults(String term) {
        List<Object> results = list();
        for (Catalogue.Song song : Catalogue.search(term)) {
            results.add(map("previewUrl", song.previewUrl(), "trackName", song.name, "trackId", song.id,
                    "trackTimeMillis", song.millis, "collectionName", song.album,
                    "artworkUrl100", "https://itunes.apple.com/art/" + song.id + "/100x100bb.png",
                    "releaseDate", "2014-06-01T07:00:00Z", "artistName", song.artist, "country", "USA"));
        }
        return results;
    }

    private static List<Object> soundCloudTracks(String term) {
        List<Object> results = list();
        for (Catalogue.Song song : Catalogue.search(term)) {
            results.add(soundCloudTrack(song));
        }
        return results;
    }

    private static Map<String, Object> soundCloudTrack(Catalogue.Song song) {
        return map("id", song.id + 1000, "title", song.name, "stream_url", song.streamUrl(), "streamable", true,
                "genre", song.genre, "duration", song.millis,
                "artwork_url", "http://api.soundcloud.com/art/" + song.id + "-large.png",
                "created_at", "2014/06/01 07:00:00 +0000", "user", map("username", song.artist));
    }

    private static List<Object> topSongs(int limit) {
        List<Object> entries = list();
        for (Catalogue.Song song : Catalogue.SONGS.subList(0, Math.min(limit, Catalogue.SONGS.size()))) {
            entries.add(map("im:name", map("label", song.name),
                    "link", new Object[]{map("attributes", map("href", "https://itunes.apple.com/album/" + song.id)),
                            map("attributes", map("href", song.previewUrl()), "im:duration", map("label", String.valueOf(song.millis)))},
                    "id", map("attributes", map("im:id", String.valueOf(song.id))),
                    "category", map("attributes", map("label", song.genre)),
                    "im:image", new Object[]{map("label", ""), map("label", ""),
                            map("label", "https://itunes.apple.com/art/" + song.id + "/170x170bb.png")},
                    "im:releaseDate", map("label", "2014-06-01T00:00:00-07:00"),
                    "im:artist", map("label", song.artist)));
        }
        return entries;
    }
}
