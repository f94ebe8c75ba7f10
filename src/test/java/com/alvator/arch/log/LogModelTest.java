/*
 * Sends one logged error through a LogModel appender and checks the model's row, its text form
 * from serialize, and that clear empties it.
 */
package com.alvator.arch.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.junit.Test;

public class LogModelTest {

	@Test
	public void theAppenderFillsItsModelWhichSavesAndClears() throws Exception {
		LogModel.Appender appender = new LogModel.Appender("Test log");
		Logger log = Logger.getLogger("logmodel");
		log.addAppender(appender);
		log.error("it failed", new IllegalStateException("because"));
		// An empty task run with invokeAndWait returns only after tasks queued earlier on the
		// event thread have run, so the model reflects the logged event.
		SwingUtilities.invokeAndWait(() -> { });
		LogModel model = appender.getModel();
		assertTrue(java.util.Arrays.asList(LogModel.getLogModels()).contains(model));
		assertEquals(1, model.getRowCount());
		// As these assertions expect, column 1 holds the level and column 3 the message.
		assertEquals("ERROR", model.getValueAt(0, 1));
		assertEquals("it failed", model.getValueAt(0, 3));

		StringWriter sw = new StringWriter();
		model.serialize(new PrintWriter(sw, true));
		String text = sw.toString();
		assertTrue(text, text.startsWith("Test log"));
		assertTrue(text, text.contains(" ERROR [logmodel] it failed"));
		assertTrue(text, text.contains("java.lang.IllegalStateException: because"));

		model.clear();
		assertEquals(0, model.getRowCount());
	}
}
