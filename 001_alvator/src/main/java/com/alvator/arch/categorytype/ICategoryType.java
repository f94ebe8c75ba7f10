package com.alvator.arch.categorytype;

/**
 * Represent the ID of a type element. Define the category and the type.
 */
public interface ICategoryType { 

	/** Get the category. */
	String getCategory();

	/** Set the category. */
	void setCategory(String category);

	/** Get the type. */
	String getType();

	/** Set the type. */
	void setType(String type);

}
