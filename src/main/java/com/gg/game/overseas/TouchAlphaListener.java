package com.gg.game.overseas;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a view while it is pressed; the touch is not consumed, so its click still fires.
 */
public class TouchAlphaListener implements View.OnTouchListener {
    private static final float PRESSED_ALPHA = 0.6f;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1f);
                break;
        }
        return false;
    }
}
