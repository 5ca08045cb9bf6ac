/*
 * Runnable that performs a click on the given switch button whenever it is run.
 */
package unnamed;

import com.jalvaza.weibo.disc.SwitchButton;

public final class ClickTask implements Runnable{
	final SwitchButton button;
	
	private ClickTask(SwitchButton button){
		this.button = button;
	}

	public ClickTask(SwitchButton button, ClickTask ignored){
		this(button);
	}

	@Override
	public void run() {
		this.button.performClick();
	}
}
