/*
 * Shows the goods lines of one waybill in a list. Either start overload stores its arguments into
 * the GoodsModel singleton and launches the screen: one passes a ready list, the other only a
 * waybill code. initView shows the list when present, otherwise it fetches it by posting the code.
 * Each row holder turns the category and unit codes into labels and formats quantities and
 * weights. It reads the cargo loading type and carrier mode from the same singleton to decide what
 * the price field shows. onDestroy drops the singleton unless the activity is only being
 * recreated.
 */
package cn.lansabex.tms_siji.ui.main.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.GoodsDetailsModel;
import cn.lansabex.tms_siji.view.RecyclerModelView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.List;
import java.util.Objects;

public class GoodsDetailsActivity extends BaseActivity {
    private static final String TAG = "GoodsDetailsActivity";

    /**
     * Leaves any list already in the model untouched, so the fetch only happens if data is still
     * null when initView runs.
     */
    public static void start(Context ctx, String waybillCode, int cargo_loading_type, int carrier_mode) {
        GoodsModel model = GoodsModel.getInstance();
        model.waybill_code = waybillCode;
        model.cargo_loading_type = cargo_loading_type;
        model.carrier_mode = carrier_mode;
        Intent intent = new Intent(ctx, GoodsDetailsActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * With preloaded data, initView never calls the server; this overload does not set
     * waybill_code.
     */
    public static void start(Context ctx, List<GoodsDetailsModel> data, int cargo_loading_type, int carrier_mode) {
        GoodsModel model = GoodsModel.getInstance();
        model.data = data;
        model.cargo_loading_type = cargo_loading_type;
        model.carrier_mode = carrier_mode;
        Intent intent = new Intent(ctx, GoodsDetailsActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Binds GoodsViewHolder rows to GoodsDetailsModel items; the factory below inflates one row
     * layout per holder, using the recycler as parent without attaching it.
     */
    private RecyclerModelView<GoodsViewHolder, GoodsDetailsModel> mRecyclerModelView;

    private RecyclerView mRecycler;

    private GoodsModel mModel;
    @Override
    public void initView() {
        getCenter_txt().setText("货物明细");
        showTitleDivider();
        mModel = GoodsModel.getInstance();

        mRecycler = findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerModelView = new RecyclerModelView<>(mRecycler, new RecyclerModelView.Factory<GoodsViewHolder>() {
            @Override
            public GoodsViewHolder create() {
                View view = getLayoutInflater().inflate(R.layout.activity_goods_details_item, mRecycler, false);
                return new GoodsViewHolder(view);
            }
        });
        View emptyLayout = getLayoutInflater().inflate(R.layout.empty_view_with_btn, mRecycler, false);
        mRecyclerModelView.setEmpty(emptyLayout);

        // A list already cached in the model, from start or from an earlier fetch before a
        // recreation, is shown instead of fetching.
        if (mModel.data != null) {
            mRecyclerModelView.setDataAndNotify(mModel.data);
        } else {
            getGoodsDetailsData();
        }
    }

    private void getGoodsDetailsData() {
        // Posts the waybill code and types the response as a list of goods lines; success caches
        // it in the model so a recreation does not fetch again, and failure clears the cache and
        // passes null to the list view.
        PostRequest<List<GoodsDetailsModel>> request = OkGo.post("https://api.example/index.php/driverApi/V1_0_6/index/goodsDetails");
        request.params("waybill_code", mModel.waybill_code, new boolean[0]);

        request.execute(new AesCallBack<List<GoodsDetailsModel>>(context, false) {
            @Override
            public void onStart(Request<List<GoodsDetailsModel>, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<List<GoodsDetailsModel>> response) {
                onProgressEnd();
                super.onSuccess(response);
                mModel.data = response.body();
                mRecyclerModelView.setDataAndNotify(mModel.data);
            }

            @Override
            public void onError(Response<List<GoodsDetailsModel>> response) {
                onProgressEnd();
                super.onError(response);
                mModel.data = null;
                mRecyclerModelView.setDataAndNotify(null);
            }

            @Override
            public void onFinish() {
                onProgressEnd();
                super.onFinish();
            }
        });
    }

    @Override
    public int getResId() {
        return R.layout.activity_goods_details;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * Static holder, so it reads the loading type and carrier mode through the GoodsModel
     * singleton rather than through the activity.
     */
    private static class GoodsViewHolder extends RecyclerModelView.ModelViewHolder<GoodsDetailsModel>{
        private TextView mTagName;
        private TextView mName;
        private View mDivider;
        private TextView mTagType;
        private TextView mType;
        private View mDivider1;
        private TextView mTagWeightUnit;
        private TextView mWeightUnit;
        private View mDivider2;
        private TextView mTagCount;
        private TextView mCount;
        private View mDivider3;
        private TextView mTagPerWeight;
        private TextView mPerWeight;
        private View mDivider4;
        private TextView mTagTotalWeight;
        private TextView mTotalWeight;
        private View mDivider5;
        private TextView mTagPrice;
        private TextView mPrice;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            mTagName = itemView.findViewById(R.id.tagName);
            mName = itemView.findViewById(R.id.name);
            mDivider = itemView.findViewById(R.id.divider);
            mTagType = itemView.findViewById(R.id.tagType);
            mType = itemView.findViewById(R.id.type);
            mDivider1 = itemView.findViewById(R.id.divider1);
            mTagWeightUnit = itemView.findViewById(R.id.tagWeightUnit);
            mWeightUnit = itemView.findViewById(R.id.weightUnit);
            mDivider2 = itemView.findViewById(R.id.divider2);
            mTagCount = itemView.findViewById(R.id.tagCount);
            mCount = itemView.findViewById(R.id.count);
            mDivider3 = itemView.findViewById(R.id.divider3);
            mTagPerWeight = itemView.findViewById(R.id.tagPerWeight);
            mPerWeight = itemView.findViewById(R.id.perWeight);
            mDivider4 = itemView.findViewById(R.id.divider4);
            mTagTotalWeight = itemView.findViewById(R.id.tagTotalWeight);
            mTotalWeight = itemView.findViewById(R.id.totalWeight);
            mDivider5 = itemView.findViewById(R.id.divider5);
            mTagPrice = itemView.findViewById(R.id.tagPrice);
            mPrice = itemView.findViewById(R.id.price);
        }

        @Override
        protected void onBindModelToView(GoodsDetailsModel model) {
            super.onBindModelToView(model);

            String name = model.getName();
            // A null or empty name shows the fallback text.
            if (TextUtils.isEmpty(name)) {
                mName.setText("未知");
            } else {
                mName.setText(name);
            }

            String typeNo = model.getCategory();
            String type;
            // Known category codes map to fixed labels; any other code, for example "1800", is
            // shown as it is, and a null or empty code ends up showing the fallback text.
            if (Objects.equals("0100", typeNo)) {
                type = "煤炭及制品";
            } else if (Objects.equals("0200", typeNo)) {
                type = "石油、天然气及制品";
            } else if (Objects.equals("0300", typeNo)) {
                type = "金属矿石";
            } else if (Objects.equals("0400", typeNo)) {
                type = "钢铁";
            } else if (Objects.equals("0500", typeNo)) {
                type = "矿建材料";
            } else if (Objects.equals("0600", typeNo)) {
                type = "水泥";
            } else if (Objects.equals("0700", typeNo)) {
                type = "木材";
            } else if (Objects.equals("0800", typeNo)) {
                type = "非金属矿石";
            } else if (Objects.equals("0900", typeNo)) {
                type = "化肥及农药";
            } else if (Objects.equals("1000", typeNo)) {
                type = "盐";
            } else if (Objects.equals("1100", typeNo)) {
                type = "粮食";
            } else if (Objects.equals("1200", typeNo)) {
                type = "机械、设备、电器";
            } else if (Objects.equals("1300", typeNo)) {
                type = "轻工原料及制品";
            } else if (Objects.equals("1400", typeNo)) {
                type = "有色金属";
            } else if (Objects.equals("1500", typeNo)) {
                type = "轻工医药产品";
            } else if (Objects.equals("1601", typeNo)) {
                type = "鲜活农产品";
            } else if (Objects.equals("1602", typeNo)) {
                type = "冷藏冷冻货物";
            } else if (Objects.equals("1701", typeNo)) {
                type = "商品汽车";
            } else if (Objects.equals("1700", typeNo)) {
                type = "其它";
            } else {
                type = typeNo;
            }

            if (TextUtils.isEmpty(type)) {
                mType.setText("未知");
            } else {
                mType.setText(type);
            }

            String unit = model.getUnit();
            String weightUnit;
            // Unit codes 1, 2 and 3 map to their labels; anything else is shown raw, and null or
            // empty shows the fallback text.
            if (Objects.equals(unit, "1")) {
                weightUnit = "吨";
            } else if (Objects.equals(unit, "2")) {
                weightUnit = "方";
            } else if (Objects.equals(unit, "3")) {
                weightUnit = "件";
            } else {
                weightUnit = unit;
            }
            if (TextUtils.isEmpty(weightUnit)) {
                mWeightUnit.setText("未知");
            } else {
                mWeightUnit.setText(weightUnit);
            }

            double unit_num = model.getUnit_num();
            // Negative counts and weights are treated as unknown; zero and above are formatted by
            // StringUtils.drop0 with 6 as its second argument.
            if (unit_num < 0) {
                mCount.setText("未知");
            } else {
                mCount.setText(StringUtils.drop0(unit_num, 6));
            }

            double unit_weight = model.getUnit_weight();
            if (unit_weight < 0) {
                mPerWeight.setText("未知");
            } else {
                mPerWeight.setText(StringUtils.drop0(unit_weight, 6));
            }

            // The total-weight caption is set on every bind, so a recycled row always shows the
            // same tonnage heading.
            mTagTotalWeight.setText("核算总重量(吨)");
            double goods_weight = model.getGoods_weight();
            if (goods_weight < 0) {
                mTotalWeight.setText("未知");
            } else {
                if ("未知".equals(weightUnit)) {
                    mTotalWeight.setText(StringUtils.drop0(goods_weight, 6));
                } else {
                    mTotalWeight.setText(StringUtils.drop0(goods_weight, 6));
                }
            }

            // Read from the singleton on every bind, so these values come from the latest start
            // call; loading type 0 or carrier mode 2 shows a dash in place of the price, and every
            // other case shows the unit price.
            int cargoType = GoodsDetailsActivity.GoodsModel.getInstance().cargo_loading_type;
            int carrierMode = GoodsDetailsActivity.GoodsModel.getInstance().carrier_mode;
            if (cargoType == 0 || carrierMode == 2) {
                mDivider5.setVisibility(View.VISIBLE);
                mTagPrice.setVisibility(View.VISIBLE);
                mPrice.setVisibility(View.VISIBLE);
                mPrice.setText("--");
            } else {
                mDivider5.setVisibility(View.VISIBLE);
                mTagPrice.setVisibility(View.VISIBLE);
                mPrice.setVisibility(View.VISIBLE);

                // unit_price arrives as text: empty gives a dash, otherwise it must parse as a
                // double, because parseDouble throws NumberFormatException on other text; a value
                // of zero or less also gives a dash, so "0" shows a dash while "12.5" goes to
                // drop0 with 2.
                String price = model.getUnit_price();
                if (TextUtils.isEmpty(price)) {
                    mPrice.setText("--");
                } else {
                    double p = Double.parseDouble(price);
                    if (p <= 0) {
                        mPrice.setText("--");
                    } else {
                        mPrice.setText(StringUtils.drop0(p, 2));
                    }
                }
            }
        }

        @Override
        protected void onUnbindModelToView() {
            super.onUnbindModelToView();

        }
    }

    /**
     * Carries the launch arguments and the fetched list from the static start to the activity and
     * its rows; its fields are private, so only code in this file reads or writes them.
     */
    public static class GoodsModel {
        private GoodsModel() {
        }
        /**
         * Nulls the code and the list and detaches the singleton; the two ints stay on the old
         * object, but getInstance then builds a new one where both are 0.
         */
        private void clear(){
            waybill_code = null;
            data = null;
            model = null;
        }

        private static GoodsModel model;
        public static GoodsModel getInstance(){
            if(model == null){
                model = new GoodsModel();
            }
            return model ;
        }

        private String waybill_code;
        /**
         * Together with carrier_mode, decides whether each row shows a price or a dash.
         */
        private int cargo_loading_type;
        private int carrier_mode;
        private List<GoodsDetailsModel> data;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this clear, a list from this screen would be shown again for the next waybill
        // instead of fetching.
        // A recreation (e.g. rotation) keeps the model for the new instance.
        if (!isChangingConfigurations()) {
            mModel.clear();
        }
    }
}
