/*
 * Shows a help screen with a horizontal row of shortcut tiles, a searchable list of questions
 * fetched from the server, and a floating call button that can be dragged up and down. initView
 * sets up the screen, builds both adapters, wires the search box through initSearch and then calls
 * getData, which has to run after the question adapter exists because it notifies it. getData and
 * the search controls share the menus list and the searchSeq counter, so only the newest request
 * fills the list. The floating button's touch listener shares the isDrag, isDraged and bounds
 * fields with its release step, which turns the last dragged top into a layout margin.
 */
package cn.lansabex.tms_siji.ui.main.me.help;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.AntiShake;
import cn.lansabex.core.utils.AppUtils;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.ScreenUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.QuestionModel;
import cn.lansabex.tms_siji.model.VideoTypeModel;
import cn.lansabex.tms_siji.model.WrapNumModel;
import cn.lansabex.tms_siji.ui.main.graborder.NoticeDetailsActivity;
import cn.lansabex.tms_siji.ui.main.me.MeFragment;
import cn.lansabex.tms_siji.utils.EmptyUtils;
import cn.lansabex.tms_siji.view.SoftKeyBoardListener;
import cn.lansabex.tms_siji.view.VideoDialog;

import com.apkfuns.logutils.LogUtils;
import com.baidu.idl.face.platform.ui.utils.StatusBarUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HelpCenterActivity extends BaseActivity {
    /**
     * Screen size is read once in initView and used as the bounds the floating button is clamped
     * to while dragging.
     */
    int screenWidth;
    int screenHeight;
    @BindView(R.id.floating_ll)
    View floating_ll;
    @BindView(R.id.bannerRecycler)
    RecyclerView bannerRecycler;
    @BindView(R.id.questionRecycler)
    RecyclerView questionRecycler;
    @BindView(R.id.etSearchQa)
    EditText etSearchQa;
    @BindView(R.id.ivDel)
    ImageView ivDel;
    BaseQuickAdapter adapter;
    /**
     * True once the current gesture has moved vertically; onTouch returns it, so a drag consumes
     * the release and the call click does not fire.
     */
    boolean isDrag = false;

    /**
     * Bounds last computed for the floating button during a move; only top is read again, on
     * ACTION_UP.
     */
    private int bottom;
    private int left;
    private int right;
    private int top;
    /**
     * Kept so a repeated tap on the guide tile can dismiss the previous dialog before showing a
     * new one.
     */
    VideoDialog videoDialog;
    /**
     * Set on the first move with vertical change in a gesture; after that every move counts as a
     * drag, even one with dy of 0.
     */
    boolean isDraged = false;

    @Override
    public void initView() {
        StatusBarUtils.setAndroidNativeLightStatusBar(this, false);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        getCenter_txt().setText("帮助中心");
        setDrag();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        bannerRecycler.setLayoutManager(manager);
        List<MeFragment.MenuModel> list = new ArrayList<>();
        list.add(new MeFragment.MenuModel("意见反馈", R.drawable.ic_help_banner_feedback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, FeedBackActivity.class));
                MobclickAgent.onEvent(context, "Feedback_click");
            }
        }));
        list.add(new MeFragment.MenuModel("新手引导", R.drawable.ic_help_banner_guide, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShake.check(v)) {   //判断是否多次点击
                    return;
                }
                MobclickAgent.onEvent(context, "Noviceguidance_click");
                // Drop any dialog from an earlier tap so two guide dialogs are never left stacked.
                if (videoDialog != null) {
                    videoDialog.dismiss();
                    videoDialog = null;
                }
                videoDialog = new VideoDialog(getActivity(), "Videoplayback_click",R.drawable.ic_guide_video_bg);
                videoDialog.show();
            }
        }));
        list.add(new MeFragment.MenuModel("视频教程", R.drawable.ic_help_banner_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShake.check(v)) {   //判断是否多次点击
                    return;
                }
                MobclickAgent.onEvent(context, "Videotutorial_click");
                // The tile stays disabled until onFinish re-enables it, so a second video-type
                // request cannot start while one is still running.
                v.setEnabled(false);
                OkGo.<WrapNumModel<VideoTypeModel>>post("https://tapp.freight.example/index.php/driverApi/V1_0_6/help/videoTypeList")
                        .execute(new AesCallBack<WrapNumModel<VideoTypeModel>>(context,false) {
                            @Override
                            public void onStart(Request<WrapNumModel<VideoTypeModel>, ? extends Request> request) {
                                super.onStart(request);
                                onProgressStart();
                            }

                            @Override
                            public void onSuccess(Response<WrapNumModel<VideoTypeModel>> response) {
                                super.onSuccess(response);
                                Intent intent = new Intent(context, VideoHelpActivity.class);
                                // The list is cast to Serializable to fit in the Intent; a list
                                // class that does not implement it would throw ClassCastException
                                // here.
                                intent.putExtra("list", (Serializable) response.body().getList());
                                startActivity(intent);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                v.setEnabled(true);
                                onProgressEnd();
                            }
                        });

            }
        }));
        bannerRecycler.setAdapter(new BaseQuickAdapter<MeFragment.MenuModel, BaseViewHolder>(R.layout.item_help_banner, list) {
            @Override
            protected void convert(BaseViewHolder helper, MeFragment.MenuModel item) {
                RecyclerView.LayoutParams layoutParams= ((RecyclerView.LayoutParams) helper.itemView.getLayoutParams());
                // Each tile gets a third of the screen width minus 30dp; for example a 1080px
                // screen at density 3 gives (1080 - 90) / 3 = 330px per tile.
                int total=ScreenUtils.getScreenWidth(context)-ScreenUtils.dip2px(context,30);
                layoutParams.width=total/3;
                helper.setImageResource(R.id.iv_help_icon, item.getRes());
                helper.setText(R.id.tv_help_title, item.getTitle());
                // The click action comes from the tile's model, so each tile's behaviour is
                // defined where the list is built.
                helper.itemView.setOnClickListener(item.getClickListener());
            }
        });
        // Five blank entries are added before the adapter is created; the getData call at the end
        // of initView clears them before its request starts.
        menus.add(new QuestionModel(""));
        menus.add(new QuestionModel(""));
        menus.add(new QuestionModel(""));
        menus.add(new QuestionModel(""));
        menus.add(new QuestionModel(""));
        // The adapter is kept in a field because getData and the empty-view helper notify and use
        // it later.
        questionRecycler.setAdapter(adapter = new BaseQuickAdapter<QuestionModel, BaseViewHolder>(R.layout.item_help_question, menus) {
            @Override
            protected void convert(BaseViewHolder helper, QuestionModel item) {
                helper.setText(R.id.tv_me_title, item.getTitle());
                // Each row passes its title and content to the detail screen;
                // NoDoubleClickListener filters rapid repeat taps.
                helper.itemView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent intent = new Intent(getActivity(), NoticeDetailsActivity.class);
                        intent.putExtra("mess_title", "常见问题");
                        intent.putExtra("mess_desc", item.getTitle());
                        intent.putExtra("mess_content", item.getContent());
                        startActivity(intent);
                        MobclickAgent.onEvent(contentVew.getContext(), "Frequentlyaskedquestionslist_click");
                    }
                });
            }
        });
        // The search listeners are wired first; getData then reads the still-empty search box, so
        // the first fetch sends an empty title.
        initSearch();
        getData();
    }

    private void initSearch() {
        etSearchQa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(contentVew.getContext(), "search_click");
            }
        });
        etSearchQa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a fetch; returning true consumes it,
                // other actions fall through with false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(etSearchQa);
                    etSearchQa.clearFocus();
                    getData();
                    return true;

                }
                return false;
            }
        });
        etSearchQa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is shown only while the box holds text.
                if (s.length() == 0) {
                    ivDel.setVisibility(View.GONE);
                } else {
                    ivDel.setVisibility(View.VISIBLE);
                }
            }
        });
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the icon, and the list is
                // then reloaded with an empty title.
                etSearchQa.setText("");
                getData();
            }
        });
        SoftKeyBoardListener.setListener(contentVew, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                // Clearing focus when the keyboard closes removes the cursor from the search box.
                etSearchQa.clearFocus();
            }
        });
    }

    List<QuestionModel> menus = new ArrayList<>();
    /**
     * Incremented for each getData call so replies to older requests can be recognised and
     * ignored.
     */
    private int searchSeq;

    private void getData() {
        // Old results are cleared straight away, so the list is empty while the new request runs.
        menus.clear();
        adapter.notifyDataSetChanged();
        // Example: a search starts request 1, a second search starts request 2; when request 1's
        // reply arrives, 1 != searchSeq 2, so onSuccess drops it.
        final int seq = ++searchSeq;
        OkGo.<WrapNumModel<QuestionModel>>post("https://tapp.freight.example/index.php/driverApi/V1_0_6/help/qaList").params("title", etSearchQa.getText().toString())
                .execute(new AesCallBack<WrapNumModel<QuestionModel>>(context, false) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after success or failure, including stale replies, and
                        // installs the default empty view whose retry calls getData again.
                        EmptyUtils.showEmptyDefault(getActivity(), adapter, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getData();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(Response<WrapNumModel<QuestionModel>> response) {
                        super.onSuccess(response);
                        if (seq != searchSeq) {
                            return;
                        }
                        menus.addAll(response.body().getList());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void setDrag() {
        floating_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShake.check(this)) {   //判断是否多次点击
                    return;
                }
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "400-000-0000");
                intent.setData(data);
                startActivity(intent);
                MobclickAgent.onEvent(context, "Conctcustomerservice_click");
            }
        });
        floating_ll.setOnTouchListener(new View.OnTouchListener() {
            // Last raw pointer position, kept per listener so each move is measured from the
            // previous event.
            private int lastX;
            private int lastY;

            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.e("onTouch  " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isDrag = false;
                        isDraged = false;
                        lastX = screenWidth;
                        // Raw screen coordinates are used so moving the view itself does not
                        // distort the next delta.
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        // Trace: the first move with dy of 0 leaves both flags false; a move with
                        // dy of 5 sets both, and later moves keep isDrag true.
                        if (isDraged) {
                            isDrag = true;
                        } else {
                            if (dy == 0) {
                                isDraged = false;
                            } else {
                                isDraged = true;
                                isDrag = true;
                            }
                        }
                        // the button stays pinned to the right edge; only vertical movement is applied
                        left = v.getLeft() + screenWidth;
                        // Top and bottom move by the vertical change since the last event.
                        top = v.getTop() + dy;
                        right = v.getRight() + screenWidth;
                        bottom = v.getBottom() + dy;
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        // Adding screenWidth to left and right pushes right past the screen width,
                        // so this clamp sets right to screenWidth and left to one view width less.
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        // The button may not go lower than 100dp above the screen bottom; for a
                        // 1920px screen at density 3 that limit is 1920 - 300 = 1620px.
                        if (bottom > screenHeight - ScreenUtils.dip2px(getActivity(), 100)) {
                            bottom = screenHeight - ScreenUtils.dip2px(getActivity(), 100);
                            top = bottom - v.getHeight();
                        }
                        // layout moves the view at once, but a later layout pass would put it
                        // back, which is why ACTION_UP stores the position.
                        v.layout(left, top, right, bottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isDrag) {
                            // Writing top into topMargin keeps the dragged position across
                            // relayouts; the cast requires the button's parent to be a
                            // ConstraintLayout.
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) floating_ll.getLayoutParams();
                            params.topMargin = top;
                            floating_ll.setLayoutParams(params);
                        }
                        break;
                }
                // Returning false for a tap lets the view handle the release as a click; returning
                // true after a drag suppresses it.
                return isDrag;
            }
        });
    }

    @Override
    public BasePresenter initPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    public int getResId() {
        return R.layout.activity_help_center;
    }


}
