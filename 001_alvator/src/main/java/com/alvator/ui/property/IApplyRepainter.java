package com.alvator.ui.property;

/** Defines an Object capable of repainting the result of changing
 * properties in real time
 */
public interface IApplyRepainter {

	/**
	 * Called to show the effect of property changes as soon as they are made.
	 */
	void applyRepaint();
}
