/*
 * Checks how ItemSelectionPanel keeps its selection. Items are toggle buttons found by name in a
 * nested component tree and pressed with a synthetic mouse event. The "all", "none" and "inverse"
 * buttons rewrite the whole set. The test also checks the dirty flag and that the set passed to
 * initSelectedItems is left unchanged.
 */
package com.alvator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import org.junit.Test;

public class ItemSelectionPanelTest {

	private static Component find(Container c, String name) {
		for (Component k : c.getComponents()) {
			// The search is depth first and never returns a JPanel, even a named one, so it yields
			// the item or button itself.
			if (name.equals(k.getName()) && !(k instanceof JPanel)) return k;
			if (k instanceof Container) {
				Component b = find((Container) k, name);
				if (b != null) return b;
			}
		}
		return null;
	}

	private static ItemSelectionButton item(Container c, String name) {
		return (ItemSelectionButton) find(c, name);
	}

	/** A press on an item, as the user makes it. */
	private static void press(ItemSelectionButton b) {
		// The selection follows MOUSE_PRESSED, so a press alone must toggle the item, with no
		// click or release needed.
		b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
	}

	@Test
	public void clicksAndSelectAllNoneInverseChangeTheSelection() {
		ItemSelectionPanel p = new ItemSelectionPanel(new String[] { "Mon", "Tue", "Wed" }, 1, 3, true);
		Set<String> given = new HashSet<String>(Collections.singleton("Tue"));
		// The initial selection does not mark the panel dirty; only a later change does.
		p.initSelectedItems(given);
		assertTrue(item(p, "Tue").isSelected());
		assertFalse(p.isDirty());

		press(item(p, "Mon"));
		assertEquals(new HashSet<String>(Arrays.asList("Mon", "Tue")), p.getSelectedItems());
		assertTrue(p.isDirty());
		// The passed set still holds only "Tue", so the panel does not add to the caller's set.
		assertEquals(Collections.singleton("Tue"), given);

		((AbstractButton) find(p, "inverse")).doClick();
		// Inverting {Mon, Tue} over the three items leaves only Wed.
		assertEquals(Collections.singleton("Wed"), p.getSelectedItems());
		((AbstractButton) find(p, "all")).doClick();
		assertEquals(3, p.getSelectedItems().size());
		((AbstractButton) find(p, "none")).doClick();
		assertTrue(p.getSelectedItems().isEmpty());
	}
}
