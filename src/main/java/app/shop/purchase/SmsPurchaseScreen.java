/*
 * Full-screen purchase dialog that sends one billing request for an item type and, on success,
 * applies that item's effect to the save data. A phase field drives it: handleKey in phase 0 calls
 * startSending to set phase 1, and onUpdate then moves to phase 2. paint draws the sending banner
 * in both phases, so the banner appears before the blocking sendRequest runs. The first phase-2
 * update only sets confirmed; the next one sends, routes the result to onSendSuccess or onSendFail
 * and the optional callback, and then returns to phase 0. The static dialogShowing is set on
 * construction and cleared when focus is dropped, which each closing path here does.
 */
package app.shop.purchase;

import game.intro.GameDefs;
import game.intro.StoryScreen;
import dkii.actor.GameScene;
import dkii.game.Card;
import dkii.game.SaveManager;
import app.screen.BasePanel;
import game.ui.GameView;
import game.ui.OffsetGraphics;
import app.widget.SmsSender;
import app.widget.TextWidget;
import app.widget.WidgetContainer;
import app.widget.WrappedTextWidget;

public class SmsPurchaseScreen extends WidgetContainer
		implements GameDefs {
	/**
	 * Indexed by item type 0 to 10; shown in the status label and passed to the gateway as the
	 * item code.
	 */
	private static final String[] itemCodes = {
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		""
	};
	/**
	 * Per-type key passed to the gateway and, for consumable types, cleared after a successful
	 * send.
	 */
	private static final String[] itemKeys = {
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		""
	};
	/**
	 * When true, sendRequest clears the item's key after a successful send, so the item can be
	 * bought again.
	 */
	private static final boolean[] itemConsumable = {
		false,
		true,
		true,
		true,
		false,
		true,
		false,
		false,
		true,
		true,
		true
	};
	public static final byte MODE_ZERO = 0;
	public static final byte MODE_ONE = 1;
	public static final byte MODE_TWO = 2;
	private static final String ticketPrefix = "169";
	private static final String ticketSuffix = "04";
	/**
	 * 0 = idle and accepting keys, 1 = banner requested, 2 = banner shown and send pending.
	 */
	private int phase;
	private int itemType;
	private WrappedTextWidget statusLabel;
	private Card player;
	/**
	 * Number of successful sends needed before onSendSuccess grants the item; compared against the
	 * saved per-type counter.
	 */
	private int needCount;
	/**
	 * Multiplied by 10 before it goes to the gateway; the constructor sets 2, so the gateway
	 * receives 20.
	 */
	private int costUnit;
	private SmsSender.SmsListener callback;
	/**
	 * Holds back the send for one extra update in phase 2; it is never reset, so later sends skip
	 * that delay.
	 */
	private boolean confirmed;
	public static boolean dialogShowing;
	private boolean pending;

	public SmsPurchaseScreen(int i) {
		this(i, null);
	}
	

	/**
	 * Item types 1 and 2 use card in onSendSuccess, so those types need this constructor rather
	 * than the one-argument form.
	 */
	public SmsPurchaseScreen(int i, Card card) {
		setBounds(0, 0, GameView.getCurrent()
			.getScreenWidth(), GameView.getCurrent().getScreenHeight());
		itemType = i;
		player = card;
		costUnit = 2;
		dialogShowing = true;
	}
	
	public void drawSendingStart(OffsetGraphics g) {
		g.setColorValue(0);
		// The shift binds after the subtraction, so the 32-pixel bar is centred vertically: a
		// height of 320 puts its top at (320 - 32) >> 1 = 144.
		g.fillRect(0, getHeight() - 32 >> 1, getWidth(), 32);
		g.setColorValue(0xffffff);
		g.drawText("\u53d1\u9001\u77ed\u4fe1\u4e2d\uff0c\u8bf7\u7a0d\u540e", getWidth() >> 1, getHeight() >> 1, 3);
	}
	
	public void drawSendingWait(OffsetGraphics g) {
		g.setColorValue(0);
		g.fillRect(0, getHeight() - 32 >> 1, getWidth(), 32);
		g.setColorValue(0xffffff);
		g.drawText("\u53d1\u9001\u77ed\u4fe1\u4e2d\uff0c\u8bf7\u7a0d\u540e", getWidth() >> 1, getHeight() >> 1, 3);
	}

	@Override
	public void setParent(WidgetContainer widgetcontainer) {
		super.setParent(widgetcontainer);
		// A main frame above a 32-pixel bottom strip, which the next two frames split into equal
		// halves.
		addChild(new BasePanel.Frame(0, 0, getWidth(), getHeight() - 32));
		addChild(new BasePanel.Frame(0, getHeight() - 32, getWidth() >> 1, 32));
		addChild(new BasePanel.Frame(getWidth() >> 1, getHeight() - 32, getWidth() >> 1, 32));
		refreshStatus();
		// Soft-key labels centred in each bottom half, at one quarter and three quarters of the
		// width and 16 pixels above the bottom.
		addChild(new TextWidget("", getWidth() / 4, getHeight() - 16, 3, 0xab5102, 0xf7e4bf, true));
		addChild(new TextWidget("", getWidth() * 3 / 4, getHeight() - 16, 3, 0xab5102, 0xf7e4bf, true));
	}
	
	public final void paint(OffsetGraphics g) {
		super.paint(g);
		switch (phase) {
		case 1:
			drawSendingStart(g);
			break;
			
		case 2:
			drawSendingWait(g);
			break;
			
		default:
			break;
		}
	}
	
	public final void onUpdate() {
		switch (phase) {
		case 0:
			onIdle();
			break;
			
		case 1:
			phase++;
			break;
			
		case 2:
			if (confirmed) {
				// 0 means sent, 1 refused, -1 an exception; only -1 also triggers onFinish.
				int i = sendRequest(itemType, costUnit);
				if (i == 0) {
					onSendSuccess();
					if (callback != null) {
						callback.onSuccess();
					}
				} else {
					onSendFail();
					if (callback != null) {
						callback.onFailure();
					}
					if (i == -1) {
						onFinish();
					}
				}
				// Returns to idle after any outcome, so another key press can retry.
				phase = 0;
			} else {
				confirmed = true;
			}
			break;
		}
	}

	public void onIdle() {
	}

	public void setCallback(SmsSender.SmsListener smslistener) {
		callback = smslistener;
	}

	/**
	 * Creates the label once, on the first call; any exception shows a message box and hides and
	 * disables the whole screen.
	 */
	public void refreshStatus() {
		try {
			if (statusLabel == null) {
				statusLabel = new WrappedTextWidget("", getWidth() - 16, getHeight());
				statusLabel.setLocation(8, 8);
				addChild(statusLabel);
			}
			// The returned count is not used.
			SaveManager.getCounter(itemType);
			StringBuffer stringbuffer = new StringBuffer();
			stringbuffer.append(itemCodes[itemType]);
			statusLabel.setText(stringbuffer.toString());
			statusLabel.showAll();
		} catch (Exception exception) {
			getRoot().addChild(new BasePanel.MessageBox(""));
			setFocusable(false);
			setEnabled(false);
			setVisible(false);
		}
	}

	public boolean handleKey(int i, int j) {
		// On a key press (1), code 32 starts sending and code 64 closes the screen
		if (phase == 0 && i == 1) {
			if (j == 32) {
				startSending();
			} else if (j == 64) {
				setFocusable(false);
				setEnabled(false);
				setVisible(false);
			}
		}
		// Always reports the key as unhandled, whatever the phase.
		return false;
	}

	public void startSending() {
		// Presses during an ongoing send are ignored.
		if (phase == 0) {
			phase = 1;
		}
	}

	protected void onSendSuccess() {
		// The item is granted only once the per-item message counter reaches needCount
		SaveManager.setCounter(itemType, SaveManager.getCounter(itemType) + 1);
		if (SaveManager.getCounter(itemType) < needCount) {
			// Below the threshold, the status is refreshed and the new count is saved so progress
			// survives a restart.
			refreshStatus();
			getRoot().addChild(new BasePanel.MessageBox("\u53d1\u9001\u77ed\u4fe1\u6210\u529f\uff01"));
			SaveManager.saveSystemData();
		} else {
			// Resets the counter so the next purchase of this type starts from zero.
			SaveManager.setCounter(itemType, 0);
			switch (itemType) {
			case 0:
				SaveManager.setFirstRun();
				SaveManager.saveSystemData();
				getRoot().addChild(new BasePanel.MessageBox("\u5f00\u542f\u529f\u80fd\u6210\u529f\uff01"));
				
				break;

			case 1:
				// Tries the bag first, then the warehouse; only a successful add saves data.
				if (SaveManager.addToBag(player)) {
					getRoot().addChild(new BasePanel.MessageBox("\u8d2d\u4e70\u795e\u5668\u6210\u529f"));
					SaveManager.saveHeroData();
				} else if (SaveManager.addItem(player)) {
					getRoot().addChild(new BasePanel.MessageBox(new String[] { "\u8d2d\u4e70\u795e\u5668\u6210\u529f", "", "\u88c5\u5907\u5df2\u653e\u5165\u4ed3\u5e93" }));
					SaveManager.saveSystemData();
				} else {
					getRoot().addChild(new BasePanel.MessageBox(new String[] { "", "\u80cc\u5305\u548c\u4ed3\u5e93\u90fd\u6ee1\u4e86" }));
				}
				break;
				
			case 2:
				player.setMaxLevel();
				SaveManager.getCurrentBoard().refresh();
				SaveManager.saveHeroData();
				getRoot().addChild(new BasePanel.MessageBox("\u7a76\u6781\u5f3a\u5316\u6210\u529f\uff01"));
				break;
				
			case 3:
				// Levels gained are capped at 99: level 97 gives min(3, 2) = 2 level-ups and level
				// 99 gives none, though the 50000 gold is still added.
				int j = Math.min(3, 99 - SaveManager.getCurrentBoard().getLevel());
				SaveManager.addGold(50000);
				for (int k = 0; k < j; k++) {
					SaveManager.getCurrentBoard().levelUp();
				}
				SaveManager.getCurrentBoard().setExperience(0);
				SaveManager.getCurrentBoard().refresh();
				// Refreshes the hero in a running scene so the new level takes effect.
				if (GameScene.instance != null) {
					GameScene.instance.onHeroMove(GameScene.instance.getHero());
				}
				getRoot().addChild(new BasePanel.MessageBox(""));
				SaveManager.saveHeroData();
				break;
				
			case 4:
				SaveManager.setBonusUnlocked();
				SaveManager.saveSystemData();
				getRoot().addChild(new BasePanel.MessageBox("\u5f00\u542f\u529f\u80fd\u6210\u529f\uff01"));
				break;
				
			case 5:
				SaveManager.getCurrentBoard().resetTurn();
				getRoot().addChild(new BasePanel.MessageBox("\u5c5e\u6027\u548c\u6280\u80fd\u70b9\u5df2\u91cd\u7f6e\uff01"));
				SaveManager.saveHeroData();
				break;
				
			case 6:
				SaveManager.setExtraSlotUnlocked();
				SaveManager.saveSystemData();
				getRoot().addChild(new BasePanel.MessageBox("\u5f00\u542f\u529f\u80fd\u6210\u529f\uff01"));
				break;
				
			case 7:
				SaveManager.setEndingSeen();
				SaveManager.saveSystemData();
				getRoot().addChild(new BasePanel.MessageBox("\u5f00\u542f\u529f\u80fd\u6210\u529f\uff01"));
				break;
				
			// Types 9 and 10 set a flag, reset save slot 2 or 1, set the level to 0 and start a
			// StoryScreen behind a loading wipe.
			case 10:
				SaveManager.setTutorialSeen();
				SaveManager.saveSystemData();
				SaveManager.resetSlot(2);
				SaveManager.setLevel(0);
				getRoot().addChild(new GameDefs.LoadingWipe(new StoryScreen()));
				break;
				
			case 9:
				SaveManager.setIntroSeen();
				SaveManager.saveSystemData();
				SaveManager.resetSlot(1);
				SaveManager.setLevel(0);
				getRoot().addChild(new GameDefs.LoadingWipe(new StoryScreen()));
				break;
			}
			// Reached after any granted item, so the screen closes once the threshold is met.
			setFocusable(false);
			setEnabled(false);
			setVisible(false);
		}
	}

	protected void onSendFail() {
		getRoot().addChild(new BasePanel.MessageBox("\u53d1\u9001\u77ed\u4fe1\u5931\u8d25\uff01"));
	}

	/**
	 * Dropping focus is also where dialogShowing is cleared, which keeps the static flag in step
	 * with the screen's closing paths.
	 */
	public void setFocusable(boolean flag) {
		super.setFocusable(flag);
		if (!flag) {
			dialogShowing = false;
		}
	}

	protected void onFinish() {
	}

	// Returns 0 when sent, 1 when the gateway refused, -1 on an exception
	public static final int sendRequest(int i, int j) {
		try {
			if (!billing.sms.SmsGateway.send(GameView.getCurrent().getHost().getMidlet(), GameView.getCurrent().getCanvas(), itemCodes[i], "", "", itemKeys[i], "", j * 10)) {
				return 1;
			}
			if (itemConsumable[i]) {
				billing.sms.SmsGateway.clearItem(itemKeys[i], 0);
			}
		} catch (Exception exception) {
			return -1;
		}
		return 0;
	}
}
