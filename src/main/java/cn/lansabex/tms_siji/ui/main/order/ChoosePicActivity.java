/*
 * Lets a caller pick one picture and receive it as an Observable<File>. start() takes an index
 * from a static counter, gets a Model for that index from LifecycleModel, launches this activity
 * with the index and returns the Model's observable. The activity fetches the same Model by index,
 * shows a two-option ChooseDialog and asks for camera and storage permissions. It then opens the
 * camera or the gallery through the base-class methods. The stream ends with one File from
 * chooseSuccess, or with an error when the dialog is closed, permission is refused or the pick is
 * cancelled; every finish is delayed 300 ms.
 */
package cn.lansabex.tms_siji.ui.main.order;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.server.ObservableContainer;
import cn.lansabex.tms_siji.utils.PermissionUtils;
import cn.lansabex.tms_siji.view.life.LifecycleModel;
import cn.lansabex.tms_siji.view.time.BaseDialogFragment;

import com.tbruyelle.rxpermissions.RxPermissions;

import easier.recycler.MultiTypeAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

import top.defaults.view.PickerViewDialog;

/**
 * 选择图片（拍照或相册），结果通过 Observable 返回
 */
public class ChoosePicActivity extends BaseActivity<BasePresenter<?>> {

    private static final String key_index = "key_model_index";
    /**
     * Shared by all launches in the process, so pickers started back to back get different indexes
     * and therefore different models.
     */
    private static final AtomicInteger sInt = new AtomicInteger();
    private View mRoot;

    /**
     * Holds the ObservableContainer that joins the caller of start(), who reads the observable, to
     * the activity, which pushes results into the subscriber.
     */
    public static class Model extends LifecycleModel.ModelWithLife<ChoosePicActivity> {
        public Model() {
        }

        private final ObservableContainer<File> mContainer = new ObservableContainer<>();

        private Observable<File> getObservable() {
            return mContainer.getObservable();
        }

        private Subscriber<? super File> getSubscriber() {
            return mContainer.getSubscriber();
        }
    }

    private Model mModel;

    /**
     * getAndAdd returns the value before the increment: the first call uses index 0 and leaves the
     * counter at 1. The model exists before startActivity, so onCreate finds it by index. Nothing
     * reaches the caller until it subscribes to the returned observable.
     */
    public static Observable<File> start(Context activity) {
        final int index = sInt.getAndAdd(1);
        final Model model = LifecycleModel.getInstance(index, Model.class);
        Intent intent = new Intent(activity, ChoosePicActivity.class);
        intent.putExtra(key_index, index);
        activity.startActivity(intent);
        return model.getObservable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the index that start() put in the intent; without the extra it falls back to the
        // counter's current value.
        final int index = getIntent().getIntExtra(key_index, sInt.get());
        // Uses the same index as start(), so this activity writes into the model whose observable
        // the caller holds.
        mModel = LifecycleModel.getInstance(index, Model.class, this);
        // A touch outside the window closes the activity.
        setFinishOnTouchOutside(true);
        initViewAction();
    }

    @Override
    public void initView() {
        // mRoot must be set before initViewAction posts on it and before finish() schedules its
        // delayed close.
        mRoot = this.findViewById(R.id.root);

    }

