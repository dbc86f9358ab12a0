package app.collect;

/**
 * IntObjectMap maps ints to Objects. Keys are kept sorted in a primitive
 * array and looked up with a binary search; values sit in a parallel array.
 */
public class IntObjectMap implements Cloneable {

    // This is the tombstone object. It is used to mark the spot in the
    // arrays as previously containing a non-null value that has since
    // been removed. Lookups treat a slot holding this object as having
    // no mapping.
    private static final Object tombstone = new Object();
    // TODO: maybe rename this?
    // True when calls to remove did not actually remove the object yet.
    // remove just inserts tombstone with the knowledge that inserts
    // must check for this value anywhere they encounter a non-null object
    // value.
    // When key() or value() and other functions that are called should a remove
    // occur that resulted in a tombstone, compact is called and this resets to
    // false.
    private boolean garbage = false;
    /**
     * Sorted ascending over the first size slots; a slot may hold tombstone until compact runs,
     * and its key still keeps the order.
     */
    private int[] keys;
    private Object[] values;
    /**
     * Counts used slots, tombstones included, until compact drops them.
     */
    private int size;

    /**
     * Creates a new IntObjectMap containing no mappings.
     */
    public IntObjectMap() {
        this(10);
    }

    /**
     * Constructs a new container with a maximum intended size on initialization
     * that can be exceeded. This can be used to avoid extra internal array
     * resizing when the maximum size is known or reasonably estimated. The
     * container can hold up to this many items without resizing the backing
     * arrays.
     */
    public IntObjectMap(int initialCapacity) {
        // Zero capacity shares the empty arrays; the first put grows them because size 0 is not
        // below length 0, so they are never written.
        if (initialCapacity == 0) {
            keys = ContainerHelpers.EMPTY_INTS;
            values = ContainerHelpers.EMPTY_OBJECTS;
        } else {
            int n = ContainerHelpers.idealIntArraySize(initialCapacity);
            keys = new int[n];
            values = new Object[n];
        }
    }

    /**
     * Compact the internal array into a dense array because of an outstanding
     * garbage collection occurred when remove was called.
     */
    private void compact() {
        // TODO: should we decrease container size after a certain number of
        // removes have happened?
        final Object unset = tombstone;
        final int[] keys = this.keys;
        final Object[] values = this.values;
        final int size = this.size;
        int shift = 0;
        // Stable pass: live pairs keep their relative order, so keys stay sorted. Example: values
        // [a, tombstone, c] become [a, c] with size 2.
        for (int x = 0; x < size; ++x) {
            // Track offset into both arrays
            final Object value = values[x];
            if (value != unset) {
                // We've discovered a key/value pair that is in use, so
                // we must shift it to the correct spot.
                if (x != shift) {
                    // Only copy if the pair actually moves.
                    keys[shift] = keys[x];
                    values[shift] = value;
                    // Clear the slot the value moved out of.
                    values[x] = null;
                }
                shift++;
            }
        }
        garbage = false;
        this.size = shift;
    }

