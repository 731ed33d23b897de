/*
 * Keeps one byte per setting key in the record store "app_settings", where key i's value is record
 * i+1 and -1 means never set. The constructor creates those records on first run or otherwise
 * loads them into a cache. getSetting fills an unset value with the caller's default and stores
 * it, and setSetting writes through to the store at once.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SettingsStore {

    //STORES AND LOADS GAME SETTINGS.

    private String prefix = "app";
    private int[] keys;
    private byte[] values;


    public SettingsStore(MIDlet main, int[] keys) {
        this.keys = keys;
        values = new byte[this.keys.length];
        try {
            RecordStore store = RecordStore.openRecordStore(prefix+"_"
                    + "settings", true);
            // On first run one -1 record is added for each key, so record ids 1 to n exist for the
            // later setRecord calls.
            if (store.getNumRecords()==0) {
                for (int i=0;i<this.keys.length;i++) {
                    store.addRecord(new byte[]{-1}, 0, 1);
                    values[i]=-1;
                }
            } else {
                for (int i=0;i<this.keys.length;i++) {
                    // Record ids start at 1, so key index i reads record i+1.
                    values[i]= store.getRecord(i+1)[0];
                }
            }
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }


    public byte getSetting(int key, byte def) {
        for (int i=0;i<keys.length;i++) {
            if (keys[i]==key) {
                // On first run getSetting(0, 1) finds -1, stores 1 and returns 1; later calls
                // return the stored byte.
                if (values[i]==-1) {
                    values[i]=def;
                    saveRecord(i);
                    return values[i];
                }
                return values[i];
            }
        }
        // A key not given to the constructor returns the default without storing anything.
        return def;
    }

    public void setSetting(int key, byte value) {
        for (int i=0;i<keys.length;i++) {
            // There is no break, so every matching slot is updated.
            if (keys[i]==key) {
                values[i]=value;
                saveRecord(i);
            }
        }
    }

    private void saveRecord(int index) {
        try {
            RecordStore store =
                RecordStore.openRecordStore(prefix+"_"
                    + "settings", false);
            store.setRecord(index+1, new byte[]{values[index]}, 0, 1);
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }
}
