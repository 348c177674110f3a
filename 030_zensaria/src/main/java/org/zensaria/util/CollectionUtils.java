package org.zensaria.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.zensaria.db.entities.PersistedEntity;

/**
 * Utilities for data collections
 */
public class CollectionUtils {
	/**
	 * Take a separated list of tokens and create a List of Strings out of it.
	 * 
	 * @param value
	 *            the string containing the separated list of tokens
	 * @param separator
	 *            the separator
	 * @param trim
	 *            trim empty characters
	 */
	public static List<String> csvToList(String value, String separator, boolean trim) {
		if (ObjectValidator.isEmpty(value)) {
			return Collections.emptyList();
		}

		// The separator is a regular expression, and String.split drops trailing empty tokens. For
		// example, "a,b,," split on "," gives [a, b].
		List<String> split = Arrays.asList(value.split(separator));
		return split.stream().map(p -> trim ? p.trim() : p).collect(Collectors.toList());
	}

	/**
	 * Returns true if the two collections have the same size and the same elements but doesn't check whether the occurrence of an item in the collections
	 * matches. In other words, the elements [a,a,b] are the same as [a,b,b].
	 * 
	 * @param c1
	 *            first collection
	 * @param c2
	 *            second collection
	 * @return true if the two collections contain the same elements, false otherwise
	 */
	public static boolean haveSameElements(Collection<String> c1, Collection<String> c2) {
		// Only size and containment are compared, so [a,a,b] and [a,b,b] count as equal.
		if (c1.size() != c2.size()) {
			return false;
		}
		return c1.containsAll(c2);
	}

	/**
	 * Checks if two lists have the same objects and if these objects appear in the same order
	 */
	public static <T> boolean haveSameElementsOrdered(List<T> c1, List<T> c2) {
		if (c1.size() != c2.size()) {
			return false;
		}

		// The sizes were checked to be equal, so ic2.next() never runs past its end.
		Iterator<T> ic1 = c1.iterator();
		Iterator<T> ic2 = c2.iterator();
		while (ic1.hasNext()) {
			if (!ic1.next().equals(ic2.next())) {
				return false;
			}
		}
		return true;
	}