    /**
     * Adds a mapping from the specified key to the specified value, replacing
     * the previous mapping from the specified key if there was one.
     */
    public void put(int key, Object value) {
        int s = size;
        // Checking s == 0 first avoids reading keys[-1]. A key above the last key can be appended
        // without a search.
        if (s == 0 || key > keys[s - 1]) {
            // The "fast" case that only occurs when filling the map
            // only with increasing keys.
            if (garbage && s >= keys.length) {
                // Compacting may free enough room that the append needs no larger arrays.
                compact();
            }
            s = size;
            // Re-read the size since compact() may have changed it.
            if (s >= keys.length) {
                // INVARIANT: container size requires growing.
                int n = ContainerHelpers.idealIntArraySize(s + 1);
                // The new arrays take the whole old length; slots at or past size are never read
                // as mappings.
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];
                // Copy current values over and then fall through to
                // adding the new key/value.
                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);
                keys = nkeys;
                values = nvalues;
            }
            keys[s] = key;
            values[s] = value;
            s++;
            size = s;
            return;
        } else {
            // Equal or smaller keys, duplicates included, go through the binary search in insert.
            insert(key, value);
        }
    }

    /**
     * Removes all key-value mappings from this map.
     */
    public void clear() {
        final int n = size;
        final Object[] values = this.values;
        for (int i = 0; i < n; i++) {
            // Only values are cleared, so the map keeps no references to them; keys are left in
            // place.
            values[i] = null;
        }
        size = 0;
        garbage = false;
    }

    @Override
    public IntObjectMap clone() {
        IntObjectMap map = null;
        try {
            map = (IntObjectMap) super.clone();
            // Array clone copies the slots only, so both maps share the same value objects.
            map.keys = keys.clone();
            map.values = values.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        return map;
    }

    /**
     * Returns the value to which the specified key is mapped, or {@code null}
     * if this map contains no mapping for the key.
     */
    public Object get(int key) {
        return get(key, null);
    }

    /**
     * Returns the value to which the specified key is mapped, or {@code valueIfNoMap}
     * if this map contains no mapping for the key.
     */
    public Object get(int key, Object valueIfNoMap) {
        int i = ContainerHelpers.binarySearch(keys, size, key);
        // Searches without compacting: tombstones keep their keys, so the search still works, and
        // a hit on a tombstone means no mapping.
        if (i < 0 || values[i] == tombstone) {
            return valueIfNoMap;
        } else {
            return values[i];
        }
    }

    /**
     * Returns the index of {@code value} if it exists, otherwise {@code -1}.
     */
    public int indexOfValue(Object value) {
        // Compacting first makes the returned index match keyAt and valueAt.
        if (garbage) {
            compact();
        }

        for (int i = 0; i < size; i++) {
            // Compares by identity, not equals, and returns the first match in key order.
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns the key
     * from the <code>index</code>th key-value mapping that this IntObjectMap holds.
     */
    public int keyAt(int index) {
        if (garbage) {
            compact();
        }
        return keys[index];
    }

    public void insert(int key, Object value) {

        // Works on the raw arrays with pending tombstones; an existing key has its value replaced
        // in place.
        int i = ContainerHelpers.binarySearch(keys, size, key);
        if (i >= 0) {
            // The key already exists
            // In the case where we previously removed the item,
            // we still allow a replacement. However, we do not
            // immediately clean up the tombstone object array.
            values[i] = value;
        } else {
            i = ~i;
            // A tombstone at the insertion point can take the key without shifting, since
            // keys[i-1] < key < keys[i]. Example: keys [1, 5 removed, 9] with key 3 become [1, 3,
            // 9].
            if (i < size && values[i] == tombstone) {
                // This is a re-use of a previously deleted item.
                keys[i] = key;
                values[i] = value;
                return;
            }
            // Compact if we need to grow.
            if (garbage && size >= keys.length) {
                compact();
                // The key is known to be absent, so the complement of the new search is the
                // insertion point in the compacted arrays.
                i = ~ContainerHelpers.binarySearch(keys, size, key);
                // Search again because indices may have changed.
            }
            if (size >= keys.length) {
                int n = ContainerHelpers.idealIntArraySize(size + 1);
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];
                // Copy current values over and then fall through to
                // adding the new key/value.
                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);
                keys = nkeys;
                values = nvalues;
            }
            if (size - i != 0) {
                // Moves the tail one slot right to open index i; skipped when appending at the
                // end.
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }
            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    /**
     * Returns the number of key-value mappings that this map currently
     * stores.
     */
    public int size() {
        if (garbage) {
            compact();
        }
        return size;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns the value
     * from the <code>index</code>th key-value mapping that this map holds.
     */
    public Object valueAt(int index) {
        if (garbage) {
            compact();
        }
        return values[index];
    }

    @Override
    public String toString() {
        // size() compacts first, so the loop can use size directly and keyAt and valueAt see a
        // dense array.
        if (size() <= 0) {
            return "{}";
        }
        // Starts with room for about 28 characters per entry to limit regrowth.
        final StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            final int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            final Object value = valueAt(i);
            // Prints a placeholder for a self-reference instead of recursing into toString.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
