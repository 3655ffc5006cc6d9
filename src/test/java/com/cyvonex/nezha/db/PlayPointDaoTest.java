/*
 * Checks the play-point store through its static calls: a second insert under an existing key
 * replaces that row's value rather than adding a row, and with the cap lowered to 3 a fourth
 * distinct key pushes out the oldest row. The cap is a shared static, so the finally block puts it
 * back to 200 and empties the table for the tests that follow.
 */
package com.cyvonex.nezha.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Play points of the video lessons: one row a key, updated in place, oldest rows trimmed at the cap. */
@RunWith(RobolectricTestRunner.class)
public class PlayPointDaoTest {

    @Test
    public void keepsOneRowAKeyAndTrimsTheOldestAtTheCap() {
        PlayPointDao.deleteAll();
        PlayPointDao.mostCount = 3;
        try {
            PlayPointDao.insertRecord(new PlayPointDao.Model("a", 10, "2001"));
            PlayPointDao.insertRecord(new PlayPointDao.Model("a", 25, "2001"));
            assertEquals(25, PlayPointDao.getRecord("a").getValue());
            assertEquals(1, PlayPointDao.getAllRecordCount());

            PlayPointDao.insertRecord(new PlayPointDao.Model("b", 1, "2001"));
            // A key holding a single quote is written and later read back by the same key, which
            // the assertion on its value below depends on.
            PlayPointDao.insertRecord(new PlayPointDao.Model("c'x", 2, "2001"));
            PlayPointDao.insertRecord(new PlayPointDao.Model("d", 3, "2001"));
            assertEquals(3, PlayPointDao.getAllRecordCount());
            // Key "a" was the first row written and its update came before b, so of a, b, c'x and
            // d it is the oldest and the one trimmed at the cap of 3.
            assertNull(PlayPointDao.getRecord("a"));
            assertEquals(2, PlayPointDao.getRecord("c'x").getValue());
        } finally {
            PlayPointDao.mostCount = 200;
            PlayPointDao.deleteAll();
        }
    }
}
