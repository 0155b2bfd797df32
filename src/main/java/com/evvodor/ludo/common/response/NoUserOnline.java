/*
 * Declares no fields or methods; all data is inherited from ResponseMessage.
 */
package com.evvodor.ludo.common.response;

public class NoUserOnline extends ResponseMessage{

}
