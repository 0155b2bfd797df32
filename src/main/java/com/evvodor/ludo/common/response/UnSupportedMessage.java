/*
 * Marker response for the "unSupport" tag; it has only the inherited message field.
 */
package com.evvodor.ludo.common.response;

public class UnSupportedMessage  extends ResponseMessage {
}
