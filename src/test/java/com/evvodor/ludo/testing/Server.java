/*
 * A JUnit rule that starts a StandInServer on a free port before each test, with an optional chat
 * port, and stops it after. signIn and pointAppAt write the server's address into the app's
 * settings and store a session, so app code under test talks to this server.
 */
package com.evvodor.ludo.testing;

import android.content.Context;

import com.evvodor.ludo.common.SettingsStore;
import com.evvodor.ludo.common.data.User;

import org.junit.rules.ExternalResource;

import session.SessionManager;
import standin.StandInServer;

/**
 * Starts the server stand-in on 127.0.0.1 for one test and points the app's settings at it.
 */
public class Server extends ExternalResource {
    public StandInServer server;
    private final int chatPort;

    public Server() {
        // -1 means no chat port is served.
        this(-1);
    }

    /** Also serves the chat rooms on chatPort. */
    public Server(int chatPort) {
        this.chatPort = chatPort;
    }

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port, and the object start returns is kept as the
        // server.
        server = (chatPort < 0 ? new StandInServer(0) : new StandInServer(0, chatPort)).start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Makes an account on the server, points the app at the server and signs the account in.
     */
    public StandInServer.Account signIn(Context context, String username, String password) {
        // The account is created on the server first, then a session with the same credentials is
        // stored in the app.
        StandInServer.Account account = server.addAccount(username, password);
        pointAppAt(context);
        User user = new User();
        user.setUsername(username);
        user.setPassword(password);
        SessionManager.saveUser(context, user);
        return account;
    }

    public void pointAppAt(Context context) {
        SettingsStore.putStringSetting(context, "extraUrl", "http://127.0.0.1");
        SettingsStore.putStringSetting(context, "extraApi", server.getApiUrl());
    }
}
