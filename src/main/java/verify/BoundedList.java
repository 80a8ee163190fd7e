package verify;

import java.util.LinkedList;

public class BoundedList extends LinkedList {
    public int maxSize;

    public BoundedList(int size) {
        maxSize = size;
    }

    /**
     * Evicts from the head, so only the newest maxSize items remain; always returns true.
     */
    public boolean add(Object o) {
        super.add(o);

        while (this.size() > maxSize) {
            super.remove();
        }

        return true;
    }
}
