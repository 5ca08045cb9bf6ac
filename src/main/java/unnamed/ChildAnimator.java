/*
 * Animates every child of a ViewGroup, each cast to SpiritImage, toward a target point. Children
 * with id 2 are not animated; their visibility simply follows their visible flag. Every other
 * child moves, shrinks and fades at once. Its translation carries an ImageHideListener built with
 * the given handler.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.jalvaza.weibo.view.SpiritImage;

public class ChildAnimator {

    public static void animateChildren(ViewGroup parent, int durationMillis, int targetX, int targetY, Handler handler) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            SpiritImage child = (SpiritImage)parent.getChildAt(i);
            if (child.getId() == 2) {
                if (child.visible) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            } else {
            SpiritImage image = (SpiritImage)parent.getChildAt(i);
            TranslateAnimation animation = null;
            ScaleAnimation scaleAnimation = null;
            AlphaAnimation alphaAnimation = null;

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) image.getLayoutParams();

                // The offset is measured from the child's margins, e.g. leftMargin 40 and targetX
                // 100 move it 60 px right. The layout params must be MarginLayoutParams, or the
                // cast throws.
                animation = new TranslateAnimation(0, targetX - params.leftMargin, 0,targetY - params.topMargin);
                animation.setFillAfter(true);
                animation.setDuration(durationMillis);
                // Staggers the starts so that earlier children start later. With 5 children, child
                // 0 waits 5*100/4 = 125 ms and child 4 waits 25 ms. A lone animated child makes
                // the divisor zero and throws ArithmeticException.
                animation.setStartOffset((parent.getChildCount() - i) * 100 / (parent.getChildCount() - 1));
                animation.setAnimationListener(new ImageHideListener(image, handler));
                // Halves the size around the child's centre over the same duration as the move.
                scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f,0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(durationMillis);
                scaleAnimation.setFillAfter(true);
                alphaAnimation = new AlphaAnimation(1.0f,0.5f);
                // The fade runs twice as long and ends at half opacity. Each part keeps its end
                // state because of setFillAfter.
                alphaAnimation.setDuration(durationMillis*2);
                alphaAnimation.setFillAfter(true);


            // With false, each animation in the set keeps its own interpolator instead of sharing
            // one.
            AnimationSet set = new AnimationSet(false);

                set.addAnimation(scaleAnimation);
                set.addAnimation(animation);
                set.addAnimation(alphaAnimation);


            image.startAnimation(set);

            }
        }
    }
}
