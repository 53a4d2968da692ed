/*
 * Holds one palette color as red, green and blue shorts; the no-argument constructor leaves all
 * three at zero, and the fields stay public and writable despite the final getters.
 */
package com.weldera.union.fido.bean.authenticator;

public final class PaletteEntry {
    public short red;
    public short green;
    public short blue;

    public PaletteEntry() {}

    public final short getRed() {
        return red;
    }

    public final short getGreen() {
        return green;
    }

    public final short getBlue() {
        return blue;
    }

    public PaletteEntry(short red, short green, short blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
