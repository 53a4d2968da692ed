package com.bbpos.cswiper;

/**
 * Stand-in for the BBPOS CSwiper card-reader SDK's settings holder (com.bbpos.cswiper.i), which no
 * registry serves: only the two setting enums that the app's device table (unnamed.DeviceQuirks)
 * picks values from.
 */
public final class i {

    /** Silence mode of the reader's audio channel. */
    public enum b {
        SILENCE
    }

    /** Reader model variant. */
    public enum a_2 {
        NORMAL,
        DiffNew4K
    }
}
