package com.alvator.property;

/** One entry of the master property list. */
public class PropertyData {
}
