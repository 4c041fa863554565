package app.screen;

import app.sprite.MathUtil;
import app.ui.status.AttributeListPanel;
import app.widget.WidgetContainer;
import dkii.actor.PlayerCharacter;
import dkii.game.Card;
import dkii.game.Gold;
import dkii.game.SaveManager;

/**
 * The equip swap and gold capture run once, when the screen is attached. The summary compares the
 * board from before refresh with the board after it.
 */
public class IntroScreen extends BasePanel.ScrollPanel {
	private Card item;
	private Gold stateBefore;
	private Gold stateAfter;
	private AttributeListPanel summaryView;
	private Frame contentArea;

	public IntroScreen(Card item) {
		this.item = item;
	}

	protected void setParent(WidgetContainer parent) {
		super.setParent(parent);
		int left = 22;
		int top = 66;
		this.addChild(this.contentArea = new Frame(left, top, this.getWidth() - 44, this.getHeight() - 66 - 15));
		this.stateBefore = SaveManager.getCurrentBoard().copy();
		// This is a three-way swap: previous keeps item's old contents, item takes the
		// equipped card, and equipped takes previous. Copying into equipped first would lose the
		// equipped card.
		Card previous = new Card(this.item);
		Card equipped = SaveManager.getCurrentEquip(this.item.getGroup());
		this.item.copyFrom(equipped);
		equipped.copyFrom(previous);
		SaveManager.getCurrentBoard().refresh();
		this.stateAfter = SaveManager.getCurrentBoard().copy();
		// Health is clamped to the max health read at this point, then the base stats are
		// reloaded. This step is skipped when there is no player instance.
		if (PlayerCharacter.getInstance() != null) {
			PlayerCharacter.getInstance().setHealth(MathUtil.minLong(PlayerCharacter.getInstance().getHealth(), PlayerCharacter.getInstance().getMaxHealth()));
			PlayerCharacter.getInstance().loadBaseStats();
		}

		this.addChild(this.summaryView = new AttributeListPanel(this.stateBefore, this.stateAfter));
		this.summaryView.setLocation(left + 8, top + 8);
		// Only the confirm label is set, and any confirm key closes the screen.
		this.setLabels("\u786e\u5b9a", null);
	}

	public boolean handleKey(int eventType, int keyCode) {
		if (this.getState() == 1) {
			switch(eventType) {
			case 1:
				switch(keyCode) {
				case 16:
				case 32:
				case 16384:
					this.startClosing();
					return false;
				default:
					return false;
				}
			default:
			}
		}

		return super.handleKey(eventType, keyCode);
	}
}
