/*
 * Stand-in for the Facebook gift paths of the GF API server (part of the in-memory GFApiServer stand-in):
 * the invite, like and share events (game/invite, game/like, game/share), the invited friends report and
 * query (game/inviteLogReport, game/inviteLogQuery) and the reward claim (game/activityReport), kept in
 * memory per uid. Signs are checked as com.gf.gamecenter.fbgift.bean.FacebookGiftAPITask computes them.
 * The like and share pictures stand in for the event pictures' host: small solid-colour PNG placeholders
 * written to local files, named by file:// URLs.
 */
package com.gf.server;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * register builds one instance per server and adds its six handlers to that server's route table,
 * so the invite, share and reward state lasts as long as the server. Each handler checks the sign
 * through server.signed, then checks that the uid has an account, and only then reads or changes
 * the per-uid maps. Invited friend ids are kept as a set, so reporting a friend twice does not
 * raise the count; activityReport compares that count with the level's inviteNum and records the
 * level id or the share uid, so a second claim fails. The two pictures are written once, when the
 * instance is made.
 */
public class GiftRoutes {

    public static final int INVITE_ACTIVITY_ID = 1;
    public static final int LIKE_ACTIVITY_ID = 2;
    public static final int SHARE_ACTIVITY_ID = 3;

    /** reward types of game/activityReport */
    static final int TYPE_SHARE = 2;
    static final int TYPE_INVITE = 3;

    /** one reward level of the invite event: given once when the invited count reaches inviteNum */
    private static class Level {
        final int id, inviteNum;
        final String title, desc;

        Level(int id, int inviteNum, String title, String desc) {
            this.id = id;
            this.inviteNum = inviteNum;
            this.title = title;
            this.desc = desc;
        }
    }

    private static final List<Level> LEVELS = List.of(
            new Level(1, 1, "Invite 1 friend", "Reward: 100 gold"),
            new Level(2, 5, "Invite 5 friends", "Reward: 500 gold"),
            new Level(3, 10, "Invite 10 friends", "Reward: 1000 gold"));

    private final GFApiServer server;
    private final Map<String, Set<String>> invited = new HashMap<>();         // uid -> invited friend ids
    private final Map<String, Set<Integer>> receivedLevels = new HashMap<>(); // uid -> invite level ids received
    private final Set<String> shareReceived = new HashSet<>();                // uids whose share reward is received
    private final String likePicUrl = picture("fb_like", 0x3B5998);
    private final String sharePicUrl = picture("fb_share", 0xF57C00);

    private GiftRoutes(GFApiServer server) {
        this.server = server;
    }

