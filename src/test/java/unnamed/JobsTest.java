/*
 * Runs eleven steps in name order on one MIDlet, and later steps rely on what earlier ones leave:
 * j03 stores the score 1 that j06 lists second, j06 puts b7 first for j10, and j07 switches
 * vibrate off, which j10 still expects after restarting. newGame holds the game loop paused and
 * fallInto steps the block by hand.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** One test a job, in order, on one MIDlet started in English. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest extends PhoneTest {

    @BeforeClass
    public static void startUp() throws Exception {
        start("en-US");
    }

    @Test
    public void j01_startShowsTitleWithHighScore() throws Exception {
        // start waited only for the TITLE state; this also waits for the canvas to be the current
        // screen.
        assertSame(canvas, await(null));
        assertEquals(PlayCanvas.TITLE, PlayCanvas.state);
        assertEquals(0, canvas.highScore);
    }

    @Test
    public void j02_catchRaisesScoreAndDropsNext() throws Exception {
        newGame();
        assertEquals(0, canvas.score);
        // fallInto makes nine steps: eight take the block to row 8, and the ninth reaches row 9
        // (ROWS - 1) over the catcher, so score becomes 1 and drop puts a new block on row 0.
        fallInto(canvas.blockCol);
        assertEquals(1, canvas.score);
        assertEquals(0, canvas.blockRow);
        assertEquals(PlayCanvas.PLAY, PlayCanvas.state);
    }

    @Test
    public void j03_lossWithPlaceAsksNameAndListsIt() throws Exception {
        newGame();
        fallInto(canvas.blockCol);
        // One column right of the block, wrapping from 4 to 0, so the block is missed with a score
        // of 1.
        fallInto((canvas.blockCol + 1) % PlayCanvas.COLS);
        Form name = (Form) await("New Highscore");
        ((TextField) name.get(1)).setString("");
        press(name, "OK");
        Displayable table = await("Highscores");
        // Rank 1 holds the empty name and the score 1.
        assertEquals("1.   1\n", line(table, 0));
        assertEquals(1, canvas.highScore);
    }

    @Test
    public void j04_lossAtZeroGoesBackToTitle() throws Exception {
        newGame();
        // A miss with no points goes back to the title, and showTitle clears the pause that
        // newGame set.
        fallInto((canvas.blockCol + 1) % PlayCanvas.COLS);
        assertEquals(PlayCanvas.TITLE, PlayCanvas.state);
        assertFalse(canvas.paused);
    }

    @Test
    public void j05_optionsPauseGameAndTitleReturns() throws Exception {
        newGame();
        // newGame left the game paused; clearing it here makes the check below show that opening
        // options pauses it.
        canvas.paused = false;
        press(canvas, "Options");
        List options = (List) await("Options");
        assertTrue(canvas.paused);
        assertEquals(4, options.size());
        for (int i = 0; i < 4; i++) assertNotNull(options.getImage(i));
        press(options, "Title");
        await(null);
        assertEquals(PlayCanvas.TITLE, PlayCanvas.state);
        assertFalse(canvas.paused);
    }

    @Test
    public void j06_highscoresBestFirst() throws Exception {
        // 7 beats the 1 from j03, so b goes first and pushes that entry to rank 2.
        midlet.highscores.addScore("b", 7);
        Displayable table = choose(0, "Highscores");
        assertEquals("1. b 7\n", line(table, 0));
        assertEquals("2.   1\n", line(table, 1));
        press(table, "Back");
        await("Options");
    }

    @Test
    public void j07_settingsStoredAndUsed() throws Exception {
        List settings = (List) choose(1, "Settings");
        assertEquals(1, settings.size());
        assertTrue(settings.isSelected(0));
        settings.setSelectedIndex(0, false);
        press(settings, "Back");
        await("Options");
        assertFalse(canvas.optionEnabled);
        // A fresh SettingsStore answers the stored 0 instead of its default 1, so the choice was
        // saved as well as applied.
        assertEquals(0, new SettingsStore(midlet, new int[] {0, 1, 2}).getSetting(0, (byte) 1));
    }

    @Test
    public void j08_instructionsByOk() throws Exception {
        midlet.showOptions();
        List options = (List) await("Options");
        // Confirmed with OK, where choose uses the list's select command.
        options.setSelectedIndex(2, true);
        press(options, "OK");
        Displayable help = await("Instructions");
        assertEquals(MainMidlet.strings.getStrings("frmInstructions")[1], line(help, 0));
        press(help, "Back");
        await("Options");
    }

    @Test
    public void j09_aboutFillsAttributesAndLocale() throws Exception {
        Displayable about = choose(3, "About");
        assertEquals("Catcher\n", line(about, 0));
        assertEquals("Version 1.0.0\n", line(about, 1));
        assertEquals("unnamed\n", line(about, 2));
        // The locale line reads en although start set en-US.
        assertEquals("Locale: en\n", line(about, 3));
    }

    @Test
    public void j10_restartKeepsScores() throws Exception {
        HighscoreEntry best = midlet.highscores.entries[0];
        // What a new JVM would have: no display yet, the canvas on its splash.
        MainMidlet.display = null;
        PlayCanvas.state = PlayCanvas.SPLASH;
        midlet.startApp();
        canvas = MainMidlet.getCanvas(midlet);
        waitFor(() -> PlayCanvas.state == PlayCanvas.TITLE);
        assertEquals(best.name, midlet.highscores.entries[0].name);
        // b's 7 from j06 is still the high score after the restart, and j07's vibrate-off setting
        // holds too.
        assertEquals(best.score, canvas.highScore);
        assertFalse(canvas.optionEnabled);
    }

    @Test
    public void j11_resumeKeepsGameAndDestroyEnds() throws Exception {
        newGame();
        // LEFT moves the catcher from the starting column 2 to 1, so the check below shows the
        // game was kept and not started again.
        key(Canvas.LEFT);
        int col = canvas.catcherCol;
        MIDletAccess phone = MIDletBridge.getMIDletAccess(midlet);
        // Pause and resume come through the emulator's MIDletAccess, as the phone sends them.
        phone.pauseApp();
        phone.startApp();
        assertSame(canvas, MainMidlet.getCanvas(midlet));
        assertSame(canvas, MainMidlet.display.getCurrent());
        assertEquals(PlayCanvas.PLAY, PlayCanvas.state);
        assertEquals(col, canvas.catcherCol);
        phone.destroyApp(true);
        // After destroyApp the emulator keeps no context for the MIDlet.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
