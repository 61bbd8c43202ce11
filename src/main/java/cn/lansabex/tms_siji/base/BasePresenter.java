/*
 * Stores the constructor's view in the public mView field for subclasses; attachView and
 * detachView only log.
 */
package cn.lansabex.tms_siji.base;

import android.util.Log;

public class BasePresenter<T extends BaseView> {

    private static final String TAG = "BasePresenter";

    public T mView;

    public BasePresenter(T view) {
        this.mView = view;
    }

    protected void attachView(T view) {
        Log.i(TAG, "attachView");
    }

    public void detachView() {
        Log.i(TAG, "detachView");
    }
}
