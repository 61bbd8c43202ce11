/*
 * Shows one feedback entry, received as a serialized QuestionListItemModel, as a list of title and
 * value rows. initView builds the rows in a fixed order and gives them to an inline adapter. The
 * adapter picks one of two value views per row and hides the divider under the last row.
 */
package cn.lansabex.tms_siji.ui.main.me.help;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.QuestionListItemModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedBackDetailActivity extends BaseActivity {
    @BindView(R.id.detailsRecycler)
    RecyclerView detailsRecycler;

    @Override
    public void initView() {
        getCenter_txt().setText("反馈详情");
        showTitleDivider();

        List<Model> datas = new ArrayList<>();
        // Requires EXTRA_Ques, because model is used without a null check; the list fragment sets
        // it on item click.
        QuestionListItemModel model = (QuestionListItemModel) getIntent().getSerializableExtra(EXTRA_Ques);
        datas.add(new Model("反馈手机号", model.getMobile(), false));
        datas.add(new Model("创建时间", StringUtils.getDateToString(model.getCreated_at(), "yyyy-MM-dd HH:mm"), false));
        datas.add(new Model("描述", model.getContent(), true));
        // Any is_handle other than "0" counts as handled and adds handling time and reply, giving
        // five rows instead of three.
        if (!model.getIs_handle().equals("0")) {
            datas.add(new Model("处理时间", StringUtils.getDateToString(model.getHandle_time(), "yyyy-MM-dd HH:mm"), false));
            datas.add(new Model("回复内容", model.getReply(), true));
        }
        detailsRecycler.setAdapter(new BaseQuickAdapter<Model, BaseViewHolder>(R.layout.item_help_feedback_details, datas) {
            @Override

            protected void convert(BaseViewHolder helper, Model item) {
                // Both value views get the text on every bind; isH then picks the visible one,
                // with true showing details_value_v.
                helper.setText(R.id.details_title, item.title);
                helper.setText(R.id.details_value_h, item.content);
                helper.setText(R.id.details_value_v, item.content);
                if (item.isH) {
                    helper.getView(R.id.details_value_h).setVisibility(View.GONE);
                    helper.getView(R.id.details_value_v).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.details_value_v).setVisibility(View.GONE);
                    helper.getView(R.id.details_value_h).setVisibility(View.VISIBLE);
                }
                // With five rows, only position 4 hides its divider. Both branches set visibility
                // so a recycled row does not keep the other state.
                if (helper.getAdapterPosition() == mData.size() - 1) {
                    helper.getView(R.id.divider).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.divider).setVisibility(View.VISIBLE);

                }
            }
        });
    }

    @Override
    public int getResId() {
        return R.layout.activity_feedback_detail;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    private class Model implements Serializable {
        String title;
        String content;
        boolean isH;

        public Model(String title, String content, boolean isH) {
            this.title = title;
            this.content = content;
            this.isH = isH;
        }
    }

    /**
     * Extra key shared with FeedBackListFragment, which stores the tapped item under it.
     */
    public static String EXTRA_Ques = "extra_ques";
}
