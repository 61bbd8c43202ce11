/*
 * A framed image slot that shows a placeholder until a photo URL is set. Tapping the image opens
 * BigPicActivity when a URL is held; otherwise it opens a photo-choice dialog wired to the
 * caller's callback. The delete icon clears the URL, restores the placeholder and then notifies
 * the callback. The url field is the shared state: an empty string means no photo, and getUrl
 * returns it.
 */
package cn.lansabex.tms_siji.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.lansabex.core.utils.AntiShake;
import cn.lansabex.core.utils.GlideHelper;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BigPicActivity;

import com.makeramen.roundedimageview.RoundedImageView;

public class MyUploadImageView extends FrameLayout {
    private ImageView del;
    private RoundedImageView img;
    /**
     * Empty means no photo; the image click handler branches on this, and both the delete icon and
     * disPlayNullImage reset it to "".
     */
    private String url = "";
    /**
     * Placeholder shown whenever the photo is cleared; disPlayImageResId replaces it.
     */
    private int imgRes;
    /**
     * Only blocks opening the choose dialog; a photo that is already set can still be opened when
     * this is false.
     */
    private boolean isEnable = true;
    onClickCallBack clickCallBack;
    private Context context;

    public MyUploadImageView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public MyUploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public MyUploadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    public String getUrl() {
        return url;
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.item_upload_pic, this);

        // The single-argument constructor passes null attrs; in that case the fallback resources
        // and false below are used.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyUploadImageView);
        // styleable indices: 0 = center image, 1 = delete icon, 2 = show delete icon
        int delRes = typedArray.getResourceId(1, R.mipmap.ic_delete_gray);
        imgRes = typedArray.getResourceId(0, R.drawable.ic_xingshizheng_front);
        // When true, the delete icon is visible from the start, even before any photo is set.
        boolean type = typedArray.getBoolean(2, false);
        typedArray.recycle();
        del = findViewById(R.id.del);
        del.setVisibility(type ? VISIBLE : GONE);
        img = findViewById(R.id.img);
        del.setImageResource(delRes);
        img.setImageResource(imgRes);
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AntiShake.check returns true, the tap is dropped and neither branch below
                // runs.
                if (AntiShake.check("llll")) {
                    return;
                }
                // For example, after disPlayImage with a non-empty URL, a tap opens that URL
                // through the "pic" extra instead of offering a new pick.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getContext(), BigPicActivity.class);
                    intent.putExtra("pic", url);
                    getContext().startActivity(intent);
                } else {
                    if (!isEnable) {
                        return;
                    }
                    MyChoosePhotoDialog choosePhotoDialog = new MyChoosePhotoDialog(context);
                    choosePhotoDialog.show();
                    // The dialog gets whatever callback this view holds at tap time, which may be
                    // null if setClickCallBack was never called.
                    choosePhotoDialog.setClickCallBack(clickCallBack);
                }
            }
        });
        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                del.setVisibility(GONE);
                url = "";
                // Loading the placeholder through Glide replaces any image already loaded;
                // delCallBack runs only after the view has been reset.
                GlideHelper.displayImage(getContext(), imgRes, img);
                if (clickCallBack != null) {
                    clickCallBack.delCallBack();
                }
            }
        });
    }

    public void disPlayNullImage() {
        del.setVisibility(GONE);
        url = "";
        GlideHelper.displayImage(getContext(), imgRes, img);
    }

    public void enable(boolean enable) {
        isEnable = enable;
    }

    /**
     * Also becomes the placeholder for later clears; url is left unchanged, so taps still follow
     * the last URL.
     */
    public void disPlayImageResId(int imgRes) {
        this.imgRes = imgRes;
        del.setVisibility(GONE);
        GlideHelper.displayImage(getContext(), this.imgRes, img);
    }

    /**
     * Same as disPlayImageNoDelete, except that a non-empty URL makes the delete icon visible.
     */
    public void disPlayImage(String url) {
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            disPlayNullImage();
        } else {
            del.setVisibility(VISIBLE);
            GlideHelper.displayImage(getContext(), url, img);
        }
    }

    /**
     * Unlike disPlayImageResId, this leaves imgRes and url untouched, so a later clear returns to
     * the earlier placeholder.
     */
    public void disPlayImage2(int pic) {
        del.setVisibility(GONE);
        GlideHelper.displayImage(getContext(), pic, img);
    }

    public void disPlayImageNoDelete(String url) {
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            disPlayNullImage();
        } else {
            del.setVisibility(GONE);
            GlideHelper.displayImage(getContext(), url, img);
        }
    }

    public void setClickCallBack(onClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    /**
     * Implemented by the host: delCallBack is fired by the delete icon, and the whole object is
     * handed to MyChoosePhotoDialog.
     */
    public static interface onClickCallBack {
        void delCallBack();

        void chooseFromCamera();

        void chooseFromAlbum();
    }
}
