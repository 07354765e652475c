package com.soltelor.hiroad.widget.recycler.expandable;

/**
 * The rows of an expandable list.
 */
public interface ExpandableAdapter {

    interface ExpandableItem {
        /**
         * Whether the row at this position can be selected to expand.
         */
        boolean isSelectable(int position);
    }
}
