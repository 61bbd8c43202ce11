/*
 * Shows a list of exception (abnormality) history records, filled either from a server query keyed
 * by a cargo loading serial and a waybill code or from a list handed in by the caller. Callers use
 * one of the two static start() overloads, which store their inputs in the shared ActivityModel
 * singleton before launching. initView() then reads that singleton and picks the mode by whether a
 * passed list is present. In query mode getData() posts the two keys, keeps the returned list in
 * the model, and onFinish redraws the rows. Tapping a row opens ExceptionHistoryDetailActivity,
 * and onDestroy drops the singleton unless the activity is being recreated.
 */
package cn.lansabex.tms_siji.ui.main.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.AbnormalListItemModel;
import cn.lansabex.tms_siji.model.WaybillInfoModel;
import cn.lansabex.tms_siji.view.RecyclerModelView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.List;
import java.util.Objects;

public class ExceptionHistoryActivity extends BaseActivity {

    private ActivityModel mModel;
    private RecyclerView mRecycler;
    private RecyclerModelView<RecyclerHolder, AbnormalListItemModel> mRecyclerModelView;
    private RecyclerModelView<RecyclerCancelHolder, WaybillInfoModel.Abnormal_list> mRecyclerModelViewCancel;


    // Shared state filled by start() and cleared in onDestroy()
    public static class ActivityModel {
        /**
         * The single live instance. It is null until getInstance() runs and again after clear(),
         * so the next start() begins with a fresh object.
         */
        public static ActivityModel model;

        /**
         * Set in initView() so that model-side refresh requests can reach the screen that is
         * currently running.
         */
        private ExceptionHistoryActivity mViewHost;
        /**
         * Last server result. It is null before any response arrives, and it keeps its previous
         * value when a request fails, because onError never writes it.
         */
        private List<AbnormalListItemModel> mSelfList;
        /**
         * Rows supplied directly by the caller. A non-null value makes initView() choose the local
         * list mode with no request.
         */
        private List<WaybillInfoModel.Abnormal_list> mOutCancel;
        private String mOutCargoLoadingSn;
        private String mOutWaybillCode;

        /**
         * Lazily creates the singleton. Both start() and initView() go through this method, which
         * is how the launch arguments reach the new activity without Intent extras.
         */
        public static ActivityModel getInstance() {
            if (model == null) {
                model = new ActivityModel();
            }
            return model;
        }

        private ActivityModel() {
        }

        /**
         * Lets other code trigger a new server fetch while the screen exists. It does nothing once
         * no activity is attached.
         */
        public void notifyDataChanged() {
            if (mViewHost != null) {
                mViewHost.getData();
            }
        }

        /**
         * Nulling the static reference makes the next getInstance() build a new object instead of
         * reusing these keys.
         */
        private void clear() {
            mViewHost = null;
            mOutCargoLoadingSn = null;
            mOutWaybillCode = null;
            mSelfList = null;
            model = null;
        }
    }

    /**
     * Query mode: the two keys stored here are sent later by getData() as POST parameters.
     */
    public static void start(Context context, String cargo_loading_sn, String waybill_code) {
        ActivityModel model = ActivityModel.getInstance();
        model.mOutCargoLoadingSn = cargo_loading_sn;
        model.mOutWaybillCode = waybill_code;
        context.startActivity(new Intent(context, ExceptionHistoryActivity.class));
    }

    /**
     * Local mode: the given rows are shown as they are, and no request is made.
     */
    public static void start(Context context, List<WaybillInfoModel.Abnormal_list> list) {
        ActivityModel model = ActivityModel.getInstance();
        model.mOutCancel = list;
        context.startActivity(new Intent(context, ExceptionHistoryActivity.class));
    }

    @Override
    public int getResId() {
        return R.layout.activity_exception_history;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        getCenter_txt().setText("异常历史");
        mModel = ActivityModel.getInstance();
        mModel.mViewHost = this;

        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        // A null passed list means query mode, which uses the holder type for server items.
        // Otherwise the cancel-holder adapter displays the passed list.
        if (mModel.mOutCancel == null) {
            mRecyclerModelView = new RecyclerModelView<>(mRecycler, new RecyclerModelView.Factory<RecyclerHolder>() {
                @Override
                public RecyclerHolder create() {
                    View inflate = getLayoutInflater().inflate(R.layout.activity_history_exception_item, mRecycler, false);
                    return new RecyclerHolder(inflate);
                }
            });
            // Both modes attach the same empty layout through setEmpty.
            View emptyView = getLayoutInflater().inflate(R.layout.empty_view_with_btn, mRecycler, false);
            mRecyclerModelView.setEmpty(emptyView);
            getData();
        } else {
            mRecyclerModelViewCancel = new RecyclerModelView<>(mRecycler, new RecyclerModelView.Factory<RecyclerCancelHolder>() {
                @Override
                public RecyclerCancelHolder create() {
                    View inflate = getLayoutInflater().inflate(R.layout.activity_history_exception_item, mRecycler, false);
                    return new RecyclerCancelHolder(inflate);
                }
            });
            View emptyView = getLayoutInflater().inflate(R.layout.empty_view_with_btn, mRecycler, false);
            mRecyclerModelViewCancel.setEmpty(emptyView);
            mRecyclerModelViewCancel.setDataAndNotify(mModel.mOutCancel);
        }
    }

