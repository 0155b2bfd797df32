package com.evvodor.ludo.common.model;

import com.evvodor.ludo.common.data.User;

/**
 * Asks for the users this user blocked.
 */
public class BlackListRequest extends User {
}
