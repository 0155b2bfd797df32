package com.evvodor.ludo.common.model;

import com.evvodor.ludo.common.data.User;

/**
 * Asks whether the user may use the public chat, and for how long.
 */
public class ChatPackageRequest extends User {
}
