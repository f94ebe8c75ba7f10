/*
 * Checks that the mail panels mark bad addresses by coloring the field red and setting a tooltip,
 * and that they leave ${...} parameters unchecked. It also checks that the dynamic panel inserts a
 * chosen parameter at the caret of the message.
 */
package com.alvator.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.Test;

public class BasicMailPanelTest {

	/**
	 * Fields are found by component name, so the panel must name them "from", "to" and "cc". A
	 * name that is not found fails the test with that name.
	 */
	private static JTextField field(BasicMailPanel p, String name) {
		for (Component c : p.getComponents()) {
			if (name.equals(c.getName())) return (JTextField) c;
		}
		throw new AssertionError(name);
	}

	@Test
	public void invalidAddressesShowRedUnlessTheyHoldAParameter() {
		BasicMailPanel p = new BasicMailPanel();
		p.setFrom("me@example.com");
		p.setTo("you@example.com; them@example.org");
		// Setting a value checks it at once; no focus change or other event is needed before the
		// color is read.
		p.setCc("not an address");
		assertEquals(Color.BLACK, field(p, "from").getForeground());
		assertEquals(Color.BLACK, field(p, "to").getForeground());
		assertEquals(Color.RED, field(p, "cc").getForeground());
		assertEquals("Invalid mail address", field(p, "cc").getToolTipText());

		// From takes one address only; a parameter is not checked.
		p.setFrom("a@example.com, b@example.com");
		// Both addresses are well formed, so the red comes only from there being two of them. To,
		// in contrast, accepts a list separated by semicolons.
		assertEquals(Color.RED, field(p, "from").getForeground());
		p.setCc("${manager}");
		assertEquals(Color.BLACK, field(p, "cc").getForeground());
		// The parameter text comes back unchanged.
		assertEquals("${manager}", p.getCc());
	}

	@Test
	public void dynamicPanelInsertsAChosenParameterIntoTheMessage() {
		DynamicMailPanel p = new DynamicMailPanel(0);
		int fields = 0;
		for (Component c : p.getComponents()) {
			if ("to".equals(c.getName())) fields++;
		}
		assertEquals(1, fields);
		p.setParameters(new String[] { "region", "year" });
		p.setMessage("Sales for ");
		p.m_Message.setCaretPosition(10);
		// The menu item's text names the parameter. It is inserted as ${region} at caret position
		// 10, which is the end of "Sales for ".
		p.actionPerformed(new ActionEvent(new JMenuItem("region"), ActionEvent.ACTION_PERFORMED, null));
		assertEquals("Sales for ${region}", p.getMessage());
	}
}
