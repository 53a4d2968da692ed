/*
 * Loads a Properties code table from a stream and answers lookups by character. The key is the
 * character's code in uppercase hex, and a usable entry is a parenthesized, comma-separated list
 * that splitParams unwraps into an array. getInstance keeps one shared instance built from the
 * first stream it receives.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CharTable {
    public static CharTable instance;
    public Properties properties = null;

    public class Delimiters {
        public static final String OPEN_PAREN = "(";
        public static final String CLOSE_PAREN = ")";
        public static final String COMMA = ",";
    }

    private void setProperties(Properties pr) {
        this.properties = pr;
    }

    //从输入流加载码表
    private void load2(InputStream inputStream) {
        try {
            // The Properties object is replaced before loading, so if load throws, lookups run
            // against an empty table and return null.
            setProperties(new Properties());
            getProperties().load(inputStream);
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        }catch(IOException e) {
            e.printStackTrace();
        }
    }

    public CharTable(InputStream inputStream) {
        load2(inputStream);
    }

    private Properties getProperties() {
        return this.properties;
    }

    private boolean isValidEntry(String entry) {
        return (entry != null
                && !entry.equals("(none0)")
                && entry.startsWith(CharTable.Delimiters.OPEN_PAREN)
                && entry.endsWith(CharTable.Delimiters.CLOSE_PAREN));
    }

    //以字符的大写十六进制编码为键查找条目
    private String lookupEntry(char key) {
        // No zero padding is added: character code 65 looks up "41" and code 10 looks up "A".
        String hexKey = Integer.toHexString((int) key).toUpperCase();
        String entry = CharTable.this.getProperties().getProperty(hexKey);
        return isValidEntry(entry) ? entry : null;
    }

    public String[] splitParams(char key) {
        String entry = lookupEntry(key);

        if (entry != null) {
            // Takes the text between the first "(" and the last ")": "(a,b)" gives ["a", "b"], and
            // "()" gives a single empty string.
            String content = entry.substring(entry.indexOf(Delimiters.OPEN_PAREN) + 1, entry.lastIndexOf(Delimiters.CLOSE_PAREN));
            return content.split(CharTable.Delimiters.COMMA);
        }
       return null;
    }

    public static CharTable getInstance(InputStream context) {
        // Later calls return the first instance and ignore their stream argument.
        if (instance == null) {
            instance = new CharTable(context);
        }
        return instance;
    }
}
