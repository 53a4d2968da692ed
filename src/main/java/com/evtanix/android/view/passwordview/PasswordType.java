package com.evtanix.android.view.passwordview;

/** What the grid accepts and how it shows it. */
public enum PasswordType {
    /** Digits only, hidden. */
    NUMBER,
    /** Any text, hidden. */
    TEXT,
    /** Any text, shown. */
    TEXTVISIBLE,
    /** Web password text, hidden. */
    TEXTWEB
}
