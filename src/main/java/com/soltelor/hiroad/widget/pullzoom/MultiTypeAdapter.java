/*
 * A RecyclerView adapter that picks a view holder by the runtime class of each item. registerType
 * maps a class to a numeric view type and a factory, and getItemViewType resolves each item's type
 * from that map. onCreateViewHolder builds the holder from the matching factory, and
 * onBindViewHolder passes getItem's value to the holder's bind. With no registered types, creation
 * falls back to createDefaultViewHolder, which throws unless a subclass overrides it.
 */
package com.soltelor.hiroad.widget.pullzoom;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public abstract class MultiTypeAdapter<T, VH extends MultiTypeAdapter.BaseViewHolder<T>> extends RecyclerView.Adapter {
    public abstract T getItem(int position);

    public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
        protected final View itemView;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Tagging the view with its holder lets code that has only the view get the holder
            // back via getTag.
            this.itemView.setTag(this);
        }

        public abstract void bind(T item, int position);
    }

    public interface ViewHolderFactory<VH extends BaseViewHolder> {
        VH create(ViewGroup parent);
    }

    private HashMap<Class<?>, Integer> typeIds = new HashMap<>();
    private HashMap<Integer, ViewHolderFactory> typeFactories = new HashMap<>();

    public VH createDefaultViewHolder(ViewGroup parent) {
        throw new RuntimeException("onCreateViewHolder(ViewGroup, int) is not implemented.");
    }

    public VH createViewHolderForType(ViewGroup parent, int viewType) {
        return typeFactories.size() > 0
                ? (VH) typeFactories.get(viewType).create(parent)
                : createDefaultViewHolder(parent);
    }

    public void bindItem(VH viewHolder, int position) {
        viewHolder.bind(getItem(position), position);
    }

    public <F> void registerType(Class<? extends F> type, ViewHolderFactory<? extends BaseViewHolder<? extends F>> viewHolderFactory) {
        // Ids follow registration order as 0, 1, 2; registering the same class again points it at
        // a new id.
        int id = typeFactories.size();
        typeIds.put(type, id);
        typeFactories.put(id, viewHolderFactory);
    }

    @Override
    public int getItemViewType(int position) {
        if (typeIds.size() > 0) {
            // Walks from the item's class up the superclass chain, so an item uses its nearest
            // registered ancestor; interfaces are not checked.
            for (Class<?> type = getItem(position).getClass(); type != Object.class; type = type.getSuperclass())
                if (typeIds.containsKey(type))
                    return typeIds.get(type);

            throw new RuntimeException("Cannot resolve view type for (" + getItem(position) + ")");
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolderForType(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VH) holder, position);
    }

    /**
     * Each token is an instance of its own anonymous class, so the two classes differ from each
     * other and can be registered as separate types.
     */
    public static final Object firstToken = new Object() {};
    public static final Object secondToken = new Object() {};
    public static final Class<?> firstTokenClass = firstToken.getClass();
    public static final Class<?> secondTokenClass = secondToken.getClass();
}
