/*
 * Callback that receives one line of text along with its line number.
 */
package com.alvator.util;

public interface LineVisitor {
	public void acceptLine(int lineNo, String line);
}
