/*
 * Display defaults filled once in the static block: a null names list, a shortCodes list with the
 * one value 15879, and a single 320x240 PNG characteristics entry. The final fields point at
 * mutable ArrayLists, so additions by any caller become part of the shared defaults.
 */
package com.weldera.union.fido.common;

import com.weldera.union.fido.bean.authenticator.tag.TAG_TC_DISPLAY_PNG_CHARACTERISTICS;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds the default values for PNG-based display.
 */
public final class PngDisplayDefaultsCopy {

    public static final List<String> names;
    
    public static final List<TAG_TC_DISPLAY_PNG_CHARACTERISTICS> pngCharacteristics;
    
    public static final List<Short> shortCodes;
    
    static {
    	names = null;
    	shortCodes = new ArrayList<Short>();
    	shortCodes.add(Short.valueOf((short) 15879));
    	
        pngCharacteristics = new ArrayList<TAG_TC_DISPLAY_PNG_CHARACTERISTICS>();
        
        TAG_TC_DISPLAY_PNG_CHARACTERISTICS tcDisplayPngCharacteristics = new TAG_TC_DISPLAY_PNG_CHARACTERISTICS();
        tcDisplayPngCharacteristics.bitDepth = 16;
        // In PNG terms, color type 2 is truecolor RGB with 16 bits per sample here; zero
        // compression, filter and interlace select the standard methods with no interlacing.
        tcDisplayPngCharacteristics.colorType = 2;
        tcDisplayPngCharacteristics.compression = 0;
        tcDisplayPngCharacteristics.filter = 0;
        tcDisplayPngCharacteristics.height = 240;
        tcDisplayPngCharacteristics.interlace = 0;
        tcDisplayPngCharacteristics.width = 320;
        
        pngCharacteristics.add(tcDisplayPngCharacteristics);
    }
}
