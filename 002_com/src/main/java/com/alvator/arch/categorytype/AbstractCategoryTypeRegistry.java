/*
 * Holds a map from each category to the list of its types, filled by load(), which parses the XML
 * that a subclass supplies through getConfigStream() and hands the root element to register().
 * Each Category and Type built there takes its display text and icon from this registry's resource
 * bundle, so a constructor must have set the bundle before load() runs. Neither constructor calls
 * load(), so a subclass has to call it itself. Lookups by name scan the map and return null when
 * nothing matches.
 */
package com.alvator.arch.categorytype;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import com.alvator.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class AbstractCategoryTypeRegistry implements ICategoryTypeRegistry
{	
	protected HashMap<Category, List<Type>> m_MapCategoryType = new HashMap<Category, List<Type>>();	
	protected Document m_ConfigDocument;
	
	/**
	 * Static, so it holds the bundle of the latest registry constructed; getResource() returns the
	 * bundle of this instance.
	 */
	public static ResourceBundle RESOURCE_BUNDLE;
	private ResourceBundle m_Resource;
	
	protected static Logger m_Log;

	public AbstractCategoryTypeRegistry(Logger log, String resourceBase)
	{
		// Tries the system class loader first, then this class's own resources; the leading slash
		// makes that second lookup start at the classpath root instead of this package.
		InputStream is = ClassLoader.getSystemResourceAsStream(resourceBase);
		if (is == null)
			is = getClass().getResourceAsStream("/" + resourceBase);
		try
		{
			// If reading fails with an IOException, the trace is printed and the static field
			// keeps the value it held before, which is then copied into this instance.
			RESOURCE_BUNDLE = new PropertyResourceBundle(is);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		m_Resource = RESOURCE_BUNDLE;
		// The logger field is static, so each registry constructed replaces the logger that every
		// registry's load() writes to.
		m_Log = log;
	}
	
	public AbstractCategoryTypeRegistry(Logger log, ResourceBundle rb)
	{
		RESOURCE_BUNDLE = rb;
		m_Resource = rb;
		m_Log = log;
	}
	
	/**
	 * Any exception from reading the stream, parsing or registering is logged and swallowed, so
	 * categories registered before the failure stay in the map.
	 */
	protected void load()
	{
		SAXBuilder sb = new SAXBuilder();
		try
		{
			m_ConfigDocument = sb.build(getConfigStream());
			register(m_ConfigDocument.getRootElement());
		}
		catch(Exception ex)
		{
		    m_Log.error("Can't read config: " + ex, ex);	
		}
	}
	
	/**
	 * Appends to the category's existing list or starts a new one; duplicates are kept, so a type
	 * registered twice is listed twice.
	 */
	public void registerType(Category c, Type type)
	{		
		List<Type> types = null;
		if (m_MapCategoryType.containsKey(c))
		{
			types = m_MapCategoryType.get(c);
			types.add(type);
		}
		else
		{
			types = new ArrayList<Type>();
			types.add(type);
			m_MapCategoryType.put(c, types);
		}	
	}

	/* (non-Javadoc)
	 * @see com.alvator.arch.categorytype.ICategoryTypeRegistry#getCategories()
	 */
	public List<Category> getCategories()
	{
		// Returns a copy so callers, such as the selection panel that sorts it, can reorder it
		// without touching the map.
		List<Category> ret = new ArrayList<Category>();
		ret.addAll(m_MapCategoryType.keySet());
		return ret;
	}

	/* (non-Javadoc)
	 * @see com.alvator.arch.categorytype.ICategoryTypeRegistry#getTypes(com.alvator.arch.categorytype.Category)
	 */
	public List<Type> getTypes(Category c)
	{
		assert(m_MapCategoryType.containsKey(c));
		return Collections.unmodifiableList(m_MapCategoryType.get(c));		
	}
	
	protected ResourceBundle getResource()
	{
		return m_Resource;
	}
	
	/**
	 * A category whose element has no type children never reaches registerType, so it is left out
	 * of the map and of getCategories(). A missing display attribute falls back to the name:
	 * <category name="docs"/> gets the display text "docs".
	 */
	protected void register(Element root)
	{
		Iterator<Element> itCate = root.getChildren("category").iterator();
		while(itCate.hasNext())
		{
			Element category = itCate.next();
			
			// Read category name and display
			String name = category.getAttributeValue("name");
			String display = category.getAttributeValue("display");
			if (StringUtil.isEmpty(display))
				display = name;
		
			Category cat = new Category(name, display, getResource());
			
			Iterator<Element> itType = category.getChildren("type").iterator();			
			while(itType.hasNext())
			{
				Element type = itType.next();
							
				// Read type name
				String nameType = type.getAttributeValue("name");	
				Type basictype = new Type(nameType, getResource());
											
				registerType(cat, basictype);				
			}
		}
	}
	
	protected abstract InputStream getConfigStream();

	/* (non-Javadoc)
	 * @see com.alvator.arch.categorytype.ICategoryTypeRegistry#getCategory(java.lang.String)
	 */
	public Category getCategory(String name)
	{
		Set<Category> set = m_MapCategoryType.keySet();
		for (Category category : set)
		{
			if (name.equals(category.getName()))
			{
				return category;
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.alvator.arch.categorytype.ICategoryTypeRegistry#getType(com.alvator.arch.categorytype.Category, java.lang.String)
	 */
	public Type getType(Category category, String typeName)
	{
		// Matches the raw type name exactly and case-sensitively, not the translated display text.
		for (Type type : getTypes(category))
		{
			if (type.getName().equals(typeName))
			{
				return type;
			}
		}
		return null;
	}
	
}
