package vcc.mobile.sdk.service;

import android.view.animation.Animation;

/**
 * Slide-in listener; every callback does nothing, so the overlay stays as it was set.
 */
final class FloatingNotifyService$3 implements Animation.AnimationListener {
    final FloatingNotifyService outer;

    FloatingNotifyService$3(FloatingNotifyService service) {
        this.outer = service;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
