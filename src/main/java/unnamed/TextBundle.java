/*
 * Loads named arrays of strings from a binary resource and expands ${key} markers in them. The
 * resource holds an entry count, then for each entry a UTF key, a string count and that many UTF
 * strings. Markers that match an application property are filled at load time, and the rest stay
 * in place until getFormattedStrings fills them from the caller's name and value arrays. Each
 * expansion reuses a single buffer, so substitute calls must not overlap.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class TextBundle {
    /**Table to hold list of text entries.*/
    private Hashtable entries;
    /**
     * Working buffer that substitute clears and reuses on every call.
     */
    private StringBuffer s;

    public TextBundle() {
        entries = new Hashtable();
        s = new StringBuffer(10);
    }

    /**
     * Load entries from the specified bundle resource
     */
    public boolean loadBundle(MIDlet midlet, String sBundleFilename)
    throws IOException {
        DataInputStream dis;
        InputStream is;
        is = getClass().getResourceAsStream(sBundleFilename);
        // A missing resource returns false so the caller can try another file; read errors are
        // thrown as IOException.
        if (is == null) return false;
        dis = new DataInputStream(is);
        int nEntries = dis.readInt();
        String key = null;
        String[] value = null;
        for (int i = 0; i < nEntries; i++) {
            key = dis.readUTF();
            value = new String[dis.readInt()];
            for (int v = 0; v < value.length; v++) {
                // Only application properties are expanded here, so markers such as ${app.locale}
                // stay for getFormattedStrings.
                value[v] = substitute(dis.readUTF(), midlet, null, null);
            }
            // A repeated key replaces the earlier array, and a second load adds to the same table.
            entries.put(key, value);
        }
        dis.close();
        return true;
    }
    /**
     * Get string(s) with the specified name
     * @param name
     * @return strings
     */
    public String[] getStrings(String name) {
        if (entries.get(name) == null) System.out.println("**************** NULLPOINTER: name = "+name);
        // Returns null for an unknown name, after printing it.
        return (String[]) entries.get(name);
    }

    public String[] getFormattedStrings(String name, String[] exps, String[] vals) {
        String[] sArray = (String[]) entries.get(name);
        String[] ret = new String[sArray.length];
        if (sArray == null) return ret;
        for (int i = 0; i < sArray.length; i++) {
            ret[i] = substitute(sArray[i], null, exps, vals);
        }
        return ret;
    }

    /**
     * Replace all ${key} in source with the MIDlet's application properties
     * or with the matching values in vals; unknown keys are left as they are.
     *
     * @param src
     * @return resulting string
     */
    private String substitute(String src, MIDlet midlet, String[] exps, String[] vals) {
        s.setLength(0);
        int prev = 0,
                keyStart = -1,
                keyEnd = -1;
        // Each search resumes after the last closing brace, so "v${a}x" with exps {"a"} and vals
        // {"1"} builds "v", then "1", and the tail appends "x".
        while ((keyStart = src.indexOf("${", (keyEnd < 0) ? 0 : keyEnd + 1)) != -1) {
            s.append(src.substring(prev, keyStart));
            keyEnd = src.indexOf("}", keyStart);
            // With no closing brace, the rest of the text from "${" is copied unchanged by the
            // append after the loop.
            if (keyEnd == -1) {
                // Can't find the corresponding }. Give up.
                prev = keyStart;
                break;
            }
            String key = src.substring(keyStart + 2, keyEnd);
            // An application property wins over a caller value with the same key, and a key found
            // in neither stays as "${key}".
            if ((midlet == null || midlet.getAppProperty(key) == null)
                    && (indexOf(exps, key)==-1)) {
                s.append(src.substring(keyStart, keyEnd + 1));
            } else if (midlet != null && midlet.getAppProperty(key) != null) {
                s.append(midlet.getAppProperty(key));
            } else {
                s.append(vals[indexOf(exps, key)]);
            }
            prev = keyEnd + 1;
        }
        s.append(src.substring(prev));
        return s.toString();
    }

    /**
     * Linear search of the names; a null array counts as not found.
     */
    private int indexOf(String[] names, String key) {
        if (names==null) return -1;
        for (int i=0;i<names.length;i++) {
            if (names[i].equals(key)) return i;
        }
        return -1;
    }
}
