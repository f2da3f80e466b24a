/*
 * Receives the start and end of a border-move animation for a FloatWindowSmallView. It sets the
 * view's animating flag so touches are ignored while the ball moves. On end, it moves the red dot
 * to the corner that direction selects and, unless the envelope feature is enabled, starts the
 * matching dock animation.
 */
package com.jaltano.bn.bnfloat.widget;

import android.widget.RelativeLayout;

import com.jaltano.bn.bnfloat.FloatAnimManager;
import com.jaltano.bn.bnfloat.envelope.EnvelopeManager;

final class BorderMoveCallback implements FloatAnimManager.OnFloatMoveBorder {

    private FloatWindowSmallView floatView;

    BorderMoveCallback(FloatWindowSmallView view){
        this.floatView = view;
    }

    @Override
    public void onMoveStart() {
        floatView.animating = true;
    }

    @Override
    public void onMoveEnd(int direction) {
        floatView.animating = false;
        RelativeLayout.LayoutParams point = new RelativeLayout.LayoutParams(32 ,32);
        if (direction == 0) {
            point.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            point.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (direction == 1) {
            point.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            point.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        if (floatView.redDot != null) {
            floatView.redDot.setLayoutParams(point);
        }
        // With the envelope feature enabled, the ball stays at the border at full size, so docking
        // into the half-width edge icon is skipped.
        if(EnvelopeManager.getInstance().isEnabled()){
            return;
        }
        if (direction == 0) {
            floatView.dockLeft();
        } else if (direction == 1) {
            floatView.dockRight();
        }

    }
}
