/*
 * Counts the cells a horizontal tree layout needs. Width gets one column per leaf or collapsed
 * node plus one per expanded node showing totals, and height is the deepest visited depth plus
 * one.
 */
package com.alvator.tree;

import java.awt.Dimension;

public class TreeModelUtil {

	public static Dimension calcHorizontalCellStructureSize(TreeModel model) {
		Dimension sz = new Dimension(0, 0);
		return calcHorizontalCellStructureSize(model, model.getRoot(), sz);
	}

	private static Dimension calcHorizontalCellStructureSize(TreeModel model,
			Object node, Dimension sz) {
		// Works on a copy, so the caller's Dimension is left unchanged.
		Dimension buffer = new Dimension(sz.width, sz.height);
		if (model.hasChildren(node) && model.isExpanded(node)) {
			if (model.isShowTotals(node)) {
				buffer.width++;
			}
			for (Object obj : model.getChildren(node)) {
				buffer = calcHorizontalCellStructureSize(model, obj, buffer);
			}
		} else {
			buffer.width++;
		}
		buffer.height = Math.max(buffer.height, model.getDepth(node) + 1);
		return buffer;
	}

}
