package unnamed;

/**One line of the HighscoreTable.*/
public class HighscoreEntry {
    public String name;
    public int score;

    /**
     * Saved with writeUTF, which fails on a null name.
     */
    public HighscoreEntry(String name, int score) {
        this.name = name;
        this.score = score;
    }
}
