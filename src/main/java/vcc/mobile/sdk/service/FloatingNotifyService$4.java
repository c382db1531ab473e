package vcc.mobile.sdk.service;

import android.view.animation.Animation;

final class FloatingNotifyService$4 implements Animation.AnimationListener {
    final FloatingNotifyService outer;

    FloatingNotifyService$4(FloatingNotifyService service) {
        this.outer = service;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // 4 is View.INVISIBLE: after sliding out, the overlay is hidden but keeps its layout.
        this.outer.overlay.setVisibility(4);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
