/*
 * Yields its one element once: nextElement returns it and clears it, so hasMoreElements turns
 * false; a null element yields nothing.
 */
package unnamed;

import java.util.Enumeration;

public class SingleElementEnumeration implements Enumeration {
    public Object element;

    public SingleElementEnumeration(Object element) {
        this.element = element;
    }

    @Override
    public boolean hasMoreElements() {
        return this.element != null;
    }

    @Override
    public Object nextElement() {
        Object tmp = this.element;
        this.element = null;
        return tmp;
    }
}