    /** writes a small solid-colour PNG to a temporary file and answers its file:// URL */
    private static String picture(String name, int rgb) {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, rgb);
            }
        }
        try {
            File f = File.createTempFile(name, ".png");
            f.deleteOnExit();
            ImageIO.write(img, "png", f);
            return "file://" + f.getAbsolutePath();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void register(GFApiServer server) {
        GiftRoutes g = new GiftRoutes(server);
        server.route("game/invite", g::invite);
        server.route("game/like", g::like);
        server.route("game/share", g::share);
        server.route("game/inviteLogReport", g::inviteLogReport);
        server.route("game/inviteLogQuery", g::inviteLogQuery);
        server.route("game/activityReport", g::activityReport);
    }

    private static String badSign() {
        return GFApiServer.error(GFApiServer.WRONG_SIGN, "wrong sign or params");
    }

    private static String noUser() {
        return GFApiServer.error(GFApiServer.ACCOUNT_NOT_FOUND, "account not found");
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private synchronized int invitedCount(String uid) {
        Set<String> ids = invited.get(uid);
        return ids == null ? 0 : ids.size();
    }

    private synchronized Set<Integer> received(String uid) {
        Set<Integer> s = receivedLevels.get(uid);
        return s == null ? Collections.<Integer>emptySet() : s;
    }

    // ------------------------------------- events -------------------------------------

    /** the event lists are signed MD5(game_id|lang_id|time|uid|app_id|secretKey) */
    private boolean eventSigned(Map<String, String> f) {
        return server.signed(f, "game_id", "lang_id", "time", "uid", "app_id");
    }

    private synchronized String invite(Map<String, String> f) {
        if (!eventSigned(f)) {
            return badSign();
        }
        String uid = f.get("uid");
        if (!server.hasUser(uid)) {
            return noUser();
        }
        List<Map<String, Object>> levels = new ArrayList<>();
        int max = 0;
        for (Level l : LEVELS) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", l.id);
            m.put("inviteNum", l.inviteNum);
            m.put("langTitle", encode(l.title));
            m.put("langDesc", encode(l.desc));
            m.put("sendRewardStatus", received(uid).contains(l.id) ? 1 : 0);
            levels.add(m);
            max = Math.max(max, l.inviteNum);
        }
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", INVITE_ACTIVITY_ID);
        e.put("status", 1);
        e.put("maxInviteNum", max);
        e.put("invitedNum", invitedCount(uid));
        e.put("langIntro", "Invite your Facebook friends to the game. Each reward is given once, "
                + "when the number of friends you invited reaches its level.");
        e.put("list", levels);
        return GFApiServer.ok(List.of(e));
    }

    private String like(Map<String, String> f) {
        if (!eventSigned(f)) {
            return badSign();
        }
        if (!server.hasUser(f.get("uid"))) {
            return noUser();
        }
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", LIKE_ACTIVITY_ID);
        e.put("pageUrl", "https://www.facebook.com/sdkportal.example");
        e.put("likePicUrl", likePicUrl);
        e.put("langIntro", "Like our Facebook fan page to get the latest news of the game.");
        return GFApiServer.ok(List.of(e));
    }

    private synchronized String share(Map<String, String> f) {
        if (!eventSigned(f)) {
            return badSign();
        }
        String uid = f.get("uid");
        if (!server.hasUser(uid)) {
            return noUser();
        }
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", SHARE_ACTIVITY_ID);
        e.put("status", shareReceived.contains(uid) ? 2 : 1);
        e.put("shareUrl", "https://sdkportal.example/fb/share");
        e.put("picUrl", sharePicUrl);
        e.put("langTitle", "Play with me!");
        e.put("langDesc", "Join me in the game.");
        e.put("langIntro", "Share the game on Facebook to get a reward once.");
        return GFApiServer.ok(List.of(e));
    }

    // ------------------------------------- invite log -------------------------------------

    /** MD5(game_id|uid|activity_id|invite_uids|app_id|secretKey); invite_uids is "id1,id2," */
    private synchronized String inviteLogReport(Map<String, String> f) {
        if (!server.signed(f, "game_id", "uid", "activity_id", "invite_uids", "app_id")
                || !String.valueOf(INVITE_ACTIVITY_ID).equals(f.get("activity_id"))) {
            return badSign();
        }
        String uid = f.get("uid");
        if (!server.hasUser(uid)) {
            return noUser();
        }
        Set<String> ids = invited.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        for (String id : f.get("invite_uids").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return GFApiServer.ok(ids.size());
    }

    /** MD5(game_id|uid|activity_id|app_id|secretKey); data is the number of friends invited */
    private synchronized String inviteLogQuery(Map<String, String> f) {
        if (!server.signed(f, "game_id", "uid", "activity_id", "app_id")
                || !String.valueOf(INVITE_ACTIVITY_ID).equals(f.get("activity_id"))) {
            return badSign();
        }
        String uid = f.get("uid");
        if (!server.hasUser(uid)) {
            return noUser();
        }
        return GFApiServer.ok(invitedCount(uid));
    }

    // ------------------------------------- rewards -------------------------------------

    /**
     * MD5(game_id|type|activity_id|level_id|uid|role_id|server_id|num|lang_id|app_id|secretKey).
     * Type 3: the invite level level_id, given when this server's invited count reaches it; type 2: the
     * share reward. Each is given once.
     */
    private synchronized String activityReport(Map<String, String> f) {
        if (!server.signed(f, "game_id", "type", "activity_id", "level_id", "uid", "role_id", "server_id",
                "num", "lang_id", "app_id")) {
            return badSign();
        }
        String uid = f.get("uid");
        if (!server.hasUser(uid)) {
            return noUser();
        }
        int type = Integer.parseInt(f.get("type"));
        int activityId = Integer.parseInt(f.get("activity_id"));
        int levelId = Integer.parseInt(f.get("level_id"));
        if (type == TYPE_INVITE && activityId == INVITE_ACTIVITY_ID) {
            Level level = null;
            for (Level l : LEVELS) {
                if (l.id == levelId) {
                    level = l;
                }
            }
            if (level == null) {
                return badSign();
            }
            if (invitedCount(uid) < level.inviteNum) {
                return GFApiServer.error(-1, "invite count not reached");
            }
            Set<Integer> got = receivedLevels.computeIfAbsent(uid, k -> new HashSet<>());
            if (!got.add(levelId)) {
                return GFApiServer.error(-1, "reward already received");
            }
        } else if (type == TYPE_SHARE && activityId == SHARE_ACTIVITY_ID) {
            if (!shareReceived.add(uid)) {
                return GFApiServer.error(-1, "reward already received");
            }
        } else {
            return badSign();
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("type", type);
        d.put("activity_id", activityId);
        d.put("level_id", levelId);
        return GFApiServer.ok(d);
    }
}
