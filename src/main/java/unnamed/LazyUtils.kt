@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.InitializedLazyImpl
import kotlin.reflect.KProperty

/**
 * This Lazy is already initialized, so isInitialized is true and nothing is computed later.
 */
public fun <T> lazyOf(value: T): Lazy<T> = InitializedLazyImpl(value)

/**
 * An extension to delegate a read-only property to an instance of [Lazy].
 *
 * This extension allows to use instances of Lazy for property delegation:
 * `val property: Type by lazyDelegate`
 */
@kotlin.internal.InlineOnly
public inline operator fun <T> Lazy<T>.getValue(thisRef: Any?, property: KProperty<*>): T = value
