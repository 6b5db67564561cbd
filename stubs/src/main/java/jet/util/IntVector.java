// Stand-in for the report server's int list: plain replacement, see README.
package jet.util;

import java.util.Arrays;

/**
 * A growable list of ints.
 */
public class IntVector {
	private int[] data = new int[8];
	private int size;

	public IntVector() {
	}

	public int size() {
		return size;
	}

	public void addElement(int v) {
		if (size == data.length)
			data = Arrays.copyOf(data, size * 2);
		data[size++] = v;
	}

	public int elementAt(int index) {
		if (index < 0 || index >= size)
			throw new ArrayIndexOutOfBoundsException(index);
		return data[index];
	}

	public boolean contains(int v) {
		return indexOf(v) >= 0;
	}

	public int indexOf(int v) {
		for (int i = 0; i < size; i++)
			if (data[i] == v)
				return i;
		return -1;
	}

	public void removeAllElements() {
		size = 0;
	}

	public int[] toArray() {
		return Arrays.copyOf(data, size);
	}

	public String toString() {
		return Arrays.toString(toArray());
	}
}
