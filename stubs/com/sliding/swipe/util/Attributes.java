// Stand-in for the swipe layout library's Attributes (com.sliding.swipe, served by no registry).
package com.sliding.swipe.util;

public class Attributes {

    /** Single: opening one item closes the others; Multiple: items open independently. */
    public enum Mode {
        Single, Multiple
    }
}
