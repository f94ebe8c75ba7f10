package com.alvator.util.collections;

/** 
 * A key/value pair.
 */
public interface KeyValue<K, V> {
	/** Get the key. */
	K getKey();
	
	/** Get the value. */
	V getValue();
}
