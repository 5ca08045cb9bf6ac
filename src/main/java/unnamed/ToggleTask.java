/*
 * Runnable that advances the switch button's animation by one step on each run, until
 * SwitchButton.isAnimating reports the animation has finished.
 */
package unnamed;

import com.jalvaza.weibo.disc.SwitchButton;

public final class ToggleTask implements Runnable{
	final SwitchButton button;
	
	private ToggleTask(SwitchButton button){
		this.button = button;
	}

	public ToggleTask(SwitchButton button, ToggleTask ignored){
		this(button);
	}

	@Override
	public void run() {
		// Keeps reposting itself while the switch is still animating.
		if(SwitchButton.isAnimating(button)){
			SwitchButton.doAnimation(button);
			UiThreadPoster.post(this);
		}
	}
	
}
