/*
 * Saves security settings into a file element with saveSecurity and reads them back with
 * loadSecurity. It also checks that the written security child holds encrypted as "Yes" and has no
 * read-only attribute when read-only was not set.
 */
package com.alvator.arch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.jdom.Element;
import org.jdom.Namespace;
import org.junit.Test;

public class SecurityUtilTest {

	@Test
	public void securityElementRoundTrip() {
		Namespace ns = Namespace.getNamespace("urn:test");
		BasicSecurity sec = new BasicSecurity();
		sec.setEncrypted(true);
		sec.setPassword("pw");
		sec.setHideInternals(true);
		Element file = new Element("file", ns);
		SecurityUtil.saveSecurity(sec, file, ns);
		Element e = file.getChild("security", ns);
		assertEquals("Yes", e.getAttributeValue("encrypted"));
		assertNull(e.getAttributeValue("read-only"));

		// Read-only is set before loading so the final assertion shows that loading overwrites it
		// from the element rather than keeping the earlier value.
		BasicSecurity back = new BasicSecurity();
		back.setReadOnly(true);
		SecurityUtil.loadSecurity(file, back, ns);
		assertTrue(back.isEncrypted());
		assertEquals("pw", back.getPassword());
		assertTrue(back.isHideInternals());
		assertFalse(back.isReadOnly());
	}
}
