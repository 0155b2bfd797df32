package com.evvodor.ludo.common.response;

/**
 * The "changeRoom" message; it carries nothing but its tag.
 */
public class ChangeRoomMessage extends ResponseMessage {
}
