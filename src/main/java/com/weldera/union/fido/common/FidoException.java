/*
 * Checked exception with no message or cause of its own; ListeningThread catches it and reports
 * code 22.
 */
package com.weldera.union.fido.common;

public final class FidoException extends Exception {
    public static final long serialVersionUID = -3171917831853661243L;
}
