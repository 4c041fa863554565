package app.widget;

import game.ui.OffsetGraphics;
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message after arm(), driven by onUpdate on each refresh: IDLE, then ARMED, then
 * SENDING, then back to IDLE.
 */
public class SmsSender extends WidgetContainer
{
	/**
	 * Static, so it applies to every sender at once.
	 */
	public static boolean confirmRequired = false;
	
	public static final byte STATE_IDLE = 0;
	public static final byte STATE_ARMED = 1;
	public static final byte STATE_SENDING = 2;
	
	private SmsListener listener;
	private byte state;
	private String address;
	private String message;
	private boolean confirmed;
	
	public SmsSender(String address, String message)
	{
		state = STATE_IDLE;
		this.address = address;
		this.message = message;
	}
	
	public void setListener(SmsListener listener)
	{
		this.listener = listener;
	}
	
	public void setAddress(String address)
	{
		this.address = address;
	}
	
	public void setMessage(String message)
	{
		this.message = message;
	}
	
	public final void onUpdate()
	{
		int code;
		
		switch (state)
		{
			case STATE_IDLE:
				onIdle();
				break;
				
			case STATE_ARMED:
				// ARMED lasts exactly one update.
				state = STATE_SENDING;
				break;
				
			case STATE_SENDING:
				// With confirmRequired set, the first SENDING update only sets confirmed, and the
				// send happens on a later update. Without it the first SENDING update sends.
				if (confirmed || !SmsSender.confirmRequired)
				{
					// 0 means sent, -1 means the send threw, 1 means address or message was
					// null. 1 counts as failure but skips onError.
					code = sendSms(address, message);
					if (code == 0)
					{
						onSent();
						if (listener != null)
							listener.onSuccess();
					}
					else
					{
						onFailed();
						if (listener != null)
							listener.onFailure();
						if (code == -1)
							onError();
					}
					
					// Back to IDLE after any send attempt, successful or not, and the next send
					// is confirmed again.
					state = STATE_IDLE;
					confirmed = false;
				}
				else
					confirmed = true;
				break;
		}
	}
	
	public final void paint(OffsetGraphics g)
	{
		super.paint(g);
		// State-specific painting comes after the container's content and children, so it is drawn
		// on top of them.
		switch (state)
		{
			case STATE_ARMED:
				paintArmed(g);
				break;
				
			case STATE_SENDING:
				paintSending(g);
				break;
		}
	}
	
	public byte getState()
	{
		return state;
	}
	
	public void onIdle() {}
	
	public void paintArmed(OffsetGraphics g) {}
	
	public void paintSending(OffsetGraphics g) {}
	
	public void arm()
	{
		// Ignored unless idle, so a pending send is not restarted.
		if (state == STATE_IDLE)
			state = STATE_ARMED;
	}
	
	public static final int sendSms(String addr, String s) //return 0 if success, -1 if sending failed, 1 if address or message is null
	{
		if (addr == null || s == null)
			return 1;
		
		MessageConnection connection = null;
		try
		{
			// create the message connection
			connection =
			(MessageConnection)Connector.open("sms://" + addr);
			
			// create the message
			TextMessage textMessage =
			(TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
			
			// set the payload
			textMessage.setPayloadText(s);
			
			// send it
			connection.send(textMessage);
			
			connection.close();
		}
		catch (Exception e)
		{
			// Any exception from opening, building or sending maps to -1. An opened connection
			// is closed on this path too.
			e.printStackTrace();
			if (connection != null)
				try
				{
					connection.close();
				}
				catch (Exception closing) {}
			return -1;
		}
		
		return 0;
	}
	
	protected void onSent() {}
	
	protected void onFailed() {}
	
	protected void onError() {}
	
	public interface SmsListener
	{
		public void onSuccess();
		public void onFailure();
	}
}
