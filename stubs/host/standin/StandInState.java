// Stands in for the app's server: the memory behind StandInServer (users with their coins, draws and records,
// the treasure periods, the idiom game). Not thread-safe: StandInServer calls it under its own lock.
// A fresh state holds one user from before the device's (10000, invite code 110000). The start's server (standin.Launcher) also holds what a live server played before,
// yesterday (seed()): four other players who drew 12 packets of the running 188 period (its join records have a second
// page), and a returning user, the sign-in stand-in's WeChat account (unionid_standin0001, uid 9005), who won 11
// periods of 88 alone with 3 new-user draws and 11 event rewards of draws (its reward records, draw records and gold
// history have second pages). Seeded users take uids from 9001, so the device's own guest is still 10001.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

class StandInState {
    static final int PAGE_SIZE = 10;
    static final int CREDIT_RATE = 10000;        // credits per yuan
    static final int START_DRAWS = 3;            // treasure draws a new user gets
    static final int VIDEOS_PER_DAY = 5;         // Duobao/adfun: +1 draw per video
    static final int FREE_DRAW_SECONDS = 1800;   // a free draw comes this long after the draws ran out
    static final int DRAW_PRICE = 100;           // credits per draw (Creditinfo/creditsExchangeCi)
    static final int IDIOM_TRIES = 50;           // idiom answers per day
    static final int[][] PACKETS = {{1, 60}, {2, 300}, {3, 600}, {4, 1800}, {5, 3600}}; // red packet: itemid, cooldown (s)
    static final int[][] SLOTS = {{10, 88}, {20, 188}, {50, 588}}; // treasure period: packets, best-luck prize
    static final int[][] LEVELS = {{1, 5, 100}, {2, 10, 200}, {3, 20, 500}, {4, 50, 1000}}; // idiom milestone: level, right answers, gold
    static final int[] RANK_PRIZES = {10, 5, 3, 2, 1}; // yuan for today's most draws

    static class Rec {
        final long time;
        final String type;
        final int num;

        Rec(long time, String type, int num) {
            this.time = time;
            this.type = type;
            this.num = num;
        }
    }

    static class Win {
        final long time;
        final Period period;

        Win(long time, Period period) {
            this.time = time;
            this.period = period;
        }
    }

    static class Cash {
        final long time;
        final String amount, bank;
        final int status;

        Cash(long time, String amount, String bank, int status) {
            this.time = time;
            this.amount = amount;
            this.bank = bank;
            this.status = status;
        }
    }

    static class Join {
        final User user;
        final Period period;
        final int itemno, gold;
        final long time;

        Join(User user, Period period, int itemno, int gold, long time) {
            this.user = user;
            this.period = period;
            this.itemno = itemno;
            this.gold = gold;
            this.time = time;
        }
    }

    static class Period {
        int bid, slot, qihao, total, prize, status; // status 0 running, 2 finished
        long start, end;
        String title;
        Join best;
        final List<Join> joins = new ArrayList<>();

        int cdcount() {
            return total - joins.size();
        }
    }

    static class Idiom {
        int id;
        String word, explain, source;
        Idiom partner;     // the idiom crossing this one at the blank
        int at, partnerAt; // position of the blank in word and in partner.word

        String answer() {
            return String.valueOf(word.charAt(at));
        }
    }

    static class AnswerLog {
        final int gold;
        boolean doubled;

        AnswerLog(int gold) {
            this.gold = gold;
        }
    }

    static class User {
        int uid;
        String mid = "", nickname, avatar, invitecode, mobile = "", inviter = "0", weixin = "0";
        String unionid = "", openid = "", gender = "";
        boolean guest = true;
        int credits, draws;
        long freeAt;                                 // when draws == 0: the time of the next free draw
        String videoDay = "";
        int videosUsed;
        final List<Rec> creditLog = new ArrayList<>(); // gold gained
        final List<Rec> drawLog = new ArrayList<>();   // draws gained
        final List<Win> wins = new ArrayList<>();
        final List<Cash> cash = new ArrayList<>();
        final List<Integer> newBingo = new ArrayList<>(); // periods won, not yet reported by Index/index
        final Map<Integer, Long> packetReadyAt = new HashMap<>();
        String signDay = "";
        int signTimes, signGold;
        boolean signDoubled;
        int idiomId = 1, correctSum, answers, hitsUsed;
        String hitsDay = "";
        final Map<Integer, AnswerLog> answerLogs = new HashMap<>();
        final Set<Integer> levelsPaid = new HashSet<>();
        String smsMobile, smsCode;
        int bottlenum, luckNumber, beiCards, wendaCards, revives, cardsToday;
        String cardDay = "";
        long cardReadyAt;
        final Map<Integer, Integer> frags = new TreeMap<>();
        final Set<String> claimed = new HashSet<>(); // one-off rewards: "frag:<itemid>", "ques:<logid>" ...
    }

