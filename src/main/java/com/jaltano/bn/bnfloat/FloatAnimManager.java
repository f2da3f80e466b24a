package com.jaltano.bn.bnfloat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.jaltano.sdk.statistics.BnLog;

/**
 * Two roles. As an instance it carries the texts of one real-name prompt (RealNameManager fills
 * it, RealNameDialogManager shows it). Its static methods run the float ball's animations.
 */
public class FloatAnimManager {

    public Context context;
    /** Prompt text. */
    public CharSequence content;
    /** Exit/skip text of the verify dialog. */
    public String closeText;
    /** Left button of the hint dialog. */
    public String cancelText;
    /** Right button of the hint dialog. */
    public String confirmText;

    public FloatAnimManager(Context context) {
        this.context = context;
    }

    public interface OnFloatAnimListener {
        void start(Animator animation);

        void end(Animator animation);

        void cancel(Animator animation);

        /** Called once at middleTime; false means it failed and the animation stops with error. */
        boolean middle(Animator animation);

        void error(String reason);
    }

    public interface OnFloatMoveBorder {
        void onMoveStart();

        /** direction 0 = left border, 1 = right border. */
        void onMoveEnd(int direction);
    }

    /**
     * Slides the view's content from (fromX, fromY) towards (toX, toY) over duration ms. At
     * middleTime ms the listener's middle() resizes the window; the content is then put back in
     * place and the animation ends.
     */
    public static void startDockAnim(final View view, final int fromX, final int toX, final int fromY, final int toY,
                                     long duration, final long middleTime, final OnFloatAnimListener listener) {
        try {
            final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private boolean middleDone = false;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = animation.getAnimatedFraction();
                    view.setTranslationX(fromX + (toX - fromX) * f);
                    view.setTranslationY(fromY + (toY - fromY) * f);
                    if (!middleDone && animation.getCurrentPlayTime() >= middleTime) {
                        middleDone = true;
                        view.setTranslationX(0);
                        view.setTranslationY(0);
                        if (listener.middle(animation)) {
                            animation.end();
                        } else {
                            animation.cancel();
                            listener.error("middle failed");
                        }
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.start(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setTranslationX(0);
                    view.setTranslationY(0);
                    listener.end(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.cancel(animation);
                }
            });
            animator.start();
        } catch (Throwable e) {
            BnLog.catchLog(e);
            listener.error(e.getMessage());
        }
    }

    /**
     * Slides the window to the nearer screen border: left when the touch was on the left half.
     */
    public static void moveToBorder(final View view, final WindowManager windowManager, final WindowManager.LayoutParams params,
                                    float touchX, int width, final OnFloatMoveBorder listener) {
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        final int direction = touchX < screenWidth / 2f ? 0 : 1;
        int target = direction == 0 ? 0 : screenWidth - width;
        ValueAnimator animator = ValueAnimator.ofInt(params.x, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    params.x = (Integer) animation.getAnimatedValue();
                    windowManager.updateViewLayout(view, params);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onMoveStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onMoveEnd(direction);
            }
        });
        animator.start();
    }
}
