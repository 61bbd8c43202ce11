/* Stand-in for easier.recycler (not served here): a RecyclerView adapter over a list of row
 * objects (TypeViewHolder). Each row names its layout, which is also its view type; the adapter
 * inflates it and lets the row bind the view. BaseViewHolder's findViewById looks in the row
 * view being bound; DataViewHolder also carries one data element and its current position. */
package easier.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<TypeViewHolder> mTypeHolders = new ArrayList<>();

    public MultiTypeAdapter(List<? extends TypeViewHolder> holders) {
        if (holders != null) {
            mTypeHolders.addAll(holders);
        }
    }

    /** Replaces the rows (used by SimpleTypeAdapter); the caller notifies the change. */
    void replaceHolders(List<? extends TypeViewHolder> holders) {
        mTypeHolders.clear();
        mTypeHolders.addAll(holders);
    }

    @Override
    public int getItemCount() {
        return mTypeHolders.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mTypeHolders.get(position).layoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mTypeHolders.get(position).bind(holder, holder.itemView, position, holder.getItemViewType());
    }

    /** One row of the list: knows its layout and binds the view made from it. */
    public abstract static class TypeViewHolder {

        abstract int layoutRes();

        abstract void bind(RecyclerView.ViewHolder holder, View itemView, int position, int viewType);
    }

    /** A row made from a layout; subclasses fill the view in onBind. */
    public static class BaseViewHolder extends TypeViewHolder {

        private final int mLayoutRes;
        private View mBoundItemView;

        public BaseViewHolder(int layoutRes) {
            mLayoutRes = layoutRes;
        }

        @Override
        int layoutRes() {
            return mLayoutRes;
        }

        @Override
        void bind(RecyclerView.ViewHolder holder, View itemView, int position, int viewType) {
            mBoundItemView = itemView;
            onBind(holder, itemView, position, viewType);
        }

        protected void onBind(RecyclerView.ViewHolder holder, View itemView, int position, int viewType) {
            mBoundItemView = itemView;
        }

        /** Finds a view inside this row's view (the one last bound); null before the first bind. */
        @SuppressWarnings("unchecked")
        public <T extends View> T findViewById(int id) {
            return mBoundItemView == null ? null : (T) mBoundItemView.findViewById(id);
        }
    }

    /** A row that carries one data element, handed to onBind along with the view. */
    public static class DataViewHolder<T> extends BaseViewHolder {

        private final T mElement;
        /** Adapter position of this row at its last bind. */
        protected int mPosition;

        public DataViewHolder(int layoutRes, T data) {
            super(layoutRes);
            mElement = data;
        }

        public T getElement() {
            return mElement;
        }

        @Override
        void bind(RecyclerView.ViewHolder holder, View itemView, int position, int viewType) {
            mPosition = position;
            super.bind(holder, itemView, position, viewType);
        }

        @Override
        protected void onBind(RecyclerView.ViewHolder holder, View itemView, int position, int viewType) {
            super.onBind(holder, itemView, position, viewType);
            onBind(holder, itemView, position, viewType, mElement);
        }

        protected void onBind(RecyclerView.ViewHolder holder, View itemView, int position, int viewType, T data) {
            mPosition = position;
        }
    }
}
