/*
 * Adds only a Context constructor to FrameLayout, so it is built in code; XML inflation needs an
 * AttributeSet constructor.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The floating icon's menu window: a container of SpiritImage children that ChildAnimator folds up.
 */
public class FloatingMenu extends FrameLayout {

	public FloatingMenu(Context context) {
		super(context);
	}
}
