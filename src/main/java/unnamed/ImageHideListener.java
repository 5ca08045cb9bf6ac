/*
 * Animation listener that acts only when the animation ends. It hides the image and makes it
 * neither clickable nor focusable. Then, if a handler was given, it posts message 10000 after 50
 * ms. Start and repeat events are ignored.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import com.jalvaza.weibo.view.SpiritImage;

class ImageHideListener implements Animation.AnimationListener {

    private final SpiritImage image;
    private final Handler handler;

    ImageHideListener(SpiritImage image, Handler handler) {
        this.image = image;
        this.handler = handler;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        image.setVisibility(View.GONE);
        image.setClickable(false);
        image.setFocusable(false);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(10000, 50L);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
