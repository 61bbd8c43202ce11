/*
 * Full-screen image viewer. initView reads one URL from the PIC extra and, when present, a list
 * from PICS. It shows them as pages of a non-looping banner that opens on the page matching PIC.
 * Each page is a PhotoView built by LocalImageHolderView and loaded through GlideHelper, and
 * tapping a page or its image closes the activity. The FROM extra only changes how an empty entry
 * is drawn.
 */
package cn.lansabex.tms_siji.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lansabex.core.utils.GlideHelper;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.view.PhotoView;
import cn.lansabex.tms_siji.R;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class BigPicActivity extends BaseActivity {
    @BindView(R.id.mConvenientBanner)
    ConvenientBanner<String> convenientBanner;
    public static final String PIC = "pic";//单张大图展示
    public static final String PICS = "pics";//多张大图展示
    public static final String FROM = "FROM";//来源
    /**
     * Starts empty and holds just PIC in the single-picture case; replaced by the intent's list
     * when PICS is present.
     */
    List<String> imgs = new ArrayList<>();
    /**
     * The page shown first; it stays 0 when PIC is not in the list.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public int getResId() {
        return R.layout.activity_big_pic;
    }

    /**
     * The viewer has no presenter, so this returns null.
     */
    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        setStatusBarWhite();
        String pic = getIntent().getStringExtra(PIC);
        // With PICS, index is the first position whose entry equals PIC; for example, PIC "b" in
        // ["a","b","b"] gives 1. Without PICS, the list holds only PIC.
        if (getIntent().hasExtra(PICS)) {
            imgs = getIntent().getStringArrayListExtra(PICS);
            for (int i = 0; i < imgs.size(); i++) {
                if (imgs.get(i).equals(pic)) {
                    index = i;
                    break;
                }
            }
        } else {
            imgs.add(pic);
        }
        // Dot indicators are hidden when there is exactly one page, and manual swiping stays
        // enabled.
        convenientBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new LocalImageHolderView();
                    }
                }, imgs)
                .setPointViewVisible(imgs.size() != 1)
                //设置指示器的图标及方向
                .setPageIndicator(new int[]{R.drawable.ic_dot_white, R.drawable.ic_dot_black})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                //设置点击监听事件
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        finish();
                    }
                }).setManualPageable(true);
        convenientBanner.setcurrentitem(index);
        convenientBanner.setCanLoop(false);
    }

    public class LocalImageHolderView implements Holder<String> {
        /**
         * Assigned in createView and used by UpdateUI for the same page.
         */
        private PhotoView imageView;

        @Override
        public View createView(Context context) {
            //通过layout文件创建可翻页的大图视图
            View v = View.inflate(context, R.layout.view_show_big, null);
            imageView = v.findViewById(R.id.photo);
            imageView.enable();
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return v;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // An empty entry shows the default avatar drawable only when FROM is "avatar";
            // otherwise the entry goes to GlideHelper unchanged, even when empty. The constant is
            // compared first, so a missing FROM extra yields false rather than a null dereference.
            if ("avatar".equals(getIntent().getStringExtra(FROM)) && StringUtils.isEmpty(data)) {
                GlideHelper.displayImage(context, R.drawable.ic_me_defaule_header, imageView);
            } else {
                GlideHelper.displayImage(context, data, imageView);
            }
        }
    }
}
