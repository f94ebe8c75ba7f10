package com.alvator.arch.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class SafeTest {

	@Test
	public void onlyTheRightPasswordOpensASafe() throws Exception {
		Safe safe = new Safe();
		safe.setText("pin 0000 \u00e9");
		safe.lock("right");
		byte[] first = safe.getBytes();
		safe.lock("right");
		// a new salt and IV each time
		assertFalse(Arrays.equals(first, safe.getBytes()));

		Safe stored = new Safe(first);
		try {
			stored.unlock("wrong");
			fail();
		} catch (IOException ex) {
			assertEquals("Wrong password", ex.getMessage());
		}
		stored.unlock("right");
		assertEquals("pin 0000 \u00e9", stored.getText());

		// an altered byte is refused like a wrong password; bytes that are no safe are refused
		first[first.length - 1] ^= 1;
		try {
			new Safe(first).unlock("right");
			fail();
		} catch (IOException ex) {
			assertEquals("Wrong password", ex.getMessage());
		}
		try {
			new Safe("plain text".getBytes()).unlock("right");
			fail();
		} catch (IOException ex) {
			assertEquals("Not a safe", ex.getMessage());
		}
	}
}
