/*
 * Shows a paged, pull-to-refresh list of help videos for one category and opens ShowVideoActivity
 * for the tapped one. newInstance stores the category id in the arguments, and initView reads it
 * back and wires the adapter and refresh layout. loadData starts the first load by triggering a
 * refresh. Refresh and load-more both go through getData, which asks for page curPage with 15
 * items; its callbacks either append to totalList, which the adapter shows directly, or roll
 * curPage back. curPage and loadedPage together decide which page is asked for next.
 */
package cn.lansabex.tms_siji.ui.main.me.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.AntiShake;
import cn.lansabex.core.utils.GlideHelper;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseFragment;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.VideoModel;
import cn.lansabex.tms_siji.model.WrapNumModel;
import cn.lansabex.tms_siji.utils.EmptyUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends BaseFragment {


    @BindView(R.id.videoOrderlist)
    RecyclerView videoOrderlist;
    @BindView(R.id.videoRefresh)
    SmartRefreshLayout videoRefresh;
    BaseQuickAdapter adapter;
    String type_id = "";
    /**
     * The adapter is built over this very list, so changes appear after notifyDataSetChanged
     * without handing it a new list.
     */
    List<VideoModel> totalList=new ArrayList<>();

    /**
     * The id travels in the arguments bundle so it survives the fragment being recreated.
     */
    public static VideoListFragment newInstance(String type_id) {
        Bundle args = new Bundle();
        VideoListFragment fragment = new VideoListFragment();
        args.putString("type_id", type_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResId() {
        return R.layout.fragment_video_list;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        type_id = getArguments().getString("type_id");
        videoOrderlist.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<VideoModel, BaseViewHolder>(R.layout.item_video, totalList) {
            @Override
            protected void convert(BaseViewHolder helper, final VideoModel item) {
                ImageView video_cover_image = (ImageView) helper.getView(R.id.videoCover);
                GlideHelper.displayVideoCoverImage(getContext(), item.getImage_url(), video_cover_image);
                helper.setText(R.id.tvVideoTitle, item.getName());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A true result from AntiShake.check drops the tap.
                        if (AntiShake.check(view)) {
                            return;
                        }
                        // The VideoModel goes as a Serializable extra, which ShowVideoActivity
                        // reads back under the same key.
                        startActivity(new Intent(getContext(), ShowVideoActivity.class).putExtra("data", item));
                    }
                });
            }
        };
        adapter.bindToRecyclerView(videoOrderlist);
        adapter.openLoadAnimation();
        videoRefresh.setEnableLoadMore(true);
        videoRefresh.setEnableFooterFollowWhenLoadFinished(true);
        // A list shorter than the screen does not start a load-more on its own.
        videoRefresh.setEnableLoadMoreWhenContentNotFull(false);
        videoRefresh.setDisableContentWhenLoading(true);
        videoRefresh.setDisableContentWhenRefresh(true);
        // Advances the page before fetching; onError or an empty result moves it back.
        videoRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                curPage++;
                getData();
            }
        });
        videoRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clears the no-more-data flag and restarts at page 1, which onSuccess treats as a
                // replace rather than an append.
                refreshlayout.setNoMoreData(false);
                curPage = 1;
                getData();
            }
        });
        videoOrderlist.setAdapter(adapter);
    }

    /**
     * Page that the next getData call requests, starting at 1.
     */
    private int curPage = 1;
    /**
     * Last page the list holds, 0 before any page has loaded.
     */
    private int loadedPage;

    /**
     * Sends the request for curPage, so callers set curPage first; the callbacks below both show
     * the result and correct curPage.
     */
    private void getData() {
        OkGo.<WrapNumModel<VideoModel>>post("https://api.example/index.php/driverApi/V1_0_6/help/videoList")
                .params("page", curPage)
                .params("type_id", type_id)
                .params("pageSize", 15)
                .execute(new AesCallBack<WrapNumModel<VideoModel>>(getActivity(), false) {
                             @Override
                             public void onStart(Request<WrapNumModel<VideoModel>, ? extends Request> request) {
                                 super.onStart(request);
                                 // Closes the pull-down header with no delay as soon as the
                                 // request starts, instead of waiting for the response.
                                 videoRefresh.finishRefresh(0);
                             }

                             @Override
                             public void onFinish() {
                                 super.onFinish();
                                 videoRefresh.finishRefresh(0);
                                 onProgressEnd();
                                 // Runs after success and after error alike, handing the adapter
                                 // to EmptyUtils with a click handler that runs a full refresh
                                 // again.
                                 EmptyUtils.showEmptyDefault(getActivity(), adapter, new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         videoRefresh.autoRefresh();
                                     }
                                 });
                             }

                             @Override
                             public void onError(Response<WrapNumModel<VideoModel>> response) {
                                 super.onError(response);
                                 if (videoRefresh != null) {
                                     // Goes back to the last page the list holds. A failed request
                                     // for page 3 sets curPage back to 2, and a failed refresh back
                                     // to the pages still shown, so the next load-more asks for
                                     // the page after them.
                                     curPage = loadedPage;
                                     // Reports the load-more as unsuccessful.
                                     videoRefresh.finishLoadMore(false);
                                 }
                             }

                             @Override
                             public void onSuccess(Response<WrapNumModel<VideoModel>> response) {
                                 if (adapter != null) {
                                     // Page 1 means a refresh: the old rows are dropped and the
                                     // footer's no-more-data state is cleared.
                                     if (curPage == 1) {
                                         totalList.clear();
                                         videoRefresh.setNoMoreData(false);
                                     }

                                     totalList.addAll(response.body().getList());
                                     adapter.notifyDataSetChanged();

                                     // An empty page after the first means the end was reached:
                                     // the footer locks, and curPage steps back so loadedPage
                                     // records the last page with rows. For example, an empty page
                                     // 4 leaves curPage and loadedPage at 3.
                                     if (response.body().getList().size() == 0 && curPage != 1) {
                                         videoRefresh.finishLoadMoreWithNoMoreData();
                                         curPage--;
                                     }
                                     videoRefresh.finishLoadMore();
                                     // Set only on success, so onError can return curPage to it.
                                     loadedPage = curPage;

                                 }
                             }
                         }
                );
    }

    @Override
    protected void loadData() {
        // autoRefresh leads to onRefresh, which sets curPage to 1 again and calls getData.
        curPage = 1;
        videoRefresh.autoRefresh();
    }
}
