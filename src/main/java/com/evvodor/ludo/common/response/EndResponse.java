package com.evvodor.ludo.common.response;

/**
 * The "end" message: the final scores of an online game, in the same shape as gameEnd.
 */
public class EndResponse extends GameEndResponse {
}
