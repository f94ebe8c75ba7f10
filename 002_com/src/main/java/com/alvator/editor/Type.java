package com.alvator.editor;

import java.awt.Color;

/**
 * A kind of token of the editor's colouring: its name, the regular expression that finds it and
 * its colour (null leaves the text plain).
 */
public class Type {

	public Type(String name, String expr, Color color) {
		this.name = name;
		this.expr = expr;
		this.color = color;
	}

	public final String name;
	public final String expr;
	public final Color color;
}
