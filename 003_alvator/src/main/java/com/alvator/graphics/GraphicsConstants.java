/*
 * Shared one-unit-wide BasicStroke for thin outlines.
 */
package com.alvator.graphics;

import java.awt.BasicStroke;
import java.awt.Stroke;

public interface GraphicsConstants
	{
	Stroke THIN_LINE = new BasicStroke(1.0f);
	}
