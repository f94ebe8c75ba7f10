/*
 * Parses a comma-separated range specification into a list of single values, open bounds and
 * closed intervals, then answers whether an int falls within any of them.
 */
package com.alvator.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds a list of int values and checks if a given value is in any of them.
 */

public class IntRange {

	// CONSTRUCTORS ============================================================

	public IntRange() {
	}

	public IntRange(String range) {
		// A null spec throws NullPointerException here; a blank one adds nothing, so contains is
		// then always false.
		range = range.trim();
		if (range.length() >0) {
		    String rr[] = range.split(",");
		    for (int i = 0; i < rr.length; i++) {
		    	rr[i] = rr[i].trim();
		        int dash = rr[i].indexOf("-");
				int idx, min, max;

		        if (dash >= 0) {
		            // A leading dash makes an upper bound: "-5" adds LTE(5), matching every value
		            // up to and including 5.
		            if (dash == 0) {
		            	rr[i] = rr[i].substring(1).trim();
		                addLTE(Integer.parseInt(rr[i]));
		            	}
		            else if (dash == rr[i].length() -1) {
		            	rr[i] = rr[i].substring(0, rr[i].length() - 1).trim();
		                addGTE(Integer.parseInt(rr[i]));
		            	}
		            else {				
		            	// A dash inside gives an inclusive interval: "2-7" is split at index 1
		            	// into min 2 and max 7.
		            	idx = rr[i].indexOf('-');
		            	min = Integer.parseInt(rr[i].substring(0, idx).trim());
		            	max = Integer.parseInt(rr[i].substring(idx + 1).trim());
		            	addRange(min, max);
		            	}
		        }
		        else {
		            // Any part that is not a plain integer, including an empty one from "1,,2",
		            // makes parseInt throw NumberFormatException out of the constructor.
		            add(Integer.parseInt(rr[i]));
		        }
		    }
		}
	}

	// MEMBER METHODS ==========================================================

	/**
	 * Tests if this range includes the given value.
	 *
	 * @param i The value.
	 * @return True if the value is within any of the contained ranges.
	 */

	public boolean contains(int i) {
		// Checks the parts in insertion order and stops at the first match; duplicates or overlaps
		// change nothing but the scan length.
		Iterator<IRange> it = m_Ranges.iterator();
		while (it.hasNext()) {
			IRange r = it.next();
			if (r.contains(i)) return(true);
		}
		return(false);
	}

	public void add(int val) {
		m_Ranges.add(new Value(val));
	}

	public void addGTE(int val) {
		m_Ranges.add(new GTE(val));
	}

	public void addLTE(int val) {
		m_Ranges.add(new LTE(val));
	}

	public void addRange(int min, int max) {
		m_Ranges.add(new Range(min, max));
	}

	// PRIVATE MEMBER DATA =====================================================

	private List<IRange> m_Ranges = new ArrayList<IRange>();
	
	// PRIVATE CLASSES =========================================================
	
	private static class Value implements IRange {
		private final int m_Value;
		public Value(int val) { m_Value = val; }
		public boolean contains(int i) { return(i == m_Value); }
	}
	
	private static class GTE implements IRange {
		private final int m_Value;
		public GTE(int val) { m_Value = val; }
		public boolean contains(int i) { return(i >= m_Value); }
	}
	
	private static class LTE implements IRange {
		private final int m_Value;
		public LTE(int val) { m_Value = val; }
		public boolean contains(int i) { return(i <= m_Value); }
	}
	
	private static class Range implements IRange {
		private final int m_Min, m_Max;
		public Range(int min, int max) { m_Min = min; m_Max = max; }
		/**
		 * Both ends are inclusive; when min exceeds max no value matches.
		 */
		public boolean contains(int i) { return(i >= m_Min && i <= m_Max); }
	}

	// PRIVATE INTERFACES ======================================================
	
	private interface IRange {
		boolean contains(int i);
	}
}
