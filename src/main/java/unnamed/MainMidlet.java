/*
 * Runs the game's menus, settings and high-score flow around the play canvas. startApp builds
 * everything once: it loads the text bundle for the platform locale, reads the stored option flag,
 * loads the score table, builds the options list, then shows the canvas and starts its intro on a
 * new thread. commandAction routes every command by comparing its label with bundle strings. A
 * command from the options list opens one of four screens, and Back from the settings list stores
 * the option. OK on the name form starts run() on a thread, which saves the score and then opens
 * the high-score screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet implements CommandListener, Runnable {
    /**Main game canvas. Most of the action happens here.*/
    private PlayCanvas canvas;
    /**Options list: Highscores, Settings, Instructions and About.*/
    private List optionsList;
    /**Simple display of Highscores. Obtains entries from the HighscoreTable.*/
    private Form highscoreForm;



    /**Highscores Table containing all saved players scores.*/
    public HighscoreTable highscores;
    /**Entered player name stored for transfer to the highscore table.*/
    private String playerName;

    public static MainMidlet instance;

    /**The Display for the Application.*/
    public static Display display = null;

    /**Text Bundle Instance for the Application.*/
    public static TextBundle strings;
    
    /**Current/Selected Locale for the Application*/
    private String locale;

    /**The Setting store instance for the Application.*/
    private SettingsStore settingsStore;

    //Create and initialize the objects.
    public void startApp() {
        // startApp runs again after the MIDlet resumes from a pause, and a set display means setup
        // is already done, so state is built only once.
        if (display != null) return;

        display = Display.getDisplay(this);

        instance = this;

        strings = new TextBundle();

        //load locale based on platform parameter microedition.locale, if not set,
        //use "en"
        try {
            locale = System.getProperty("microedition.locale");
            
            // Keeps the two-letter language code, so "en-US" becomes "en", while a null or
            // one-character property falls back to "en".
            locale = (locale == null || locale.length() < 2)?"en":locale.substring(0, 2).toLowerCase();
            //load locale, if can't load any suitable locale, use /text/default.bin
            if (!strings.loadBundle(this, "/text/" + locale + ".bin")) {
                // An empty locale marks the default bundle and is what the About screen later
                // shows for app.locale.
                locale = "";
                if (!strings.loadBundle(this, "/text/default.bin")) exit();
            }
        } catch(Exception e) {
            // A bundle that can't be read whole leaves strings missing, so end as when none loads.
            exit();
            return;
        }

        canvas = new PlayCanvas();

        // Keeps a byte for each of keys 0, 1 and 2, though only key 0 is read or written here.
        settingsStore = new SettingsStore(this, new int[] { 0, 1, 2 });
        // The default 1 turns the option on at first run, when no value has been stored.
        canvas.optionEnabled = (settingsStore.getSetting(0, (byte)1) != 0);

        highscores = new HighscoreTable();
        // entries[0] is used as the best score here and in run(), and it is null while the table
        // is empty.
        if (highscores.entries[0]!=null)
            canvas.highScore = highscores.entries[0].score;

        // Element 0 is the list title; each later item i is paired with the image
        // /images/icon_i.png.
        String[] items = strings.getStrings("frmOptions");
        optionsList = new List(items[0], List.IMPLICIT);
        // Each image is created before its item is appended, so a missing image ends the loop and
        // leaves out that item and every item after it.
        try {
            for (int i=1;i<items.length;i++) {
                optionsList.append(items[i], Image.createImage("/images/icon_" + i + ".png"));
            }
        } catch(Exception e) {
        }
        // This command is of type BACK but carries the OK label, and commandAction matches on the
        // label, so on the options list it acts like selecting the highlighted item.
        optionsList.addCommand(new Command(strings.getStrings("cmdOK")[0], Command.BACK, 2));
        optionsList.addCommand(new Command(strings.getStrings("cmdTitle")[0], Command.OK, 2));
        optionsList.setCommandListener(this);

        display.setCurrent(canvas);
        
        //start the canvas on a separate thread.
        new Thread(){
            public void run() {
                canvas.runIntro();
            }
        }.start();
    }



    /**Show options list.*/
    public void showOptions() {
        canvas.paused=true;
        display.setCurrent(optionsList);
    }

    /**Invoke this when user lost the game...
     * if user has a high score worth saving,
     * prompt for name, then save to
     * high scores table.
     * @return true if a high score, false if not.*/
    public boolean promptHighscore() {
        canvas.paused=true;
        // A score of zero never prompts, even when the table has empty slots.
        if (canvas.score>0 && highscores.isHighscore(canvas.score)) {
            String[] texts=strings.getStrings("frmEnterHighscores");
            Form frm = new Form(texts[0]);
            for(int i=1;i<texts.length;i++) {
                // texts[1] becomes item 0 and the text field labelled texts[2] becomes item 1,
                // which is the index commandAction reads the name from.
                if (i==2) {
                    TextField name = new TextField(texts[i], "", 12, TextField.ANY);
                    frm.append(name);
                } else {
                    frm.append(texts[i]);
                }
            }
            frm.addCommand(new Command(strings.getStrings("cmdOK")[0], Command.OK, 1));
            frm.setCommandListener(this);
            display.setCurrent(frm);
            return true;
        } else {
            //Not a high score, do nothing.
            return false;
        }
    }

    public void commandAction(Command c, Displayable d) {
        String str=c.getLabel();
        // This test must come before the general OK branch, which assumes the displayable is the
        // name form; the OK label counts as a select only on the options list.
        if ((c == List.SELECT_COMMAND) || (str.equals(strings.getStrings("cmdOK")[0]) && d == optionsList)) {
            // Indexes 0 to 3 are the four items after the title in frmOptions: high scores,
            // settings, instructions and about.
            int i = optionsList.getSelectedIndex();
            
            String names[];
            switch (i) {
                case 0:
                    names=strings.getStrings("frmHighscores");
                    highscoreForm = new Form(names[0]);
                    names=null;
                    HighscoreEntry[] hs = highscores.entries;
                    for (int k=0;k<hs.length;k++) {
                        // Each saved entry is shown as its rank, name and score, so the top slot
                        // reads as "1. name score".
                        if (hs[k]!=null) highscoreForm.append((k+1)+". " + hs[k].name + " " + hs[k].score + "\n");
                    }
                    // With no saved scores, the rest of the frmHighscores strings after the title
                    // are shown as placeholder text.
                    if (highscoreForm.size()==0) {
                        String[] placeholder = strings.getStrings("frmHighscores");
                        for (int k=1;k<placeholder.length;k++) {
                            highscoreForm.append(placeholder[k]);
                        }
                    }
                    hs = null;
                    highscoreForm.addCommand(new Command(strings.getStrings("cmdBack")[0], Command.BACK, 2));
                    highscoreForm.setCommandListener(this);
                    display.setCurrent(highscoreForm);
                    break;
                case 1:
                    // One flag for the single option, because setSelectedFlags needs an array at
                    // least as long as the list, so frmSettings can hold only one item after its
                    // title.
                    boolean[] flags = new boolean[1];
                    flags[0] = canvas.optionEnabled;
                    names=strings.getStrings("frmSettings");
                    List settingsList = new List(names[0], List.MULTIPLE);
                    for(int j=1;j<names.length;j++) {
                        settingsList.append(names[j], null);
                    }
                    names=null;
                    settingsList.setSelectedFlags(flags);
                    flags = null;
                    settingsList.addCommand(new Command(strings.getStrings("cmdBack")[0], Command.BACK, 1));
                    settingsList.setCommandListener(this);
                    display.setCurrent(settingsList);
                    break;
                case 2:
                    names=strings.getStrings("frmInstructions");
                    Form form=new Form(names[0]);
                    for(int j=1;j<names.length;j++) {
                        form.append(names[j]);
                    }
                    names=null;
                    form.addCommand(new Command(strings.getStrings("cmdBack")[0], Command.BACK, 1));
                    form.setCommandListener(this);
                    display.setCurrent(form);
                    break;
                case 3:
                    // Fills ${app.locale} in the About strings with the current locale, which is
                    // empty when the default bundle was loaded.
                    names=strings.getFormattedStrings("frmAbout", new String[] { "app.locale" }, new String[] { locale });
                    Form f = new Form(names[0]);
                    for(int j = 1; j < names.length; j++) {
                        f.append(names[j] + "\n");
                    }
                    names=null;
                    f.addCommand(new Command(strings.getStrings("cmdBack")[0], Command.BACK, 1));
                    f.setCommandListener(this);
                    display.setCurrent(f);
                    break;
            }
        } else if (str.equals(strings.getStrings("cmdOK")[0])) {
            // Item 1 of the name form is the text field, as promptHighscore built it.
            TextField t = (TextField) ((Form) d).get(1);
            playerName = t.getString().trim();
            // An empty name is stored as a single space.
            if (playerName == null || playerName.length() == 0) playerName = " ";
            // The save runs on its own thread because run() sleeps before switching screens.
            new Thread(this).start();
        } else if (str.equals(strings.getStrings("cmdBack")[0])) {
            // Settings is the only list that carries a Back command, so the high-score,
            // instructions and about forms skip straight back to the options list.
            if (d instanceof List) { //Back From Settings.
                List l = (List)d;
                // Sized for up to three settings items, because getSelectedFlags also needs an
                // array at least as long as the list.
                boolean[] flags = new boolean[3];
                l.getSelectedFlags(flags);
                //SET SETTINGS:
                canvas.optionEnabled = flags[0];

                settingsStore.setSetting(0, (byte)(canvas.optionEnabled?1:0));
                flags = null;
            }
            display.setCurrent(optionsList);
        } else if (str.equals(strings.getStrings("cmdTitle")[0])) {
            canvas.showTitle();
            display.setCurrent(canvas);
        }
    }

    /**
     * Thread to save the high score, then show the highscores list.
     */
    public void run() {
        // After the score is added, entries[0] is read again because the new score may now hold
        // the top slot.
        highscores.addScore(playerName, canvas.score);
        canvas.highScore = highscores.entries[0].score;
        // Selecting item 0 makes the simulated select below open the high-score screen.
        optionsList.setSelectedIndex(0, true);
        try {
            Thread.sleep(1600);
        } catch (Exception e) {}
        // This calls the command handler directly on this thread, as if the player had chosen High
        // scores from the options list.
        commandAction(List.SELECT_COMMAND, optionsList);
    }

    public static MainMidlet getInstance() {
        return instance;
    }

    public void pauseApp() {
    }

    public void exit(){
        notifyDestroyed();
    }
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        exit();
    }
    
    /**
     * Static accessor for the play canvas of a given MIDlet.
     */
    public static PlayCanvas getCanvas(MainMidlet mainMidlet) {
        return mainMidlet.canvas;
    }
}
