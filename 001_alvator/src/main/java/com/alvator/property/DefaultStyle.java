/*
 * Supplies the single default style, whose property values are the defaults held by a master
 * property list. The list starts as a placeholder. The first call on it fetches the real list
 * through Elixir.get, stores it in the shared static field and forwards the call, so later lookups
 * go straight to the fetched list. The one instance is reached through current(), since the
 * constructor is private.
 */
package com.alvator.property;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.i18n.Name;

import java.util.Collection;

/**
 * The default style delegates to the <i>MasterPropertyList</i>
 * for values.
 */
public final class DefaultStyle implements IStyle {

    private static final long serialVersionUID = 1L;

    public static DefaultStyle current() {
        return m_DefaultStyle;
    }
    
    public String getName() {
        return "Default";
    }

	/**
	 * Returns the default value of the named property from the
	 * master property list.
	 */
    public Object getValue(Name name) {
        // getDefaultValue runs first, so on the first lookup the placeholder loads the real list
        // here; contains is asked only when the result is null.
        Object ret = m_MasterPropertyList.getDefaultValue(name);
        // A registered property whose default is null returns null without a warning; only names
        // absent from the list are logged.
        if ( ret == null && ! m_MasterPropertyList.contains(name) ) {
            m_Log.warn("No property "+name.getName()+" in MasterPropertyList");
        }
        return ret;
    }

    private DefaultStyle() {
	}

	static DefaultStyle m_DefaultStyle = new DefaultStyle();
	
    /**
     * This field is package-visible and is reassigned by the placeholder below, so any code in
     * this package that sets it also replaces where defaults come from.
     */
    static IMasterPropertyList m_MasterPropertyList = new NullMasterPropertyList();

    private static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(DefaultStyle.class);	
    
    /** Placeholder that loads the real master property list on first use */
    private static class NullMasterPropertyList implements IMasterPropertyList {
        public Collection<PropertyData> getPropertyData() {
            ensureLoaded();
            return m_MasterPropertyList.getPropertyData();
        }
        
        public PropertyType getPropertyType(Name name) {
            ensureLoaded();
            return m_MasterPropertyList.getPropertyType(name);
        }
        
        public Object getDefaultValue(Name name) {
            ensureLoaded();
            return m_MasterPropertyList.getDefaultValue(name);
        }
        
        public boolean contains(Name name) {
            ensureLoaded();
            return m_MasterPropertyList.contains(name);
        }
        
        public boolean isInherited(Name name) {
            ensureLoaded();
            return m_MasterPropertyList.isInherited(name);
        }
        
        public Object getValue(Name name,String value) {
            ensureLoaded();
            return m_MasterPropertyList.getValue(name,value);
        }
        
        public void register(Name name,PropertyType type,
                             Object defaultValue,boolean styleable,
                             boolean inheritable) {
            ensureLoaded();
            m_MasterPropertyList.register(name,type,defaultValue,styleable,inheritable);
        }
        
        private void ensureLoaded() {
            m_MasterPropertyList = Elixir.get(IMasterPropertyList.class);
        }
    }
}
