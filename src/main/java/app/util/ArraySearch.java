/*
 * Binary search over the first size elements of an ascending int or long array. It returns the
 * index of a match or the bitwise complement of the insertion point, and the class also offers
 * shared empty arrays.
 */
package app.util;

import runtime.Checks;

public abstract class ArraySearch {

    public static final int EMPTY_INTS[] = new int[0];

    public static final Object EMPTY_OBJECTS[] = new Object[0];

    public static final int binarySearchInt(int size, int key, int[] array) {
        Checks.checkNotNullParameter(array, "array");

        int low = 0;
        int high = size - 1;

        while (low <= high) {
            // The unsigned shift halves the sum correctly even when the addition overflows int.
            int mid = (low + high) >>> 1;
            int midVal = array[mid];

            if (midVal < key)
                low = mid + 1;
            else if (midVal > key)
                high = mid - 1;
            else
                return mid;
        }

        // A miss gives ~low, a negative number. For {1, 3, 5} with size 3 and key 4, low ends at 2
        // and the result is -3, so ~result recovers the position where 4 would be inserted.
        return ~low;
    }

    public static final int binarySearchLong(long[] array, int size, long key) {
        Checks.checkNotNullParameter(array, "array");

        int low = 0;
        int high = size - 1;

        while (low <= high) {
            int mid = (low + high) >>> 1;
            long midVal = array[mid];

            if (midVal < key)
                low = mid + 1;
            else if (midVal > key)
                high = mid - 1;
            else
                return mid;
        }

        // Same negative encoding as the int search; with duplicate keys, any one of the matching
        // positions may be returned.
        return ~low;
    }
}
