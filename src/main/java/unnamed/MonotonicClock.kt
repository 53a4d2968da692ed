/*
 * A singleton time source that reads System.nanoTime, with NANOSECONDS passed to TimeSourceBase as
 * its unit.
 */
package unnamed

import java.util.concurrent.TimeUnit
import kotlin.time.ExperimentalTime

@SinceKotlin("1.3")
@ExperimentalTime
object MonotonicClock : TimeSourceBase(TimeUnit.NANOSECONDS), TimeSource {
    override fun read(): Long = System.nanoTime()
    override fun toString(): String = "Clock(System.nanoTime())"
}
