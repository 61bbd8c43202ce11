/*
 * Shows up to ten loading, unloading or voucher photos of an order in a fixed grid, and tapping a
 * photo opens it full size. The static start method writes the type and the URL list into a
 * process-wide singleton model before it launches the activity. initView then reads the same
 * singleton, so start must run before the screen is created. The model survives configuration
 * changes and is reset on any other destroy.
 */
package cn.lansabex.tms_siji.ui.main.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.base.BigPicActivity;
import cn.lansabex.tms_siji.view.CircleRoundImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class LookGoodsPictureActivity extends BaseActivity {

    /**
     * Shared Glide options: a broken-image drawable on error, a default drawable while loading,
     * and center-crop to fill each tile.
     */
    private RequestOptions mOptions;

    private TextView mTotal;
    private CircleRoundImageView mPic00;
    private CircleRoundImageView mPic01;
    private CircleRoundImageView mPic02;
    private CircleRoundImageView mPic03;
    private CircleRoundImageView mPic04;
    private CircleRoundImageView mPic05;
    private CircleRoundImageView mPic06;
    private CircleRoundImageView mPic07;
    private CircleRoundImageView mPic08;
    private CircleRoundImageView mPic09;

    /**
     * Ten slots in grid order; picture i of the list goes to slot i, so the list is expected to
     * hold at most ten URLs.
     */
    private final ImageView[] mImageViews = new ImageView[10];

    private LookGoodsPictureModel mModel;

    /**
     * Fills the singleton before startActivity so that initView of the new instance finds the
     * data; calling it again while the screen is open overwrites the same model.
     */
    public static void start(Context context, int mOutType, List<String> pictures) {
        LookGoodsPictureModel instance = LookGoodsPictureModel.getInstance();
        instance.mOutType = mOutType;
        instance.mOutPictures = pictures;
        context.startActivity(new Intent(context, LookGoodsPictureActivity.class));
    }

    @Override
    public void initView() {
        mModel = LookGoodsPictureModel.getInstance();
        int outType = mModel.mOutType;
        // Type 0 gets the loading-photo title, 1 the unloading-photo title, 2 the voucher-photo
        // title, and any other value the unknown-type title.
        if (outType == 0) {
            getCenter_txt().setText("装货照片");
        } else if (outType == 1) {
            getCenter_txt().setText("卸货照片");
        } else if (outType == 2) {
            getCenter_txt().setText("凭证照片");
        } else {
            getCenter_txt().setText("未知类型");
        }
        showTitleDivider();

        mOptions = new RequestOptions()
                .error(R.drawable.ic_pic_broke)
                .placeholder(R.drawable.ic_pic_default)
                .centerCrop();

        mTotal = findViewById(R.id.total);
        mPic00 = findViewById(R.id.pic00);
        mPic01 = findViewById(R.id.pic01);
        mPic02 = findViewById(R.id.pic02);
        mPic03 = findViewById(R.id.pic03);
        mPic04 = findViewById(R.id.pic04);
        mPic05 = findViewById(R.id.pic05);
        mPic06 = findViewById(R.id.pic06);
        mPic07 = findViewById(R.id.pic07);
        mPic08 = findViewById(R.id.pic08);
        mPic09 = findViewById(R.id.pic09);
        mImageViews[0] = mPic00;
        mImageViews[1] = mPic01;
        mImageViews[2] = mPic02;
        mImageViews[3] = mPic03;
        mImageViews[4] = mPic04;
        mImageViews[5] = mPic05;
        mImageViews[6] = mPic06;
        mImageViews[7] = mPic07;
        mImageViews[8] = mPic08;
        mImageViews[9] = mPic09;

        // Slots are made invisible rather than gone, so hidden tiles keep their space and the
        // shown ones stay in their grid positions.
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = mImageViews[i];
            imageView.setVisibility(View.INVISIBLE);
        }

        List<String> mOutPictures = mModel.mOutPictures;
        // With a null list the counter keeps its layout text and every slot stays hidden; an empty
        // list shows a count of 0.
        if (mOutPictures != null) {
            int size = mOutPictures.size();
            mTotal.setText("共" + size + "张");

            for (int i = 0; i < size; i++) {
                ImageView imageView = mImageViews[i];
                imageView.setVisibility(View.VISIBLE);
                String url = mOutPictures.get(i);
                // Example: with three URLs, slots 0 to 2 become visible and load, and slots 3 to 9
                // stay hidden. Each listener captures its own url, so a tap passes that tile's
                // address to BigPicActivity under the extra key pic.
                Glide.with(imageView).load(url).apply(mOptions).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(context, BigPicActivity.class);
                        intent.putExtra("pic", url);
                        startActivity(intent);
                    }
                });
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared model, so the next start builds a fresh one with type 0 and no
        // pictures.
        // A recreation (e.g. rotation) keeps the model for the new instance.
        if (!isChangingConfigurations()) {
            mModel.clear();
        }
    }

    @Override
    public int getResId() {
        return R.layout.activity_look_goods_picture;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    public static class LookGoodsPictureModel {

        public static LookGoodsPictureModel model;

        /**
         * 货物状态 0:装货照片 1：卸货照片 2：凭证照片
         */
        public int mOutType;
        /**
         * 装货、卸货照片
         */
        public List<String> mOutPictures;

        public  static LookGoodsPictureModel getInstance() {
            if (model == null) {
                model = new LookGoodsPictureModel();
            }
            return model;
        }

        private LookGoodsPictureModel() {
        }

        /**
         * Resets the fields of the current object as well as dropping the static reference, so a
         * screen still holding it would see type 0 and no pictures.
         */
        public void clear() {
            mOutType = 0;
            mOutPictures = null;
            model = null;
        }
    }

}
