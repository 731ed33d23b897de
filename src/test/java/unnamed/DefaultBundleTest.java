/*
 * Starts the MIDlet with the locale "xx" and checks two screens: the About screen's locale line
 * and the placeholder shown by an empty highscore table.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

/** A phone whose language has no bundle, on its first run. */
public class DefaultBundleTest extends PhoneTest {

    @BeforeClass
    public static void startUp() throws Exception {
        start("xx");
    }

    @Test
    public void defaultBundleLeavesLocaleEmpty() throws Exception {
        // The locale line ends right after its label, so no locale text is filled in.
        assertEquals("Locale: \n", line(choose(3, "About"), 3));
    }

    @Test
    public void emptyTableShowsPlaceholder() throws Exception {
        Displayable table = choose(0, "Highscores");
        // The expected text comes from the bundle the MIDlet actually loaded, so the check does
        // not depend on the language.
        assertEquals(MainMidlet.strings.getStrings("frmHighscores")[1], line(table, 0));
    }
}
