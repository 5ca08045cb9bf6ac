/*
 * Contract for senders that deliver a message with an arg2 value and expose their context and
 * type.
 */
package unnamed;

import android.content.Context;

public interface MessageSender {
	/**
	 * 发送时的调用方法
	 */
	public void send(final Object message, final int arg2);

	/**
	 * 获取Context信息
	 */
	public Context getContext();

	/**
	 * 获取Type信息
	 */
	public int getType();
}
