package app.collect;

import java.util.Arrays;

/**
 * Shared empty arrays, array sizing and search for IntObjectMap and LongObjectMap.
 */
final class ContainerHelpers {
    static final int[] EMPTY_INTS = new int[0];
    static final long[] EMPTY_LONGS = new long[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    private ContainerHelpers() {
    }

    /**
     * The smallest power of two, from 4 up, that holds the given number of entries.
     */
    static int idealIntArraySize(int need) {
        int size = 4;
        // A need of 0 to 4 gives 4, 5 gives 8 and 9 gives 16.
        while (size < need) {
            size <<= 1;
        }
        return size;
    }

    static int idealLongArraySize(int need) {
        return idealIntArraySize(need);
    }

    /**
     * The index of the value among the first size sorted entries, or the bitwise complement of
     * where it would go.
     */
    static int binarySearch(int[] array, int size, int value) {
        // Only the first size entries are searched, and they must be sorted ascending. A miss at
        // insertion point 2 returns ~2, which is -3.
        return Arrays.binarySearch(array, 0, size, value);
    }

    static int binarySearch(long[] array, int size, long value) {
        return Arrays.binarySearch(array, 0, size, value);
    }
}
