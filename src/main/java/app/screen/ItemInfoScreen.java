/*
 * Shows one card's details in a single frame, with only the back label set and no confirm label.
 */
package app.screen;

import app.gem.SkillRequirementEntry;
import app.widget.WidgetContainer;
import dkii.game.Card;

public class ItemInfoScreen extends BasePanel.ScrollPanel {
	private Card item;
	private Frame contentArea;
	private SkillRequirementEntry itemView;

	public ItemInfoScreen(Card item) {
		this.item = item;
	}

	public void setParent(WidgetContainer parent) {
		super.setParent(parent);
		int left = 22;
		int top = 66;
		this.addChild(this.contentArea = new Frame(left, top, this.getWidth() - 44, this.getHeight() - 66 - 15));
		// Subtracting 16 from width and height keeps an 8-pixel inset on each side of the frame.
		this.addChild(this.itemView = new SkillRequirementEntry(this.item, left + 8, top + 8, this.contentArea.getWidth() - 16, this.contentArea.getHeight() - 16));
		this.setLabels(null, "\u8fd4\u56de");
	}
}
