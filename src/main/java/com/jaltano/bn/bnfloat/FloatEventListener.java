package com.jaltano.bn.bnfloat;

/**
 * Touch events of the float ball, in coordinates relative to the activity's content view.
 */
public interface FloatEventListener {
    void floatDown(float x, float y);

    void floatMove(float x, float y);

    void floatUp(float x, float y);
}
