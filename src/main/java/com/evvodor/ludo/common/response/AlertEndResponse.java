/*
 * Adds no members to ResponseMessage; everything it carries is inherited.
 */
package com.evvodor.ludo.common.response;

public class AlertEndResponse extends ResponseMessage {

}
