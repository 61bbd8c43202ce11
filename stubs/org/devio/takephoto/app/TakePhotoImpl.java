/* Stand-in for TakePhoto 4.x (not served here): starts ACTION_GET_CONTENT (with
 * EXTRA_ALLOW_MULTIPLE for several pictures) or MediaStore.ACTION_IMAGE_CAPTURE (with EXTRA_OUTPUT)
 * for a result, from an Activity or a Fragment. On the result it copies every returned picture
 * (or the captured file) to a file in the cache folder and reports them to the listener:
 * takeSuccess, takeFail when nothing could be read, takeCancel when the user backed out.
 * Crop, compression and pick options are kept but not applied. */
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

public class TakePhotoImpl implements TakePhoto {

    private static final int RC_PICK = 1001;
    private static final int RC_PICK_MULTIPLE = 1002;
    private static final int RC_CAPTURE = 1003;
    private static final String KEY_CAPTURE_URI = "takephoto_capture_uri";

    private final Activity mActivity;
    private final Fragment mFragment;
    private final TakeResultListener mListener;

    private Uri mCaptureUri;
    private int mLimit = 1;
    private CropOptions mCropOptions;
    private CompressConfig mCompressConfig;
    private TakePhotoOptions mTakePhotoOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        mActivity = activity;
        mFragment = null;
        mListener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        mActivity = null;
        mFragment = fragment;
        mListener = listener;
    }

    @Override
    public void onPickFromGallery() {
        mCropOptions = null;
        pick(false, 1);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        mCropOptions = options;
        pick(false, 1);
    }

    @Override
    public void onPickMultiple(int limit) {
        mCropOptions = null;
        pick(true, limit);
    }

    @Override
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        mCropOptions = options;
        pick(true, limit);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        mCropOptions = null;
        capture(outPutUri);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        mCropOptions = options;
        capture(outPutUri);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        mCompressConfig = config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mCaptureUri = savedInstanceState.getParcelable(KEY_CAPTURE_URI);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_CAPTURE_URI, mCaptureUri);
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        mTakePhotoOptions = options;
    }

    private void pick(boolean multiple, int limit) {
        mLimit = Math.max(1, limit);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (multiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        start(intent, multiple ? RC_PICK_MULTIPLE : RC_PICK);
    }

    private void capture(Uri outPutUri) {
        mCaptureUri = outPutUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        start(intent, RC_CAPTURE);
    }

    private void start(Intent intent, int requestCode) {
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, requestCode);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    private Context context() {
        return mFragment != null ? mFragment.requireContext() : mActivity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PICK && requestCode != RC_PICK_MULTIPLE && requestCode != RC_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            mListener.takeCancel();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (requestCode == RC_CAPTURE) {
            if (mCaptureUri != null) {
                uris.add(mCaptureUri);
            }
        } else if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        int max = requestCode == RC_PICK_MULTIPLE ? mLimit : 1;
        while (uris.size() > max) {
            uris.remove(uris.size() - 1);
        }

        List<TImage> images = new ArrayList<>();
        try {
            for (int i = 0; i < uris.size(); i++) {
                images.add(new TImage(copyToCache(uris.get(i), i).getPath()));
            }
        } catch (IOException | RuntimeException e) {
            mListener.takeFail(new TResult(images), "could not read the picture: " + e.getMessage());
            return;
        }
        if (images.isEmpty()) {
            mListener.takeFail(new TResult(images), "no picture returned");
            return;
        }
        mListener.takeSuccess(new TResult(images));
    }

    private File copyToCache(Uri uri, int index) throws IOException {
        Context context = context();
        File dir = new File(context.getCacheDir(), "takephoto");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + index + ".jpg");
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no data at " + uri);
        }
        try {
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
            } finally {
                os.close();
            }
        } finally {
            in.close();
        }
        return out;
    }
}
