/*
 * Marker interface with no members, annotated with since-version 1.3.
 */
package unnamed

@SinceVersion(version = "1.3")
interface BuildVersionMarker
