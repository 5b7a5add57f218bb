/*
 * Rating dialog with five option views. onCreate inflates the layout, makes every option, the back
 * view and the title clickable, and increments a "rate_times" counter in shared preferences; 500
 * ms later a looping hint animation starts. Tapping option N changes the title, stops the hint and
 * animates options 1 to N, fading them and then pulsing each in turn through the shared Handler,
 * while the options above N get the unselected background. Options 1–4 switch the dialog to rate
 * mode and option 5 to share mode; tapping the title then launches sharing or rating, logs an
 * event and dismisses the dialog. The back view dismisses it directly.
 */
package com.dorvatro.beauty.videoeditor.rate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.dorvatro.beauty.videoeditor.R;

import org.galmerix.lib.util.PrefsHelper;
import org.galmerix.lib.util.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 评级dialog
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    /**
     * A title tap casts this to Activity; any other Context makes the launch throw
     * ClassCastException, which the inner catch prints.
     */
    private Context context;
    private TextView titleText;

    /**
     * Starts true, so a title tap before any option is chosen launches sharing.
     */
    private boolean shareMode = true;

    /**
     * translatedView and fadedView carry the looping hint animation and are hidden by hideViews
     * once an option is picked.
     */
    private View translatedView;
    private View fadedView;
    private View optionHidden;

    /**
     * Bound to the Looper of the thread that constructs the dialog, which must have one; the step
     * runnables run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * One set is reused: playShakeAnimation adds the hint animators to it, and both hideViews and
     * dismissal end it.
     */
    private android.animation.AnimatorSet animatorSet;

    protected ShareDialog(Context context) {
        super(context, R.style.share_dialog_style);
        this.context = context;
        this.animatorSet = new AnimatorSet();
    }

    /**
     * Exceptions from hideViews are discarded, so a reset still completes if the hint views are
     * missing.
     */
    private void resetViews() {
        if (titleText != null && titleText.getVisibility() == View.GONE) {
            titleText.setVisibility(View.VISIBLE);
        }
        if (translatedView != null && translatedView.getVisibility() == View.VISIBLE) {
            translatedView.setVisibility(View.GONE);
        }
        try {
            hideViews();
        } catch (Exception e) {
        }
    }


    /**
     * The fade lasts 186 ms, and the pulses start at 186, 248, 310, 372 and 434 ms, 62 ms apart,
     * each lasting 248 ms. Any step other than 1–4 behaves like step 5.
     */
    private void runStep(int step) {
        if (step == 1) {
            fadeViews(62 * 3, option1);
            handler.postDelayed(step1Runnable, 62 * 3);
        } else if (step == 2) {
            fadeViews(62 * 3, option1, option2);
            handler.postDelayed(step1Runnable, 62 * 3);
            handler.postDelayed(step2Runnable, 62 * 4);
        } else if (step == 3) {
            fadeViews(62 * 3, option1, option2, option3);
            handler.postDelayed(step1Runnable, 62 * 3);
            handler.postDelayed(step2Runnable, 62 * 4);
            handler.postDelayed(step3Runnable, 62 * 5);
        } else if (step == 4) {
            fadeViews(62 * 3, option1, option2, option3, option4);
            handler.postDelayed(step1Runnable, 62 * 3);
            handler.postDelayed(step2Runnable, 62 * 4);
            handler.postDelayed(step3Runnable, 62 * 5);
            handler.postDelayed(step4Runnable, 62 * 6);
        } else {
            fadeViews(62 * 3, option1, option2, option3, option4, option5);
            handler.postDelayed(step1Runnable, 62 * 3);
            handler.postDelayed(step2Runnable, 62 * 4);
            handler.postDelayed(step3Runnable, 62 * 5);
            handler.postDelayed(step4Runnable, 62 * 6);
            handler.postDelayed(step5Runnable, 62 * 7);
        }
    }

    /**
     * Each runnable pulses one option. They are field initialisers, so they exist before the
     * constructor body runs.
     */
    private Runnable step1Runnable = new Runnable() {
        @Override
        public void run() {
            pulseView(option1, 62 * 4);
        }
    };
    private Runnable step2Runnable = new Runnable() {
        @Override
        public void run() {
            pulseView(option2, 62 * 4);
        }
    };
    private Runnable step3Runnable = new Runnable() {
        @Override
        public void run() {
            pulseView(option3, 62 * 4);
        }
    };
    private Runnable step4Runnable = new Runnable() {
        @Override
        public void run() {
            pulseView(option4, 62 * 4);
        }
    };
    private Runnable step5Runnable = new Runnable() {
        @Override
        public void run() {
            pulseView(option5, 62 * 4);
        }
    };

    /**
     * Moves translatedView by 15 dp right and 38 dp down and back, shrinks option5 to 76% and
     * back, and blinks fadedView. With 1000 repeats of 600 ms, the hint runs 1001 cycles, about
     * 600.6 s, unless it is ended first.
     */
    private void playShakeAnimation(long timeLen) {
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(translatedView, "translationX", 0f, ScreenUtil.dip2px(context, 15f), 0f);
        translationXAnimator.setRepeatCount(1000);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(translatedView, "translationY", 0f, ScreenUtil.dip2px(context, 38f), 0f);
        translationYAnimator.setRepeatCount(1000);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(option5, "scaleX", 1f, 0.76f, 1f);
        scaleXAnimator.setRepeatCount(1000);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(option5, "scaleY", 1f, 0.76f, 1f);
        scaleYAnimator.setRepeatCount(1000);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(fadedView, "alpha", 1f, 0f, 1f);
        alphaAnimator.setRepeatCount(1000);
        animatorSet.playTogether(translationXAnimator, translationYAnimator, scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.setDuration(timeLen);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.start();
    }

    //依次淡出直到nview消失
    private void fadeViews(long timeLen, View... seperateView) {
        if (seperateView == null || seperateView.length == 0) {
            return;
        }
        for (View view : seperateView) {
            ObjectAnimator animator;
            if (view == option1) {
                animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f, 1f);
            } else {
                animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            }
            animator.setDuration(timeLen).start();
        }
    }

    /**
     * The background and full alpha are applied at once, so a view left at alpha 0 by fadeViews
     * becomes visible as its 0.9→1.2→1.0 scale pulse begins.
     */
    private void pulseView(View target, long timeLen) {
        ObjectAnimator scaleXObjectAnimator = ObjectAnimator.ofFloat(target, "scaleX", 0.9f, 1.2f, 1f);
        ObjectAnimator scaleYObjectAnimator = ObjectAnimator.ofFloat(target, "scaleY", 0.9f, 1.2f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXObjectAnimator, scaleYObjectAnimator);
        set.setDuration(timeLen);
        set.start();
        target.setBackgroundResource(R.drawable.rate_choice_background3);
        target.setAlpha(1);
    }

    /**
     * end() jumps the hint animators to their final values, so option5's scale goes back to 1 and
     * the translations to 0.
     */
    private void hideViews() {
        fadedView.setVisibility(View.GONE);
        translatedView.setVisibility(View.GONE);
        animatorSet.end();
    }

    /**
     * Package-visible and null until initViews runs from onCreate.
     */
    View option1;
    View option2;
    View option3;
    View option4;
    View option5;

    /**
     * The dialog is made non-cancelable, so neither the back key nor an outside touch closes it;
     * only the back view or the title tap path does.
     */
    private void initViews() {
        View contentView = View.inflate(context, R.layout.dialog_rate, null);
        View cancelView = contentView.findViewById(R.id.rate_back);
        cancelView.setOnClickListener(this);
        option1 = contentView.findViewById(R.id.rate_option1);
        option1.setOnClickListener(this);
        option2 = contentView.findViewById(R.id.rate_option2);
        option2.setOnClickListener(this);
        option3 = contentView.findViewById(R.id.rate_option3);
        option3.setOnClickListener(this);
        option4 = contentView.findViewById(R.id.rate_option4);
        option4.setOnClickListener(this);
        option5 = contentView.findViewById(R.id.rate_option5);
        option5.setOnClickListener(this);
        titleText = (TextView) contentView.findViewById(R.id.dialog_title);
        titleText.setOnClickListener(this);

        optionHidden = contentView.findViewById(R.id.rate_view);
        translatedView = contentView.findViewById(R.id.rate_effect);
        fadedView = contentView.findViewById(R.id.rate_effect1);

        setContentView(contentView);

        // The hint starts 500 ms after the layout is set, not at once.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playShakeAnimation(600);
            }
        }, 500);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.8f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Option cases return early so the dialog stays open for a title tap; the back view and the
     * title case fall through to the shared end-and-dismiss.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rate_back:
                break;
            case R.id.rate_option1:
                shareMode = false;
                titleText.setText(context.getResources().getString(R.string.dialog_rate_title));
                resetViews();
                runStep(1);
                // Options above the chosen one get the unselected background at once; for example,
                // tapping option 3 pulses options 1–3 and resets options 4 and 5.
                option2.setBackgroundResource(R.drawable.rate_choice_background1);
                option3.setBackgroundResource(R.drawable.rate_choice_background1);
                option4.setBackgroundResource(R.drawable.rate_choice_background1);
                option5.setBackgroundResource(R.drawable.rate_choice_background1);
                return;
            case R.id.rate_option2:
                shareMode = false;
                titleText.setText(context.getResources().getString(R.string.dialog_rate_title));
                resetViews();
                runStep(2);
                option3.setBackgroundResource(R.drawable.rate_choice_background1);
                option4.setBackgroundResource(R.drawable.rate_choice_background1);
                option5.setBackgroundResource(R.drawable.rate_choice_background1);
                return;
            case R.id.rate_option3:
                shareMode = false;
                titleText.setText(context.getResources().getString(R.string.dialog_rate_title));
                resetViews();
                runStep(3);
                option4.setBackgroundResource(R.drawable.rate_choice_background1);
                option5.setBackgroundResource(R.drawable.rate_choice_background1);
                return;
            case R.id.rate_option4:
                shareMode = false;
                titleText.setText(context.getResources().getString(R.string.dialog_rate_title));
                resetViews();
                runStep(4);
                option5.setBackgroundResource(R.drawable.rate_choice_background1);
                return;
            case R.id.rate_option5:
                shareMode = true;
                titleText.setText(context.getResources().getString(R.string.dialog_share_title));
                resetViews();
                runStep(5);
                return;
            case R.id.dialog_title:
                try {

                    // Exceptions from the launchers are printed by the inner catches, so the outer
                    // catch only sees Errors. It still logs the event, ends the animation and
                    // dismisses before rethrowing.
                    if (shareMode) {
                        try {
                            ShareLauncher.share((Activity) context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            RateLauncher rateLauncher = new RateLauncher((Activity) context);
                            rateLauncher.launch();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Throwable throwable) {
                    Map<String, String> value = new HashMap<String, String>(1);
                    value.put("video_plus_share_into_num", String.valueOf(100));
                    PrefsHelper.logEvent(context.getApplicationContext(), "video_plus_share", value);
                    animatorSet.end();
                    dismiss();
                    throw throwable;
                }
                Map<String, String> value = new HashMap<String, String>(1);
                value.put("video_plus_share_into_num", String.valueOf(100));
                PrefsHelper.logEvent(context.getApplicationContext(), "video_plus_share", value);
                break;
            default:
                return;
        }
        animatorSet.end();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // The counter grows by one each time onCreate runs, and commit writes it synchronously
        // before the method returns.
        int rateShowTimes = context.getSharedPreferences("rate_times", Context.MODE_PRIVATE).getInt("rate_times", 0);
        context.getSharedPreferences("rate_times", Context.MODE_PRIVATE).edit().putInt("rate_times", rateShowTimes + 1).commit();
    }
}
