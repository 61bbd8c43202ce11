/*
 * Collects paged results into one list with a page size of 50, and derives the page count and the
 * next page number from how many items it holds.
 */
package cn.lansabex.tms_siji.utils;

import java.util.ArrayList;
import java.util.List;

public class PagingDataE<E> {
    public static final int PAGE_SIZE = 50;

    public final List<E> data = new ArrayList<>();

    public List<E> getData() {
        return data;
    }

    public int size() {
        return data.size();
    }

    /**
     * 最后一页页码
     */
    public int getPageCount() {
        // Rounds up: 120 items give 3 pages, 100 give 2, and none give 0.
        if (size() % PAGE_SIZE > 0) {
            return size() / PAGE_SIZE + 1;
        } else {
            return size() / PAGE_SIZE;
        }
    }

    public int getNextPage(){
        // Uses the overridable page size; 120 items give page 3, and so do 100.
        return size() / getPageSize() + 1;
    }

    public void insert(int page, int newPageSize, List<E> list, boolean clearFirst) {
        // Loading page 1, or asking to clear, empties the list first, even when the new list is
        // empty.
        if (clearFirst || page == 1) {
            data.clear();
        }
        if (list == null || list.size() == 0) return;
        // Items overwrite from their page's slot and append past the end: page 2 of size 50
        // inserted into 60 items replaces positions 50 to 59 and appends the rest.
        int start = (page - 1) * newPageSize;
        int length = list.size();
        for (int i = 0; i < length; i++) {
            E a = list.get(i);
            if (start + i < data.size()) {
                data.set(start + i, a);
            } else {
                data.add(a);
            }
        }
    }
    public boolean contains(E e){
        return data.contains(e);
    }
    public void remove(E e){
        data.remove(e);
    }
    protected int getPageSize() {
        return PAGE_SIZE;
    }


}
