package org.pelrirel.android.v6.util;

import java.util.LinkedHashMap;

/**
 * A LinkedHashMap that can also be read by position in insertion order. Both lookups walk the
 * entries, which suits the few holdings kept in it.
 */
public class IndexedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 4713592306182735941L;

	/**
	 * The position of the key in insertion order, or -1 when it is absent.
	 */
	public int indexOfKey(Object key) {
		int index = 0;
		for (K candidate : keySet()) {
			if (candidate == null ? key == null : candidate.equals(key)) {
				return index;
			}
			index++;
		}
		return -1;
	}

	/**
	 * @throws IndexOutOfBoundsException when index is not below size()
	 */
	public V valueAt(int index) {
		int position = 0;
		for (V value : values()) {
			if (position == index) {
				return value;
			}
			position++;
		}
		throw new IndexOutOfBoundsException("Index: " + index + ", size: " + size());
	}
}
