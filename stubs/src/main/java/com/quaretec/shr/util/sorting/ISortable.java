// Stand-in for the CRM platform's sortable contract (not part of this project): what QSort needs of what it sorts.
package com.quaretec.shr.util.sorting;

public interface ISortable {
    int size();

    int compare(int i, int j);

    void swap(int i, int j);
}
