package com.alvator.arch.categorytype;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.util.StringUtil;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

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

/**
 * A CategoryRegistry gives you access to CategoryTypes : list of Categories which can have 2 or more Type.
 */
public abstract class AbstractCategoryTypeRegistry implements ICategoryTypeRegistry {

	/** Construct a CategoryType Registry, loading the RESOURCE_BUNDLE from the given properties resource.
	 * @param log, the logger to use.
	 * @param resourceBase, the path of the properties resource associated with the category/type.
	 * */
	public AbstractCategoryTypeRegistry(ElxLoggerJ log, String resourceBase) {
		// The system class loader is tried first; the class's own loader is used only when that
		// finds nothing, with a leading "/" so the path is absolute.
		InputStream is =  ClassLoader.getSystemResourceAsStream(resourceBase);
		if(is == null) is = getClass().getResourceAsStream("/" + resourceBase);
		try {
			// If neither loader finds the resource, is is null here; an IOException leaves
			// RESOURCE_BUNDLE at its previous value.
			RESOURCE_BUNDLE = new PropertyResourceBundle(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(is != null) {
				try { is.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		m_Resource = RESOURCE_BUNDLE;
		// m_Log is static, so every registry constructed replaces the logger used by all
		// instances.
		m_Log=log;
	}


	/** Construct a CategoryType Registry with the given RESOURCE_BUNDLE.
	 * @param log, the logger to use.
	 * @param rb, the resource associated with the category/type.
	 * */
	public AbstractCategoryTypeRegistry(ElxLoggerJ log, ResourceBundle rb) {
		// RESOURCE_BUNDLE is static too and holds the latest bundle constructed; getResource()
		// returns the bundle of this instance.
		RESOURCE_BUNDLE = rb;
		m_Resource = rb;
		m_Log=log;
	}

	/** Load the config file to fill the CategoryType registry. */
	protected void load() {
		SAXBuilder sb = new SAXBuilder();
		try {
			// Any parse or registration failure is logged and swallowed, leaving whatever
			// categories were registered before the failure.
			m_ConfigDocument = sb.build(getConfigStream());
			register(m_ConfigDocument.getRootElement());
		} catch (Exception ex) {
			m_Log.error("Can't read config: " + ex, ex);
		}
	}

	/** Register a Type within a given Category. */
	public void registerType(Category c, Type type) {
		List<Type> array=null;
		// Categories are HashMap keys; unless Category defines equality, two equal-named Category
		// objects make two separate entries.
		if (m_MapCategoryType.containsKey(c)){
			array =m_MapCategoryType.get(c);
			array.add(type);
		} 
		else {
			array= new ArrayList<Type>();
			array.add(type);
			m_MapCategoryType.put(c,array);
		}
	}

	/** Get the list of registered Categories. */
	public List<Category> getCategories() {
		List<Category> ret = new ArrayList<Category>();
		// A fresh copy, so callers may sort or modify it without touching the registry; order
		// follows the HashMap and is unspecified.
		ret.addAll(m_MapCategoryType.keySet());
		return ret;
	}

	/** From a name, get a Category. */
	public Category getCategory(String name) {
		Set<Category> set = m_MapCategoryType.keySet();
		for(Category category : set) {
			// Linear scan; a null name throws NullPointerException, and with duplicate names
			// whichever is met first wins.
			if(name.equals(category.getName()))
				return category;
		}

		return null;
	}

	/** Get the list of Type registered within a Category. */
	public List<Type> getTypes(Category c) {
		// With assertions disabled, an unknown category reaches unmodifiableList with null and
		// fails there instead.
		assert(m_MapCategoryType.containsKey(c));		
		return Collections.unmodifiableList(m_MapCategoryType.get(c));
	}

	/** Get the resource. */
	protected ResourceBundle getResource() { return m_Resource; }

	/** Register the contents of the registry. This is called by load(). */
	protected void register(Element root) {
		Iterator<Element> itCate = root.getChildren("category").iterator();
		while(itCate.hasNext()) {
			Element category = itCate.next();
			String name = category.getAttributeValue("name");
			String display = category.getAttributeValue("display");
			// An absent or empty display attribute falls back to the name, which then serves as
			// the resource key.
			if(StringUtil.isEmpty(display)) display = name;
			// A new Category is made per element, so repeating a category element in the config
			// yields a separate entry, not a merge.
			Category basicategory = new Category(name, display, getResource());
			
			Iterator<Element> itType = category.getChildren("type").iterator();
			while(itType.hasNext()) {
				Element type= itType.next();
				String nameType = type.getAttributeValue("name");
				Type basictype= new Type(nameType, getResource());
				registerType(basicategory, basictype);
			}
		}
	}

	/** Get the type of a category, by name. */
	public Type getType(Category category, String typeName) {
		for(Type type: getTypes(category)) {
			// Throws NullPointerException if a type was registered without a name attribute.
			if(type.getTypeName().equals(typeName))
				return type;
		}
		return null;
	}

	/** The implementation class has to give a Stream to the config. */
	protected abstract InputStream getConfigStream();


	protected HashMap<Category, List<Type>> m_MapCategoryType = new HashMap<Category, List<Type>>();
	protected Document m_ConfigDocument;
	public static ResourceBundle RESOURCE_BUNDLE;
	private ResourceBundle m_Resource;
	protected static ElxLoggerJ m_Log;

}
