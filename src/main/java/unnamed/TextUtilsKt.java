/*
 * Empty subclass whose only role is to reach the Kotlin standard library string helpers through
 * this name.
 */
package unnamed;

import kotlin.text.StringsKt___StringsKt;

public final class TextUtilsKt extends StringsKt___StringsKt {
}