    private void getData() {
        String url = "https://app.example/index.php/driverApi/V1_0_6/task/abnormalList";
        PostRequest<List<AbnormalListItemModel>> request = OkGo.<List<AbnormalListItemModel>>post(url)
            .params("cargo_loading_sn", mModel.mOutCargoLoadingSn)
            .params("waybill_code", mModel.mOutWaybillCode);
        // The callback runs onStart first, then onSuccess or onError, and onFinish last. Progress
        // starts in onStart and is ended on each later path.
        request.execute(new AesCallBack<List<AbnormalListItemModel>>(context, false) {
            @Override
            public void onStart(Request<List<AbnormalListItemModel>, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<List<AbnormalListItemModel>> response) {
                // onProgressEnd runs here and again in onFinish, so a successful request calls it
                // twice.
                onProgressEnd();
                super.onSuccess(response);
                List<AbnormalListItemModel> responseBody = response.body();
                // The response is only stored here. Drawing happens in onFinish, so success and
                // failure share one refresh path.
                mModel.mSelfList = responseBody;
            }

            @Override
            public void onError(Response<List<AbnormalListItemModel>> response) {
                onProgressEnd();
                super.onError(response);
            }

            @Override
            public void onFinish() {
                onProgressEnd();
                super.onFinish();
                // Redrawing in onFinish means the list also updates after an error, showing
                // whatever mSelfList already held.
                ExceptionHistoryActivity.this.notifyDataChanged();
            }
        });
    }

    /**
     * An empty list is normalized to null before it reaches the adapter. For example, a response
     * of [] and a first request that failed both pass null, so the empty view logic sees one form
     * for "nothing to show".
     */
    private void notifyDataChanged() {
        List<AbnormalListItemModel> selfList = mModel.mSelfList;
        if (selfList == null || selfList.size() == 0){
            mRecyclerModelView.setDataAndNotify(null);
        } else {
            mRecyclerModelView.setDataAndNotify(selfList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears after super so the shared model no longer points at this destroyed activity.
        // A recreation (e.g. rotation) keeps the model for the new instance.
        if (!isChangingConfigurations()) {
            mModel.clear();
        }
    }

    /**
     * Row for server-fetched items. A click passes only the status and id of the bound item, so
     * the detail screen works from those two values.
     */
    private class RecyclerHolder extends RecyclerModelView.ModelViewHolder<AbnormalListItemModel> {

        private TextView mStage;
        private TextView mState;
        private View mDivider;

        public RecyclerHolder(View itemView) {
            super(itemView);
            mStage = (TextView) itemView.findViewById(R.id.stage);
            mState = (TextView) itemView.findViewById(R.id.state);
            mDivider = itemView.findViewById(R.id.divider);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ExceptionHistoryDetailActivity.start(view.getContext(), item.status, item.id);
                }
            });
        }

        @Override
        protected void onBindModelToView(AbnormalListItemModel itemModel) {
            super.onBindModelToView(itemModel);
            String stage = itemModel.stage;
            String status = itemModel.status;
            // Stage codes 1 to 4 map to the loading, unloading, transport and sign-off exception
            // labels. Any other value leaves the text unchanged, so a recycled view can still show
            // the previous row's label.
            if (Objects.equals(stage,"1")){
                mStage.setText("装货异常");
            }else if (Objects.equals(stage,"2")){
                mStage.setText("卸货异常");
            }else if (Objects.equals(stage,"3")){
                mStage.setText("运输异常");
            }else if (Objects.equals(stage,"4")){
                mStage.setText("签收异常");
            }
            // Status 1 shows "handled" with the view unselected, and status 2 shows "unhandled"
            // with it selected, so the layout can style the two states differently. Other values
            // leave both the text and the selection as they were.
            if (Objects.equals(status,"1")){
                mState.setText("已处理");
                mState.setSelected(false);
            }else if (Objects.equals(status,"2")){
                mState.setText("未处理");
                mState.setSelected(true);
            }
        }
    }

    /**
     * Row for caller-supplied items. A click hands the whole bound object to the detail screen
     * instead of an id.
     */
    private class RecyclerCancelHolder extends RecyclerModelView.ModelViewHolder<WaybillInfoModel.Abnormal_list> {

        private TextView mStage;
        private TextView mState;
        private View mDivider;

        public RecyclerCancelHolder(View itemView) {
            super(itemView);
            mStage = (TextView) itemView.findViewById(R.id.stage);
            mState = (TextView) itemView.findViewById(R.id.state);
            mDivider = itemView.findViewById(R.id.divider);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ExceptionHistoryDetailActivity.start(view.getContext(), item);
                }
            });
        }

        @Override
        protected void onBindModelToView(WaybillInfoModel.Abnormal_list itemModel) {
            super.onBindModelToView(itemModel);
            String stage = itemModel.stage;
            String status = itemModel.status;
            // Uses the same stage and status mapping as RecyclerHolder, including keeping old text
            // for unknown codes.
            if (Objects.equals(stage,"1")){
                mStage.setText("装货异常");
            }else if (Objects.equals(stage,"2")){
                mStage.setText("卸货异常");
            }else if (Objects.equals(stage,"3")){
                mStage.setText("运输异常");
            }else if (Objects.equals(stage,"4")){
                mStage.setText("签收异常");
            }
            if (Objects.equals(status,"1")){
                mState.setText("已处理");
                mState.setSelected(false);
            }else if (Objects.equals(status,"2")){
                mState.setText("未处理");
                mState.setSelected(true);
            }
        }
    }

}
