/*
 * Shows one common question, with its title and content read from a serialized QuestionModel
 * passed in the launching Intent.
 */
package cn.lansabex.tms_siji.ui.main.me.help;

import android.widget.TextView;

import butterknife.BindView;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.QuestionModel;

/**
 * 问题详情页面
 */
public class QuestionDetailActivity extends BaseActivity {
    /**
     * The extra key the launching Intent must use for the QuestionModel.
     */
    public static String EXTRA_Ques = "extra_ques";
    @BindView(R.id.qaTitle)
    TextView qaTitle;
    @BindView(R.id.qaContent)
    TextView qaContent;
    @Override
    public void initView() {
        showTitleDivider();
        getCenter_txt().setText("常见问题");
        // The Intent must carry a QuestionModel under EXTRA_Ques. With none, model is null and the
        // next line throws.
        QuestionModel model = (QuestionModel) getIntent().getSerializableExtra(EXTRA_Ques);
        qaTitle.setText(model.getTitle());
        qaContent.setText(model.getContent());
    }

    @Override
    public int getResId() {
        return R.layout.activity_question_detail;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
