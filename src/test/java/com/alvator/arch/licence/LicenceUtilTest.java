/*
 * Shows that a licence counts only when the registered holder returns one. With none, editing
 * stays read-only and saveLicence throws without telling listeners. Once the holder returns a
 * licence, editing opens and saving notifies the listener exactly once.
 */
package com.alvator.arch.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvator.arch.Elixir;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenceUtilTest {

	@Rule
	public TemporaryFolder m_Tmp = new TemporaryFolder();

	/**
	 * Returned by the anonymous holder; null until the test assigns it halfway through.
	 */
	private ILicence m_Licence;
	/**
	 * Counts licenceChanged calls from the registered listener.
	 */
	private int m_Told;

	@Test
	public void onlyAHeldLicenceOpensEditingAndIsTakenOn() throws Exception {
		Elixir.setConfigDir(m_Tmp.getRoot());
		assertTrue(LicenceUtil.isReadOnly());

		// this test's own holder, which has no licence at first
		Elixir.registerInstance(ILicenceHolder.class, new ILicenceHolder() {
			public ILicence getLicence() { return m_Licence; }
		});
		Elixir.registerInstance(LicenceChangeListener.class, new LicenceChangeListener() {
			public void licenceChanged() { m_Told++; }
		});
		assertTrue(LicenceUtil.isReadOnly());
		try {
			DefaultUserUtil.saveLicence("user=me");
			fail();
		} catch (LicenceException ex) {
			assertEquals("The licence is not valid", ex.getMessage());
		}
		assertEquals(0, m_Told);

		m_Licence = new ILicence() {
			public String getProperty(String key) { return "me"; }
			public String[] getKeys() { return new String[] { "user" }; }
		};
		assertFalse(LicenceUtil.isReadOnly());
		DefaultUserUtil.saveLicence("user=me");
		assertEquals(1, m_Told);
	}
}