    static class RankRow {
        final User user;
        int times, gold;

        RankRow(User user) {
            this.user = user;
        }
    }

    final Random rnd = new Random(7);
    long clockOffset;
    int nextUid = 10000, nextBid = 1, nextLogid = 1;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> guestByMid = new HashMap<>();
    final Map<String, User> byWechat = new HashMap<>();
    final List<Period> periods = new ArrayList<>();
    final List<Idiom> idioms = loadIdioms();
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    StandInState() {
        // An account that was there before the device's: user 10000, whose invite code 110000 a user can fill in.
        User friend = newUser("");
        friend.guest = false;
        friend.nickname = "小夺";
        for (int slot = 0; slot < SLOTS.length; slot++) {
            open(slot, 1);
        }
    }

    /** Yesterday's play of other players and of a returning WeChat user (see the top of this file). */
    void seed() {
        long offset = clockOffset;
        int uid = nextUid;
        clockOffset -= 86400;
        nextUid = 9001;
        for (int i = 0; i < 4; i++) {
            User other = newUser("");
            for (int n = 0; n < START_DRAWS; n++) {
                draw(other, running(1));
            }
        }
        User back = newUser("");
        back.guest = false;
        back.weixin = "1";
        back.unionid = "unionid_standin0001";
        back.openid = "openid_standin0001";
        byWechat.put(back.unionid, back);
        for (int won = 0; won < 11; won++) {
            addDraws(back, "活动奖励", SLOTS[0][0] - back.draws);
            for (Period p = running(0); p.status == 0; ) {
                draw(back, p);
            }
        }
        back.newBingo.clear(); // reported yesterday
        clockOffset = offset;
        nextUid = uid;
    }

    private Period running(int slot) {
        for (Period p : periods) {
            if (p.slot == slot && p.status == 0) {
                return p;
            }
        }
        return null;
    }

    // Time, in seconds.

    long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    String day(long t) {
        return dayFormat.format(new Date(t * 1000));
    }

    String today() {
        return day(now());
    }

    String time(long t) {
        return timeFormat.format(new Date(t * 1000));
    }

    // Users. The common parameter b is uid_mid_channel_yid.

    User find(String b) {
        if (b == null) {
            return null;
        }
        String[] f = b.trim().split("_", -1);
        User u = null;
        try {
            u = users.get(Integer.parseInt(f[0]));
        } catch (NumberFormatException e) {
            // not a uid: the device's context
        }
        if (u == null && f.length > 1) {
            u = guestByMid.get(f[1]);
        }
        return u;
    }

    static String mid(String b) {
        String[] f = b == null ? new String[0] : b.trim().split("_", -1);
        return f.length > 1 ? f[1] : "";
    }

    private User newUser(String mid) {
        User u = new User();
        u.uid = nextUid++;
        u.mid = mid;
        u.nickname = "游客" + u.uid;
        u.avatar = "http://api.example/static/avatar/" + u.uid + ".png";
        u.invitecode = String.valueOf(100000 + u.uid);
        users.put(u.uid, u);
        addDraws(u, "新人奖励", START_DRAWS);
        return u;
    }

    /** The device's guest, made on its first login. */
    User guestLogin(String mid) {
        User u = guestByMid.get(mid);
        if (u == null) {
            u = newUser(mid);
            guestByMid.put(mid, u);
        }
        return u;
    }

