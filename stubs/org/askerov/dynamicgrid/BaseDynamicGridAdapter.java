/*
 * Small working replacement for DynamicGrid's BaseDynamicGridAdapter, which no package registry
 * serves: a BaseAdapter over its own copy of the items, kept in their order, that moves one item
 * to another position when DynamicGridView drops it there. Only the members the app calls.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<Object> items;

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        this.items = new ArrayList<Object>(items);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The items in the order the grid shows them.
     */
    public List<Object> getItems() {
        return new ArrayList<Object>(items);
    }

    /**
     * Takes the item at originalPosition out and puts it in at newPosition.
     */
    public void reorderItems(int originalPosition, int newPosition) {
        items.add(newPosition, items.remove(originalPosition));
        notifyDataSetChanged();
    }
}
