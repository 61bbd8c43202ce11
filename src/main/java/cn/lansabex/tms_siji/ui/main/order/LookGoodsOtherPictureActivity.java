/*
 * Shows the document pictures passed to start in a read-only list with up to two sections, one for
 * the main urls and one for the other urls. start stores the lists and the title flag in a shared
 * Model and launches the activity. onCreate reads that model back, so the screen is meant to be
 * opened through start. Each section is a grid of up to ten pictures in rows of four, and tapping
 * one opens the full-size viewer with its url.
 */
package cn.lansabex.tms_siji.ui.main.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.base.BigPicActivity;
import cn.lansabex.tms_siji.view.CircleRoundImageView;
import cn.lansabex.tms_siji.view.life.LifecycleModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import easier.recycler.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class LookGoodsOtherPictureActivity extends BaseActivity<BasePresenter<?>> {

    private Model mModel;
    private RecyclerView mRecycler;

    /**
     * title picks the heading: 0 gives the loading heading and any other value the unloading one.
     */
    public static void start(Context context, List<String> urls, List<String> urlsOther, int title) {
        // The model is fetched by class before the activity exists; onCreate reads the values back
        // through LifecycleModel.getInstance with the activity, not from intent extras.
        final Model model = LifecycleModel.getInstance(Model.class);
        model.title = title;
        model.urls = urls;
        model.urlsOther = urlsOther;
        Intent intent = new Intent(context, LookGoodsOtherPictureActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResId() {
        return R.layout.activity_look_goods_picture_other;
    }

    @Override
    public BasePresenter<?> initPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViewAction, which reads title and both url lists from this model.
        mModel = LifecycleModel.getInstance(Model.class, this);

        initView();
        initViewAction();
    }

    @Override
    public void initView() {
        mRecycler = findViewById(R.id.recycler);
    }

    private void initViewAction() {
        if (mModel.title == 0) {
            getCenter_txt().setText("装货单据");
        } else {
            getCenter_txt().setText("卸货单据");
        }
        showTitleDivider();
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(new MultiTypeAdapter(convert()));
    }

    /**
     * A null or empty list gets no section, so the recycler holds zero, one or two sections, with
     * the main urls first.
     */
    private List<MultiTypeAdapter.TypeViewHolder> convert() {
        List<MultiTypeAdapter.TypeViewHolder> holders = new ArrayList<>();
        if (mModel.urls != null && mModel.urls.size() > 0) {
            holders.add(build(mModel.urls));

        }

        if (mModel.urlsOther != null && mModel.urlsOther.size() > 0) {
            holders.add(build(mModel.urlsOther));

        }

        return holders;
    }

    /**
     * Each call makes a holder bound to its own list; the heading is chosen by comparing the list
     * reference, not its contents.
     */
    private MultiTypeAdapter.TypeViewHolder build(final List<String> urls) {
        return new MultiTypeAdapter.BaseViewHolder(R.layout.activity_look_goods_picture_other_1) {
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
            private final RequestOptions mOptions = new RequestOptions()
                    .error(R.drawable.ic_pic_broke)
                    .placeholder(R.drawable.ic_pic_default)
                    .centerCrop();
            // Slots in grid order, filled again on each bind; with ten slots, a list can show at
            // most ten pictures.
            private final ImageView[] mImageViews = new ImageView[10];
            private TextView mTotal;

            @Override
            protected void onBind(RecyclerView.ViewHolder holder, View view, int position, int viewType) {
                super.onBind(holder, view, position, viewType);
                mTotal = (TextView) findViewById(R.id.total);
                mPic00 = (CircleRoundImageView) findViewById(R.id.pic00);
                mPic01 = (CircleRoundImageView) findViewById(R.id.pic01);
                mPic02 = (CircleRoundImageView) findViewById(R.id.pic02);
                mPic03 = (CircleRoundImageView) findViewById(R.id.pic03);
                mPic04 = (CircleRoundImageView) findViewById(R.id.pic04);
                mPic05 = (CircleRoundImageView) findViewById(R.id.pic05);
                mPic06 = (CircleRoundImageView) findViewById(R.id.pic06);
                mPic07 = (CircleRoundImageView) findViewById(R.id.pic07);
                mPic08 = (CircleRoundImageView) findViewById(R.id.pic08);
                mPic09 = (CircleRoundImageView) findViewById(R.id.pic09);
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

                // The heading depends on the list: the first url list gets the loading or
                // unloading heading, and the other list is labelled as other documents.
                if(urls == mModel.urls){
                    if (mModel.title == 0) {
                        mTotal.setText("装货单");
                    } else {
                        mTotal.setText("卸货单");
                    }
                }else {
                    mTotal.setText("其他单据");
                }

                if (urls != null) {
                    final int size = urls.size();
                    // rows of four: keep the rows in use laid out, hide the rest
                    int line = (size - 1) / 4;
                    for (int i = 0, length = mImageViews.length; i < length; i++) {
                        ImageView imageView = mImageViews[i];
                        if (i / 4 <= line) {
                            imageView.setVisibility(View.INVISIBLE);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }

                    // Each shown slot loads its url and opens the full-size viewer with that same
                    // url when tapped.
                    for (int i = 0; i < size; i++) {
                        final ImageView imageView = mImageViews[i];
                        imageView.setVisibility(View.VISIBLE);

                        final String url = urls.get(i);
                        Glide.with(imageView)
                                .load(url)
                                .apply(mOptions)
                                .into(imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setClass(LookGoodsOtherPictureActivity.this.context, BigPicActivity.class);
                                intent.putExtra("pic", url);
                                LookGoodsOtherPictureActivity.this.startActivity(intent);
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * Carries the arguments of start to the activity; the outer class reads the private fields
     * directly.
     */
    public static class Model extends LifecycleModel.ModelWithLife<LookGoodsOtherPictureActivity> {

        private List<String> urls, urlsOther;
        private int title;
    }

}
