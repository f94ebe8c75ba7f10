/*
 * Gathers static helpers for building beans from XML: labels for property names from a resource
 * bundle, a registry from type names to PropertyType, locale parsing and accessor-name matching.
 * The static block loads the bundle, falling back to an empty one if loading fails, and registers
 * the six basic types.
 */
package com.alvator.sax;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.util.StringUtil;
import com.alvator.i18n.Name;
import com.alvator.property.PropertyType;

import java.util.HashMap;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class BeanUtil {

	// Statics
	
	/** Given a String, return the index of this string in a
	 *  fixed String array, or -1 if it is not present.
	 */
	public static int indexOf(String name,String[] propertyNames) {
		for ( int i = 0 ; i < propertyNames.length ; ++ i ) {
			if ( name.equals(propertyNames[i]) ) return i;
		}
		return -1;
	}
	
	
	public static Name getName(String s) {
		String label = s;
		try {
		    // A key missing from the bundle is logged and used as its own label.
		    label = m_Resources.getString(s);
        }
        catch ( MissingResourceException ex ) {
            m_Log.warn("Missing resource: "+s);
        }
		return Name.apply(s,label);
	}
	
	public static void registerType(String s,PropertyType type) {
		m_Types.put(s,type);
	}

	public static PropertyType getType(String s) {
		PropertyType ret = m_Types.get(s);
		// Names never registered resolve to NONE rather than null.
		if (ret == null)
			ret = PropertyType.NONE;
		return ret;
	}

	/** Build a Locale from a String of underscore separated sections.
	 */
	public static Locale buildLocale(String s) {
		if ( StringUtil.isEmpty(s) ) return null;
		String[] ss = StringUtil.arrayOfSubstrings(s,'_');
		// Two sections such as en and GB give Locale(en, GB); sections beyond the third are
		// ignored.
		if ( ss.length == 1 ) {
			return new Locale(ss[0]);
		}
		if ( ss.length == 2 ) {
			return new Locale(ss[0],ss[1]);
		}
		return new Locale(ss[0],ss[1],ss[2]);
	}
	
	public static boolean methodMatches(String methodName,String property) {
		String temp = property;
		// Only the text after the first dot counts, so Shape.Width matches isWidth, getWidth and
		// setWidth, with case kept exactly.
		int idx = property.indexOf(".");
		if ( idx >= 0 ) {
			temp = property.substring(idx+1);
		}
		if ( methodName.equals("is"+temp) ) return true;
		if ( methodName.equals("get"+temp) ) return true;
		if ( methodName.equals("set"+temp) ) return true;
		return false;
	}
	
	private static Map<String, PropertyType> m_Types = new HashMap<String, PropertyType>();
	
	private static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(BeanUtil.class);
	
	static {
	    try {
	        m_Resources = ResourceBundle.getBundle("i18n.property-names");
	    }
	    catch ( Exception ex ) {
	        m_Log.error("Can't load PropertyNames: "+ex,ex);
	        // With this empty bundle every getString lookup misses, so getName returns each key as
	        // its label.
	        m_Resources = new ListResourceBundle() {
                public Object[][] getContents() { return m_Contents; }
                private Object[][] m_Contents =  { };
	        };
	    }
	    registerType("String",PropertyType.STRING);
	    registerType("Integer",PropertyType.INTEGER);
	    registerType("Boolean",PropertyType.BOOLEAN);
	    registerType("Colour",PropertyType.COLOUR);
	    registerType("Twip",PropertyType.TWIP);
	    registerType("Point",PropertyType.POINT);
	}
	
	/**
	 * Declared without an initializer, so the value set in the static block above is not
	 * overwritten; m_Types and m_Log sit above that block because static initializers run in
	 * textual order.
	 */
	private static ResourceBundle m_Resources;
}