	public static int findIndexOf(List<String> col, String item, boolean caseSensitive) {
		if (caseSensitive) {
			// indexOf compares with equals and returns the first match. The loop below does the
			// same, ignoring case.
			return col.indexOf(item);
		} else {
			for (int i = 0; i < col.size(); i++) {
				if (col.get(i).equalsIgnoreCase(item)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Convert T.objects array to a String representation with 'separator' parameter separating the elements from the array
	 * 
	 * @param array
	 *            the array of T.Objects to convert, individual objects have to implement toString() method
	 * @param separator
	 *            the separator to place between individual elements of the array
	 * @return the string representation of the objects contained in the array
	 */
	public static <T> String arrayToCSV(T[] array, String separator) {
		StringBuffer sb = new StringBuffer();
		if (array != null && array.length > 0) {
			for (int i = 0; i < (array.length - 1); i++) {
				sb.append(array[i].toString()).append(separator);
			}
			// The last element is appended without a trailing separator.
			sb.append(array[array.length - 1]);
		}

		return sb.toString();
	}

	/**
	 * 
	 * @param list
	 *            the collection of objects to convert, individual objects have to implement toString() method
	 * @param separator
	 *            the separator to place between individual elements of the collection
	 * @return the string representation of the objects therein
	 */
	public static String listToCSV(Collection<?> list, String separator, boolean trim) {
		StringBuffer sb = new StringBuffer();
		if (list != null && list.size() > 0) {
			Iterator<?> i = list.iterator();
			while (i.hasNext()) {
				String value = i.next().toString();
				sb.append(trim ? value.trim() : value);
				if (i.hasNext()) {
					sb.append(separator);
				}
			}
		}

		return sb.toString();
	}

	public static String mapToCSV(Map<?, ?> map, String separator, boolean trim) {
		StringBuffer sb = new StringBuffer();
		if (map != null && map.size() > 0) {
			boolean first = true;
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				if (!first) {
					sb.append(separator);
				}
				// When not trimming, key and value are appended as objects through their own
				// string form.
				sb.append(trim ? entry.getKey().toString().trim() : entry.getKey());
				sb.append("=");
				sb.append(trim ? entry.getValue().toString().trim() : entry.getValue());
				first = false;
			}
		}

		return sb.toString();
	}

	public static Map<String, String> CSVToMap(String value, String separator) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (ObjectValidator.isNotEmpty(value)) {
			String[] entries = value.split(separator);
			for (String entry : entries) {
				// Each entry must contain "=": the first part becomes the key and the second the
				// value. Text after a second "=" is dropped. A repeated key keeps its first
				// position but takes the later value.
				String[] values = entry.split("=", -1);
				result.put(values[0], values[1]);
			}
		}
		return result;
	}

	/**
	 * Returns the first item of a collection
	 */
	public static <T> T getFirstItem(Collection<T> collection) {
		if (collection == null || collection.isEmpty()) {
			return null;
		}
		return collection.iterator().next();
	}

	/**
	 * Creates a set from an array
	 * 
	 * @param array
	 *            the array to create the set from
	 * @return the set containing array elements
	 */
	public static <T> Set<T> arrayToSet(T[] array) {
		if (array != null) {
			// LinkedHashSet keeps the array order and drops duplicates.
			Set<T> set = new LinkedHashSet<T>(array.length);
			set.addAll(Arrays.asList(array));
			return set;
		} else {
			return null;
		}
	}

	/**
	 * Get ordinal number values of enum items as an int array
	 */
	public static int[] enumSetToOrdinalArray(Set<?> enums) {
		int[] result = new int[enums.size()];
		int i = 0;
		for (Object element : enums) {
			// Every element must be an Enum, or a ClassCastException is thrown. Output order
			// follows the set's iteration order.
			result[i++] = ((Enum<?>) element).ordinal();
		}
		return result;
	}

	/**
	 * Adds a unique int value to an existing array of int values without overwriting the existing values
	 * 
	 * @param array
	 *            the array
	 * @param element
	 *            the element to add
	 * @return a new array with the added element or null if original array is null
	 */
	public static int[] addUniqueIntToArray(int[] array, int element) {
		if (array != null) {
			// The HashSet collapses duplicates already in the array, and its iteration order
			// decides the result order, not the input order.
			Set<Integer> set = new HashSet<Integer>(array.length);
			for (int item : array) {
				set.add(item);
			}
			set.add(element);
			int[] newArray = new int[set.size()];
			int i = 0;
			for (int item : set) {
				newArray[i++] = item;
			}
			return newArray;
		} else {
			return null;
		}
	}

	/**
	 * Removes an int value from an existing array of int values
	 * 
	 * @param array
	 *            the array
	 * @param element
	 *            the element to remove
	 * @return a new array without the removed element or null if original array is null
	 */
	public static int[] removeIntFromArray(int[] array, int element) {
		if (array != null) {
			Set<Integer> set = new HashSet<Integer>(array.length);
			for (int item : array) {
				set.add(item);
			}
			// Duplicates were collapsed above, so every occurrence of element is gone from the
			// result.
			set.remove(element);
			int[] newArray = new int[set.size()];
			int i = 0;
			for (int item : set) {
				newArray[i++] = item;
			}
			return newArray;
		} else {
			return null;
		}
	}

	/**
	 * Checks whether an array contains a specific int value
	 * 
	 * @param array
	 *            the array to check
	 * @param element
	 *            the value to check for
	 * @return true if element was found or false otherwise
	 */
	public static boolean arrayContainsInt(int[] array, int element) {
		// array must not be null.
		for (int item : array) {
			if (item == element) {
				return true;
			}
		}
		return false;
	}

	public static <T> List<T> getSubList(List<T> list, int startIndex, int count) {
		// A start at or past the end gives an empty list, and the end is clamped to the size. For
		// example, size 10, start 8, count 5 gives indexes 8 and 9. subList returns a view backed
		// by the original list.
		if (startIndex >= list.size()) {
			return Collections.emptyList();
		}
		int endIndex = startIndex + count;
		if (endIndex > list.size()) {
			endIndex = list.size();
		}
		return list.subList(startIndex, endIndex);
	}

	public static <K, V> Map<K, V> getSubMap(Map<K, V> map, int startIndex, int count) {
		// Entries are picked by iteration position. A start past the size matches nothing and
		// gives an empty map.
		int endIndex = startIndex + count;
		if (endIndex > map.size()) {
			endIndex = map.size();
		}
		Map<K, V> result = new LinkedHashMap<K, V>();
		int i = 0;
		for (Map.Entry<K, V> entry : map.entrySet()) {
			if (i >= startIndex && i < endIndex) {
				result.put(entry.getKey(), entry.getValue());
			}
			i++;
		}
		return result;
	}

	/**
	 * Turn a collection of entities into a list of entity IDs
	 */
	public static List<Long> extractEntityIDs(List<? extends PersistedEntity> entities) {
		return entities.stream().map(e -> e.getId()).collect(Collectors.toList());
	}

	public static void removeNulls(Collection<?> col) {
		// Collection.remove removes a single matching element per call, so it is repeated.
		while (col.remove(null)) {
		}
	}

	/**
	 * Concatenate two arrays
	 * @param A first array
	 * @param B second array
	 * @return new concatenated array
	 */
	public static <T> T[] concatenateArrays(T[] A, T[] B) {
		int aLen = A.length;
		int bLen = B.length;

		@SuppressWarnings("unchecked")
		T[] C = (T[]) Array.newInstance(A.getClass().getComponentType(), aLen + bLen);
		System.arraycopy(A, 0, C, 0, aLen);
		System.arraycopy(B, 0, C, aLen, bLen);

		return C;
	}

	public static <T> List<T> concatenateLists(List<T> list1, List<T> list2) {
		// When only one list is non-null, that same list is returned. A new list is built only
		// when both are present.
		if (list1 == null && list2 == null) {
			return null;
		} else if (list1 == null) {
			return list2;
		} else if (list2 == null) {
			return list1;
		} else {
			List<T> result = new ArrayList<>(list1.size() + list2.size());
			result.addAll(list1);
			result.addAll(list2);
			return result;
		}
	}

}
