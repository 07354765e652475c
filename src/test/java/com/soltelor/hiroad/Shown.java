package com.soltelor.hiroad;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the screens show: rows of lists as their adapters bind them, and the text of the app's toast. */
public final class Shown {
    private Shown() {
    }

    /** A row of a list as its adapter binds it, clicks going to the adapter's listener. */
    public static View bound(RecyclerView list, int position) {
        return bound(list.getAdapter(), list, position).itemView;
    }

    /** The holder of a row as the adapter creates it in the parent and binds it. */
    @SuppressWarnings("unchecked")
    public static <H extends RecyclerView.ViewHolder> H bound(RecyclerView.Adapter adapter, ViewGroup parent, int position) {
        H holder = (H) adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** The text of each row of a list from the first one on, as its adapter binds it. */
    public static List<String> texts(RecyclerView list, int first, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = first; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) bound(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The text of the latest toast, in the app's own toast view; null before any. */
    public static String toastText() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
