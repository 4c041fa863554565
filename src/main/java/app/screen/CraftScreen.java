package app.screen;

import app.sprite.ResourceLoader;
import app.ui.status.RatePage;
import app.ui.status.StatsPage;
import app.ui.status.StatusIcon;
import app.ui.status.StatusPanelBase;
import app.ui.status.SummaryPage;
import app.widget.ImageWidget;
import app.widget.WidgetContainer;
import dkii.game.Gold;
import dkii.game.SaveManager;

/**
 * Shows the current board with four material slots. The cursor steps between slots, and confirm
 * spends a point on the selected one.
 */
public class CraftScreen extends BasePanel.ScrollPanel {
	private Frame listArea;
	private Frame detailArea;
	private WidgetContainer topPane;
	private WidgetContainer bottomPane;
	private SummaryPage summaryPage;
	private StatsPage statsPage;
	private RatePage ratePage;
	private StatusPanelBase descriptionPanel;
	private CraftScreen.MaterialSlot[] slots;
	private ImageWidget photoImage;
	private int selectedIndex;
	private Cursor cursor;

	public CraftScreen() {
		this.setLabels("\u786e\u5b9a", "\u8fd4\u56de");
	}

	public void setParent(WidgetContainer parent) {
		super.setParent(parent);
		int left = 22;
		int top = 66;
		this.addChild(this.listArea = new Frame(left, top, this.getWidth() - 44, 172));
		// The detail frame takes the height left below the list frame, minus a 14-pixel bottom
		// margin.
		this.addChild(this.detailArea = new Frame(left, this.listArea.getBottom(), this.getWidth() - 44, this.getHeight() - 66 - 14 - this.listArea.getHeight()));
		this.addChild(this.topPane = new WidgetContainer());
		this.addChild(this.bottomPane = new WidgetContainer());
		this.topPane.setLocation(this.listArea.getLeft(), this.listArea.getTop());
		this.bottomPane.setBounds(this.detailArea.getLeft(), this.detailArea.getTop(), this.detailArea.getWidth(), this.detailArea.getHeight());
		this.topPane.addChild(this.photoImage = new ImageWidget(ResourceLoader.getImage("photo" + SaveManager.getCurrentBoard().getClassIndex() + ".png")));
		this.topPane.addChild(this.statsPage = new StatsPage(SaveManager.getCurrentBoard()));
		this.topPane.addChild(this.summaryPage = new SummaryPage(SaveManager.getCurrentBoard()));
		this.topPane.addChild(this.ratePage = new RatePage(SaveManager.getCurrentBoard()));
		this.bottomPane.addChild(this.descriptionPanel = new StatusPanelBase(SaveManager.getCurrentBoard(), this.bottomPane.getWidth() - 16, this.bottomPane.getHeight() - 16));
		this.photoImage.setClipY(36);
		this.photoImage.setLocation(8, 90);
		this.summaryPage.setLocation(88, 8);
		this.statsPage.setLocation(24, 94);
		this.ratePage.setLocation(120, 108);
		this.descriptionPanel.setLocation(8, 10);
		this.slots = new CraftScreen.MaterialSlot[4];

		for(int i = 0; i < this.slots.length; ++i) {
			// Slots are stacked 14 apart, starting 16 below the stats page.
			this.topPane.addChild(this.slots[i] = new CraftScreen.MaterialSlot(SaveManager.getCurrentBoard(), i, this.topPane.getX() - 10, this.statsPage.getY() + 16 + i * 14));
		}

		this.cursor = new Cursor(this.slots[0].getX() - 3, this.slots[0].getY() - 3, 17, 17);
		this.topPane.addChild(this.cursor);
	}

	/**
	 * A slot holding 99 or more is skipped by recursing to the next index, except the last slot,
	 * which is selected as it is. The skip only ever moves forward, even when the user steps back.
	 */
	public void selectCraftSlot(int index) {
		this.selectedIndex = index;
		if (index < this.slots.length - 1 && SaveManager.getCurrentBoard().getTotalSkill(index) >= 99) {
			this.selectCraftSlot(index + 1);
		} else {
			this.cursor.setLocation(this.slots[index].getX() - 3, this.slots[index].getY() - 3);
			// Each landing adds a new CornerSparkle to the cursor's parent.
			this.cursor.getParent().addChild(new CornerSparkle(this.cursor));
		}

	}

	public boolean handleKey(int eventType, int keyCode) {
		if (this.getState() == 1) {
			switch(eventType) {
			case 1:
				switch(keyCode) {
				case 1:
				case 2048:
					if (this.selectedIndex > 0) {
						this.selectCraftSlot(this.selectedIndex - 1);
					}
					break;
				case 2:
				case 131072:
					if (this.selectedIndex < this.slots.length - 1) {
						this.selectCraftSlot(this.selectedIndex + 1);
					}
					break;
				case 16:
				case 32:
				case 16384:
					// A point is spent only if spendPoint passes for the selected slot with a
					// count of 1. Afterwards the slot and both panels are reloaded from the board.
					if (SaveManager.getCurrentBoard().spendPoint(this.selectedIndex, 1)) {
						SaveManager.getCurrentBoard().refresh();
						this.slots[this.selectedIndex].setPlayer(SaveManager.getCurrentBoard());
						this.statsPage.loadStats(SaveManager.getCurrentBoard());
						this.summaryPage.loadSummary(SaveManager.getCurrentBoard());
						this.cursor.getParent().addChild(new CornerSparkle(this.cursor));
					}
				}
			}
		}

		// Every event, handled or not, is still passed to the superclass.
		return super.handleKey(eventType, keyCode);
	}

	public static class MaterialSlot extends StatusIcon {
		private Gold player;
		private int slotIndex;

		public MaterialSlot(Gold player, int slotIndex, int x, int y) {
			super(x, y);
			this.slotIndex = slotIndex;
			this.player = player;
		}

		public void setPlayer(Gold player) {
			this.player = player;
		}

		public boolean isEnabled() {
			// A slot is enabled while its amount is below 99 and points are left to spend.
			return this.player.getTotalSkill(this.slotIndex) < 99 && this.player.getAttributePoints() > 0;
		}
	}
}
