/*
 * Reuses byte arrays under one lock: get hands out and removes the first stored array at least
 * size long, or allocates a new one when none fits, and put stores an array for later reuse.
 */
package androidx.base;

import java.util.ArrayList;
import java.util.List;

public class ByteArrayPool {
    private final List<byte[]> arrays = new ArrayList<>();

    public synchronized byte[] get(int size) {
        for (byte[] array : arrays) {
            if (array.length >= size) {
                arrays.remove(array);
                return array;
            }
        }
        return new byte[size];
    }

    public synchronized void put(byte[] array) {
        arrays.add(array);
    }
}
