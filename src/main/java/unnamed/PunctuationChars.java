/*
 * Keeps two char tables, punctuation and operators. A static block merges them into one int array
 * sorted in ascending order, which getAllSymbols hands out.
 */
package unnamed;

import java.util.Arrays;

/**
 * 标点符号表（和操作符号）
 */
public class PunctuationChars {
    public static final char[] PUNCTUATION = new char[]{
            ' ','!','&',',','/',':','<','?','@',']','`','}','~','\u00b1','\u00f7','\u2018',
            '\u201c','\u201d','\u2026','\u2032','\u2197','\u2198','\u220f','\u221e','\u2225','\u2229','\u2606','\u3001','\u3002','.','\u4e2c','\u4e36','\u4e3f',
            '\u4ebb','\u4ed2','\u5196','\u51ab','\u6c35','\u8fb6','\ufe41','\uff01','\uff0c','\uff1a','\uff1c','\uff1f','\uff3f','\uffe3'
    };
    public static final char[] OPERATORS = new char[]{
            ' ','+','-','*','.','\uff0e','\'','&','%','(',')','\uff08','\uff09','@','/','*'
    };
    public static final int[] ALL_SYMBOLS;

    static {
        ALL_SYMBOLS = new int[PUNCTUATION.length+OPERATORS.length];
        int index = 0;
        for(int i=0;i<PUNCTUATION.length;i++){
            ALL_SYMBOLS[index++] = PUNCTUATION[i];
        }
        for(int i=0;i<OPERATORS.length;i++){
            ALL_SYMBOLS[index++] = OPERATORS[i];
        }
        // Sorting allows binary search. Chars in both tables, such as ' ', '.', '&', '@' and '/',
        // and the doubled '*' stay as duplicate entries.
        Arrays.sort(ALL_SYMBOLS);
    }

    public static int[] getAllSymbols(){
        // Returns the shared array itself, so a caller that changes it changes it for every
        // caller.
        return ALL_SYMBOLS;
    }
}
