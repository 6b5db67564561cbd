/*
 * Keeps entries in memory in a linked list ordered from least to most recently used, with a
 * HashMap of the same keys for quick membership tests. Each entry costs one unit, or its
 * serialized byte count when size mode is on. When a new entry would not fit under maxSize,
 * entries are evicted from the front of the list first. A hit in get moves the entry to the end,
 * so eviction follows recent use. Values that are evicted, removed or cleared are destroyed if
 * they are Cachable.
 */
package com.mirevo.web.util.cache;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public final class MemoryCache<K, V>
implements Cache<K, V> {
	private LinkedList<CachedObject> list;
	/**
	 * Every key in list is also in xmap and the other way round; put, rmv, recyle and clear update
	 * both under the same lock.
	 */
	private HashMap<K, V> xmap; // to optimize the "containsKey" method

	private long maxSize = 1024;
	private long curSize = 0;

	private int hitCount = 0;
	private int misCount = 0;

	/**
	 * CachedObject switches this off for the whole cache as soon as it meets a value that is not
	 * Serializable.
	 */
	private boolean asSize = false;

	public MemoryCache() {
	  list = new LinkedList<CachedObject>();
	  xmap = new HashMap<K, V>();
	}

	public MemoryCache(long maxSize) {
		this();
		setMaxSize(maxSize);
	}

	/**
	 * @param asSize   specifies if use the object size as the default Cache size unit.
	 *                 the passed object(obj) MUST implement the Serializable interface,
	 *                 else asSize will be set as false
	 */
	public MemoryCache(long maxSize, boolean asSize) {
		this(maxSize);
		this.asSize = asSize;
	}

	public void put(K key, V obj) {
		CachedObject co = new CachedObject(key, obj);
		put(co);
	}

	public V get(K key) {
		V ret = null;

		// A hit removes the entry and adds it again inside one lock, which moves it to the end of
		// the list and refreshes its access time without other threads seeing it missing.
		synchronized (this) {
			if (!xmap.containsKey(key)) {
				misCount++;
			}
			else {
				hitCount++;

				CachedObject o = rmv(key);
				ret = o.obj;
				put(o);
			}
		}

		return ret;
	}

	/**
	 * A key that is absent is a no-op; a removed value is destroyed, not just dropped.
	 */
	public void remove(K key) {
		CachedObject co = rmv(key);
		if (co != null) {
			_destroy(co.obj);
		}
	}

	public boolean containsKey(K key) {
		boolean ret = false;
		synchronized (this) {
			ret = xmap.containsKey(key);
		}
		return ret;
	}

	public int getCachedCount() {
		int ret = 0;
		synchronized (this) {
			ret = list.size();
		}
		return ret;
	}

	public int getHitCount() {
		return hitCount;
	}

	public int getMissCount() {
		return misCount;
	}

  public long getCurrentSize() {
    return curSize;
  }

	public long getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(long maxSize) {
	  synchronized (this) {
		  this.maxSize = maxSize;
	  }
	}

	/**
	 * Destroys every value, then resets size and counters to zero.
	 */
	public void clear() {
		synchronized (this) {
			Iterator<CachedObject> it = list.iterator();
			while (it.hasNext()) {
				CachedObject co = it.next();

				_destroy(co.obj);
				it.remove();
			}

			xmap.clear();

		  curSize = 0;
			hitCount = 0;
			misCount = 0;
		}
	}

	public void destroy() {
		clear();
		list = null;
		xmap = null;
	}

	public String toString() {
		StringBuilder buf = new StringBuilder();

		buf.append("{");
		synchronized (this) {
			buf.append("maxSize:").append(maxSize).append(",");
			buf.append("curSize:").append(curSize).append(",");
			buf.append("hit:").append(hitCount).append(",");
			buf.append("miss:").append(misCount).append(",");
			buf.append("count:").append(list.size());
		}
		buf.append("}");

		return buf.toString();
	}


	private class CachedObject {
		K key;
		V obj;
		int size;

		long accessTime;
		int accessCont;

		public CachedObject(K key, V obj) {
		  this.key = key;
			this.obj = obj;

			// The check runs for each new entry, so one value that is not Serializable ends size
			// mode for later entries, while entries already stored keep their byte sizes.
			if (asSize && !(obj instanceof Serializable)) {
				asSize = false;
			}

			if (asSize) {
				size = SizeCalculator.calcObjectSize((Serializable)obj);
			}
			else {
				size = 1;
			}
		}

		public String toString() {
			StringBuilder buf = new StringBuilder();

			buf.append("{");
			buf.append("key:").append(key.toString()).append(",");
			buf.append("obj:").append(obj.toString()).append(",");
			buf.append("size:").append(size).append(",");
			buf.append("time:").append(accessTime).append(",");
			buf.append("count:").append(accessCont);
			buf.append("}");

			return buf.toString();
		}
	}

	public static class SizeCalculator {
		public static class DumbBytesOutputStream
		extends OutputStream {
			private int count = 0;

			public void write(int b) throws IOException {
				count++;
			}

			public int size() {
				return count;
			}
		}

		/**
		 * Serializes the object into a stream that only counts bytes, so the size is the
		 * serialized length including the stream header; a write failure counts as size 1.
		 */
		public static int calcObjectSize(Serializable o) {
			DumbBytesOutputStream buf = new DumbBytesOutputStream();

			ObjectOutputStream os = null;
			try {
				os = new ObjectOutputStream(buf);
				os.writeObject(o);
			}
			catch (IOException e) {
				e.printStackTrace();
				return 1;
			}
			finally {
				try {
					os.close();
				}
				catch (IOException e2) {
					// ignored
				}
			}

			return buf.size();
		}
	}

	private void put(CachedObject co) {
		synchronized (this) {
			// A key already present is left as it is, so put never replaces a stored value.
			if (xmap.containsKey(co.key)) {
				return;
			}

			// Example: maxSize 10, curSize 9, size 3 gives 1 < 3, so recyle frees at least 3 units
			// from the oldest end and the new total is at most 9.
			if (maxSize - curSize < co.size) {
				recyle(co.size);
			}

			co.accessTime = System.currentTimeMillis();

			list.addLast(co);
			xmap.put(co.key, co.obj);
			curSize += co.size;
		}
	}

	private void _destroy(Object o) {
		if (o instanceof Cachable) {
			((Cachable)o).destroy();
		}
	}

	/**
	 * Finds the entry by a scan of the list using equals, so the cost grows with the number of
	 * entries; returns null when the key is absent.
	 */
	private CachedObject rmv(K key) {
		CachedObject ret = null;

		synchronized (this) {
			if (xmap.containsKey(key)) {
				int size = list.size();
				for (int i = 0; i < size; i++) {
					CachedObject o = list.get(i);

					if (o.key.equals(key)) {
						ret = o;
						list.remove(i);
						xmap.remove(key);
						curSize -= o.size;
						break;
					}
				}
			}
		}

		return ret;
	}

	// evicts the oldest entries until at least the given size has been freed or the list is empty
	private void recyle(int size) {
		CachedObject o;
		int _size = 0;

		synchronized (this) {
			while (_size < size && !list.isEmpty()) {
				o = list.remove(0);
				_destroy(o.obj);
				xmap.remove(o.key);

				_size += o.size;
			}

			// curSize drops once, by the total freed; if the list empties before enough is freed,
			// put still adds the new entry, so curSize can end up above maxSize.
			curSize -= _size;
		}
	}
}
