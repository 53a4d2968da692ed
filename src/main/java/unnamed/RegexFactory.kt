/*
 * Three inline Regex overloads, taking a pattern alone, with one RegexOption or with a set, each
 * forwarding to kotlin.text.Regex.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

@kotlin.internal.InlineOnly
public inline fun Regex(pattern: String, option: RegexOption): Regex =
    kotlin.text.Regex(pattern, option)

@kotlin.internal.InlineOnly
public inline fun Regex(pattern: String): Regex =
    kotlin.text.Regex(pattern)

@kotlin.internal.InlineOnly
public inline fun Regex(pattern: String, options: Set<RegexOption>): Regex =
    kotlin.text.Regex(pattern, options)
