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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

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
