package com.evvodor.ludo.common.model;

import com.evvodor.ludo.common.data.User;

/**
 * Asks for the user's friends and coins.
 */
public class FriendsListRequest extends User {
}
