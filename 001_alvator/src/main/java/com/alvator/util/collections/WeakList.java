package com.alvator.util.collections;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * An {@link java.util.AbstractList AbstractList} which stores objects using
 * {@link java.lang.ref.WeakReference WeakReference}s. This is
 * only a {@code List} wrapper around the weak-refs.
 */
public class WeakList<T> extends AbstractList<T> {
	/**
	 * Holds the weak references; a slot stays in place after its referent is collected, so size()
	 * counts dead entries too.
	 */
	private ArrayList<WeakReference<T>> refs = new ArrayList<>();
	
	private T deref(WeakReference<T> o) {
		if (o!=null) return o.get();
		return null;
	}
	
	@Override
	public T get(int index) {
		// Returns null both for a stored null and for a collected referent; callers cannot tell
		// them apart.
		return deref(refs.get(index));
	};
	
	@Override
	public int size() { return refs.size(); }
	
	@Override
	public T set(int index, T element) {
		// Returns the old referent, which may already be null if it was collected.
		return deref(refs.set(index, new WeakReference<T>(element)));
	}
	
	@Override
	public void add(int index, T element) {
		refs.add(index, new WeakReference<T>(element));
	}
	
	@Override
	public T remove(int index) {
		return deref(refs.remove(index));
	}

	/** Creates a list with hard links out of this weak list. All dead
	 * weak references will be omitted. */
	public List<Object> hardList() {
		List<Object> result = new ArrayList<Object>();
		for (int i=0; i<size(); i++) {
			// Dereferences once into a local so the element cannot be collected between the null
			// check and the add.
			Object tmp = this.get(i);
			if (tmp != null)
				result.add(tmp);
		}
		return result;
	}
	
	/** Removes all dead weak-references from the internal list 
	 */
	public void trimToSize() {
		int i = size();
		// Walks backwards so removing an entry does not shift the indexes still to be visited.
		while (i-- > 0) {
			if (get(i) == null) {
				remove(i);
			}
		}
	}
}
