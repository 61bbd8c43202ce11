package cn.lansabex.tms_siji.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.view.RecyclerModelView;

import com.baidu.idl.face.platform.stat.NetUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Sets an empty view on a list. It shows a no-data view with an optional button when online, or a
 * network-error view when offline.
 */
public class EmptyUtils {
    /**
     * No button listener is passed, so the add button stays hidden. The given listener handles
     * taps on the network-error view.
     */
    public static void showEmptyDefault(Context mContext, BaseQuickAdapter mAdapter, View.OnClickListener onClickListener) {
        showEmpty(mContext, mAdapter, R.drawable.ic_empty_default, null, onClickListener);
    }

    public static void showEmpty(Context mContext, BaseQuickAdapter mAdapter, int drawableImage, View.OnClickListener onClickListener, View.OnClickListener netErrorListener) {
        if (mAdapter != null) {

            // The existing empty view is treated as a FrameLayout and emptied before the new one
            // is set.
            if (mAdapter.getEmptyView() != null) {
                ((FrameLayout) mAdapter.getEmptyView()).removeAllViews();
            }
            // True means connected, and that branch shows the no-data view, not an error.
            boolean isNetError = NetUtil.isConnected(mContext);
            if (isNetError) {
                View noDataView = View.inflate(mContext, R.layout.empty_view_with_btn, null);
                ImageView iv_empty = noDataView.findViewById(R.id.iv_empty);
                // 0 keeps the image from the layout.
                if (drawableImage != 0) {
                    iv_empty.setImageResource(drawableImage);
                }

                if (onClickListener != null) {
                    noDataView.findViewById(R.id.bt_empty_add).setVisibility(View.VISIBLE);
                    noDataView.findViewById(R.id.bt_empty_add).setOnClickListener(onClickListener);
                } else {
                    noDataView.findViewById(R.id.bt_empty_add).setVisibility(View.GONE);
                }
                mAdapter.setEmptyView(noDataView);
            } else {
                View viewError = View.inflate(mContext, R.layout.empty_view_with_net_error, null);
                mAdapter.setEmptyView(viewError);
                viewError.setOnClickListener(netErrorListener);
            }

        }
    }

    /**
     * Replaces the RecyclerView's adapter with one holding only the empty view. To show data
     * again, the real adapter has to be set back.
     */
    public static void showEmpty(Context mContext, RecyclerView rv, int drawableImage, View.OnClickListener onClickListener, View.OnClickListener netErrorListener) {
        boolean isNetError = NetUtil.isConnected(mContext);
        if (isNetError) {
            // Inflated against rv without attaching, so the RecyclerView's layout params apply.
            View noDataView = LayoutInflater.from(rv.getContext()).inflate(R.layout.empty_view_with_btn, rv, false);
            ImageView iv_empty = noDataView.findViewById(R.id.iv_empty);
            if (drawableImage != 0) {
                iv_empty.setImageResource(drawableImage);
            }
            if (onClickListener != null) {
                noDataView.findViewById(R.id.bt_empty_add).setVisibility(View.VISIBLE);
                noDataView.findViewById(R.id.bt_empty_add).setOnClickListener(onClickListener);
            } else {
                noDataView.findViewById(R.id.bt_empty_add).setVisibility(View.GONE);
            }
            rv.setAdapter(new RecyclerModelView.EmptyAdapter(noDataView));
        } else {
            View viewError = LayoutInflater.from(rv.getContext()).inflate(R.layout.empty_view_with_net_error, rv, false);
            viewError.setOnClickListener(netErrorListener);
            rv.setAdapter(new RecyclerModelView.EmptyAdapter(viewError));
        }
    }

}
