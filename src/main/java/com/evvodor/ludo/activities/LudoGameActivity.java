package com.evvodor.ludo.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The main screen (WIP).
 */
public class LudoGameActivity extends AppCompatActivity {
    public static boolean destroy = true;
}
