/*
 * A RecyclerView wrapper that shows a model list through BaseAdapter, or a single placeholder view
 * through EmptyAdapter, and swaps between the two whenever the list size crosses zero. Holders
 * come from the Factory, get their item on bind, and are told to unbind on recycle, because this
 * object registers itself as the RecyclerView's recycler listener. Until setEmpty runs,
 * mEmptyAdapter is null, so the empty case leaves the RecyclerView with no adapter.
 */
package cn.lansabex.tms_siji.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerModelView<V extends RecyclerModelView.ModelViewHolder<E>, E> implements RecyclerView.RecyclerListener {
    /**
     * Holds the caller's list by reference, so later edits to that list show up on the next
     * notify.
     */
    protected List<E> mData = new ArrayList<>();
    protected RecyclerModelView<V, E>.BaseAdapter mAdapter;
    protected Factory<V> mFactory;
    protected RecyclerView mRecycler;
    protected EmptyAdapter mEmptyAdapter;
    protected View mEmpty;


    public RecyclerModelView(RecyclerView recycler, Factory<V> factory) {
        mRecycler = recycler;
        mAdapter = new BaseAdapter();
        mFactory = factory;
        mRecycler.setRecyclerListener(this);
    }

    /**
     * A null list counts as size 0.
     */
    public int getSize() {
        return this.mData == null ? 0 : mData.size();
    }

    /**
     * Here null is stored as null, unlike setData. If mAdapter was already attached it is
     * notified; attaching it fresh through setAdapter rebinds everything anyway.
     */
    public void setDataAndNotify(List<E> data) {
        this.mData = data;
        if (getSize() == 0) {
            if (mRecycler.getAdapter() != mEmptyAdapter) {
                mRecycler.setAdapter(mEmptyAdapter);
            }
        } else {
            if (mRecycler.getAdapter() != mAdapter) {
                mRecycler.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A null argument clears the current list in place, which may be the caller's earlier list. If
     * mAdapter is already attached it is not notified, so notifyDataSetChanged is still needed to
     * redraw.
     */
    public void setData(List<E> data) {
        if (data == null) {
            if (mData != null) {
                mData.clear();
            }
        } else {
            mData = data;
        }
        if (getSize() == 0) {
            if (mRecycler.getAdapter() != mEmptyAdapter) {
                mRecycler.setAdapter(mEmptyAdapter);
            }
        } else {
            if (mRecycler.getAdapter() != mAdapter) {
                mRecycler.setAdapter(mAdapter);
            }
        }
    }

    public List<E> getData() {
        return mData;
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void notifyDataSetChanged() {
        if (getSize() == 0) {
            if (mRecycler.getAdapter() != mEmptyAdapter) {
                mRecycler.setAdapter(mEmptyAdapter);
            }
        } else {
            if (mRecycler.getAdapter() != mAdapter) {
                mRecycler.setAdapter(mAdapter);
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The item is expected to be gone from mData already. If one remaining item is removed, the
     * size becomes 0 and the placeholder adapter is swapped in instead of a removal animation.
     */
    public void notifyItemRemoved(int index) {
        if (getSize() == 0) {
            if (mRecycler.getAdapter() != mEmptyAdapter) {
                mRecycler.setAdapter(mEmptyAdapter);
            }
        } else if (mRecycler.getAdapter() != mAdapter) {
            mRecycler.setAdapter(mAdapter);
        } else {
            mAdapter.notifyItemRemoved(index);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // EmptyHolder instances fail this check, so only model holders get the unbind hook.
        if (viewHolder instanceof ModelViewHolder) {
            ((ModelViewHolder) viewHolder).onUnbindModelToView();
        }
    }

    public interface Factory<V> {
        V create();
    }

    public class BaseAdapter extends RecyclerView.Adapter<V> {
        @Override
        public V onCreateViewHolder(ViewGroup viewGroup, int i) {
            return mFactory.create();
        }

        @Override
        public void onBindViewHolder(V holder, int position) {
            // The item is assigned before onBindModelToView, so overrides can read it; the base
            // implementation assigns it again.
            holder.item = mData.get(position);
            holder.onBindModelToView(holder.item);
        }

        @Override
        public int getItemCount() {
            // An empty count calls setData(null), which swaps in the placeholder adapter while the
            // RecyclerView is querying this one.
            int size = getSize();
            if (size == 0) {
                RecyclerModelView.this.setData(null);
            }
            return size;
        }

    }

    /**
     * If the previous placeholder is on screen, the new one replaces it at once; otherwise it is
     * only kept for the next empty state.
     */
    public void setEmpty(View emptyView) {
        mEmpty = emptyView;
        if (mEmptyAdapter == null) {
            mEmptyAdapter = new EmptyAdapter(emptyView);
        } else {
            boolean shown = mRecycler.getAdapter() == mEmptyAdapter;
            mEmptyAdapter = new EmptyAdapter(emptyView);
            if (shown) {
                mRecycler.setAdapter(mEmptyAdapter);
            }
        }
    }

    /**
     * Subclasses override onBindModelToView to fill their views, and onUnbindModelToView to
     * release state when recycled.
     */
    public static abstract class ModelViewHolder<E> extends RecyclerView.ViewHolder {
        protected E item;

        public ModelViewHolder(View itemView) {
            super(itemView);
        }

        protected void onBindModelToView(E item) {
            this.item = item;
        }

        protected void onUnbindModelToView() {

        }
    }

    /**
     * Always reports one item, and every holder it creates wraps the same view given at
     * construction.
     */
    public static class EmptyAdapter extends RecyclerView.Adapter<EmptyAdapter.EmptyHolder> {

        private View view;

        public EmptyAdapter(View view) {
            this.view = view;
        }

        @Override
        public EmptyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EmptyHolder(view);
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public void onBindViewHolder(EmptyHolder holder, int position) {

        }

        public static class EmptyHolder extends RecyclerView.ViewHolder {
            public EmptyHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
