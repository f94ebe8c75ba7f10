/*
 * Writes an ISecurity's flags to a JDOM security element and reads them back.
 */
package com.alvator.arch;

import org.jdom.Element;
import org.jdom.Namespace;

public class SecurityUtil {
    //saveSecurity
    public static void saveSecurity(ISecurity sec, Element parent, Namespace ns) {
        // A null sec writes nothing; flags are stored as "Yes" only when set, and the password
        // only when encryption is on and it is non-null.
        if (sec != null) {
            Element e = new Element("security", ns);

            if (sec.isEncrypted()) {
                e.setAttribute("encrypted", "Yes");
                if (sec.getPassword() != null) {
                    e.setAttribute("password", sec.getPassword());
                }
            }

            if (sec.isReadOnly()) {
                e.setAttribute("read-only", "Yes");
            }

            if (sec.isHideInternals()) {
                e.setAttribute("hide-internals", "Yes");
            }

            parent.addContent(e);
        }
    }

    public static void loadSecurity(Element parent, ISecurity sec, Namespace ns) {
        Element e = parent.getChild("security", ns);
        // Without a security element sec is left unchanged; otherwise any value other than "Yes",
        // or a missing attribute, reads as false, and an absent password is passed on as null.
        if (e != null) {
            String isEnc = e.getAttributeValue("encrypted");
            String encPass = e.getAttributeValue("password");
            String isRO = e.getAttributeValue("read-only");
            String isHide = e.getAttributeValue("hide-internals");

            sec.setEncrypted("Yes".equals(isEnc));
            sec.setPassword(encPass);
            sec.setReadOnly("Yes".equals(isRO));
            sec.setHideInternals("Yes".equals(isHide));
        }
    }

}
