/*
 * Checks that ResponseMessage.getMessage turns a raw JSON server text into the subclass chosen by
 * its "message" value. Each case casts the result to that subclass to read the parsed fields.
 */
package com.evvodor.ludo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvodor.ludo.common.response.ChatLoginResponse;
import com.evvodor.ludo.common.response.EndResponse;
import com.evvodor.ludo.common.response.ReciveChatMessage;
import com.evvodor.ludo.common.response.ResponseMessage;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ResponseMessageTest {

    @Test
    public void turnsAServerTextIntoTheClassOfItsTag() throws Exception {
        // The tag " chat " has spaces around it and still selects ReciveChatMessage. The extra
        // unknownField is ignored rather than failing the parse.
        ResponseMessage chat = ResponseMessage.getMessage(
                "{\"message\":\" chat \",\"username\":\"bob\",\"chatText\":\"hi\",\"stageId\":2,\"unknownField\":1}");
        assertTrue(chat instanceof ReciveChatMessage);
        assertEquals("bob", ((ReciveChatMessage) chat).getUsername());
        assertEquals("hi", ((ReciveChatMessage) chat).getChatText());
        assertEquals(2, ((ReciveChatMessage) chat).getStageId());

        ResponseMessage rooms = ResponseMessage.getMessage("{\"message\":\"loginchat\",\"rooms\":[3,0,7]}");
        // Room numbers come back as a list of Integer in the order of the JSON array, including
        // the zero.
        assertEquals(Arrays.asList(3, 0, 7), ((ChatLoginResponse) rooms).getRooms());

        ResponseMessage end = ResponseMessage.getMessage(
                "{\"message\":\"end\",\"scores\":{\"bob\":{\"name\":\"Bob\"}}}");
        // scores is a JSON object keyed by username, and each value is parsed into an object with
        // a name.
        assertEquals("Bob", ((EndResponse) end).getScores().get("bob").getName());
    }

    @Test
    public void anUnknownOrDifferentlyCasedTagGivesNull() throws Exception {
        assertNull(ResponseMessage.getMessage("{\"message\":\"dance\"}"));
        // Tag matching is case sensitive: "Chat" finds nothing, while " chat " matched above.
        assertNull(ResponseMessage.getMessage("{\"message\":\"Chat\"}"));
    }

    @Test(expected = JSONException.class)
    public void aTextWithoutTagThrows() throws Exception {
        // Without a "message" key getMessage throws JSONException, unlike an unknown tag, which
        // gives null.
        ResponseMessage.getMessage("{\"username\":\"bob\"}");
    }
}
