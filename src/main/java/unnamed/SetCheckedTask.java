/*
 * Runnable that sets the given switch button's checked state to the value captured in the
 * constructor.
 */
package unnamed;

import com.jalvaza.weibo.disc.SwitchButton;

public class SetCheckedTask implements Runnable{
	final SwitchButton button;
	private final boolean checked;
	
	public SetCheckedTask(SwitchButton button, boolean checked){
		this.button = button;
		this.checked = checked;
	}
	
	@Override
	public void run() {
		this.button.setChecked(checked);
	}
}
