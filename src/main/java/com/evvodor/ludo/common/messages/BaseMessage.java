/*
 * Empty supertype extended by each message class here; it holds no fields.
 */
package com.evvodor.ludo.common.messages;

public class BaseMessage {
}
