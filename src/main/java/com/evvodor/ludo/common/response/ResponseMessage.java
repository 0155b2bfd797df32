/*
 * Base type for messages from the game server, and the dispatcher that turns raw JSON text into
 * the matching subclass. getMessage reads the "message" key, trims it and compares it with a fixed
 * set of literal tags. The first exact match picks the subclass that AppUtils.parseJson builds
 * from the whole object. Subclasses such as WinResponse add fields of their own, so callers can
 * branch on the runtime type of the result.
 */
package com.evvodor.ludo.common.response;

import com.evvodor.ludo.common.AppUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Implementing Serializable makes every subclass serializable too, so any field a subclass adds
 * must also be of a serializable type.
 */
public class ResponseMessage implements Serializable {

    /**
     * Holds the type tag, such as "win" or "dice". setMessage stores it as given, without the
     * trimming that getMessage applies when dispatching.
     */
    protected String message;

    public String getMessage() {
        return message;
    }

    /**
     * Throws if text is not a JSON object or has no "message" key, because JSONObject's
     * constructor and getString both throw JSONException. An unknown tag returns null, so callers
     * must handle both outcomes. Matching is exact and case-sensitive after trimming: " dice "
     * selects DiceReponse, but "Dice" falls through to null.
     */
    public static ResponseMessage getMessage(String text) throws Exception {
        JSONObject jsonObject = new JSONObject(text);
        // The trim affects only the comparisons below. The JSON passed to parseJson is
        // re-serialized from jsonObject and still holds the untrimmed value.
        String message = jsonObject.getString("message").trim();
        if (message == null) return null;
        if (message.equals("login")) {
            // Each branch re-serializes the parsed object with toString and has parseJson map it
            // onto the chosen class. The cast always names the same class that is passed in, so a
            // new tag needs one branch with both its literal and its class.
            return (LoginMessage) AppUtils.parseJson(jsonObject.toString(), LoginMessage.class);
        } else if (message.equals("chat")) {
            return (ReciveChatMessage) AppUtils.parseJson(jsonObject.toString(), ReciveChatMessage.class);
        } else if (message.equals("gameEnd")) {
            return (GameEndResponse) AppUtils.parseJson(jsonObject.toString(), GameEndResponse.class);
        } else if (message.equals("notuser")) {
            return (NoUserOnline) AppUtils.parseJson(jsonObject.toString(), NoUserOnline.class);
        } else if (message.equals("joindot")) {
            return (LudoJoinResponse) AppUtils.parseJson(jsonObject.toString(), LudoJoinResponse.class);
        } else if (message.equals("dots")) {
            return (DozResultMessage) AppUtils.parseJson(jsonObject.toString(), DozResultMessage.class);
        } else if (message.equals("alertEnd")) {
            return (AlertEndResponse) AppUtils.parseJson(jsonObject.toString(), AlertEndResponse.class);
        } else if (message.equals("block")) {
            return (BlockMessage) AppUtils.parseJson(jsonObject.toString(), BlockMessage.class);
        } else if (message.equals("cancle")) {
            return (CancleGameMessage) AppUtils.parseJson(jsonObject.toString(), CancleGameMessage.class);
        } else if (message.equals("timeOutFindPlayer")) {
            return (TimeOutFindPlayerResponse) AppUtils.parseJson(jsonObject.toString(), TimeOutFindPlayerResponse.class);
        } else if (message.equals("cancleBeforYou")) {
            return (CancleBeforYouMessage) AppUtils.parseJson(jsonObject.toString(), CancleBeforYouMessage.class);
        } else if (message.equals("startBeforYou")) {
            return (StartBeforYouMessage) AppUtils.parseJson(jsonObject.toString(), StartBeforYouMessage.class);
        } else if (message.equals("unSupport")) {
            return (UnSupportedMessage) AppUtils.parseJson(jsonObject.toString(), UnSupportedMessage.class);
        } else if (message.equals("oppCoinsAlert")) {
            return (OppCoinsAlertResponse) AppUtils.parseJson(jsonObject.toString(), OppCoinsAlertResponse.class);
        } else if (message.equals("cmd")) {
            return (CommandMessage) AppUtils.parseJson(jsonObject.toString(), CommandMessage.class);
        } else if (message.equals("noCoins")) {
            return (NoCoinsMessage) AppUtils.parseJson(jsonObject.toString(), NoCoinsMessage.class);
        } else if (message.equals("changeRoom")) {
            return (ChangeRoomMessage) AppUtils.parseJson(jsonObject.toString(), ChangeRoomMessage.class);
        } else if (message.equals("disableChat")) {
            return (DisableChatResponse) AppUtils.parseJson(jsonObject.toString(), DisableChatResponse.class);
        } else if (message.equals("dice")) {
            return (DiceReponse) AppUtils.parseJson(jsonObject.toString(), DiceReponse.class);
        } else if (message.equals("change")) {
            return (ChangeRoundResponse) AppUtils.parseJson(jsonObject.toString(), ChangeRoundResponse.class);
        } else if (message.equals("move")) {
            return (MoveResponse) AppUtils.parseJson(jsonObject.toString(), MoveResponse.class);
        } else if (message.equals("win")) {
            return (WinResponse) AppUtils.parseJson(jsonObject.toString(), WinResponse.class);
        } else if (message.equals("end")) {
            return (EndResponse) AppUtils.parseJson(jsonObject.toString(), EndResponse.class);
        } else if (message.equals("dChat")) {
            return (DefaultChatReponse) AppUtils.parseJson(jsonObject.toString(), DefaultChatReponse.class);
        } else if (message.equals("nogame")) {
            return (NoGameResponse) AppUtils.parseJson(jsonObject.toString(), NoGameResponse.class);
        } else if (message.equals("reJoin")) {
            return (ReJoinResponse) AppUtils.parseJson(jsonObject.toString(), ReJoinResponse.class);
        } else if (message.equals("loginchat")) {
            return (ChatLoginResponse) AppUtils.parseJson(jsonObject.toString(), ChatLoginResponse.class);
        } else if (message.equals("joinChat")) {
            return (JoinChatResponse) AppUtils.parseJson(jsonObject.toString(), JoinChatResponse.class);
        } else if (message.equals("emoji")) {
            return (EmojiReponse) AppUtils.parseJson(jsonObject.toString(), EmojiReponse.class);
        } else if (message.equals("emoji2")) {
            // "emoji" and "emoji2" are separate tags, because equals compares whole strings and
            // never matches on a prefix.
            return (Emoji2Reponse) AppUtils.parseJson(jsonObject.toString(), Emoji2Reponse.class);
        } else if (message.equals("accepted")) {
            return (AcceptedResponse) AppUtils.parseJson(jsonObject.toString(), AcceptedResponse.class);
        } else if (message.equals("messageOPPAlert")) {
            return (OPPAlertResponse) AppUtils.parseJson(jsonObject.toString(), OPPAlertResponse.class);
        } else if (message.equals("notPrepare")) {
            return (NotPrepareResponse) AppUtils.parseJson(jsonObject.toString(), NotPrepareResponse.class);
        } else if (message.equals("cancelSender")) {
            return (CancelSenderResponse) AppUtils.parseJson(jsonObject.toString(), CancelSenderResponse.class);
        }
        // Reached for any tag not listed above. The caller gets null here, while malformed JSON
        // throws instead.
        return null;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
