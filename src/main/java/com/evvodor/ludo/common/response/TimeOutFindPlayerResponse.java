/*
 * Marker response for the "timeOutFindPlayer" tag, carrying only the inherited message.
 */
package com.evvodor.ludo.common.response;

public class TimeOutFindPlayerResponse extends ResponseMessage {

}
