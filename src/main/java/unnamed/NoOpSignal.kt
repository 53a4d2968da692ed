/*
 * A subclass of NoOpSignalBase that adds no members or behavior.
 */
package unnamed

class NoOpSignal : NoOpSignalBase()