    /** The user of this WeChat account; a first login turns the device's guest into it, or makes a new user. */
    User wechatLogin(User current, String unionid, String openid, String nickname, String avatar, String gender) {
        String key = unionid.isEmpty() ? openid : unionid;
        User u = byWechat.get(key);
        if (u == null) {
            if (current != null && current.guest) {
                u = current;
                guestByMid.remove(u.mid);
            } else {
                u = newUser("");
            }
            u.guest = false;
            u.weixin = "1";
            u.unionid = unionid;
            u.openid = openid;
            byWechat.put(key, u);
        }
        if (!nickname.isEmpty()) {
            u.nickname = nickname;
        }
        if (!avatar.isEmpty()) {
            u.avatar = avatar;
        }
        u.gender = gender;
        return u;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    User byInviteCode(String code) {
        for (User u : users.values()) {
            if (code.equals(u.invitecode)) {
                return u;
            }
        }
        return null;
    }

    // Coins and draws.

    void gain(User u, String type, int gold) {
        u.credits += gold;
        u.creditLog.add(new Rec(now(), type, gold));
    }

    void addDraws(User u, String type, int n) {
        u.draws += n;
        u.drawLog.add(new Rec(now(), type, n));
    }

    int todayGold(User u) {
        int sum = 0;
        for (Rec r : u.creditLog) {
            if (day(r.time).equals(today())) {
                sum += r.num;
            }
        }
        return sum;
    }

    void checkFreeDraw(User u) {
        if (u.draws == 0 && u.freeAt > 0 && now() >= u.freeAt) {
            u.freeAt = 0;
            addDraws(u, "免费赠送", 1);
        }
    }

    int freeCd(User u) {
        return u.draws == 0 && u.freeAt > 0 ? (int) Math.max(0, u.freeAt - now()) : 0;
    }

    int videosLeft(User u) {
        if (!today().equals(u.videoDay)) {
            u.videoDay = today();
            u.videosUsed = 0;
        }
        return VIDEOS_PER_DAY - u.videosUsed;
    }

    /** Newest first, page from 1. */
    static <T> List<T> page(List<T> oldestFirst, int page) {
        List<T> list = new ArrayList<>(oldestFirst);
        Collections.reverse(list);
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    // Treasure periods.

    private void open(int slot, int qihao) {
        Period p = new Period();
        p.bid = nextBid++;
        p.slot = slot;
        p.qihao = qihao;
        p.total = SLOTS[slot][0];
        p.prize = SLOTS[slot][1];
        p.title = p.prize + "现金币红包";
        p.start = now();
        periods.add(p);
    }

    Period period(int bid) {
        for (Period p : periods) {
            if (p.bid == bid) {
                return p;
            }
        }
        return null;
    }

    /** Per slot: the last finished period (if any) and the running one, by bid. */
    List<Period> shown() {
        List<Period> list = new ArrayList<>();
        for (int slot = 0; slot < SLOTS.length; slot++) {
            Period last = null, running = null;
            for (Period p : periods) {
                if (p.slot != slot) {
                    continue;
                }
                if (p.status == 0) {
                    running = p;
                } else {
                    last = p;
                }
            }
            if (last != null) {
                list.add(last);
            }
            list.add(running);
        }
        Collections.sort(list, (a, b) -> a.bid - b.bid);
        return list;
    }

    /** One draw: a packet of gold and a number; the last packet ends the period. */
    Join draw(User u, Period p) {
        int itemno;
        boolean taken;
        do {
            itemno = 100000 + rnd.nextInt(900000);
            taken = false;
            for (Join j : p.joins) {
                taken |= j.itemno == itemno;
            }
        } while (taken);
        Join j = new Join(u, p, itemno, 1 + rnd.nextInt(30), now());
        p.joins.add(j);
        if (p.best == null || j.gold > p.best.gold) {
            p.best = j;
        }
        u.draws--;
        if (u.draws == 0) {
            u.freeAt = now() + FREE_DRAW_SECONDS;
        }
        gain(u, "夺宝红包", j.gold);
        if (p.cdcount() == 0) {
            finish(p);
        }
        return j;
    }

    /** The best luck (the biggest packet) wins the prize. */
    private void finish(Period p) {
        p.status = 2;
        p.end = now();
        User w = p.best.user;
        gain(w, "夺宝最佳手气", p.prize);
        w.wins.add(new Win(now(), p));
        w.newBingo.add(p.qihao);
        open(p.slot, p.qihao + 1);
    }

    List<Join> myJoins(User u, Period p) {
        List<Join> list = new ArrayList<>();
        for (Join j : p.joins) {
            if (j.user == u) {
                list.add(j);
            }
        }
        return list;
    }

    List<Join> recentJoins(int max) {
        List<Join> all = new ArrayList<>();
        for (Period p : periods) {
            all.addAll(p.joins);
        }
        Collections.sort(all, (a, b) -> Long.compare(b.time, a.time));
        return all.subList(0, Math.min(max, all.size()));
    }

    /** Today's draws per user, most first. */
    List<RankRow> todayRank() {
        Map<User, RankRow> rows = new LinkedHashMap<>();
        for (Period p : periods) {
            for (Join j : p.joins) {
                if (day(j.time).equals(today())) {
                    RankRow r = rows.get(j.user);
                    if (r == null) {
                        r = new RankRow(j.user);
                        rows.put(j.user, r);
                    }
                    r.times++;
                    r.gold += j.gold;
                }
            }
        }
        List<RankRow> list = new ArrayList<>(rows.values());
        Collections.sort(list, (a, b) -> a.times != b.times ? b.times - a.times : b.gold - a.gold);
        return list;
    }

    int rankOf(User u) {
        List<RankRow> rank = todayRank();
        for (int i = 0; i < rank.size(); i++) {
            if (rank.get(i).user == u) {
                return i + 1;
            }
        }
        return 0;
    }

    // The idiom game.

    int triesLeft(User u) {
        if (!today().equals(u.hitsDay)) {
            u.hitsDay = today();
            u.hitsUsed = 0;
        }
        return IDIOM_TRIES - u.hitsUsed;
    }

    Idiom idiom(int id) {
        return id >= 1 && id <= idioms.size() ? idioms.get(id - 1) : null;
    }

    /** The 6x4 word grid (index 1..24): the idiom across, its partner down through the blank "x". */
    static Map<Integer, String> grid(Idiom q) {
        Map<Integer, String> g = new TreeMap<>();
        int row = q.partner == null ? 1 : q.partnerAt;
        for (int x = 0; x < 4; x++) {
            g.put(row * 6 + 1 + x + 1, String.valueOf(q.word.charAt(x)));
        }
        if (q.partner != null) {
            for (int y = 0; y < 4; y++) {
                g.put(y * 6 + 1 + q.at + 1, String.valueOf(q.partner.word.charAt(y)));
            }
        }
        g.put(row * 6 + 1 + q.at + 1, "x");
        return g;
    }

    /** The answer and three characters from other idioms, in an order fixed per question. */
    List<String> choices(Idiom q) {
        Random r = new Random(q.id);
        List<String> pool = new ArrayList<>();
        for (Idiom o : idioms) {
            for (char c : o.word.toCharArray()) {
                String s = String.valueOf(c);
                if (q.word.indexOf(c) < 0 && (q.partner == null || q.partner.word.indexOf(c) < 0) && !pool.contains(s)) {
                    pool.add(s);
                }
            }
        }
        Collections.shuffle(pool, r);
        List<String> list = new ArrayList<>(pool.subList(0, 3));
        list.add(q.answer());
        Collections.shuffle(list, r);
        return list;
    }

    /** idioms.txt (idiom|explanation|source): from the class path, else from the source folder under the working directory. */
    static List<Idiom> loadIdioms() {
        List<Idiom> list = new ArrayList<>();
        try {
            InputStream in = StandInState.class.getResourceAsStream("idioms.txt");
            if (in == null) {
                in = new FileInputStream(new File("stubs/host/standin/idioms.txt"));
            }
            try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = r.readLine()) != null) {
                    String[] f = line.trim().split("\\|");
                    if (line.startsWith("#") || f.length < 3 || f[0].length() != 4) {
                        continue;
                    }
                    Idiom q = new Idiom();
                    q.id = list.size() + 1;
                    q.word = f[0];
                    q.explain = f[1];
                    q.source = f[2];
                    list.add(q);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("idioms.txt not found (class path or stubs/host/standin/)", e);
        }
        // Cross each idiom with the next one (in file order, wrapping) that shares a character.
        for (int i = 0; i < list.size(); i++) {
            Idiom a = list.get(i);
            a.at = a.id % 4;
            search:
            for (int k = 1; k < list.size(); k++) {
                Idiom b = list.get((i + k) % list.size());
                for (int x = 0; x < 4; x++) {
                    int y = b.word.indexOf(a.word.charAt(x));
                    if (y >= 0) {
                        a.partner = b;
                        a.at = x;
                        a.partnerAt = y;
                        break search;
                    }
                }
            }
        }
        return list;
    }
}