    private void initViewAction() {

        // Posting on the root view defers showing the dialog fragment until the activity's view
        // has been attached.
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                ChoosePicDialog.show(getSupportFragmentManager()).subscribe(new Observer<CheckItemModel>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog's close button arrives here as an error; the caller gets the
                        // same error, and the activity closes.
                        mModel.getSubscriber().onError(e);
                        mModel.getSubscriber().onCompleted();
                        finish();
                    }

                    @Override
                    public void onNext(CheckItemModel checkItemModel) {
                        RxPermissions.getInstance(ChoosePicActivity.this).request(Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new rx.functions.Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean granted) {
                                        if (granted) {
                                            // Id "local" calls ChoosePicFromCamera; any other id,
                                            // here "camera", calls ChoosePicFromLocal.
                                            if (Objects.equals(checkItemModel.getId(), "local")) {
                                                ChoosePicFromCamera();
                                            } else {
                                                ChoosePicFromLocal();
                                            }
                                        } else {
                                            // Refusing any one of the three permissions ends the
                                            // caller's stream with an error and shows the settings
                                            // prompt instead of a picker.
                                            mModel.getSubscriber().onError(new SecurityException("permission denied"));
                                            mModel.getSubscriber().onCompleted();
                                            // The dialog cannot be cancelled; its only button
                                            // opens the app's settings screen.
                                            createDialog(ChoosePicActivity.this);
                                        }
                                    }
                                });
                    }


                });
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled pick is handled here, as an error; a picked image reaches the caller
        // through chooseSuccess.
        if (resultCode == RESULT_CANCELED) {
            mModel.getSubscriber().onError(new NullPointerException("no picture selected"));
            mModel.getSubscriber().onCompleted();
            this.finish();
        }

    }

    @Override
    protected void chooseSuccess(File mCompressFile) {
        super.chooseSuccess(mCompressFile);
        // Sends exactly one file, then completes, so a caller that waits for completion gets a
        // single result.
        mModel.getSubscriber().onNext(mCompressFile);
        mModel.getSubscriber().onCompleted();
        this.finish();

    }

    @Override
    public void finish() {
        // Every path that closes this activity goes through here and waits 300 ms before the real
        // finish runs.
        mRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChoosePicActivity.super.finish();
            }
        }, 300);
    }

    /**
     * setModels runs before show, so the dialog already has its items when createDialog builds the
     * list. The returned observable only receives events once the caller subscribes.
     */
    public static class ChoosePicDialog {
        public static Observable<CheckItemModel> show(FragmentManager manager) {
            final ChooseDialog chooseDialog = ChooseDialog.newInstance();
            Observable<CheckItemModel> observable = chooseDialog.setModels(mock());
            chooseDialog.show(manager, null);
            return observable;
        }

        /**
         * The two fixed entries; their ids are what onNext compares against "local".
         */
        private static List<CheckItemModel> mock() {
            List<CheckItemModel> mList = new ArrayList<>();
            mList.add(new CheckItemModel("local", "拍照"));
            mList.add(new CheckItemModel("camera", "从相册上传"));

            return mList;
        }
    }

    /**
     * 拒绝获取相机/读写权限
     */
    public static void createDialog(final Context mContext) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setMessage("获取相机/读写权限");
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确认", (dialog, which) -> PermissionUtils.openSettingsScreen(mContext));
        alertDialog.setTitle("请赋予获取相机/读写权限");
        alertDialog.show();
    }


    /**
     * Row data for ChooseDialog: id is used for matching, name is the shown label, and isChecked
     * marks the tapped row.
     */
    public static class CheckItemModel implements Serializable {
        public CheckItemModel() {
        }

        public CheckItemModel(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public CheckItemModel(String id, String name, boolean isChecked) {
            this.id = id;
            this.name = name;
            this.isChecked = isChecked;
        }

        public String id;
        public String name;
        public boolean isChecked;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }

    /**
     * One-shot picker that emits the tapped item and completes. Pressing the close button ends the
     * stream with an error instead.
     */
    public static class ChooseDialog<T extends CheckItemModel> extends BaseDialogFragment {
        private List<T> mModels;
        private Subscriber<? super T> mSubscriber;
        /**
         * Subscribing only stores the subscriber; clicks in the dialog then push events to it. A
         * later subscription replaces the stored one.
         */
        private final Observable<T> mObservable = Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                mSubscriber = subscriber;
            }
        });

        public static <E extends CheckItemModel> ChooseDialog<E> newInstance() {
            ChooseDialog<E> dialog = new ChooseDialog<>();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);
            dialog.setArguments(bundle);
            return dialog;
        }

        /**
         * Must be called before the dialog is created, because createDialog converts mModels into
         * rows.
         */
        public Observable<T> setModels(List<T> models) {
            mModels = models;
            return getObservable();
        }

        public Observable<T> getObservable() {
            return mObservable;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Restored by the system after a recreation, this copy has no models and no
            // subscriber; the recreated activity shows a fresh chooser, so this one goes.
            if (mModels == null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
            }
        }

        @Override
        protected Dialog createDialog(Bundle savedInstanceState) {
            PickerViewDialog dialog = new PickerViewDialog(getActivity());
            dialog.setContentView(R.layout.dialog_choose);
            RecyclerView choose_recycler = (RecyclerView) dialog.findViewById(R.id.recycler);
            dialog.findViewById(R.id.update_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing without a choice ends the stream with an error, which
                    // ChoosePicActivity forwards to its caller.
                    mSubscriber.onError(new NullPointerException("no item selected"));
                    mSubscriber.onCompleted();
                    dialog.dismiss();
                }
            });
            choose_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
            MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(convert(mModels));
            choose_recycler.setAdapter(multiTypeAdapter);
            // Touches outside are ignored, so only the close button or a row tap ends the dialog.
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }

        /**
         * Builds one row holder per model, in list order.
         */
        private List<MultiTypeAdapter.TypeViewHolder> convert(List<T> models) {
            List<MultiTypeAdapter.TypeViewHolder> holders = new ArrayList<>();
            for (T model : models) {
                holders.add(build(model));
            }
            return holders;
        }

        private MultiTypeAdapter.TypeViewHolder build(final T model) {
            return new MultiTypeAdapter.DataViewHolder<T>(R.layout.dialog_choose_item, model) {
                @Override
                protected void onBind(RecyclerView.ViewHolder holder, View view, int position, int itemType, final T data) {
                    super.onBind(holder, view, position, itemType, data);
                    // Hides the divider under the last row: with two models, position 1 has none
                    // and position 0 shows one.
                    if (position == mModels.size() - 1) {
                        view.findViewById(R.id.divider).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                    }
                    final TextView content = (TextView) view.findViewById(R.id.text);

                    content.setText(model.getName());
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears every item first, so after the tap only the chosen item is
                            // checked.
                            for (CheckItemModel checkItemModel : mModels) {
                                checkItemModel.setChecked(false);
                            }
                            model.setChecked(true);
                            // Emits the tapped item, completes the stream, then dismisses the
                            // dialog.
                            mSubscriber.onNext(model);
                            mSubscriber.onCompleted();
                            dismiss();
                        }
                    });

                }
            };

        }


        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_choose, container, false);
        }
    }
}
