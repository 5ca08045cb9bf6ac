/*
 * Applies disc animation messages to a MyDisc. what -1 or 1 steps the slots and the rotation once
 * in that direction and redraws. 2 sets the rotation to arg1, resets the touch angle and slots,
 * and clears the animating flag. 3 sets the water level and picks its image. 4 restores the level
 * from displayPercent and ends cleaning.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.jalvaza.weibo.disc.MyDisc;

public class DiscMessageHandler extends Handler {

	final MyDisc disc;

	public DiscMessageHandler(MyDisc disc) {
		this.disc = disc;
	}

	// 处理发来的消息
	@Override
	public void handleMessage(Message msg) {

		if (msg.what == -1) {

			MyDisc.spinSlots(disc, -1);

			MyDisc.rotateDisc(disc, -1);
			
			MyDisc.refreshSlots(disc);

			disc.invalidate();

		}
		else if (msg.what == 1) {

			MyDisc.spinSlots(disc, 1);

			MyDisc.rotateDisc(disc, 1);

			MyDisc.refreshSlots(disc);

			disc.invalidate();

		} else if (msg.what == 2) {
			MyDisc.setRotation(disc, msg.arg1);

			MyDisc.setLastTouchAngle(disc, 0);

			disc.resetSlots();

			MyDisc.refreshSlots(disc);

			disc.invalidate();

			MyDisc.setAnimating(disc, false);

		} else if (msg.what == 3) {

			MyDisc.setWaterLevel(disc, msg.arg1);

			// arg1 minus 7 picks the water image. arg1 from 7 to 57 gives low, 58 to 81 gives mid,
			// and anything else, including values below 7, gives high. For example, arg1 60 gives
			// 53, which is mid.
			if (msg.arg1 - 7 >= 0 && msg.arg1 - 7 <= 50) {

				MyDisc.setCurrentWater(disc, MyDisc.getWaterLow(disc));

			} else if (msg.arg1 - 7 > 50 && msg.arg1 - 7 <= 74) {

				MyDisc.setCurrentWater(disc, MyDisc.getWaterMid(disc));

			} else {

				MyDisc.setCurrentWater(disc, MyDisc.getWaterHigh(disc));

			}

			disc.invalidate();
		} else if (msg.what == 4) {

			MyDisc.setWaterLevel(disc, disc.displayPercent);

			MyDisc.setCleaning(disc, false);

			MyDisc.setTouchingCenter(disc, false);

			disc.animationEnabled = false;

		}

	}

}
