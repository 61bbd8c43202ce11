/*
 * Drives a row of ten picture slots, each with a clear button, where the user picks photos that
 * are later uploaded one at a time. Slot i shows entry i of mFiles. A pick fills the slot the user
 * tapped, recorded in mCurrentIndex, and opens the next slot as an add button. Clearing a slot
 * shifts the later pictures one slot left. setSettUrls downloads existing remote pictures into the
 * same slots in order, and uploadImage fetches an upload token once, uploads each file that has no
 * cached url yet, then hands the urls to the listener as a JSON string array.
 */
package cn.lansabex.tms_siji.ui.main.order;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.collection.ArrayMap;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BigPicActivity;
import cn.lansabex.tms_siji.base.ChoosePicDialog;
import cn.lansabex.tms_siji.utils.UploadFileUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ImageChooseManager {
    private BaseActivity mActivity;
    private static final String TAG = "ImageChooseManager";
    /**
     * Slot views in on-screen order; index i pairs with mImageViewsClear[i] and with entry i of
     * mFiles, so all three must stay aligned when pictures are added or cleared.
     */
    private final ImageView[] mImageViews = new ImageView[10];

    private ImageView mPic00;
    private ImageView mPic01;
    private ImageView mPic02;
    private ImageView mPic03;
    private ImageView mPic04;
    private ImageView mPic05;
    private ImageView mPic06;
    private ImageView mPic07;
    private ImageView mPic08;
    private ImageView mPic09;
    private ImageView mClear00;
    private ImageView mClear01;
    private ImageView mClear02;
    private ImageView mClear03;
    private ImageView mClear04;
    private ImageView mClear05;
    private ImageView mClear06;
    private ImageView mClear07;
    private ImageView mClear08;
    private ImageView mClear09;
    private final ImageView[] mImageViewsClear = new ImageView[10];
    private final ViewGroup mParent;
    /**
     * One spinner shared by all slots; it is moved over whichever slot is uploading.
     */
    private final ProgressBar mProgressBar;
    private final RequestOptions mOptions;
    /**
     * Chosen pictures in slot order; while fewer than ten are held, its size is also the index of
     * the slot showing the add button.
     */
    private final List<File> mFiles = new ArrayList<>();
    /**
     * Uploaded urls keyed by the File itself, so a file uploaded once is skipped on later
     * uploadImage calls even after clearing has shifted it to another slot.
     */
    private final ArrayMap<File, String> mUrls = new ArrayMap<>(10);
    /**
     * Slot that the next picked file goes into; set by mAddClick from the tapped view and by
     * convertSettUrlsToFiles before each placement.
     */
    private int mCurrentIndex;
    /**
     * Upload token, fetched by getStsToken on the first upload and reused for every later upload.
     */
    private UploadFileUtil.UploadParam mUploadParam;
    private List<String> mSettUrls;

    public ImageChooseManager(BaseActivity activity) {
        mActivity = activity;

        mPic00 = activity.findViewById(R.id.pic00);
        mPic01 = activity.findViewById(R.id.pic01);
        mPic02 = activity.findViewById(R.id.pic02);
        mPic03 = activity.findViewById(R.id.pic03);
        mPic04 = activity.findViewById(R.id.pic04);
        mPic05 = activity.findViewById(R.id.pic05);
        mPic06 = activity.findViewById(R.id.pic06);
        mPic07 = activity.findViewById(R.id.pic07);
        mPic08 = activity.findViewById(R.id.pic08);
        mPic09 = activity.findViewById(R.id.pic09);

        mClear00 = activity.findViewById(R.id.clear00);
        mClear01 = activity.findViewById(R.id.clear01);
        mClear02 = activity.findViewById(R.id.clear02);
        mClear03 = activity.findViewById(R.id.clear03);
        mClear04 = activity.findViewById(R.id.clear04);
        mClear05 = activity.findViewById(R.id.clear05);
        mClear06 = activity.findViewById(R.id.clear06);
        mClear07 = activity.findViewById(R.id.clear07);
        mClear08 = activity.findViewById(R.id.clear08);
        mClear09 = activity.findViewById(R.id.clear09);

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

        mImageViewsClear[0] = mClear00;
        mImageViewsClear[1] = mClear01;
        mImageViewsClear[2] = mClear02;
        mImageViewsClear[3] = mClear03;
        mImageViewsClear[4] = mClear04;
        mImageViewsClear[5] = mClear05;
        mImageViewsClear[6] = mClear06;
        mImageViewsClear[7] = mClear07;
        mImageViewsClear[8] = mClear08;
        mImageViewsClear[9] = mClear09;

        // Every slot and clear button starts hidden; startManage reveals only the first slot.
        for (int i = 0; i < mImageViews.length; i++) {
            mImageViews[i].setVisibility(View.INVISIBLE);
            mImageViewsClear[i].setVisibility(View.INVISIBLE);
        }

        mProgressBar = new ProgressBar(mActivity);
        // The spinner joins the same parent as the slots so that its x and y can be set from a
        // slot's position.
        mParent = (ViewGroup) mPic00.getParent();
        mParent.addView(mProgressBar);
        mProgressBar.setVisibility(View.GONE);

        mOptions = new RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_pic_broke);
    }

    /**
     * Call after construction and before any pick; until then no slot is visible or tappable.
     */
    public void startManage() {
        mImageViews[0].setVisibility(View.VISIBLE);
        mImageViews[0].setOnClickListener(mAddClick);
    }

    /**
     * Expects mCurrentIndex to be set first and to be at most mFiles.size(): an index equal to the
     * size appends the file, and a lower one replaces the picture already in that slot.
     */
    public void onChooseSuccess(File file) {
        if (mCurrentIndex < mFiles.size()) {
            mFiles.set(mCurrentIndex, file);
        } else {
            mFiles.add(file);
        }

        Glide.with(mImageViews[mCurrentIndex])
                .load(file)
                .apply(mOptions)
                .into(mImageViews[mCurrentIndex]);

        mImageViews[mCurrentIndex].setOnClickListener(new DetailClick(file.getAbsolutePath()));

        mImageViewsClear[mCurrentIndex].setVisibility(View.VISIBLE);
        mImageViewsClear[mCurrentIndex].setOnClickListener(mClearClick);

        // Opens the following slot as the add button; once slot 9 is filled there is no slot 10,
        // so nothing more opens.
        int temp = mCurrentIndex + 1;
        if (temp < 10) {
            mImageViews[temp].setVisibility(View.VISIBLE);
            mImageViews[temp].setOnClickListener(mAddClick);
        }
    }

    private final View.OnClickListener mAddClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Maps the tapped view back to its slot index, which onChooseSuccess reads once the
            // picked picture comes back.
            for (int i = 0; i < mImageViews.length; i++) {
                if (view == mImageViews[i]) {
                    mCurrentIndex = i;
                    break;
                }
            }
            ChoosePicDialog.showChoose(mActivity);
        }
    };

    private final View.OnClickListener mClearClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int clearIndex = 0;
            for (int i = 0, length = mImageViewsClear.length; i < length; i++) {
                if (view == mImageViewsClear[i]) {
                    clearIndex = i;
                    break;
                }
            }

            // Example with three pictures and slot 1 cleared: loadMax is 3 and currentMax 2, slot
            // 1 reloads the former third picture, slot 3 (the old add slot) is hidden, and slot 2
            // becomes the new add slot.
            int loadMax = mFiles.size();
            mFiles.remove(clearIndex);
            int currentMax = mFiles.size();
            mImageViews[clearIndex].setImageResource(0);

            // shift the remaining pictures one slot to the left
            for (int i = clearIndex; i < currentMax; i++) {
                Glide.with(mImageViews[i])
                        .load(mFiles.get(i))
                        .apply(mOptions)
                        .into(mImageViews[i]);
                mImageViews[i].setOnClickListener(new DetailClick(mFiles.get(i).getAbsolutePath()));
            }

            // With all ten slots full, loadMax is 10 and there is no add slot past the last
            // picture to hide.
            if (loadMax < mImageViews.length) {
                mImageViews[loadMax].setVisibility(View.INVISIBLE);
                mImageViewsClear[loadMax].setVisibility(View.INVISIBLE);
                mImageViews[loadMax].setOnClickListener(null);
            }

            // The slot just past the remaining pictures turns into the add slot, with its clear
            // button hidden.
            mImageViews[currentMax].setImageResource(0);
            mImageViewsClear[currentMax].setVisibility(View.INVISIBLE);
            mImageViews[currentMax].setOnClickListener(mAddClick);
        }
    };

    /**
     * Opens the full-size viewer for one picture; the path is fixed when the listener is made, so
     * the shift loop and onChooseSuccess attach a new one whenever a slot's picture changes.
     */
    private class DetailClick implements View.OnClickListener {

        private String mUrl;

        public DetailClick(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(view.getContext(), BigPicActivity.class);
            intent.putExtra("pic", mUrl);
            view.getContext().startActivity(intent);
        }
    }

    /**
     * A null or empty list leaves the slots untouched; otherwise the urls are fetched one after
     * another, starting with the first.
     */
    public void setSettUrls(List<String> settUrls) {
        if (settUrls == null || settUrls.size() == 0) {
            return;
        }
        mSettUrls = settUrls;
        convertSettUrlsToFiles(0);
    }

    /**
     * Each step downloads one url off the main thread, posts the picture into the next free slot,
     * and then, from the finally block, posts the next step. Both posts go to the same main-thread
     * queue, so a picture is placed before the next download starts. A failed download adds no
     * picture and the chain goes on to the next url. An index past the end ends the chain.
     */
    private void convertSettUrlsToFiles(final int index) {
        if (index >= mSettUrls.size()) {
            return;
        }
        mActivity.onProgressStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = mSettUrls.get(index);
                try {
                    final File file = Glide.with(mActivity)
                            .downloadOnly()
                            .load(url)
                            .submit()
                            .get();
                    mPic00.post(new Runnable() {
                        @Override
                        public void run() {
                            // The picture lands in the first free slot, after the pictures loaded so far.
                            mCurrentIndex = mFiles.size();
                            onChooseSuccess(file);
                        }
                    });
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    mPic00.post(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.onProgressEnd();
                            convertSettUrlsToFiles(index + 1);

                        }
                    });
                }
            }
        }).start();

    }

    public List<File> getFiles() {
        return mFiles;
    }

    /**
     * On success the credentials are cached and uploadImage starts over from the first file; on
     * error the listener gets status 1 with the response message and hasErrorFile set.
     */
    private void getStsToken(final UploadListener listener) {

        OkGo.<UploadFileUtil.UploadParam>post("https://api.example/index.php/driverApi/V1_0_6/getStsToken")
                .execute(new AesCallBack<UploadFileUtil.UploadParam>(mActivity, false) {
                    @Override
                    public void onStart(Request<UploadFileUtil.UploadParam, ? extends Request> request) {
                        mActivity.onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<UploadFileUtil.UploadParam> response) {
                        mActivity.onProgressEnd();
                        super.onSuccess(response);
                        mUploadParam = response.body();
                        uploadImage(listener);
                    }

                    @Override
                    public void onError(Response<UploadFileUtil.UploadParam> response) {
                        mActivity.onProgressEnd();
                        super.onError(response);
                        listener.onResult(1, response.message(), true);
                    }

                    @Override
                    public void onFinish() {
                        // The progress end is also signalled here, in addition to onSuccess and
                        // onError.
                        mActivity.onProgressEnd();
                        super.onFinish();
                    }
                });
    }

    /**
     * May be called again after a partial failure; only files without a cached url are sent.
     */
    public void uploadImage(final UploadListener listener) {
        uploadImage(listener, 0);
    }

    /**
     * Walks the files by index and recurses once per file: each upload callback calls the next
     * index, so uploads run one at a time. An empty list reports status 0 with "[]" at once, and a
     * missing token detours through getStsToken, which restarts at index 0.
     */
    private void uploadImage(final UploadListener listener, final int index) {
        if (mFiles.size() <= 0) {
            listener.onResult(0, "[]", false);
            return;
        }
        if (mUploadParam == null) {
            getStsToken(listener);
            return;
        }

        final List<File> files = getFiles();
        final ArrayMap<File, String> urls = mUrls;
        final int size = files.size();

        if (index < size) {
            File file = files.get(index);
            String url = urls.get(file);

            // A file whose url is already in mUrls goes straight to the next index.
            if (TextUtils.isEmpty(url)) {
                Log.e(TAG, "uploadImage: 上传第" + index + "张图片:开始");
                final ImageView imageView = mImageViews[index];
                final ImageView clear = mImageViewsClear[index];
                // Disabling the slot and its clear button during the upload keeps the picture from
                // being cleared or replaced while it is being sent.
                imageView.setEnabled(false);
                clear.setEnabled(false);
                mProgressBar.setVisibility(View.VISIBLE);

                // Positioning is posted so it runs after the spinner has been laid out and has a
                // measured size.
                mProgressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setX(imageView.getX() + (imageView.getMeasuredWidth() - mProgressBar.getMeasuredWidth()) / 2);
                        mProgressBar.setY(imageView.getY() + (imageView.getMeasuredWidth() - mProgressBar.getMeasuredHeight()) / 2);
                    }
                });
                mActivity.onProgressStart();
                new UploadFileUtil(mActivity).upload(
                        file,
                        mUploadParam,
                        new UploadFileUtil.CallBack() {
                            @Override
                            public void success(String netUrl) {
                                urls.put(file, netUrl);

                                Log.e(TAG, "uploadImage: 上传第" + index + "张图片:成功");
                                int temp = index + 1;
                                // The shared spinner is hidden only after the callback for the
                                // last file.
                                if (temp >= size) {
                                    mActivity.onProgressEnd();
                                    mProgressBar.setVisibility(View.GONE);
                                }
                                uploadImage(listener, temp);
                                imageView.setEnabled(true);
                                clear.setEnabled(true);
                            }

                            @Override
                            public void fail(String error) {
                                Log.e(TAG, "uploadImage: 上传第" + index + "张图片:失败-->" + error);
                                ToastUtils.showShort(mActivity, "上传图片失败");
                                if (index + 1 >= size) {
                                    mActivity.onProgressEnd();
                                    mProgressBar.setVisibility(View.GONE);
                                }
                                uploadImage(listener, index + 1);
                                // A failed file gets no url, so it is shown as broken and counted
                                // as an error in the final report.
                                imageView.setImageResource(R.drawable.ic_pic_broke);
                                imageView.setEnabled(true);
                                clear.setEnabled(true);
                            }

                            @Override
                            public void progress(int progress) {
                            }
                        });
            } else {
                uploadImage(listener, index + 1);
            }
        } else {
            mActivity.onProgressEnd();
            mProgressBar.setVisibility(View.GONE);

            // Builds a JSON array of the urls in file order, leaving out files with no url; three
            // files where the second failed give ["u1","u3"] with hasErrorFile true. A comma is
            // added only once something follows the opening bracket.
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            boolean hasErrorFile = false;
            for (int i = 0; i < size; i++) {
                File file = files.get(i);
                String url = mUrls.get(file);

                if (TextUtils.isEmpty(url)) {
                    hasErrorFile = true;
                } else {
                    if (builder.length() > 1) {
                        builder.append(",");
                    }
                    builder.append("\"");
                    builder.append(url);
                    builder.append("\"");
                }
            }
            builder.append("]");

            listener.onResult(0, builder.toString(), hasErrorFile);
        }
    }

    /**
     * status is 0 with the url array when an upload pass finishes and 1 with a message when the
     * token request fails; hasErrorFile tells whether any file is missing from jsonStr.
     */
    public interface UploadListener {
        void onResult(int status, String jsonStr, boolean hasErrorFile);
    }

}
