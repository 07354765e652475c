/*
 * attachDataSource stores the list, shows its first entry and builds a new ListPopupWindow
 * anchored to this view, which the tap handler set in the constructor opens. Choosing an entry
 * updates selectedIndex and the text, closes the popup, and only then forwards the click.
 */
package com.soltelor.hiroad.widget;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A text that shows the selected entry of a list; a tap drops the list down, and picking an entry
 * selects it and tells the item click listener.
 */
public class NiceSpinner extends TextView {

    private List<?> items;
    private int selectedIndex;
    private AdapterView.OnItemClickListener itemClickListener;
    private ListPopupWindow popup;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first attachDataSource the popup is null, so a tap does nothing.
                if (popup != null) {
                    popup.show();
                }
            }
        });
    }

    /**
     * Shows the entries by their toString and selects the first one.
     */
    public <T> void attachDataSource(List<T> items) {
        this.items = items;
        selectedIndex = 0;
        // An empty list gives empty text, while selectedIndex still reads 0.
        setText(items.isEmpty() ? "" : String.valueOf(items.get(0)));
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        // ArrayAdapter shows each entry by its toString, the same text String.valueOf gives for
        // the selected one.
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                // The text comes from the stored list, so it matches the row picked only while
                // that list is left unchanged.
                setText(String.valueOf(NiceSpinner.this.items.get(position)));
                popup.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void addOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
