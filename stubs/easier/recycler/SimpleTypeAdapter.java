/* Stand-in for easier.recycler (not served here): a MultiTypeAdapter over a data list, one
 * DataViewHolder per element made by buildHolder. dispatchChanges takes the new list, keeps the
 * row object of every element still present (same instance) and builds rows for new ones. */
package easier.recycler;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleTypeAdapter<T> extends MultiTypeAdapter {

    private final List<MultiTypeAdapter.DataViewHolder<T>> mRows = new ArrayList<>();

    public SimpleTypeAdapter(List<T> dataList) {
        super(null);
        rebuild(dataList);
    }

    protected abstract MultiTypeAdapter.DataViewHolder<T> buildHolder(T t);

    public void dispatchChanges(List<T> dataList) {
        rebuild(dataList);
        notifyDataSetChanged();
    }

    private void rebuild(List<T> dataList) {
        List<MultiTypeAdapter.DataViewHolder<T>> old = new ArrayList<>(mRows);
        mRows.clear();
        if (dataList != null) {
            for (T element : dataList) {
                MultiTypeAdapter.DataViewHolder<T> row = null;
                for (int i = 0; i < old.size(); i++) {
                    if (old.get(i).getElement() == element) {
                        row = old.remove(i);
                        break;
                    }
                }
                mRows.add(row != null ? row : buildHolder(element));
            }
        }
        replaceHolders(mRows);
    }
}
