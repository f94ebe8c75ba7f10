package com.alvator.arch.categorytype;

import java.util.List;

/**
 * Use to build a Registry of Category and Type. A Category have a list of types.
 */
public interface ICategoryTypeRegistry { 

	/** Register a Type within a given Category. */
	void registerType(Category c, Type type);
	
	/** Get the list of registered Categories. */
	List<Category> getCategories();
	
	/** From a name, get a Category. */
	Category getCategory(String name);
	
	/** Get the list of Type registered within a Category. */
	List<Type> getTypes(Category c);

	/** Get the type of a category, by name. */
	Type getType(Category c, String typeName);

}
