// Stand-in for the CRM platform's parallel string sort (not part of this project): sorts string keys and keeps a
// parallel array in the same order.
package com.quaretec.shr.util.sorting;

public class StringSortParallel implements ISortable {
    private final String[] keys;
    private final Object[] parallel;

    public StringSortParallel(String[] keys, Object[] parallel) {
        this.keys = keys;
        this.parallel = parallel;
    }

    public int size() {
        return keys.length;
    }

    public int compare(int i, int j) {
        return keys[i].compareTo(keys[j]);
    }

    public void swap(int i, int j) {
        String key = keys[i];
        keys[i] = keys[j];
        keys[j] = key;
        Object value = parallel[i];
        parallel[i] = parallel[j];
        parallel[j] = value;
    }
}
