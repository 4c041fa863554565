/*
 * Shows one stage group as a panel that slides in from the left. It contains a preview strip, a
 * level range, a boss name and a LevelList of the group's areas, each area found through
 * StageNode.stageGroups[stageIndex][i] and GameData.battles. LevelList reports a highlight change
 * to onOptionAt, which refreshes the preview, range and boss for the new area. Confirming an
 * unlocked entry covers the screen with a LoadingWipe around a StageScene for that stage and
 * entry.
 */
package dkii.d.stage;

import app.screen.BasePanel;
import app.widget.ImageWidget;
import app.widget.ItemSelector;
import app.widget.TextWidget;
import app.widget.WidgetContainer;
import app.sprite.ResourceLoader;
import dkii.game.GameData;
import dkii.game.SaveManager;
import game.intro.GameDefs;
import game.intro.GameDefs.LoadingWipe;
import game.intro.StageScene;
import game.ui.GameView;
import game.ui.OffsetGraphics;
import world.map.StageNode;
import world.map.WorldMap;

public class StageDetailPanel extends BasePanel {
	
	public static final class LevelList extends ItemSelector {
		/**
		 * Entries are spaced evenly, with lineHeight = height/(n+1) and entry i at
		 * lineHeight*(i+1). With three areas the owner passes height 3*20+16 = 76, giving
		 * lineHeight 19 and entries at 19, 38 and 57. An entry whose index exceeds
		 * getUnlockedLevels(stageIndex) is greyed, so entries 0 through that count stay open.
		 */
		public LevelList(BasePanel owner, final String[] options, int x, int y, int width, int height, int stageIndex, boolean hasAnchor) {
			this.setBounds(x, y, width, height);
			this.stageIndex = stageIndex;
			this.owner = owner;

			final int xOffset = width >> 1; // Horizontal center
			final int lineHeight = height / (options.length + 1);
			this.bounds = new BasePanel.Frame(0, 0, width, height);
			this.items = new TextWidget[options.length + 1];
			for (int i = 0; i < options.length; i++) {
				this.items[i] = new TextWidget(options[i]);
				items[i].setLocation(xOffset, lineHeight * (i + 1));
				items[i].setAlignment(3);
				if (i > SaveManager.getStats().getUnlockedLevels(this.stageIndex)) {
					items[i].setColor(0x646464); // Grey to show locked option
				} else {
					items[i].setColor(GameDefs.textColor);
				}
				this.addChild(items[i]);
			}

			// Starts on the first entry: 24 tall, centred on the entry's y, and inset 10 px on
			// each side.
			this.cursor = new BasePanel.Cursor(10, items[0].getY() - 12, width - 20, 24);

			// Created only when hasAnchor is set (the owner passes isCurrentStage). It sits on the
			// last entry's row. Its position adds the list's own x and y because paintContent
			// draws it directly rather than as a child.
			if (hasAnchor) {
				this.lockIcon = new ImageWidget(ResourceLoader.getImage("ui_tanhao.img"));
				this.lockIcon.setLocation(x + 20, y + items[options.length - 1].getY());
				this.lockIcon.setClipY(3);
			}
		}

		public BasePanel getOwner() {
			return owner;
		}

		private BasePanel owner;
		private int stageIndex;
		private TextWidget[] items;
		private BasePanel.Frame bounds;
		private BasePanel.Cursor cursor;
		private ImageWidget lockIcon;

		public TextWidget getItemLabel(int index) {
			return items[index];
		}

		/**
		 * Entry y values are relative, so the list's position is added to them. The 20-tall
		 * highlight at y-10 and the 24-tall cursor at y-12 are both centred on the selected entry.
		 * The cursor is moved on every paint, so it follows the selection with no separate update.
		 */
		public void paintContent(OffsetGraphics g) {
			final int x = this.getX();
			final int y = this.getY();

			BasePanel.Frame.drawFrame(g, x, y, this.getWidth(), this.getHeight());

			// Fills the current option
			g.setColorValue(0x640000);
			g.fillRect(x + 12, y + items[this.getSelectedIndex()].getY() - 10, this.getWidth() - 24, 20);
			this.cursor.setLocation(x + 10, y + this.items[this.getSelectedIndex()].getY() - 12);
			this.cursor.paint(g);

			if (lockIcon != null) {
				this.lockIcon.paint(g);
			}
		}

		/**
		 * Option strings and selection changes are both forwarded to the owning panel, which
		 * drives the preview and info labels.
		 */
		protected void announce(String message) {
			this.getOwner().onOption(this, message);
		}

		protected void onSelectionChanged(int oldIndex, int newIndex) {
			this.owner.onOptionAt(this, oldIndex, newIndex);
		}

		/**
		 * Acts only while the owner is in state 1. Confirming a locked entry (index above the
		 * unlocked count) does nothing. Code 64 asks the owner to close. Every event, handled or
		 * not, is still passed on to super.handleKey.
		 */
		public boolean handleKey(int type, int code) {
			if (this.getOwner().getState() == 1) {
				switch (type) {
					case 1: {
						switch (code) {
							case 16:
							case 32:
							case 16384: {
								if (this.getSelectedIndex() > SaveManager.getStats().getUnlockedLevels(this.stageIndex)) {
									break;
								}
								this.getRoot().addChild(new LoadingWipe(new StageScene(this.stageIndex, this.getSelectedIndex())));
								break;
							}
							case 64: {
								this.getOwner().startClosing();
								break;
							}
						}
						break;
					}
				}
			}
			return super.handleKey(type, code);
		}
	};

