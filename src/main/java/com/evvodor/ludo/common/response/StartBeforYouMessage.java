/*
 * Marker response for the "startBeforYou" tag; it adds no fields beyond message.
 */
package com.evvodor.ludo.common.response;

public class StartBeforYouMessage extends ResponseMessage {
}
