/*
 * Tests text substitution, setting defaults and highscore ordering directly, on a MIDlet started
 * in English.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, on a MIDlet started with empty record stores. */
public class RulesTest extends PhoneTest {

    @BeforeClass
    public static void startUp() throws Exception {
        start("en");
    }

    @Test
    public void textBundleSubstitutesPropertiesAndValuesOnly() throws Exception {
        TextBundle bundle = new TextBundle();
        assertTrue(bundle.loadBundle(midlet, "/text/test.bin"));
        // getStrings fills in property values only; ${x}, ${y} and the unclosed a${b are left as
        // written.
        assertEquals("1.0.0/${x}/${y}/a${b", bundle.getStrings("t")[0]);
        // Given x=1, only ${x} changes; ${y} has no value and stays.
        assertEquals("1.0.0/1/${y}/a${b",
                bundle.getFormattedStrings("t", new String[] {"x"}, new String[] {"1"})[0]);
    }

    @Test
    public void settingTakesDefaultOnceAndUnknownKeyAnswersDefault() {
        int[] keys = {0, 1, 2};
        assertEquals(7, new SettingsStore(midlet, keys).getSetting(1, (byte) 7));
        // The 7 stored by the first call wins over the new default 9.
        assertEquals(7, new SettingsStore(midlet, keys).getSetting(1, (byte) 9));
        // Key 5 is not among the store's keys, so the default comes back.
        assertEquals(9, new SettingsStore(midlet, keys).getSetting(5, (byte) 9));
    }

    @Test
    public void highscoreTableOrdersTiesDropsLastAndReadsBack() {
        HighscoreTable table = midlet.highscores;
        String[] names = {"a", "b", "c", "d", "e"};
        int[] scores = {3, 5, 3, 1, 4};
        // Inserting 3, 5, 3, 1, 4 gives b5 e4 a3 c3 d1; a tie goes after the earlier score because
        // addScore needs a strictly higher one.
        for (int i = 0; i < 5; i++) table.addScore(names[i], scores[i]);
        assertFalse(table.isHighscore(1));
        assertTrue(table.isHighscore(2));
        // 2 beats only d1, so f takes the last slot and d drops out.
        table.addScore("f", 2);
        // A new table reads the record store, so the order checked is the saved one.
        HighscoreEntry[] read = new HighscoreTable().entries;
        String order = "";
        for (int i = 0; i < read.length; i++) order += read[i].name + read[i].score + " ";
        assertEquals("b5 e4 a3 c3 f2 ", order);
    }
}
