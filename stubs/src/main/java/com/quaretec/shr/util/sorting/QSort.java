// Stand-in for the CRM platform's quicksort (not part of this project): sorts an ISortable in place, ascending.
package com.quaretec.shr.util.sorting;

public class QSort {
    private final ISortable sortable;

    public QSort(ISortable sortable) {
        this.sortable = sortable;
    }

    public void sort() {
        sort(0, sortable.size() - 1);
    }

    private void sort(int low, int high) {
        if (low >= high) {
            return;
        }
        int last = low;
        for (int i = low + 1; i <= high; i++) {
            if (sortable.compare(i, low) < 0) {
                sortable.swap(++last, i);
            }
        }
        sortable.swap(low, last);
        sort(low, last - 1);
        sort(last + 1, high);
    }
}
