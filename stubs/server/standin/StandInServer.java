/*
 * A plain stand-in for the game's server, which is not part of this project. It keeps its state in
 * memory and answers the app's HTTP calls (a JSON POST to /api/<call>) from what the clients sent.
 * Start it with the README's command; tests start it on 127.0.0.1 with port 0.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.ToIntFunction;

public class StandInServer {
    static final ObjectMapper JSON = new ObjectMapper();
    static final int MAX_FRIENDS = 20;

    /** Thrown by a handler to answer with an HTTP error. */
    static class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    interface Call {
        Object answer(JsonNode body) throws Refused;
    }

    /** A known account: who the player is, their coins, friends and the users they blocked. */
    public static class Account {
        public final String username;
        public final String password;
        public String name;
        public String avatar = "1";
        public String profileimage;
        public int coins;
        public final Set<String> friends = Collections.synchronizedSet(new LinkedHashSet<>());
        public final Set<String> blocked = Collections.synchronizedSet(new LinkedHashSet<>());
        /** Overall grade, places won and games played. */
        public int grade;
        public int win1;
        public int win2;
        public int win3;
        public int match;
        /** Points in the league under way, and the last league's final points. */
        public int league;
        public int oldLeague;
        /** Days of public chat left, and hours of a chat block left. */
        public int chatDays;
        public int chatBlockHours;
        public String chatState;
        public String random;
        public String token;
        public String deviceId;
        public final List<String> lastPlayed = new CopyOnWriteArrayList<>();

        Account(String username, String password) {
            this.username = username;
            this.password = password;
            this.name = username;
        }
    }

    /** A chat report: who sent it, whom it names, and the transcript. */
    public static class Report {
        public final String from;
        public final String reported;
        public final String chatText;

        Report(String from, String reported, String chatText) {
            this.from = from;
            this.reported = reported;
            this.chatText = chatText;
        }
    }

    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final List<Report> reports = new CopyOnWriteArrayList<>();
    /** Devices that may not sign up. */
    public final Set<String> bannedDevices = ConcurrentHashMap.newKeySet();
    /** What the shop sells: each item has coins, price, sku and type ("g", "z" or "f"). */
    public final List<Map<String, Object>> shop = new CopyOnWriteArrayList<>();
    /** The purchase tokens already paid in: each adds its coins once. */
    final Set<String> usedTokens = ConcurrentHashMap.newKeySet();
    private final AtomicInteger guests = new AtomicInteger();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    private final HttpServer http;
    /** The public chat's rooms, when a chat port was given. */
    private ChatRooms chat;

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::handle);
        calls.put("report", this::report);
        calls.put("friends", this::friends);
        calls.put("addFriend", this::addFriend);
        calls.put("deleteFriend", this::deleteFriend);
        calls.put("blackList", this::blackList);
        calls.put("unblock", this::unblock);
        calls.put("signUp", this::signUp);
        calls.put("profile", this::profile);
        calls.put("changeName", this::changeName);
        calls.put("chatPackage", this::chatPackage);
        calls.put("records", this::records);
        calls.put("best24", body -> best(a -> a.grade));
        calls.put("currentLeague", body -> best(a -> a.league));
        calls.put("oldLeague", body -> best(a -> a.oldLeague));
        calls.put("shop", this::shop);
        calls.put("buyCoins", this::buyCoins);
        calls.put("chatState", body -> signedIn(body).chatState = body.path("chatState").asText());
        calls.put("settings", this::settings);
        calls.put("token", body -> (signedIn(body).token = body.path("token").asText()) != null);
    }

    /** Also serves the chat rooms on chatPort (ChatRooms.PORT is the app's). */
    public StandInServer(int port, int chatPort) throws IOException {
        this(port);
        chat = new ChatRooms(this, chatPort);
    }

    public StandInServer start() {
        http.start();
        if (chat != null) {
            chat.start();
        }
        return this;
    }

    public void stop() {
        http.stop(0);
        if (chat != null) {
            chat.stop();
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value of the app's "extraApi" setting that points at this server. */
    public String getApiUrl() {
        return "http://127.0.0.1:" + getPort() + "/api/";
    }

    public Account account(String username) {
        return accounts.get(username);
    }

    public Account addAccount(String username, String password) {
        Account account = new Account(username, password);
        accounts.put(username, account);
        return account;
    }

    /** The account whose username and password the request carries. */
    Account signedIn(JsonNode body) throws Refused {
        Account account = accounts.get(body.path("username").asText());
        if (account == null || !account.password.equals(body.path("password").asText())) {
            throw new Refused(403, "unknown user or wrong password");
        }
        return account;
    }

    Object report(JsonNode body) throws Refused {
        Account from = signedIn(body);
        String reported = body.path("reportedUser").asText("");
        if (reported.isEmpty() || reported.equals(from.username)) {
            throw new Refused(400, "nobody to report");
        }
        reports.add(new Report(from.username, reported, body.path("chatText").asText("")));
        return true;
    }

    /** A user as the app's lists show one. */
    static Map<String, Object> info(Account account) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("username", account.username);
        info.put("name", account.name);
        info.put("avatar", account.avatar);
        info.put("profileimage", account.profileimage);
        return info;
    }

    private List<Map<String, Object>> infos(Set<String> usernames) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (usernames) {
            for (String username : usernames) {
                Account account = accounts.get(username);
                if (account != null) {
                    list.add(info(account));
                }
            }
        }
        return list;
    }

    Object friends(JsonNode body) throws Refused {
        Account me = signedIn(body);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("coins", Collections.singletonMap("coins", String.valueOf(me.coins)));
        answer.put("frinds", infos(me.friends));
        return answer;
    }

    Object addFriend(JsonNode body) throws Refused {
        Account me = signedIn(body);
        String name = body.path("friend").asText("").trim();
        Account friend = accounts.get(name);
        if (name.equals(me.username)) {
            return "SAME";
        }
        if (friend == null) {
            return "NOTEXIST";
        }
        if (me.blocked.contains(name) || friend.blocked.contains(me.username)) {
            return "BLOCK";
        }
        if (me.friends.contains(name)) {
            return "UNSAVE";
        }
        if (me.friends.size() >= MAX_FRIENDS) {
            return "OVER20";
        }
        me.friends.add(name);
        return "SAVE";
    }

    Object deleteFriend(JsonNode body) throws Refused {
        return signedIn(body).friends.remove(body.path("friend").asText());
    }

    Object blackList(JsonNode body) throws Refused {
        return infos(signedIn(body).blocked);
    }

    Object unblock(JsonNode body) throws Refused {
        return signedIn(body).blocked.remove(body.path("blockuser").asText());
    }

    /**
     * A sign-up. A Google account signs in again under its username; a device that already has an
     * account is first offered it (oldUser), then "new" makes another and a username takes that
     * one; a banned device is refused (block).
     */
    Object signUp(JsonNode body) {
        Map<String, Object> answer = new LinkedHashMap<>();
        String device = body.path("deviceId").asText("");
        if (bannedDevices.contains(device)) {
            answer.put("block", true);
            return answer;
        }
        String selected = body.path("selected").asText("");
        String username = body.path("username").asText("");
        Account account = username.isEmpty() ? null : accounts.get(username);
        Account old = null;
        for (Account known : accounts.values()) {
            if (!device.isEmpty() && device.equals(known.deviceId)) {
                old = known;
            }
        }
        if (account == null && !selected.isEmpty() && !selected.equals("new")) {
            account = accounts.get(selected);
            if (account == null || !device.equals(account.deviceId)) {
                answer.put("succ", false);
                return answer;
            }
        } else if (account == null && old != null && selected.isEmpty()) {
            Map<String, Object> oldUser = new LinkedHashMap<>();
            oldUser.put("username", old.username);
            oldUser.put("name", old.name);
            oldUser.put("avatar", old.avatar);
            oldUser.put("scoredot", old.grade);
            answer.put("oldUser", oldUser);
            return answer;
        } else if (account == null) {
            if (username.isEmpty()) {
                username = "guest" + guests.incrementAndGet();
            }
            account = addAccount(username, UUID.randomUUID().toString());
            account.name = body.path("name").asText(username);
            int avatar = body.path("avatar").asInt(-1);
            account.avatar = avatar > 0 ? String.valueOf(avatar) : null;
            account.profileimage = body.path("profileImage").asText(null);
            account.deviceId = device;
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("username", account.username);
        user.put("password", account.password);
        answer.put("succ", true);
        answer.put("userinfo", user);
        return answer;
    }

    Object profile(JsonNode body) throws Refused {
        Account me = signedIn(body);
        Map<String, Object> info = info(me);
        info.put("rate", me.grade);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("info", info);
        answer.put("lastplayed", infos(new LinkedHashSet<>(me.lastPlayed)));
        return answer;
    }

    Object changeName(JsonNode body) throws Refused {
        Account me = signedIn(body);
        String name = body.path("name").asText("").trim();
        if (name.isEmpty()) {
            return false;
        }
        me.name = name;
        me.avatar = body.path("avatar").asText(me.avatar);
        return true;
    }

    Object chatPackage(JsonNode body) throws Refused {
        Account me = signedIn(body);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("canChat", me.chatDays > 0 && me.chatBlockHours == 0);
        answer.put("block", me.chatBlockHours > 0);
        answer.put("remianDate", me.chatDays);
        answer.put("hourBlock", me.chatBlockHours);
        return answer;
    }

    Object records(JsonNode body) throws Refused {
        Account me = signedIn(body);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("win1", me.win1);
        record.put("win2", me.win2);
        record.put("win3", me.win3);
        record.put("match", me.match);
        record.put("coins", me.coins);
        record.put("grade", me.grade);
        return Collections.singletonMap("records", record);
    }

    /** The 24 players with the most points by the given measure, best first. */
    Object best(ToIntFunction<Account> points) {
        List<Account> ranked = new ArrayList<>(accounts.values());
        ranked.sort(Comparator.comparingInt(points).reversed());
        List<Map<String, Object>> best = new ArrayList<>();
        for (Account account : ranked.subList(0, Math.min(24, ranked.size()))) {
            Map<String, Object> row = info(account);
            row.put("grade", String.valueOf(points.applyAsInt(account)));
            best.add(row);
        }
        return Collections.singletonMap("best24", best);
    }

    Object shop(JsonNode body) throws Refused {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("coins", Collections.singletonMap("coins", signedIn(body).coins));
        answer.put("items", shop);
        return answer;
    }

    /**
     * A paid purchase: pay is the store's receipt as JSON. An item the shop doesn't sell for money
     * is refused with err 1, a missing or spent token with err 2; else the item's coins are added.
     */
    Object buyCoins(JsonNode body) throws Refused {
        Account me = signedIn(body);
        JsonNode pay;
        try {
            pay = JSON.readTree(body.path("pay").asText("{}"));
        } catch (IOException e) {
            throw new Refused(400, "pay is not JSON");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        String sku = pay.path("sku").asText("");
        String token = pay.path("token").asText("");
        Map<String, Object> item = null;
        for (Map<String, Object> sold : shop) {
            if (sku.equals(sold.get("sku")) && !"f".equals(sold.get("type"))) {
                item = sold;
            }
        }
        answer.put("result", false);
        if (item == null) {
            answer.put("err", 1);
        } else if (token.isEmpty() || !usedTokens.add(token)) {
            answer.put("err", 2);
        } else {
            me.coins += ((Number) item.get("coins")).intValue();
            answer.put("result", true);
            answer.put("coins", String.valueOf(me.coins));
            answer.put("sku", sku);
            answer.put("token", token);
            answer.put("packageName", pay.path("packageName").asText());
        }
        return answer;
    }

    Object settings(JsonNode body) throws Refused {
        Account me = signedIn(body);
        me.chatState = body.path("chatState").asText(null);
        me.random = body.path("random").asText(null);
        return "saved";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        Call call = calls.get(name);
        int status = 200;
        byte[] out;
        try {
            if (call == null) {
                throw new Refused(404, "no call " + name);
            }
            JsonNode body = JSON.readTree(exchange.getRequestBody());
            out = JSON.writeValueAsBytes(call.answer(body == null ? JSON.createObjectNode() : body));
        } catch (Refused refused) {
            status = refused.status;
            out = refused.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            status = 400;
            out = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8405, ChatRooms.PORT).start();
        System.out.println("stand-in server: extraApi=" + server.getApiUrl());
    }
}
