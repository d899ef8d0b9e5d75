/*
 * Keeps a RecyclerView and its placeholder view mutually exclusive, recomputing from the adapter's
 * item count at construction and on each change event it overrides.
 */
package app.observer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the empty view in place of the list whenever the list's adapter holds no items.
 */
public class EmptyViewObserver extends RecyclerView.AdapterDataObserver {

    public final RecyclerView list;
    public final View emptyView;

    public EmptyViewObserver(RecyclerView list, View emptyView) {
        this.list = list;
        this.emptyView = emptyView;
        update();
    }

    public void update() {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // With no adapter attached yet or no empty view, visibility is left as it is.
        if (adapter == null || emptyView == null) {
            return;
        }
        boolean empty = adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        list.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onChanged() {
        update();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        update();
    }

    /**
     * Range changes and moves keep the item count, so they need no override.
     */
    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        update();
    }
}
