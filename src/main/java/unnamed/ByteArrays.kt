/*
 * Inline factories for UByteArray: one fills a signed byte array by converting each init result
 * with toByte, the other returns its vararg elements.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

@kotlin.internal.InlineOnly
@SinceKotlin("1.3")
@ExperimentalUnsignedTypes
public inline fun ByteArray(size: Int, init: (Int) -> UByte): UByteArray = UByteArray(kotlin.ByteArray(size) { index -> init(index).toByte() })

@kotlin.internal.InlineOnly
@SinceKotlin("1.3")
@ExperimentalUnsignedTypes
public inline fun ubyteArrayOf(vararg elements: UByte): UByteArray = elements
