package cn.lansabex.tms_siji.view.time;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the picker dialogs. The "type" argument chooses how the content is shown: 0 shows the
 * dialog that createDialog builds (with its own content); any other value shows the view of
 * createView inside the default dialog.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected static final String ARG_TYPE = "type";

    protected int getType() {
        Bundle arguments = getArguments();
        return arguments == null ? 0 : arguments.getInt(ARG_TYPE, 0);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getType() == 0) {
            return createDialog(savedInstanceState);
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getType() == 0) {
            return null;
        }
        return createView(inflater, container, savedInstanceState);
    }

    protected abstract Dialog createDialog(Bundle savedInstanceState);

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
