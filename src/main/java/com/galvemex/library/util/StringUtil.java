package com.galvemex.library.util;

import java.util.Iterator;
import java.util.List;

public class StringUtil {
	/**
	 * Null in gives null, no elements give "", one element gives its toString() ("" for null); with
	 * two or more, null elements add nothing but keep their separator, e.g. [a, null, b] with ","
	 * gives "a,,b".
	 */
	public static String join(Iterator iterator, String separator) {

		// handle null, zero and one elements before building a buffer
		if (iterator == null) {
			return null;
		}
		if (!iterator.hasNext()) {
			return "";
		}
		Object first = iterator.next();
		if (!iterator.hasNext()) {
			return first == null ? "" : first.toString();
		}

		// two or more elements
		StringBuffer buf = new StringBuffer(256); // Java default is 16,
													// probably
		// too small
		if (first != null) {
			buf.append(first);
		}

		while (iterator.hasNext()) {
			if (separator != null) {
				buf.append(separator);
			}
			Object obj = iterator.next();
			if (obj != null) {
				buf.append(obj);
			}
		}

		return buf.toString();

	}

	/**
	 * Unlike the Iterator overload, a null list gives "" rather than null.
	 */
	public static <T> String join(List<T> pList, String pSeparator) {
		if (pList == null) {
			return "";
		}
		return join(pList.iterator(), pSeparator);
	}

	public static String join(int[] array, String separator) {
		if (array == null || array.length <= 0) {
			return "";
		}
		int first = array[0];

		if (array.length == 1) {
			return String.valueOf(first);
		}

		StringBuffer buf = new StringBuffer(256);

		buf.append(first);
		for (int i = 1, len = array.length; i < len; i++) {
			// Array elements and the separator are appended as is; a null String element or
			// separator shows up as the text "null".
			buf.append(separator);
			buf.append(array[i]);
		}

		return buf.toString();

	}

	public static String join(String[] arrary, String separator) {
		if (arrary == null || arrary.length <= 0) {
			return "";
		}
		String first = arrary[0];

		if (arrary.length == 1) {
			return String.valueOf(first);
		}

		StringBuffer buf = new StringBuffer(256);

		buf.append(first);
		for (int i = 1, len = arrary.length; i < len; i++) {
			buf.append(separator);
			buf.append(arrary[i]);
		}

		return buf.toString();

	}

	public static String trim(String pStr) {
		if (pStr == null) {
			return "";
		}
		return pStr.trim();
	}

	public static String replaceImgTag(String content) {
		// The non-greedy match removes each tag alone rather than the text between two tags; "."
		// does not match line breaks, so a tag split over lines is kept.
		return content.replaceAll("<img.+?>", "");
	}

	public static boolean isEmpty(String pStr) {
		// Whitespace-only strings count as non-empty; pass through trim() first if they should
		// not.
		return (pStr == null || "".equals(pStr));
	}

}
