package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The five best scores, best first, kept in record 1 of the "app_highscores" store as a UTF name
 * and an int score for each entry.
 */
public class HighscoreTable {

    private String prefix = "app";
    /**Best first; null where a slot is empty.*/
    public HighscoreEntry[] entries = new HighscoreEntry[5];

    public HighscoreTable() {
        try {
            RecordStore store = RecordStore.openRecordStore(prefix+"_"
                    + "highscores", true);
            // A new store has no record, so the table stays empty.
            if (store.getNumRecords()>0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                // Pairs are read until the record runs out; save writes one pair per filled slot,
                // five at most.
                for (int i=0;in.available()>0;i++) {
                    entries[i] = new HighscoreEntry(in.readUTF(), in.readInt());
                }
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**True where a slot is free or the score beats the last entry.*/
    public boolean isHighscore(int score) {
        // Slots fill from the front, so a free last slot means a free place anywhere.
        HighscoreEntry last = entries[entries.length-1];
        // A tie with the last entry is not a highscore, as addScore would put it after that entry.
        return last == null || score > last.score;
    }

    /**Puts the score after those it doesn't beat, the last entry dropping out, and saves the table.*/
    public void addScore(String name, int score) {
        for (int i=0;i<entries.length;i++) {
            // Strictly greater, so a tie goes after the scores it equals: adding a3 then c3 keeps
            // a3 first.
            if (entries[i]==null || score > entries[i].score) {
                // Moves slots i to 3 down by one; the fifth entry falls off. With i = 1, three
                // entries move.
                System.arraycopy(entries, i, entries, i+1, entries.length-i-1);
                entries[i] = new HighscoreEntry(name, score);
                // Nothing is saved when the score places nowhere.
                save();
                return;
            }
        }
    }

    private void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Stops at the first empty slot, since filled slots always come first.
            for (int i=0;i<entries.length && entries[i]!=null;i++) {
                out.writeUTF(entries[i].name);
                out.writeInt(entries[i].score);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(prefix+"_"
                    + "highscores", true);
            // The first record a new store adds gets id 1, the id the constructor reads.
            if (store.getNumRecords()==0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
