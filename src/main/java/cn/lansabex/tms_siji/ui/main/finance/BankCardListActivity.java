/*
 * Shows a searchable list of the fixed strings in banks and hands the one the user taps back to
 * the calling Activity. A caller opens the screen with startForResult, which uses request code
 * 293. It later passes the values from its own onActivityResult to getResult, which reads the
 * chosen string from the "bank_name" extra. initView wires up the RecyclerModelView, the cancel
 * button and the search box. Each keystroke rebuilds the shown list from banks, and tapping a row
 * calls the private setResult, which closes the screen.
 */
package cn.lansabex.tms_siji.ui.main.finance;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.view.RecyclerModelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BankCardListActivity extends BaseActivity {

    /**
     * Every row and every search result comes from this array, and filtering keeps its order. Its
     * entries are also the exact strings returned under "bank_name", so editing an entry changes
     * what callers receive.
     */
    private static final String[] banks = new String[]{
            "\u4e2d\u56fd\u94f6\u884c", "\u519c\u4e1a\u94f6\u884c",
            "\u5de5\u5546\u94f6\u884c", "\u5efa\u8bbe\u94f6\u884c", "\u90ae\u653f\u50a8\u84c4",
            "\u4ea4\u901a\u94f6\u884c", "\u62db\u5546\u94f6\u884c", "\u5e73\u5b89\u94f6\u884c",
            "\u4e2d\u4fe1\u94f6\u884c", "\u6c11\u751f\u94f6\u884c", "\u5e7f\u53d1\u94f6\u884c",
            "\u6d66\u53d1\u94f6\u884c", "\u5174\u4e1a\u94f6\u884c", "\u5149\u5927\u94f6\u884c",
            "\u6d59\u5546\u94f6\u884c", "\u6fb3\u5927\u5229\u4e9a\u8054\u90a6\u94f6\u884c", "\u978d\u5c71\u94f6\u884c",
            "\u6fb3\u65b0\u94f6\u884c", "\u5317\u5fb7\u610f\u5fd7\u5dde\u94f6\u884c", "\u6e24\u6d77\u94f6\u884c",
            "\u5317\u4eac\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u5317\u4eac\u94f6\u884c",
            "\u5df4\u514b\u83b1\u94f6\u884c", "\u5df4\u7f57\u8fbe\u94f6\u884c",
            "\u6bd4\u5229\u65f6\u8054\u5408\u94f6\u884c", "\u5305\u5546\u94f6\u884c",
            "\u6210\u90fd\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u6210\u90fd\u94f6\u884c",
            "\u5e38\u719f\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u4e39\u4e1c\u94f6\u884c",
            "\u4e1c\u65b9\u6c47\u7406\u94f6\u884c", "\u4e1c\u839e\u94f6\u884c", "\u5927\u534e\u94f6\u884c",
            "\u5927\u8fde\u94f6\u884c", "\u5927\u65b0\u94f6\u884c", "\u5fb7\u9633\u94f6\u884c",
            "\u4e1c\u4e9a\u94f6\u884c", "\u4e1c\u8425\u94f6\u884c", "\u5fb7\u610f\u5fd7\u94f6\u884c",
            "\u5bcc\u90a6\u534e\u4e00\u94f6\u884c", "\u5bcc\u6ec7\u94f6\u884c", "\u6cd5\u56fd\u5df4\u9ece\u94f6\u884c",
            "\u6cd5\u56fd\u5916\u8d38\u94f6\u884c", "\u6cd5\u56fd\u5174\u4e1a\u94f6\u884c", "\u5bcc\u56fd\u94f6\u884c",
            "\u798f\u5efa\u6d77\u5ce1\u94f6\u884c", "\u961c\u65b0\u94f6\u884c", "\u5e7f\u4e1c\u534e\u5174\u94f6\u884c",
            "\u5e7f\u4e1c\u5357\u6d77\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u5e7f\u4e1c\u987a\u5fb7\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u56fd\u5bb6\u5f00\u53d1\u94f6\u884c",
            "\u6842\u6797\u94f6\u884c", "\u56fd\u6c11\u94f6\u884c", "\u5e7f\u897f\u5317\u90e8\u6e7e\u94f6\u884c",
            "\u8d35\u9633\u94f6\u884c", "\u5e7f\u5dde\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u8d63\u5dde\u94f6\u884c",
            "\u5e7f\u5dde\u94f6\u884c", "\u6cb3\u5317\u94f6\u884c", "\u90af\u90f8\u94f6\u884c",
            "\u54c8\u5c14\u6ee8\u94f6\u884c", "\u6c47\u4e30\u94f6\u884c", "\u97e9\u56fd\u4ea7\u4e1a\u94f6\u884c",
            "\u97e9\u56fd\u65b0\u97e9\u94f6\u884c", "\u6c49\u53e3\u94f6\u884c", "\u8377\u5170\u5b89\u667a\u94f6\u884c",
            "\u8377\u5170\u5408\u4f5c\u94f6\u884c",
            "\u9ed1\u9f99\u6c5f\u4e1c\u5b81\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u534e\u7f8e\u94f6\u884c",
            "\u82b1\u65d7\u94f6\u884c", "\u534e\u4fa8\u94f6\u884c", "\u6052\u751f\u94f6\u884c",
            "\u534e\u5546\u94f6\u884c", "\u534e\u590f\u94f6\u884c", "\u97e9\u4e9a\u94f6\u884c",
            "\u60e0\u5dde\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u676d\u5dde\u94f6\u884c", "\u91d1\u534e\u94f6\u884c",
            "\u4e5d\u6c5f\u94f6\u884c", "\u5409\u6797\u73f2\u6751\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u5409\u6797\u4e5d\u53f0\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u5409\u6797\u94f6\u884c",
            "\u52a0\u62ff\u5927\u4e30\u4e1a\u94f6\u884c", "\u52a0\u62ff\u5927\u7687\u5bb6\u94f6\u884c",
            "\u6d4e\u5b81\u94f6\u884c", "\u6c5f\u82cf\u4e39\u9633\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6c5f\u82cf\u6d77\u5b89\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6c5f\u82cf\u6d77\u95e8\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6c5f\u82cf\u9756\u6c5f\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6c5f\u82cf\u6c5f\u9634\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6c5f\u82cf\u59dc\u5830\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6c5f\u82cf\u5357\u901a\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6c5f\u82cf\u90b3\u5dde\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6c5f\u82cf\u5982\u4e1c\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6c5f\u82cf\u5982\u768b\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6c5f\u82cf\u5c04\u9633\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6c5f\u82cf\u5434\u6c5f\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6c5f\u82cf\u76d0\u57ce\u9ec4\u6d77\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u6c5f\u82cf\u94f6\u884c",
            "\u664b\u5546\u94f6\u884c", "\u6c5f\u82cf\u5b9c\u5174\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6c5f\u82cf\u626c\u5dde\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6c5f\u82cf\u7d2b\u91d1\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u5609\u5174\u94f6\u884c",
            "\u96c6\u53cb\u94f6\u884c", "\u9526\u5dde\u94f6\u884c", "\u6606\u4ed1\u94f6\u884c",
            "\u5eca\u574a\u94f6\u884c", "\u9f99\u6c5f\u94f6\u884c", "\u4e50\u5c71\u5e02\u5546\u4e1a\u94f6\u884c",
            "\u83b1\u5546\u94f6\u884c", "\u4e34\u5546\u94f6\u884c", "\u8fbd\u9633\u94f6\u884c",
            "\u6d1b\u9633\u94f6\u884c", "\u5170\u5dde\u94f6\u884c", "\u67f3\u5dde\u94f6\u884c",
            "\u6469\u6839\u5927\u901a\u94f6\u884c", "\u7f8e\u56fd\u5efa\u4e1c\u94f6\u884c",
            "\u6469\u6839\u58eb\u4e39\u5229\u56fd\u9645\u94f6\u884c", "\u6c11\u53e4\u5c4b\u94f6\u884c",
            "\u7f8e\u56fd\u94f6\u884c", "\u9a6c\u6765\u4e9a\u94f6\u884c", "\u8499\u7279\u5229\u5c14\u94f6\u884c",
            "\u5b81\u6ce2\u4e1c\u6d77\u94f6\u884c", "\u5b81\u6ce2\u901a\u5546\u94f6\u884c", "\u5b81\u6ce2\u94f6\u884c",
            "\u5357\u5145\u5e02\u5546\u4e1a\u94f6\u884c", "\u5357\u660c\u94f6\u884c", "\u5357\u4eac\u94f6\u884c",
            "\u5185\u8499\u53e4\u94f6\u884c", "\u5b81\u590f\u94f6\u884c", "\u5357\u6d0b\u5546\u4e1a\u94f6\u884c",
            "\u7ebd\u7ea6\u94f6\u884c", "\u6d66\u53d1\u7845\u8c37\u94f6\u884c", "\u76d8\u8c37\u94f6\u884c",
            "\u9752\u5c9b\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u9752\u5c9b\u94f6\u884c", "\u9752\u6d77\u94f6\u884c",
            "\u9f50\u9c81\u94f6\u884c", "\u9f50\u5546\u94f6\u884c", "\u4f01\u4e1a\u94f6\u884c",
            "\u6cc9\u5dde\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u6cc9\u5dde\u94f6\u884c",
            "\u745e\u5178\u5317\u6b27\u65af\u5b89\u94f6\u884c", "\u745e\u58eb\u4fe1\u8d37\u94f6\u884c",
            "\u745e\u58eb\u94f6\u884c", "\u745e\u7a57\u94f6\u884c", "\u65e5\u7167\u94f6\u884c",
            "\u5c71\u4e1c\u5bff\u5149\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u9996\u90fd\u94f6\u884c",
            "\u5c71\u4e1c\u5f20\u5e97\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u82cf\u683c\u5170\u7687\u5bb6\u94f6\u884c", "\u4e0a\u6d77\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u4e0a\u6d77\u94f6\u884c", "\u76db\u4eac\u94f6\u884c", "\u4e09\u4e95\u4f4f\u53cb\u94f6\u884c",
            "\u4e09\u83f1\u4e1c\u4eac\u65e5\u8054\u94f6\u884c", "\u53a6\u95e8\u56fd\u9645\u94f6\u884c",
            "\u53a6\u95e8\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u53a6\u95e8\u94f6\u884c",
            "\u9655\u897f\u836f\u90fd\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u7ecd\u5174\u94f6\u884c",
            "\u6df1\u5733\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u5929\u6d25\u6ee8\u6d77\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u5929\u6d25\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u5929\u6d25\u94f6\u884c",
            "\u5510\u5c71\u5e02\u5546\u4e1a\u94f6\u884c", "\u53f0\u5dde\u94f6\u884c",
            "\u6f4d\u574a\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u6f4d\u574a\u94f6\u884c",
            "\u6b66\u6c49\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u5916\u6362\u94f6\u884c", "\u5a01\u6d77\u94f6\u884c",
            "\u4e4c\u9c81\u6728\u9f50\u5546\u4e1a\u94f6\u884c", "\u5fbd\u5546\u94f6\u884c", "\u6e29\u5dde\u94f6\u884c",
            "\u897f\u5b89\u94f6\u884c", "\u534f\u548c\u94f6\u884c", "\u65b0\u52a0\u5761\u53d1\u5c55\u94f6\u884c",
            "\u65b0\u8054\u5546\u4e1a\u94f6\u884c", "\u897f\u592a\u5e73\u6d0b\u94f6\u884c",
            "\u5ef6\u8fb9\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u610f\u5927\u5229\u8054\u5408\u5723\u4fdd\u7f57\u94f6\u884c",
            "\u610f\u5927\u5229\u8054\u5408\u4fe1\u8d37", "\u6c38\u4ea8\u94f6\u884c", "\u8425\u53e3\u94f6\u884c",
            "\u53cb\u5229\u94f6\u884c", "\u70df\u53f0\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u957f\u6625\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u6e23\u6253\u94f6\u884c",
            "\u5146\u4e30\u56fd\u9645\u5546\u4e1a\u94f6\u884c", "\u4e2d\u56fd\u8fdb\u51fa\u53e3\u94f6\u884c",
            "\u4e2d\u56fd\u519c\u4e1a\u53d1\u5c55\u94f6\u884c", "\u4e2d\u56fd\u4fe1\u6258\u94f6\u884c",
            "\u73e0\u6d77\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u6d59\u6c5f\u7a20\u5dde\u94f6\u884c",
            "\u6d59\u6c5f\u79be\u57ce\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6d59\u6c5f\u676d\u5dde\u4f59\u676d\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6d59\u6c5f\u6c11\u6cf0\u5546\u4e1a\u94f6\u884c", "\u6d59\u6c5f\u6cf0\u9686\u5546\u4e1a\u94f6\u884c",
            "\u6d59\u6c5f\u6e29\u5dde\u9e7f\u57ce\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6d59\u6c5f\u65b0\u660c\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6d59\u6c5f\u4e49\u4e4c\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6d59\u6c5f\u8bf8\u66a8\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u6d59\u6c5f\u821f\u5c71\u666e\u9640\u519c\u6751\u5546\u4e1a\u94f6\u884c",
            "\u91cd\u5e86\u519c\u6751\u5546\u4e1a\u94f6\u884c", "\u91cd\u5e86\u4e09\u5ce1\u94f6\u884c",
            "\u91cd\u5e86\u94f6\u884c", "\u957f\u6c99\u94f6\u884c", "\u6b63\u4fe1\u94f6\u884c",
            "\u90d1\u5dde\u94f6\u884c", "\u6df1\u5733\u524d\u6d77\u5fae\u4f17\u94f6\u884c",
            "\u6e29\u5dde\u6c11\u5546\u94f6\u884c", "\u5929\u6d25\u91d1\u57ce\u94f6\u884c",
            "\u6d59\u6c5f\u7f51\u5546\u94f6\u884c", "\u4e0a\u6d77\u534e\u745e\u94f6\u884c",
            "\u91cd\u5e86\u5bcc\u6c11\u94f6\u884c", "\u56db\u5ddd\u65b0\u7f51\u94f6\u884c",
            "\u6e56\u5357\u4e09\u6e58\u94f6\u884c", "\u5b89\u5fbd\u65b0\u5b89\u94f6\u884c",
            "\u798f\u5efa\u534e\u901a\u94f6\u884c", "\u6b66\u6c49\u4f17\u90a6\u94f6\u884c",
            "\u5317\u4eac\u4e2d\u5173\u6751\u94f6\u884c", "\u6c5f\u82cf\u82cf\u5b81\u94f6\u884c",
            "\u5a01\u6d77\u84dd\u6d77\u94f6\u884c", "\u8fbd\u5b81\u632f\u5174\u94f6\u884c",
            "\u5409\u6797\u4ebf\u8054\u94f6\u884c", "\u5176\u4ed6\u94f6\u884c"
    };

    private RecyclerView mRecycler;
    /**
     * Binds String models into ListViewHolder rows; setDataAndNotify replaces the whole shown list
     * in one call.
     */
    private RecyclerModelView<ListViewHolder, String> mRecyclerModelView;
    private TextView mCancel;
    private EditText mSearchEdit;

    /**
     * Built once in initView as a view over banks, and handed back to the adapter whenever the
     * search text becomes empty, so no rescan or copy is needed.
     */
    private List<String> mData;

    /**
     * Launches with request code 293; getResult only accepts results with this same code, so the
     * two numbers must stay equal.
     */
    public static void startForResult(Activity a) {
        a.startActivityForResult(new Intent(a, BankCardListActivity.class), 293);
    }

    @Override
    public void initView() {
        // The views below are looked up in the layout from getResId, so the ids recycler, cancel
        // and searchEdit must exist there.
        showTitleDivider();
        mRecycler = findViewById(R.id.recycler);
        // A RecyclerView lays out no rows until it has a layout manager, so this must be set
        // before any data is shown.
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        mCancel = findViewById(R.id.cancel);
        mSearchEdit = findViewById(R.id.searchEdit);

        // RecyclerModelView gets each new row holder through this factory.
        mRecyclerModelView = new RecyclerModelView<>(mRecycler, new RecyclerModelView.Factory<ListViewHolder>() {
            @Override
            public ListViewHolder create() {
                // Passing mRecycler as the parent with attachToRoot false lets the row's layout
                // params resolve against the list. RecyclerView then attaches the view itself,
                // which it could not do if the view already had a parent.
                View view = getLayoutInflater().inflate(R.layout.activity_bank_card_list_item, mRecycler, false);
                return new ListViewHolder(view);
            }
        });

        // Arrays.asList returns a fixed-size view over banks, not a copy. It is only handed to the
        // adapter and never grown or shrunk.
        mData = Arrays.asList(banks);
        mRecyclerModelView.setDataAndNotify(mData);

        // 取消按钮
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With RESULT_CANCELED, getResult returns null, so the caller sees no selection.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        // Filter the list by the typed text; empty text shows the full list
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new list is built on every change, so the list given to the adapter on the
                // previous keystroke is never altered afterwards.
                List<String> searchList = new ArrayList<String>();
                String key = s.toString();
                // Empty text skips the scan and takes the else branch, which shows the full list.
                if (TextUtils.isEmpty(key) == false) {
                    for (String bank : banks) {
                        // A plain String.contains match: case-sensitive, with no trimming,
                        // anywhere in the entry. A key with a trailing space only keeps entries
                        // that contain that space. A key that matches nothing leaves searchList
                        // empty, so the list shows no rows.
                        if (bank.contains(key)) {
                            searchList.add(bank);
                        }
                    }
                    mRecyclerModelView.setDataAndNotify(searchList);
                }else {
                    // Restores the full list by reusing mData rather than scanning banks again.
                    mRecyclerModelView.setDataAndNotify(mData);
                }
            }
        });
    }

    /**
     * No presenter is created for this screen; its behaviour lives entirely in the listeners set
     * up in initView and in the row holder.
     */
    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int getResId() {
        // This layout must hold the recycler, cancel and searchEdit views that initView looks up
        // by id.
        return R.layout.activity_bank_card_list;
    }

    /**
     * A private overload of Activity.setResult, called when a row is tapped. It stores the chosen
     * string under "bank_name", the same key getResult reads, marks the result RESULT_OK and
     * finishes the screen.
     */
    private void setResult(String bankName) {
        Intent intent = new Intent();
        intent.putExtra("bank_name", bankName);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Static, so the caller can use it in its own onActivityResult without an instance. It returns
     * the chosen string only when the request code is 293 and the result is RESULT_OK. A cancel, a
     * back press (which yields RESULT_CANCELED) or a result for any other request returns null.
     * Example: getResult(293, RESULT_OK, data) returns the "bank_name" extra of data, while
     * getResult(293, RESULT_CANCELED, data) returns null.
     */
    public static String getResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 293 && resultCode == RESULT_OK) {
            return data.getStringExtra("bank_name");
        }
        return null;
    }

    /**
     * An inner class rather than a static one, so its click handler can reach the Activity's
     * private setResult(String).
     */
    private class ListViewHolder extends RecyclerModelView.ModelViewHolder<String> {
        private TextView mBankName;
        private View mDivider;

        public ListViewHolder(View item) {
            super(item);
            mBankName = item.findViewById(R.id.bankName);
            mDivider = item.findViewById(R.id.divider);
            // The row click goes through NoDoubleClickListener, built with 300 as its argument,
            // and the selection happens in onNoDoubleClick.
            item.setOnClickListener(new NoDoubleClickListener(300) {
                @Override
                public void onNoDoubleClick(View v) {
                    // Reads the inherited item field when the row is tapped, not when the holder
                    // is created. The value reported therefore comes from the holder's state at
                    // tap time, even though holders are reused for different rows.
                    setResult(ListViewHolder.this.item);
                }
            });
        }

        @Override
        protected void onBindModelToView(String item) {
            // The base binding runs first, then the string is shown as the row text.
            super.onBindModelToView(item);
            mBankName.setText(item);
        }
    }
}
