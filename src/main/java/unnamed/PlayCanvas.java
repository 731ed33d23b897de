package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Main game canvas: a block falls from a random column and the catcher on the bottom row must be
 * under it when it lands. It also draws the splash and the title screen.
 */
public class PlayCanvas extends Canvas implements CommandListener {
    /**States of the canvas; SplashThread moves it from the splash to the title screen.*/
    static final int SPLASH = 0, PLAY = 1, TITLE = 5;
    /**The block falls in one of COLS columns through ROWS rows; the catcher is on the last row.*/
    static final int COLS = 5, ROWS = 10;
    /**Milliseconds between two steps of the game.*/
    private static final int FRAME = 200;

    /**
     * Static, so it outlives a MIDlet restart in the same VM and is shared by every canvas.
     */
    static int state = SPLASH;

    /**The one option of the Settings screen: vibrate when a game is lost.*/
    public boolean optionEnabled;
    /**While true the game does not advance.*/
    public boolean paused;
    public int score;
    public int highScore;

    /**Column and row of the falling block, and column of the catcher.*/
    int blockCol, blockRow, catcherCol;
    private Random random = new Random();

    public PlayCanvas() {
        // The options list's title labels the command that opens it.
        addCommand(new Command(MainMidlet.strings.getStrings("frmOptions")[0], Command.SCREEN, 1));
        setCommandListener(this);
    }

    /**
     * Shows the splash, starts the SplashThread that ends it, then runs the game loop on this
     * thread until the MIDlet's threads are interrupted.
     */
    public void runIntro() {
        repaint();
        new SplashThread(this).start();
        try {
            while (true) {
                // Callers that set paused under this lock know no step is half done.
                synchronized (this) {
                    // While paused only the repaint runs; the block stays where it is.
                    if (!paused) step();
                }
                repaint();
                // An interrupt here leaves the loop and ends the game thread.
                Thread.sleep(FRAME);
            }
        } catch (InterruptedException e) {
        }
    }

    /**Moves the block one row down; on the last row it is caught or the game is lost.*/
    void step() {
        // The block moves first, and the landing is judged only when it reaches row ROWS - 1. From
        // row 0 that is nine steps.
        if (state != PLAY || ++blockRow < ROWS - 1) return;
        if (blockCol == catcherCol) {
            score++;
            // After a catch the next block starts again at row 0.
            drop();
        } else {
            if (optionEnabled) MainMidlet.display.vibrate(500);
            // The title returns only when promptHighscore answers false; otherwise the state is
            // left as it is.
            if (!MainMidlet.getInstance().promptHighscore()) showTitle();
        }
    }

    private void drop() {
        // Any column from 0 to COLS - 1.
        blockCol = random.nextInt(COLS);
        blockRow = 0;
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (state == TITLE && action == FIRE) {
            score = 0;
            // COLS / 2 = 2, the middle of five columns.
            catcherCol = COLS / 2;
            drop();
            state = PLAY;
        } else if (state == PLAY && action == LEFT && catcherCol > 0) {
            catcherCol--;
        } else if (state == PLAY && action == RIGHT && catcherCol < COLS - 1) {
            catcherCol++;
        }
        repaint();
    }

    protected void paint(Graphics g) {
        // Title (the MIDlet's name), the title screen's prompt, then the score and high score labels.
        String[] text = MainMidlet.strings.getStrings("txtGame");
        int w = getWidth(), h = getHeight();
        g.setColor(0x000000);
        g.fillRect(0, 0, w, h);
        g.setColor(0xFFFFFF);
        if (state == PLAY) {
            // Integer division: a 176 by 208 screen gives 35 by 20 cells, and the remainder stays
            // unused at the right and bottom.
            int cw = w / COLS, rh = h / ROWS;
            // Half a cell wide, offset by a quarter so it is centred in its column.
            g.fillRect(blockCol * cw + cw / 4, blockRow * rh, cw / 2, rh / 2);
            // The catcher fills the lower half of the last row.
            g.fillRect(catcherCol * cw, (ROWS - 1) * rh + rh / 2, cw, rh / 2);
        } else {
            g.drawString(text[0], w / 2, h / 3, Graphics.HCENTER | Graphics.BASELINE);
            if (state == TITLE) g.drawString(text[1], w / 2, h / 2, Graphics.HCENTER | Graphics.BASELINE);
        }
        // The splash shows the title alone, with no score labels.
        if (state != SPLASH) {
            g.drawString(text[2] + score, 2, 2, Graphics.LEFT | Graphics.TOP);
            g.drawString(text[3] + highScore, w - 2, 2, Graphics.RIGHT | Graphics.TOP);
        }
    }

    /**The options command, the only one on the canvas.*/
    public void commandAction(Command c, Displayable d) {
        MainMidlet.getInstance().showOptions();
    }

    /**The title screen again, unpaused.*/
    public void showTitle() {
        state = TITLE;
        paused = false;
        repaint();
    }

    public static void delay(PlayCanvas p, int ms) {
        try {
            // An interrupt ends the wait early, without an error.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    public static void setState(int s) {
        state = s;
    }

    /**Ends the splash: the state set since shows.*/
    public static void finish(PlayCanvas p) {
        p.repaint();
    }
}
