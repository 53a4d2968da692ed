/*
 * Empty final class with no fields or methods, so it holds no state.
 */
package com.weldera.union.fido;

public final class OperationSwitchMaps {

}
