/*
 * Loads string resources stored as an int count followed by readUTF-encoded entries, plus a
 * separate two-column table. loadStringArray returns a fresh array, while loadStrings replaces the
 * shared table read by getString and cleared by clearString. loadMultiStrings fills two parallel
 * arrays from one-byte counts and lengths. Every loader swallows read failures, leaving whatever
 * was built so far.
 */
import java.io.DataInputStream;

import javax.microedition.midlet.MIDlet;

public final class StringTable {
    /**
     * Starts empty so getString before any load returns "-" instead of throwing.
     */
    private static String[] strings = new String[0];
    public static String[] firstStrings;
    public static String[] secondStrings;
    public static String[] loadStringArray(String filename, MIDlet midlet) {
        String[] string_array = null;
        try {
            DataInputStream in =
                    new DataInputStream(midlet.getClass().getResourceAsStream("/" + filename));
            string_array = new String[in.readInt()];
            for (int i = 0; i < string_array.length; i++) {
                string_array[i] = in.readUTF();
            }
            in.close();
        } catch (Exception e) {
        }
        // Null if the stream fails before the count is read; partly filled if it fails later.
        return string_array;
    }
    /**
     * Ids out of range and cleared or unread entries all give "-".
     */
    public static String getString(int id) {
        if ( ( 0 <= id ) && ( id < strings.length ) ) {
            if ( null == strings[ id ] ) {
                return "-";
            } else {
                return strings[ id ];
            }
        }
        return "-";
    }
    
    public static void loadStrings(String filename, MIDlet midlet) {
        try {
            DataInputStream in = new DataInputStream(midlet.getClass().getResourceAsStream("/" + filename));
            // On a mid-read failure the table stays partly filled, and the missing entries read
            // back as "-".
            strings = new String[ in.readInt() ];
            for ( int i = 0; i < strings.length; i++ ) {
                strings[ i ] = in.readUTF();
            }
            in.close();
        }
        catch ( Exception ex ) {}
    }

    public static void clearString( int id ) {
        if ( ( 0 <= id ) && ( id < strings.length ) ) {
            strings[ id ] = null;
        }
    }

    public static void loadMultiStrings(MIDlet midlet) {
        try {
            DataInputStream in = new DataInputStream(midlet.getClass().getResourceAsStream( "/multi.dat" ));
            // Count and each length are one unsigned byte, so at most 255 pairs of at most 255
            // bytes each; bytes are decoded with the platform default encoding.
            firstStrings = new String[ in.read() ];
            secondStrings = new String[ firstStrings.length ];
            for ( int i = 0; i < firstStrings.length; i++ ) {
                byte[] bytes = new byte[ in.read() ];
                in.readFully(bytes);
                firstStrings[i] = new String(bytes);
                bytes = new byte[ in.read() ];
                in.readFully(bytes);
                secondStrings[i] = new String(bytes);
            }
            in.close();
        }
        catch ( Exception e ) {}
    }
}
