package com.evvodor.ludo.common.model;

import com.evvodor.ludo.common.data.User;

/**
 * Asks for the user's records.
 */
public class RecordRequest extends User {
}
