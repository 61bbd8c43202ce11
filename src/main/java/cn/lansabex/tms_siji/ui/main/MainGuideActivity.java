/*
 * Runs a two-step first-launch guide over the main screen and records in shared preferences that
 * it was shown. startGuideIfNotShowed() either opens this activity or, when the flag is already
 * set, goes straight to the video request on MainSijiActivity's model. Inside the guide, each tap
 * on the next button advances mStep; steps 1 and 2 switch the visible hint and ask the model to
 * change page, and any later step saves the flag, closes the guide and makes the same video
 * request.
 */
package cn.lansabex.tms_siji.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.lansabex.tms_siji.R;

public class MainGuideActivity extends AppCompatActivity {
    private View mMainBack;
    private View mBottomMainBack;
    private View mBottomLeftBack;
    private View mBottomRightBack;
    private TextView mNext;
    private TextView mStep1;
    private TextView mStep2;
    /**
     * Starts at 0; the simulated click in initView() moves it to 1 before the user taps anything.
     */
    private int mStep;


    private static void start(Context context) {

        Intent intent = new Intent(context, MainGuideActivity.class);
        context.startActivity(intent);
    }

    public static void startGuideIfNotShowed(Context context) {
        // Mode 0 is MODE_PRIVATE; the file name and key must match those written in setStep(), or
        // the guide would open again on every launch.
        SharedPreferences prefs = context.getSharedPreferences("configShowGuide", 0);
        boolean isShowMainGuide = prefs.getBoolean("isShowMainGuide", false);
        if (isShowMainGuide) {
            MainSijiActivity.ActivityModel.getInstance().requestShowVideo();
        } else {
            start(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_guide);
        initView();
    }

    private void initView() {
        mMainBack = findViewById(R.id.mainBack);
        mBottomMainBack = findViewById(R.id.bottomMainBack);
        mBottomLeftBack = findViewById(R.id.bottomLeftBack);
        mBottomRightBack = findViewById(R.id.bottomRightBack);
        mNext = (TextView) findViewById(R.id.next);
        mStep1 = (TextView) findViewById(R.id.step1);
        mStep2 = (TextView) findViewById(R.id.step2);

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStep++;
                setStep(mStep);
            }
        });

        // Fires the listener once so the screen opens already on step 1.
        mNext.performClick();
    }

    private void setStep(int step) {
        if (step == 1) {
            mStep1.setVisibility(View.VISIBLE);
            mStep2.setVisibility(View.INVISIBLE);
            mBottomLeftBack.setVisibility(View.INVISIBLE);
            mBottomRightBack.setVisibility(View.VISIBLE);

            // Step 1 asks the model for page 0 and step 2 below asks for page 3.
            MainSijiActivity.ActivityModel.getInstance().requestToPage(0);
        } else if (step == 2) {

            mStep1.setVisibility(View.INVISIBLE);
            mStep2.setVisibility(View.VISIBLE);
            mBottomLeftBack.setVisibility(View.VISIBLE);
            mBottomRightBack.setVisibility(View.INVISIBLE);
            MainSijiActivity.ActivityModel.getInstance().requestToPage(3);

        } else if (step > 2) {

            // Saved with apply() before finish(), so the next call to startGuideIfNotShowed()
            // skips the guide.
            SharedPreferences prefs = getSharedPreferences("configShowGuide", 0);
            prefs.edit().putBoolean("isShowMainGuide", true).apply();
            finish();
            MainSijiActivity.ActivityModel.getInstance().requestShowVideo();

        }
    }

    /**
     * The empty body ignores the back key, so the guide can be left only through the next button.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Replaces the closing animation with activity_no_anim for both directions.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_no_anim, R.anim.activity_no_anim);
    }
}
