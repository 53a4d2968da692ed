/*
 * Reads a FloatArray from first to last element, turning a read past the end into
 * NoSuchElementException.
 */
package unnamed

import java.util.NoSuchElementException

class FloatArrayIterator(private val array: FloatArray) : AbstractFloatIterator() {
    private var index = 0
    override fun hasNext() = index < array.size
    override fun nextFloat(): Float {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the increment so that a failed read leaves the index at array.size.
            index--
            throw NoSuchElementException(e.message)
        }

    }
}
