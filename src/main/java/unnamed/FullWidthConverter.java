/*
 * Converts full-width characters to half-width. Code points from U+FF01 to U+FF5E shift down by
 * 65248 (0xFEE0) into U+0021 to U+007E, and the ideographic space U+3000 becomes an ASCII space.
 * Both methods apply this mapping and leave every other character as it is. They differ only in
 * how they handle null input.
 */
package unnamed;

public class FullWidthConverter {
    public static final char SPACE_CHAR = ' ';
    public static final char FULLWIDTH_SPACE = '\u3000';
    public static final char FULLWIDTH_START = '！';
    public static final char FULLWIDTH_END = '～';
    public static final int FULLWIDTH_OFFSET = 65248;
    public static String toHalfWidth(String character)
    {
        // Null is returned as null, and an empty string comes back empty.
        if (character == null)
        {
            return character;
        }

        StringBuilder result = new StringBuilder(character.length());
        char[] array = character.toCharArray();
        for (int index = 0; index < character.length(); index++)
        {
            if (array[index] >= FULLWIDTH_START && array[index] <= FULLWIDTH_END)
            {
                // For example 'Ａ' (U+FF21) minus 65248 gives 'A' (U+0041).
                result.append((char)(array[index] - FULLWIDTH_OFFSET));
            }
            else if (array[index] == FULLWIDTH_SPACE)
            {
                result.append(SPACE_CHAR);
            }
            else
            {
                result.append(array[index]);
            }
        }
        return result.toString();
    }
 
    public static String toHalfWidthInPlace(String character)
    {
        // Unlike toHalfWidth, null maps to an empty string.
        if (character == null || character.length() == 0)
        {
            return "";
        }
        else
        {
            // Edits a copied char array and builds a new string from it; the argument string is
            // not changed.
            char[] c = character.toCharArray();
 
            for (int i = 0, len = c.length; i < len; i++)
            {
                if (c[i] == FULLWIDTH_SPACE)
                {
                    c[i] = SPACE_CHAR;
                }
                else if (FULLWIDTH_START <= c[i] && c[i] <= FULLWIDTH_END)
                {
                    c[i] -= FULLWIDTH_OFFSET;
                }
                else
                {
                    c[i] = c[i];
                }
            }
            return new String(c);
        }
    }
}
