package com.evvodor.ludo.testing;

import android.content.Context;

import com.evvodor.ludo.common.SettingsStore;

import org.junit.rules.ExternalResource;

import standin.StandInServer;

/**
 * Starts the server stand-in on 127.0.0.1 for one test and points the app's settings at it.
 */
public class Server extends ExternalResource {
    public StandInServer server;
    private final int chatPort;

    public Server() {
        this(-1);
    }

    /** Also serves the chat rooms on chatPort. */
    public Server(int chatPort) {
        this.chatPort = chatPort;
    }

    @Override
    protected void before() throws Throwable {
        server = (chatPort < 0 ? new StandInServer(0) : new StandInServer(0, chatPort)).start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public void pointAppAt(Context context) {
        SettingsStore.putStringSetting(context, "extraUrl", "http://127.0.0.1");
        SettingsStore.putStringSetting(context, "extraApi", server.getApiUrl());
    }
}
