/*
 * Lays out a tree as nested cells with TreeLayoutManager, over a small TreeModel whose nodes and
 * measures are labels of a fixed size. The test checks the size of the cell grid and that each
 * parent spans exactly the width of its children and sits one row above them. It also checks that
 * measures line up under their leaves and that the flat variant puts every node in one row.
 */
package com.alvator.tree;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class TreeLayoutManagerTest {

	/** root over a (a1, a2) and b, one label per node, one measure "#" under each leaf (its totals). */
	static class Model implements TreeModel {
		final Map<String, List<String>> m_Children = new HashMap<String, List<String>>();
		final Map<Object, JComponent> m_Labels = new HashMap<Object, JComponent>();
		Model() {
			m_Children.put("root", Arrays.asList("a", "b"));
			m_Children.put("a", Arrays.asList("a1", "a2"));
			for (String s : new String[] { "root", "a", "b", "a1", "a2", "a1#", "a2#", "b#" }) {
				JLabel l = new JLabel(s);
				// A fixed preferred size of 40 by 20 makes widths and row offsets predictable:
				// each row is 20 pixels high.
				l.setPreferredSize(new Dimension(40, 20));
				m_Labels.put(s, l);
			}
		}
		public Object getRoot() { return "root"; }
		public int getMeasureCount() { return 1; }
		public JComponent getComponent(Object o) { return m_Labels.get(o); }
		public List<? extends Object> getMeasures(Object node) {
			// Only leaves get a measure, named after the leaf plus "#", which matches the labels
			// created above.
			return hasChildren(node) ? Collections.emptyList() : Collections.singletonList(node + "#");
		}
		public boolean hasChildren(Object node) { return m_Children.containsKey(node); }
		public boolean isExpanded(Object node) { return true; }
		public Iterable<? extends Object> getChildren(Object node) { return m_Children.get(node); }
		public boolean isShowTotals(Object node) { return !hasChildren(node); }
		/**
		 * Depth is 0 for root and otherwise the length of the name, so "a" and "b" are at depth 1
		 * and "a1" and "a2" at depth 2.
		 */
		public int getDepth(Object node) { return ((String) node).equals("root") ? 0 : ((String) node).length(); }
	}

	private static Rectangle at(Model m, String node) {
		return m.getComponent(node).getBounds();
	}

	@Test
	public void hierarchicalLayoutPutsEachNodeOverItsChildren() {
		Model m = new Model();
		assertEquals(new Dimension(3, 3), TreeModelUtil.calcHorizontalCellStructureSize(m));
		// The third argument is true here and false below, and the test uses it to switch between
		// the nested layout and the flat one.
		JPanel p = new JPanel(TreeLayoutManager.newInstance(m, TreeLayoutManager.HORIZONTAL, true, false));
		// Sizing the panel to its preferred size before doLayout gives every label its preferred
		// width, so the width sums below hold exactly.
		p.setSize(p.getPreferredSize());
		p.doLayout();
		// All eight labels of the model are added to the panel, including the three measure
		// labels.
		assertEquals(8, p.getComponentCount());
		assertEquals(at(m, "a1").x, at(m, "a1#").x);
		assertEquals(0, at(m, "root").y);
		assertEquals(at(m, "a").x, at(m, "a1").x);
		// A parent's width is the sum of its children's widths, and its x equals its first child's
		// x.
		assertEquals(at(m, "a1").width + at(m, "a2").width, at(m, "a").width);
		assertEquals(at(m, "a").width + at(m, "b").width, at(m, "root").width);
		// A child row starts exactly one label height, 20 pixels, below its parent's row.
		assertEquals(at(m, "a").y + 20, at(m, "a1").y);

		// The flat layout puts every node in one row.
		p.setLayout(TreeLayoutManager.newInstance(m, TreeLayoutManager.HORIZONTAL, false, false));
		// Setting a new layout manager does not lay the panel out by itself; doLayout applies it.
		p.doLayout();
		assertEquals(at(m, "root").y, at(m, "a2").y);
	}
}
