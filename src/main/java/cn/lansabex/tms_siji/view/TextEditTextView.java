/*
 * An EditText that sees key events before the input method does. On a back-key release it runs the
 * default handling and then reports the event as not consumed, and all other keys get the default
 * result. It also holds an OnKeyBoardHideListener that can be set from outside.
 */
package cn.lansabex.tms_siji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.apkfuns.logutils.LogUtils;

public class TextEditTextView extends EditText {
    OnKeyBoardHideListener onKeyBoardHideListener;

    public TextEditTextView(Context context) {
        super(context);
    }

    public TextEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        LogUtils.e("keyCode111" + keyCode);
        LogUtils.e("event.getAction()111" + event.getAction());
        // super still runs for the back release, but false is returned whatever it answered.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            super.onKeyPreIme(keyCode, event);
            return false;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener onKeyBoardHideListener) {
        this.onKeyBoardHideListener = onKeyBoardHideListener;
    }

    public interface OnKeyBoardHideListener {
        void onKeyHide(int keyCode, KeyEvent event);
    }
}
