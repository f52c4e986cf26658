// Stand-in for the app's own backend: users and tokens, playlists and their tracks, follows of
// users and playlists, likes, play records, the activity feed and share texts, all in memory.
// Each call answers {"success":1|0,"message":…,"data":…} from what it is sent.
package com.evvovia.duorey.stub;

import static com.evvovia.duorey.stub.StubServer.list;
import static com.evvovia.duorey.stub.StubServer.map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Backend {
    static final int PAGE_SIZE = 10;
    private static final long WEEK = 7L * 24 * 3600 * 1000;

    public static final class User {
        public int id;
        public String token = "";
        public String email = "";
        public String password = "";
        public String extId = "";
        public String nick = "";
        public String sig = "";
        public String ico = "";
        public String back = "";
    }

    public static final class Playlist {
        public int lid;
        public String name;
        public int creator;
        public String comments = "";
        public String ico = "";
        public int plays;
        public long modified;
        public final Set<Integer> followers = new LinkedHashSet<>();
        public final Set<Integer> likers = new LinkedHashSet<>();
        /** Each track: the song's fields, with "by" the uid who added it. */
        public final List<Map<String, Object>> tracks = new ArrayList<>();
    }

    public static final class Play {
        public int uid;
        public long sid;
        public long time;
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Playlist> playlists = new LinkedHashMap<>();
    /** "a>b": user a follows user b. */
    private final Set<String> follows = new LinkedHashSet<>();
    public final List<Play> plays = new ArrayList<>();
    private final List<Map<String, Object>> activities = new ArrayList<>();
    /** Songs the server has seen, by sid. */
    private final Map<Long, Map<String, Object>> songs = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    private int nextId = 1;
    private final Gson gson = new Gson();

    /** A ready account, as sign-up would make it. */
    public User addUser(String email, String password, String nick) {
        User user = new User();
        user.id = nextId++;
        user.email = email;
        user.password = password;
        user.nick = nick;
        user.token = "t" + user.id + "-" + nextId++;
        users.put(user.id, user);
        return user;
    }

    /** A playlist made by this user, holding these catalogue songs as iTunes tracks. */
    public Playlist addPlaylist(User creator, String name, int... songIds) {
        Playlist playlist = newPlaylist(creator.id, name);
        addSongs(creator, playlist, songIds);
        return playlist;
    }

    /** The user adds these catalogue songs to the playlist, as iTunes tracks. */
    public void addSongs(User user, Playlist playlist, int... songIds) {
        for (int id : songIds) {
            for (Catalogue.Song song : Catalogue.SONGS) {
                if (song.id == id) {
                    addTrack(playlist, user.id, map("sid", song.id, "name", song.name, "url", song.previewUrl(),
                            "eid", 1, "time_length", song.millis / 1000, "album", song.album, "singer", song.artist,
                            "ico_big", "https://itunes.apple.com/art/" + song.id + "/600x600bb.png"));
                }
            }
        }
    }

    /** user follows target, as the follow call would record it. */
    public void follow(User user, User target) {
        follows.add(user.id + ">" + target.id);
        activity(user.id, 2, null, 0, target.id);
    }

    /** user follows the playlist. */
    public void follow(User user, Playlist playlist) {
        playlist.followers.add(user.id);
        activity(user.id, 3, null, playlist.lid, 0);
    }

    /** user played this catalogue song, as the play record call would record it. */
    public void play(User user, int songId) {
        Catalogue.Song song = Catalogue.SONGS.get(songId - 1001);
        Play play = new Play();
        play.uid = user.id;
        play.sid = songId;
        play.time = System.currentTimeMillis();
        plays.add(play);
        songs.put((long) songId, map("sid", songId, "name", song.name, "url", song.previewUrl(), "eid", 1,
                "album", song.album, "singer", song.artist));
        activity(user.id, 1, songs.get((long) songId), 0, 0);
    }

    public int lastPlaylistId() {
        int last = 0;
        for (int lid : playlists.keySet()) {
            last = lid;
        }
        return last;
    }

    public User user(int id) {
        return users.get(id);
    }

    public Playlist playlist(int lid) {
        return playlists.get(lid);
    }

    public boolean followsUser(int uid, int target) {
        return follows.contains(uid + ">" + target);
    }

    Object handle(String path, Map<String, String> p) {
        switch (path) {
            case "/user/create":
                return signUp(p);
            case "/user/login":
                for (User user : users.values()) {
                    if (user.email.equalsIgnoreCase(p.get("user_email")) && user.password.equals(p.get("user_pwd"))) {
                        return ok(userJson(user));
                    }
                }
                return fail("Wrong email or password");
            case "/user/forget":
                for (User user : users.values()) {
                    if (user.email.equalsIgnoreCase(p.get("user_email"))) {
                        return ok(null);
                    }
                }
                return fail("No account with this email");
            default:
                User me = signedIn(p);
                if (me == null) {
                    return fail("Please log in again");
                }
                return path.startsWith("/user/") ? userCall(path, me, p) : musicCall(path, me, p);
        }
    }

    private Object signUp(Map<String, String> p) {
        if ("1".equals(p.get("type"))) {
            for (User user : users.values()) {
                if (user.email.equalsIgnoreCase(p.get("user_email"))) {
                    return fail("This email has an account already");
                }
            }
            User user = addUser(p.get("user_email"), p.get("user_pwd"), p.get("user_email").replaceFirst("@.*", ""));
            return ok(userJson(user));
        }
        String extId = p.get("type") + ":" + p.get("user_ext_id");
        for (User user : users.values()) {
            if (user.extId.equals(extId)) {
                return ok(userJson(user));
            }
        }
        User user = addUser("", "", p.get("nick_name"));
        user.extId = extId;
        user.ico = p.get("user_ico");
        return ok(userJson(user));
    }

    private Object userCall(String path, User me, Map<String, String> p) {
        int target = p.containsKey("target_uid") ? Integer.parseInt(p.get("target_uid")) : me.id;
        int page = page(p);
        switch (path) {
            case "/user/editprofile":
                if (p.containsKey("user_ico")) {
                    me.ico = storeImage("u" + me.id + "-ico", p.get("user_ico"));
                }
                if (p.containsKey("user_back_img")) {
                    me.back = storeImage("u" + me.id + "-back", p.get("user_back_img"));
                }
                me.nick = p.get("nick_name");
                me.sig = p.get("user_sig");
                return ok(userJson(me));
            case "/user/myprofile":
                return ok(map("user", userJson(me), "recent", recentSongs(me.id), "recent_week", weekSongs(me.id)));
            case "/user/useractive":
                List<Object> feed = list();
                for (int i = activities.size() - 1; i >= 0; i--) {
                    int actor = (Integer) activities.get(i).get("uid");
                    if (actor == me.id || followsUser(me.id, actor)) {
                        feed.add(activityJson(activities.get(i)));
                    }
                }
                return ok(page(feed, page));
            case "/user/myflowuser":
            case "/user/myfloweduser":
                List<Object> people = list();
                for (User other : users.values()) {
                    boolean listed = path.equals("/user/myflowuser") ? followsUser(target, other.id) : followsUser(other.id, target);
                    if (listed) {
                        people.add(userJson(other));
                    }
                }
                return ok(page(people, page));
            case "/user/otherprofile":
                List<Object> fed = playlistsOf(target);
                return ok(map("user", userJson(users.get(target)), "feed_playlist", fed.subList(0, Math.min(4, fed.size())),
                        "isflow", followsUser(me.id, target) ? 1 : 0, "feed_num", fed.size()));
            case "/user/flowuser":
                if (target == me.id || !users.containsKey(target)) {
                    return fail("Can't follow this user");
                }
                if ("add".equals(p.get("act"))) {
                    follows.add(me.id + ">" + target);
                    activity(me.id, 2, null, 0, target);
                } else {
                    follows.remove(me.id + ">" + target);
                }
                return ok(null);
            case "/user/flowlist":
                return ok(page(playlistsOf(target), page));
            default:
                return fail("No such call: " + path);
        }
    }

    private Object musicCall(String path, User me, Map<String, String> p) {
        int page = page(p);
        Playlist playlist = p.containsKey("lid") ? playlists.get(Integer.parseInt(p.get("lid"))) : null;
        if (p.containsKey("lid") && playlist == null && !path.equals("/music/importlist")) {
            return fail("No such playlist");
        }
        switch (path) {
            case "/music/index":
                return ok(map("top", sorted(Comparator.comparingInt((Playlist l) -> -l.plays), 5),
                        "hot", sorted(Comparator.comparingInt((Playlist l) -> -(l.followers.size() + l.likers.size())), 6),
                        "new", sorted(Comparator.comparingLong((Playlist l) -> -l.modified), 6)));
            case "/music/gethnt":
                return ok(page(sorted("1".equals(p.get("type"))
                        ? Comparator.comparingInt((Playlist l) -> -(l.followers.size() + l.likers.size()))
                        : Comparator.comparingLong((Playlist l) -> -l.modified), Integer.MAX_VALUE), page));
            case "/music/searchlist":
                List<Object> found = list();
                for (Playlist each : playlists.values()) {
                    if (each.name.toLowerCase().contains(p.get("keywords").trim().toLowerCase())) {
                        found.add(playlistJson(each));
                    }
                }
                return ok(found);
            case "/music/shorturl":
                Map<String, Object> reply = ok(null);
                reply.put("message", shareText(p.get("url")));
                return reply;
            case "/music/mylist":
                return ok(page(playlistsOf(me.id), page));
            case "/music/listdetail":
                List<Object> tracks = list();
                for (Map<String, Object> track : playlist.tracks) {
                    Map<String, Object> music = new LinkedHashMap<>(track);
                    tracks.add(map("user", userJson(users.get((Integer) music.remove("by"))), "music", music));
                }
                return ok(map("data_list", playlistJson(playlist),
                        "data", "all".equals(p.get("page")) ? tracks : page(tracks, page),
                        "isDing", playlist.likers.contains(me.id) ? 1 : 0,
                        "isFlow", playlist.followers.contains(me.id) ? 1 : 0));
            case "/music/flowlist":
            case "/music/dinglist":
                Set<Integer> set = path.equals("/music/flowlist") ? playlist.followers : playlist.likers;
                if ("add".equals(p.get("act")) && set.add(me.id)) {
                    activity(me.id, path.equals("/music/flowlist") ? 3 : 4, null, playlist.lid, 0);
                } else if ("del".equals(p.get("act"))) {
                    set.remove(me.id);
                }
                return ok(playlistJson(playlist));
            case "/music/delmusic":
                for (Map<String, Object> track : playlist.tracks) {
                    if (String.valueOf(track.get("sid")).equals(p.get("sid"))) {
                        if (playlist.creator != me.id && (Integer) track.get("by") != me.id) {
                            return fail("Only the playlist's maker or the song's adder can remove it");
                        }
                        playlist.tracks.remove(track);
                        activity(me.id, 6, track, playlist.lid, 0);
                        return ok(null);
                    }
                }
                return fail("No such song in the playlist");
            case "/music/tinglist":
                playlist.plays++;
                return ok(null);
            case "/music/addmusic":
                if (playlist.creator != me.id && !playlist.followers.contains(me.id)) {
                    return fail("Follow the playlist to add songs");
                }
                Map<String, Object> song = gson.fromJson(p.get("data"), new TypeToken<Map<String, Object>>() { }.getType());
                addTrack(playlist, me.id, song);
                activity(me.id, 5, song, playlist.lid, 0);
                return ok(null);
            case "/music/listflowers":
            case "/music/listdingers":
                List<Object> people = list();
                for (int uid : path.equals("/music/listflowers") ? playlist.followers : playlist.likers) {
                    people.add(userJson(users.get(uid)));
                }
                return ok(page(people, page));
            case "/music/createlist":
                if (p.get("list_name") == null || p.get("list_name").trim().isEmpty()) {
                    return fail("A playlist needs a name");
                }
                return ok(playlistJson(newPlaylist(me.id, p.get("list_name").trim())));
            case "/music/editlist":
                if (playlist.creator != me.id) {
                    return fail("Only the playlist's maker can change it");
                }
                if (p.containsKey("cover")) {
                    playlist.ico = storeImage("l" + playlist.lid, p.get("cover"));
                }
                playlist.name = p.getOrDefault("list_name", playlist.name);
                playlist.comments = p.getOrDefault("comments", playlist.comments);
                playlist.modified = System.currentTimeMillis();
                return ok(map("user", userJson(me), "list", playlistJson(playlist)));
            case "/music/importlist":
                return importPlaylists(me, p.get("data"));
            case "/music/playrecord":
                Play play = new Play();
                play.uid = me.id;
                play.sid = Long.parseLong(p.get("sid"));
                play.time = System.currentTimeMillis();
                plays.add(play);
                songs.computeIfAbsent(play.sid, sid -> map("sid", sid, "name", p.get("name")));
                activity(me.id, 1, songs.get(play.sid), 0, 0);
                return ok(null);
            default:
                return fail("No such call: " + path);
        }
    }

    @SuppressWarnings("unchecked")
    private Object importPlaylists(User me, String data) {
        Map<String, Object> section = gson.fromJson(data, new TypeToken<Map<String, Object>>() { }.getType());
        for (Object item : (List<Object>) section.get("playlists")) {
            Map<String, Object> record = (Map<String, Object>) ((Map<String, Object>) item).get("playlist");
            Playlist playlist = newPlaylist(me.id, (String) record.get("listName"));
            playlist.ico = String.valueOf(record.get("listIco"));
            Object tracks = ((Map<String, Object>) item).get("tracks");
            for (Object track : tracks == null ? list() : (List<Object>) tracks) {
                Map<String, Object> t = (Map<String, Object>) track;
                addTrack(playlist, me.id, map("sid", 0, "name", t.get("name"), "url", t.get("url"), "meid", t.get("meid"),
                        "eid", 4, "time_length", t.get("timeLength"), "album", t.get("album"),
                        "ico_big", t.get("icoBig"), "singer", t.get("singer")));
            }
        }
        return ok(null);
    }

    private Playlist newPlaylist(int creator, String name) {
        Playlist playlist = new Playlist();
        playlist.lid = nextId++;
        playlist.name = name;
        playlist.creator = creator;
        // The maker follows what they make, so it shows among their playlists and takes songs.
        playlist.followers.add(creator);
        playlist.modified = System.currentTimeMillis() + playlist.lid;
        playlists.put(playlist.lid, playlist);
        return playlist;
    }

    private void addTrack(Playlist playlist, int uid, Map<String, Object> song) {
        Map<String, Object> track = new LinkedHashMap<>(song);
        long sid = ((Number) (track.get("sid") == null ? 0 : track.get("sid"))).longValue();
        if (sid == 0) {
            sid = 100000 + nextId++;
        }
        track.put("sid", sid);
        songs.put(sid, new LinkedHashMap<>(track));
        track.put("by", uid);
        playlist.tracks.add(track);
        playlist.modified = System.currentTimeMillis();
    }

    private void activity(int uid, int action, Map<String, Object> song, int lid, int flowUid) {
        activities.add(map("aid", activities.size() + 1, "uid", uid, "action", action, "song", song,
                "lid", lid, "flow_uid", flowUid, "createtime", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    private Map<String, Object> activityJson(Map<String, Object> a) {
        Playlist playlist = playlists.get((Integer) a.get("lid"));
        User followed = users.get((Integer) a.get("flow_uid"));
        return map("aid", a.get("aid"), "action", a.get("action"), "createtime", a.get("createtime"),
                "source", a.get("song"), "list", playlist == null ? null : playlistJson(playlist),
                "user", userJson(users.get((Integer) a.get("uid"))), "flow_user", followed == null ? null : userJson(followed));
    }

    private User signedIn(Map<String, String> p) {
        try {
            User user = users.get(Integer.parseInt(p.get("uid")));
            return user != null && user.token.equals(p.get("token")) ? user : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private List<Object> playlistsOf(int uid) {
        List<Object> own = list();
        for (Playlist playlist : playlists.values()) {
            if (playlist.creator == uid || playlist.followers.contains(uid)) {
                own.add(playlistJson(playlist));
            }
        }
        return own;
    }

    private List<Object> sorted(Comparator<Playlist> order, int limit) {
        List<Playlist> all = new ArrayList<>(playlists.values());
        all.sort(order);
        List<Object> result = list();
        for (Playlist playlist : all.subList(0, Math.min(limit, all.size()))) {
            result.add(playlistJson(playlist));
        }
        return result;
    }

    private List<Object> recentSongs(int uid) {
        Set<Long> seen = new LinkedHashSet<>();
        for (int i = plays.size() - 1; i >= 0; i--) {
            if (plays.get(i).uid == uid) {
                seen.add(plays.get(i).sid);
            }
        }
        List<Object> result = list();
        for (long sid : seen) {
            result.add(songs.get(sid));
        }
        return result;
    }

    private List<Object> weekSongs(int uid) {
        Map<Long, Integer> counts = new TreeMap<>();
        for (Play play : plays) {
            if (play.uid == uid && play.time > System.currentTimeMillis() - WEEK) {
                counts.merge(play.sid, 1, Integer::sum);
            }
        }
        List<Map.Entry<Long, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        List<Object> result = list();
        for (Map.Entry<Long, Integer> entry : entries) {
            result.add(songs.get(entry.getKey()));
        }
        return result;
    }

    private String shareText(String url) {
        String[] parts = url.split("/");
        String title = parts[0].equals("l") && playlists.containsKey(Integer.parseInt(parts[1]))
                ? playlists.get(Integer.parseInt(parts[1])).name
                : songs.containsKey(Long.parseLong(parts[1])) ? (String) songs.get(Long.parseLong(parts[1])).get("name") : "this";
        return "Listen to " + title + " on Duorey: " + StubServer.API_BASE + "/share/" + url;
    }

    private String storeImage(String key, String base64) {
        images.put(key, Base64.getMimeDecoder().decode(base64));
        return StubServer.API_BASE + "/img/" + key + ".png";
    }

    private Map<String, Object> userJson(User user) {
        int following = 0;
        int followers = 0;
        for (String pair : follows) {
            following += pair.startsWith(user.id + ">") ? 1 : 0;
            followers += pair.endsWith(">" + user.id) ? 1 : 0;
        }
        return map("user_id", user.id, "user_token", user.token, "nick_name", user.nick, "user_email", user.email,
                "user_sig", user.sig, "user_ico_b", user.ico, "user_ico_n", user.ico, "user_ico_s", user.ico,
                "user_back_img", user.back, "user_ext_id", user.extId, "user_flow", following, "user_flowed", followers);
    }

    private Map<String, Object> playlistJson(Playlist playlist) {
        return map("lid", playlist.lid, "list_name", playlist.name, "list_ico", playlist.ico,
                "flow_num", playlist.followers.size(), "ding_num", playlist.likers.size(), "fav_num", playlist.likers.size(),
                "ting_num", playlist.plays, "creater", playlist.creator, "num", playlist.tracks.size(),
                "modifytime", String.valueOf(playlist.modified / 1000), "comments", playlist.comments);
    }

    private static int page(Map<String, String> p) {
        try {
            return Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static List<Object> page(List<Object> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static Map<String, Object> ok(Object data) {
        return map("success", 1, "message", "", "data", data);
    }

    static Map<String, Object> fail(String message) {
        return map("success", 0, "message", message, "data", null);
    }
}
