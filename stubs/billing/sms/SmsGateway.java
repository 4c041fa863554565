// Stand-in for the SMS billing SDK, which no registry serves. It reaches no billing service: every
// purchase answers unpaid, so nothing behind a purchase is ever granted.
package billing.sms;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

public class SmsGateway {
	/** Always false: the purchase was not paid. */
	public static boolean send(MIDlet midlet, Canvas canvas, String itemCode, String a, String b, String itemKey,
			String c, int price) {
		return false;
	}

	/** Nothing was bought, so there is nothing to clear. */
	public static void clearItem(String itemKey, int n) {
	}
}
