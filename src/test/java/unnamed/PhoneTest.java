package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator once per test JVM and drives its screens as a user does. */
abstract class PhoneTest {
    /**
     * Set once in start and shared by every test in the class.
     */
    static MainMidlet midlet;
    static PlayCanvas canvas;

    static void start(String locale) throws Exception {
        System.setProperty("microedition.locale", locale);
        // The MIDlet runs on the test's class loader, so the static fields the tests read are the
        // MIDlet's own.
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "target/test-classes/app.jad", "unnamed.MainMidlet"});
        midlet = MainMidlet.getInstance();
        canvas = MainMidlet.getCanvas(midlet);
        waitFor(() -> PlayCanvas.state == PlayCanvas.TITLE);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Waits up to 250 × 20 ms = 5 s, then the check below fails the test.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) Thread.sleep(20);
        // Checked once more, so a condition that turns true at the last moment still passes.
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the screen with this title shows (null: the canvas) and answers it. */
    static Displayable await(String title) throws InterruptedException {
        waitFor(() -> title == null ? MainMidlet.display.getCurrent() == canvas
                : title.equals(MainMidlet.display.getCurrent().getTitle()));
        return MainMidlet.display.getCurrent();
    }

    /** Fires the screen's own command with this label, as its soft key does. */
    static void press(Displayable d, String label) throws Exception {
        // MIDP has no public getter for a screen's commands or listener, so reflection reads them.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) {
                ((CommandListener) listener.invoke(d)).commandAction((Command) c, d);
                return;
            }
        }
        fail("no command " + label);
    }

    /** Selects an item of the options list and answers the screen it opens. */
    static Displayable choose(int item, String title) throws Exception {
        midlet.showOptions();
        List options = (List) await("Options");
        options.setSelectedIndex(item, true);
        // The same command an implicit list sends when an item is picked.
        midlet.commandAction(List.SELECT_COMMAND, options);
        return await(title);
    }

    static String line(Displayable form, int i) {
        // Only for Forms whose items are StringItems; any other item throws ClassCastException.
        return ((StringItem) ((Form) form).get(i)).getText();
    }

    static void key(int gameAction) {
        // getKeyCode turns the action into a key, and keyPressed maps it back with getGameAction.
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    /** Title, then FIRE: a new game, with the game loop held so that the test steps it. */
    static void newGame() throws Exception {
        midlet.showOptions();
        press(await("Options"), "Title");
        await(null);
        // Taken under the game loop's lock, so no step runs after the game is held.
        synchronized (canvas) {
            canvas.paused = true;
        }
        // FIRE on the title starts a game.
        key(Canvas.FIRE);
    }

    /** Moves the catcher to the column with the keys, then lets the block fall to the bottom row. */
    static void fallInto(int col) {
        // At most COLS presses, so a stuck catcher cannot loop forever.
        for (int i = 0; i < PlayCanvas.COLS && canvas.catcherCol != col; i++) {
            key(canvas.catcherCol < col ? Canvas.RIGHT : Canvas.LEFT);
        }
        // Nine steps take a block from row 0 to the last row, where it is judged.
        for (int i = 1; i < PlayCanvas.ROWS; i++) canvas.step();
    }
}
