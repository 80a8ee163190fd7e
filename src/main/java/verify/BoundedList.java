/*
 * A LinkedList whose add(E) removes elements from the head until at most maxSize remain, so it
 * keeps the newest entries.
 */
package verify;

import java.util.LinkedList;

public class BoundedList<E> extends LinkedList<E> {
    public int maxSize;

    public BoundedList(int size) {
        maxSize = size;
    }

    public boolean add(E o) {
        super.add(o);

        while (this.size() > maxSize) {
            super.remove();
        }

        return true;
    }
}
