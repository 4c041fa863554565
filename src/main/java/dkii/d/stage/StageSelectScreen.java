/*
 * Lets the player pick a floor from 0 to SaveManager.getBestFloor(), shown 1-based between two
 * arrows under a fixed preview image. It slides in and out the same way StageDetailPanel does.
 * Confirm covers the screen with a LoadingWipe around StageScene(14, floor).
 */
package dkii.d.stage;

import app.screen.BasePanel;
import app.widget.ImageWidget;
import app.widget.TextWidget;
import app.widget.WidgetContainer;
import app.sprite.ResourceLoader;
import dkii.game.GameImages;
import dkii.game.SaveManager;
import game.intro.GameDefs.LoadingWipe;
import game.intro.StageScene;
import game.ui.GameView;
import world.map.StageNode;

public class StageSelectScreen extends BasePanel {
	public StageSelectScreen() {
		this.setBounds(-GameView.getCurrent().getScreenWidth(), 0, GameView.getCurrent().getScreenWidth(), GameView.getCurrent().getScreenHeight());
	}

	// Selected stage index
	private int selectedStage;
	
	private WidgetContainer stageListPanel;
	private WidgetContainer detailPanel;
	private TextWidget titleLabel;
	private TextWidget numberLabel;
	private ImageWidget prevArrow;
	private ImageWidget nextArrow;
	
	protected void setParent(WidgetContainer parent) {
		super.setParent(parent);

		// Total height is 144, plus 20 px per group entry (a flat 20 for stage 14), plus 16; it is
		// used only for vertical centring. Three entries give 220, so a 320-high panel starts at y
		// 50. selectedStage still holds its initial value here, because setSelectedStage needs
		// labels built further down.
		int innerHeight = 144;
		innerHeight += this.selectedStage == 14 ? 20 : StageNode.stageGroups[this.selectedStage].length * 20;
		innerHeight += 16;

		final int x = (this.getWidth() - 144) >> 1;
		final int y = (this.getHeight() - innerHeight) >> 1;
		addChild(this.stageListPanel = new WidgetContainer(x, y, 144, 80));
		addChild(this.detailPanel = new WidgetContainer(x, this.stageListPanel.getBottom(), 144, StageNode.stageGroups[this.selectedStage].length * 20 + 16));

		this.stageListPanel.addChild(new BasePanel.Frame(0, 0, this.stageListPanel.getWidth(), this.stageListPanel.getHeight()));
		this.detailPanel.addChild(new BasePanel.Frame(0, 0, this.detailPanel.getWidth(), this.detailPanel.getHeight()));

		this.detailPanel.addChild(this.titleLabel = new TextWidget(""));
		this.titleLabel.setLocation(8, this.detailPanel.getHeight() >> 1);
		this.titleLabel.setAlignment(6);

		// This initial text is replaced by setSelectedStage(0) at the end of setParent.
		this.detailPanel.addChild(this.numberLabel = new TextWidget(String.valueOf(SaveManager.getBestFloor() + 1)));
		this.numberLabel.setLocation(this.detailPanel.getWidth() - 40, this.detailPanel.getHeight() >> 1);
		this.numberLabel.setAlignment(3);

		//  Arrows on both sides of the number label
		prevArrow = new ImageWidget(GameImages.getInstance().coverArrow);
		prevArrow.setClipY(3);
		// The arrows sit 20 px to either side of the number label's x.
		prevArrow.setLocation(this.numberLabel.getX() - 20, this.detailPanel.getHeight() >> 1);
		this.detailPanel.addChild(prevArrow);
		nextArrow = new ImageWidget(GameImages.getInstance().coverArrow);
		nextArrow.setClipX(2);
		nextArrow.setClipY(3);
		nextArrow.setLocation(this.numberLabel.getX() + 20, this.detailPanel.getHeight() >> 1);
		this.detailPanel.addChild(nextArrow);

		// Must come after the label and arrows exist, since setSelectedStage writes to all three.
		this.setSelectedStage(0);
		// Offset 320 is 5*64, the same preview row StageDetailPanel shows for stage 14.
		this.stageListPanel.addChild(new ImageWidget(ResourceLoader.getImage("world_mini_stage.img"), 0, 320, 128, 64, 8, 8));
	}

	/**
	 * Same slide as StageDetailPanel: a quarter width per update inward in state 0, then outward
	 * in state 2 until off-screen.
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

	/**
	 * Clamps to 0 through getBestFloor(). With best floor 25, moving up 10 from 20 gives 25, and
	 * moving down 10 from 5 gives 0. The label shows index+1, and each arrow is visible only when
	 * there is room to move that way.
	 */
	public void setSelectedStage(int stageIndex) {
		if (stageIndex < 0) {
			stageIndex = 0;
		}
		if (stageIndex >= SaveManager.getBestFloor()) {
			stageIndex = SaveManager.getBestFloor();
		}

		this.selectedStage = stageIndex;

		this.numberLabel.setText(String.valueOf(this.selectedStage + 1));
		if (this.selectedStage > 0) {
			this.prevArrow.setVisible(true);
		} else {
			this.prevArrow.setVisible(false);
		}
		if (this.selectedStage < SaveManager.getBestFloor()) {
			this.nextArrow.setVisible(true);
		} else {
			this.nextArrow.setVisible(false);
		}

	}

	/**
	 * Keys move the selection by 10 or by 1, always clamped by setSelectedStage. The method
	 * returns false in every case and never calls BasePanel's handleKey.
	 */
	public boolean handleKey(int type, int code) {
		if (this.getState() == 1) {
			switch (type) {
				case 1: {
					switch (code) {
						case 1:
						case 2048: {
							this.setSelectedStage(this.selectedStage - 10);
							break;
						}
						case 2:
						case 131072: {
							this.setSelectedStage(this.selectedStage + 10);
							break;
						}
						case 4:
						case 8192: {
							this.setSelectedStage(this.selectedStage - 1);
							break;
						}
						case 8:
						case 32768: {
							this.setSelectedStage(this.selectedStage + 1);
							break;
						}
						case 16:
						case 32:
						case 16384: {
							this.getRoot().addChild(new LoadingWipe(new StageScene(14, this.selectedStage)));
							break;
						}
						case 64: {
							this.startClosing();
							break;
						}
					}
					break;
				}
			}
		}
		return false;
	}
}
