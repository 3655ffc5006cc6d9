/*
 * Feeds JSON through Gson into ChivoxResult to check how the model reads loosely typed fields.
 * refText and scores such as fluency and rhythm may each be a plain value or an object and end up
 * the same, so rhythm 41 gives overall 41 just as rhythm with overall 60 gives 60. details is read
 * only from a list and is otherwise an empty list. matched keeps a plain value but turns an object
 * into an empty string.
 */
package com.cyvonex.libraryeva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.cyvonex.libraryeva.chivox.model.ChivoxResult;

import org.junit.Test;

/** The Chivox result parsers: scores given as a number or as an object, details only as a list. */
public class ChivoxResultParsingTest {

    @Test
    public void scoresAsNumbersOrObjectsAndRefTextAsStringOrObject() {
        ChivoxResult r = new Gson().fromJson("{\"refText\":\"apple\",\"result\":{\"overall\":80,"
                + "\"fluency\":75,\"rhythm\":{\"overall\":60},\"details\":[{\"char\":\"apple\",\"score\":90}],"
                + "\"info\":{\"tipId\":3}}}", ChivoxResult.class);
        assertEquals("apple", r.refText.text);
        assertEquals(80, r.result.overall);
        assertEquals(75, r.result.fluency.overall);
        assertEquals(60, r.result.rhythm.overall);
        // A detail's char field is read into word.
        assertEquals("apple", r.result.details.get(0).word);
        assertEquals(90, r.result.details.get(0).score);
        assertEquals(3, r.result.info.tipId);

        ChivoxResult o = new Gson().fromJson("{\"refText\":{\"text\":\"pear\"},\"result\":"
                + "{\"fluency\":{\"overall\":55},\"rhythm\":41}}", ChivoxResult.class);
        assertEquals("pear", o.refText.text);
        assertEquals(55, o.result.fluency.overall);
        assertEquals(41, o.result.rhythm.overall);
    }

    @Test
    public void detailsThatAreNoListGiveAnEmptyListAndMatchedOnlyPlainValues() {
        ChivoxResult r = new Gson().fromJson("{\"result\":{\"details\":{\"char\":\"x\"},"
                + "\"matched\":{\"a\":1}}}", ChivoxResult.class);
        assertTrue(r.result.details.isEmpty());
        assertEquals("", r.result.matched);
        ChivoxResult s = new Gson().fromJson("{\"result\":{\"matched\":\"yes\"}}", ChivoxResult.class);
        assertEquals("yes", s.result.matched);
    }
}