	/**
	 * Starts one screen width to the left, fully off-screen, for onUpdate to slide it in.
	 * isCurrentStage compares the save's stage code, mapped through WorldMap.stageIndexMap, with
	 * this group.
	 */
	public StageDetailPanel(int stageIndex) {
		this.stageIndex = stageIndex;
		// Checks alignment between selected and current
		isCurrentStage = WorldMap.stageIndexMap[SaveManager.getStats().getStageCode()] == stageIndex;
		this.setBounds(-GameView.getCurrent().getScreenWidth(), 0, GameView.getCurrent().getScreenWidth(), GameView.getCurrent().getScreenHeight());
	}

	private int stageIndex;
	private WidgetContainer previewPanel;
	private WidgetContainer levelListPanel;
	private WidgetContainer infoPanel;
	private ImageWidget stageMarker;
	private boolean isCurrentStage;
	private TextWidget rangeLabel;
	private TextWidget bossLabel;

	protected void setParent(WidgetContainer parent) {
		super.setParent(parent);

		// The first area sets the initial preview, matching entry 0 being selected in the list.
		final byte areaIndex = StageNode.stageGroups[this.stageIndex][0]; // First area index for this category

		// Centred horizontally at (W-144)>>1; a 240-wide panel gives x 48.
		addChild(this.previewPanel = new WidgetContainer((this.getWidth() - 144) >> 1, 32, 144, 80));
		this.previewPanel.addChild(new BasePanel.Frame(0, 0, this.previewPanel.getWidth(), this.previewPanel.getHeight()));
		// Stage 14 always uses row 5 (offset 320) whatever the area's layoutId; every other stage
		// uses layoutId*64.
		this.previewPanel.addChild(this.stageMarker = new ImageWidget(ResourceLoader.getImage("world_mini_stage.img"), 0, (this.stageIndex == 14 ? 5 : GameData.battles[areaIndex].layoutId) * 64, 128, 64, 8, 8));

		this.addChild(this.infoPanel = new WidgetContainer(this.previewPanel.getX(), this.previewPanel.getBottom(), this.previewPanel.getWidth(), 60));
		this.infoPanel.addChild(new BasePanel.Frame(0, 0, this.infoPanel.getWidth(), this.infoPanel.getHeight()));

		// Both ends are shifted by SaveManager.getLevel()*60; rangeStart 10, rangeEnd 20 and level
		// 2 give "130~140".
		this.infoPanel.addChild(this.rangeLabel = new TextWidget("" + (GameData.battles[areaIndex].rangeStart + SaveManager.getLevel() * 60) + "~" + (GameData.battles[areaIndex].rangeEnd + SaveManager.getLevel() * 60)));
		this.rangeLabel.setOutlined(true);
		this.rangeLabel.setColor(GameDefs.textColor);
		this.rangeLabel.setOutlineColor(0xAB5102);
		this.rangeLabel.setLocation(8, 10);

		// The boss is the monster named by the last id in the area's monsterIds.
		this.infoPanel.addChild(this.bossLabel = new TextWidget("BOSS: " + GameData.monsterValues[GameData.battles[areaIndex].monsterIds[GameData.battles[areaIndex].monsterIds.length - 1]].name));
		this.bossLabel.setLocation(8, 30);
		this.bossLabel.setOutlined(true);
		this.bossLabel.setColor(GameDefs.textColor);
		this.bossLabel.setOutlineColor(0xAB5102);

		// Allows 20 px per area plus 16, the height LevelList divides into rows.
		addChild(this.levelListPanel = new WidgetContainer(this.infoPanel.getX(), this.infoPanel.getBottom(), this.infoPanel.getWidth(), StageNode.stageGroups[this.stageIndex].length * 20 + 16));
		String[] levelNames = new String[StageNode.stageGroups[this.stageIndex].length];
		for (int i = 0; i < levelNames.length; i++) {
			levelNames[i] = StageNode.areaNames[StageNode.stageGroups[this.stageIndex][i]];
		}
		this.levelListPanel.addChild(
		  new LevelList(
			this,
			levelNames,
			0,
			0,
			this.levelListPanel.getWidth(),
			this.levelListPanel.getHeight(),
			this.stageIndex,
			this.isCurrentStage
		  )
		);
	}

	/**
	 * Recomputes the preview row, range and boss exactly as setParent does, but for newIndex. The
	 * two formulas must stay identical so an area looks the same whether shown first or reached by
	 * moving.
	 */
	public void onOptionAt(ItemSelector panel, int oldIndex, int newIndex) {
		// Area index for the selected level
		final byte areaIndex = StageNode.stageGroups[this.stageIndex][newIndex];

		this.stageMarker.setSize2(0, (this.stageIndex == 14 ? 5 : GameData.battles[areaIndex].layoutId) * 64);
		this.rangeLabel.setText("" + (GameData.battles[areaIndex].rangeStart + SaveManager.getLevel() * 60) + "~" + (GameData.battles[areaIndex].rangeEnd + SaveManager.getLevel() * 60));
		this.bossLabel.setText("BOSS: " + GameData.monsterValues[GameData.battles[areaIndex].monsterIds[GameData.battles[areaIndex].monsterIds.length - 1]].name);
	}

	/**
	 * In state 0 the panel moves right by a quarter of its width per update: -W, -3W/4, -W/2,
	 * -W/4, 0. The next update then sets state 1, so input is accepted from the fifth update. In
	 * state 2 it keeps moving right until x reaches W, then stops being focusable.
	 */
	public void onUpdate() {
		switch (this.getState()) {
			case 0: {
				if (this.getX() < 0) {
					this.setLocation(this.getX() + (this.getWidth() >> 2), this.getY());
				} else {
					this.setState((byte) 1);
				}
				break;
			}
			case 2: {
				if (this.getX() < this.getWidth()) {
					this.setLocation(this.getX() + (this.getWidth() >> 2), this.getY());
				} else {
					this.setFocusable(false);
				}
				break;
			}
		}
	}
}
