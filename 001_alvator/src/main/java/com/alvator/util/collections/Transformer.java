/*
 * Maps one object to another through a single untyped transform call.
 */
package com.alvator.util.collections;

public interface Transformer {
	public Object transform(Object o);
}
