package com.alvator.util;

import java.text.Collator;
import java.util.Arrays;

/**
 * Utility class for sorting an array.
 */
public class SortUtil {

	// MEMBER METHODS ==========================================================

	public static void sort(String[] sa) {
		// Uses the default-locale Collator, so ordering follows language rules rather than raw
		// character codes.
		Arrays.sort(sa, Collator.getInstance());
	}

	/**
	 * Sorts the whole array into ascending order.
	 *
	 * @param sa    Array to sort.
	 * @param c     Comparator to use.
	 */
	@SuppressWarnings("unchecked")
	public static void sort(final Object[] sa, final Comparator c) {
		// Arrays of length 0 or 1 are left untouched.
		if (sa.length > 1) sort(sa, 0, sa.length - 1, c);
	}

	/**
	 * Sorts the specified part of the array into ascending order.
	 * <p/>
	 * This implementation simply calls {@link java.util.Arrays#sort(Object[] a,
	 * int fromIndex, int toIndex, java.util.Comparator c)}
	 *
	 * @param sa    Array to sort.
	 * @param start First index to sort.
	 * @param end   Last index to sort (inclusive).
	 * @param c     Comparator to use.
	 */
	@SuppressWarnings("unchecked")
	public static void sort(final Object[] sa, int start, int end, final Comparator c) {
		if (end - start < 1) return;
		// end is inclusive here, while Arrays.sort takes an exclusive bound, hence end + 1.
		Arrays.sort(sa, start, end + 1, new ComparatorWrapper(c));
	}

	// PUBLIC CLASSES ==========================================================

	public static class ComparatorWrapper implements java.util.Comparator<Object> {

		public ComparatorWrapper(SortUtil.Comparator c) {
			m_Comparator = c;
		}

		public boolean equals(Object obj) {
			if (obj instanceof ComparatorWrapper) return m_Comparator.equals(((ComparatorWrapper) obj).m_Comparator);
			return (false);
		}

		public int compare(Object o1, Object o2) {

			// Two lessThan calls per comparison; neither being true means equal. lessThan must be
			// a consistent strict order or the sort may throw.
			if (m_Comparator.lessThan(o1, o2)) return -1;
			if (m_Comparator.lessThan(o2, o1)) return 1;
			return (0);
		}

		public int hashCode() {
			// The XOR keeps equal wrappers hashing equally, since it depends only on the wrapped
			// comparator.
			return (1 ^ m_Comparator.hashCode());
		}

		// PRIVATE MEMBER DATA =====================================================

		private SortUtil.Comparator m_Comparator;
	}

	// PUBLIC INTERFACES =======================================================

	public interface Comparator {
		/**
		 * Should return true if the first argument is less than the second argument
		 */
		public boolean lessThan(Object o1, Object o2);
	}
}
