/*
 * A plain stand-in for the game's chat server, which is not part of this project: the public chat's
 * rooms over socket.io (netty-socketio), in memory. A client logs in with a known account of the
 * StandInServer, joins one room at a time and chats to everyone in it; every answer is a JSON
 * string on the "message" event, as PublicChatActivity reads it.
 */
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

public class ChatRooms {
    /** The port the app's public chat connects to. */
    public static final int PORT = 9405;
    /** As many rooms as the app's chatRooms array names. */
    static final int ROOMS = 4;

    private final StandInServer server;
    private final SocketIOServer io;

    ChatRooms(StandInServer server, int port) {
        this.server = server;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(config);
        // the app emits each event as a JSON string; a client that disconnects leaves its room
        // with it (netty-socketio drops it from every room)
        io.addEventListener("login", String.class, (client, data, ack) -> login(client, data));
        io.addEventListener("joinChat", String.class, (client, data, ack) -> join(client, data));
        io.addEventListener("chat", String.class, (client, data, ack) -> chat(client, data));
    }

    void start() {
        io.start();
    }

    void stop() {
        io.stop();
    }

    /** The account whose username and password the login carries; unknown users get no answer. */
    private void login(SocketIOClient client, String data) throws IOException {
        JsonNode user = StandInServer.JSON.readTree(data);
        StandInServer.Account account = server.account(user.path("username").asText());
        if (account == null || !account.password.equals(user.path("password").asText())) {
            return;
        }
        client.set("account", account);
        ObjectNode answer = answer("loginchat");
        ArrayNode rooms = answer.putArray("rooms");
        for (int room = 0; room < ROOMS; room++) {
            rooms.add(io.getRoomOperations(String.valueOf(room)).getClients().size());
        }
        client.sendEvent("message", answer.toString());
    }

    /** Puts a logged-in client in the room it names, out of any other. */
    private void join(SocketIOClient client, String data) throws IOException {
        int room = StandInServer.JSON.readTree(data).path("roomId").asInt(-1);
        if (!client.has("account") || room < 0 || room >= ROOMS) {
            return;
        }
        if (client.has("room")) {
            client.leaveRoom(client.get("room"));
        }
        client.set("room", String.valueOf(room));
        client.joinRoom(String.valueOf(room));
        client.sendEvent("message", answer("joinChat").toString());
    }

    /** Relays a chat line to everyone in the sender's room, the sender too. */
    private void chat(SocketIOClient client, String data) throws IOException {
        if (!client.has("room")) {
            return;
        }
        StandInServer.Account account = client.get("account");
        String room = client.get("room");
        ObjectNode chat = answer("chat")
                .put("username", account.username)
                .put("name", account.name)
                .put("avatar", account.avatar)
                .put("profileimage", account.profileimage)
                .put("chatText", StandInServer.JSON.readTree(data).path("chatText").asText(""))
                .put("room", room);
        io.getRoomOperations(room).sendEvent("message", chat.toString());
    }

    private static ObjectNode answer(String message) {
        return StandInServer.JSON.createObjectNode().put("message", message);
    }
}
