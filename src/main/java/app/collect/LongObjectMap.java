package app.collect;

/**
 * LongObjectMap maps longs to Objects. Keys are kept sorted in a primitive
 * array and looked up with a binary search; values sit in a parallel array.
 */
public class LongObjectMap implements Cloneable {
	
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
	private long[] keys;
	private Object[] values;
	/**
	 * Counts used slots, tombstones included, until compact drops them.
	 */
	private int size;
	
	public LongObjectMap() {
		this(10);
	}
	
	/**
	 * Constructs a new container with a maximum intended size on initialization
	 * that can be exceeded. This can be used to avoid extra internal array
	 * resizing when the maximum size is known or reasonably estimated. The
	 * container can hold up to this many items without resizing the backing
	 * arrays.
	 */
	public LongObjectMap(int initialCapacity) {
		// Zero capacity shares the empty arrays; the first put grows them because size 0 is not
		// below length 0, so they are never written.
		if (initialCapacity == 0) {
			keys = ContainerHelpers.EMPTY_LONGS;
			values = ContainerHelpers.EMPTY_OBJECTS;
		} else {
			int n = ContainerHelpers.idealLongArraySize(initialCapacity);
			keys = new long[n];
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
		final long[] keys = this.keys;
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
	 * Adds a mapping from the specified key to the specified value.
	 */
	public void put(long key, Object value) {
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
				int n = ContainerHelpers.idealLongArraySize(s + 1);
				long[] nkeys = new long[n];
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
	public LongObjectMap clone() {
		LongObjectMap map = null;
		try {
			map = (LongObjectMap) super.clone();
			// Array clone copies the slots only, so both maps share the same value objects.
			map.keys = keys.clone();
			map.values = values.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
		return map;
	}
	
	/**
	 * Returns true if the specified key exists in the array.
	 */
	public boolean containsKey(long key) {
		return indexOfKey(key) >= 0;
	}
	
	/**
	 * Returns the value to which the specified key is mapped, or {@code null}
	 * if this map contains no mapping for the key.
	 */
	public Object get(long key) {
		return get(key, null);
	}
	
	/**
	 * Returns the value to which the specified key is
	 * mapped, or {@code valueIfKeyNotFound} if this map contains no mapping for the
	 * key.
	 */
	public Object get(long key, Object valueIfKeyNotFound) {
		int i = ContainerHelpers.binarySearch(keys, size, key);
		// Searches without compacting: tombstones keep their keys, so the search still works, and
		// a hit on a tombstone means no mapping.
		if (i < 0 || values[i] == tombstone) {
			return valueIfKeyNotFound;
		} else {
			return values[i];
		}
	}
	
	/**
	 * Returns the index for which {@link #keyAt} would return the specified
	 * key, or a negative number if the specified key is not mapped.
	 */
	public int indexOfKey(long key) {
		if (garbage) {
			compact();
		}
		return ContainerHelpers.binarySearch(keys, size, key);
	}
	
	/**
	 * Return true if size() is 0.
	 */
	public boolean isEmpty() {
		return size() == 0;
	}
	
	/**
	 * Given an index in the range <code>0...size()-1</code>, returns the key
	 * from the <code>index</code>th key-value mapping that this map holds.
	 */
	public long keyAt(int index) {
		if (garbage) {
			compact();
		}
		return keys[index];
	}
	
	/**
	 * Works on the raw arrays with pending tombstones; an existing key has its value replaced in
	 * place.
	 */
	public void insert(long key, Object value) {
		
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
				i = ~ContainerHelpers.binarySearch(keys, size, key);
				// Search again because indices may have changed.
			}
			if (size >= keys.length) {
				int n = ContainerHelpers.idealLongArraySize(size + 1);
				long[] nkeys = new long[n];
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
	 * Removes the mapping from the specified key, if there was any.
	 */
	public void remove(long key) {
		int i = ContainerHelpers.binarySearch(keys, size, key);
		if (i >= 0) {
			if (values[i] != tombstone) {
				// Only marks the slot; size and the key stay until a later compact, and removing a
				// key twice changes nothing.
				values[i] = tombstone;
				garbage = true;
			}
		}
	}
	
	/**
	 * Remove the key/value mapping at the given index.
	 */
	public void removeAt(int index) {
		// The index applies to the current arrays, tombstones included, not to compacted
		// positions.
		if (values[index] != tombstone) {
			values[index] = tombstone;
			garbage = true;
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
			final long key = keyAt(i);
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
