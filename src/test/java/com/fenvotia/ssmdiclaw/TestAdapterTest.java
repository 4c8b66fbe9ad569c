/*
 * Opens the shipped database through TestAdapter and checks its look-ups against known entries:
 * search, random picks, entries by letter group and meanings. A second test writes a saved flag,
 * closes, reopens and checks that the flag is still there alongside the shipped ones.
 */
package com.fenvotia.ssmdiclaw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 7 and 8: the look-ups over the database that ships with the app. */
@RunWith(RobolectricTestRunner.class)
public class TestAdapterTest {

    private TestAdapter openDb() {
        TestAdapter db = new TestAdapter(RuntimeEnvironment.getApplication());
        db.createDatabase();
        db.open();
        return db;
    }

    @Test
    public void looksUpEntries() {
        TestAdapter db = openDb();
        // Search ignores surrounding spaces and letter case: " ав " finds only entry 1.
        assertArrayEquals(new String[]{"1###АВАНС###1"}, db.SearchForIt(" ав "));
        assertArrayEquals(new String[]{"3###АЛИБИ###1"}, db.SearchForIt("либ"));
        // No match gives null, not an empty array.
        assertNull(db.SearchForIt("гг"));
        assertEquals(12, db.getRandom().length);
        assertArrayEquals(new String[]{"5###БАНКРОТСТВО###1", "6###БРАК###0", "7###БЕЗДЕЙСТВИЕ###0"},
                db.getbyAlphabet("2"));
        assertEquals("Психическое отношение лица к совершаемому им деянию и его последствиям.",
                db.getMeaning("8"));
        // An unknown id gives an empty meaning rather than null.
        assertEquals("", db.getMeaning("999"));
        db.close();
    }

    @Test
    public void savedFlagLastsAcrossRuns() {
        TestAdapter db = openDb();
        db.UpdateRecord("2", "1");
        db.close();

        db = openDb();
        // Entries 1, 3 and 5 come saved in the shipped database; entry 2 joins them in id order.
        assertArrayEquals(new String[]{"1###АВАНС###1", "2###АКТ###1", "3###АЛИБИ###1", "5###БАНКРОТСТВО###1"},
                db.getCatItemsSaved());
        db.close();
    }
}
