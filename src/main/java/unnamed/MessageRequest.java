package unnamed;

import android.content.Context;
import android.os.Message;

/**
 * Base for requests that report back by posting Messages whose what is the request type.
 */
public abstract class MessageRequest implements MessageSender {

	public Context context;
	public HandlerProvider handlerHolder;
	public int pendingArg = -1;
	public int type = 0;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文信息
	 * @param handlerHolder
	 *            持有Handler的bean
	 * @param type
	 *            消息类型
	 */
	public MessageRequest(Context context, HandlerProvider handlerHolder,
			int type) {
		this.context = context;
		this.handlerHolder = handlerHolder;
		this.type = type;
	}

	/**
	 * 向handler发送消息
	 * 
	 * @param message
	 *            消息体
	 * @param arg2
	 *            放入消息的arg2
	 */
	@Override
	public void send(final Object message, final int arg2) {
		sendMessage(message, arg2);
	}

	/**
	 * 获取上边文
	 */
	@Override
	public Context getContext() {
		return context;
	}

	/**
	 * 向handler发送消息
	 * 
	 * @param message
	 *            消息体
	 * @param arg2
	 *            放入消息的arg2
	 */
	public void sendMessage(final Object message, final int arg2) {
		// Both the message and the send use handlerHolder's current handler.
		final Message msg = handlerHolder.getHandler().obtainMessage();
		msg.what = type;
		msg.obj = message;
		msg.arg2 = arg2;
		// pendingArg goes into one message only, then resets. Because -1 means none, an id of -1
		// cannot be carried.
		if (pendingArg != -1) {
			msg.arg1 = pendingArg;
			pendingArg = -1;
		}
		// Delivery is delayed by 2 ms, so the receiver always runs after this call returns.
		handlerHolder.getHandler().sendMessageDelayed(msg, 2);
	}

	/**
	 * 获取Type
	 */
	@Override
	public int getType() {
		return type;
	}

}
