/*
 * Builds a scrollable menu of purchase options and sends each choice to a screen pushed onto the
 * root container. setParent has to run first, because it creates the ButtonMenu that reports
 * selections back through onOption. onOption reads SaveManager flags so that a feature already
 * unlocked shows a message box instead of a purchase screen. Each remaining choice opens
 * SmsPurchaseScreen with an item type that need not equal the menu index: menu row 3 opens item 6
 * and row 6 opens item 5.
 */
package app.shop.purchase;

import dkii.game.SaveManager;
import app.ui.screen.SlotScreen;
import app.ui.screen.TreasureShopWindow;
import app.screen.BasePanel;
import app.widget.ItemSelector;
import app.widget.WidgetContainer;

public class ActionMenu extends BasePanel.ScrollPanel {
	/**
	 * Row labels in menu order; each row's position is the index that onOption switches on.
	 */
	private final static String[] menuLabels = {
		"",
		"",
		"\u4e09\u500d\u7ecf\u9a8c\u4e0e\u91d1\u94b1\u83b7\u53d6",
		"\u5f00\u542f99\u7ea7\u7b49\u7ea7\u4e0a\u9650",
		"\u5f00\u542f\u53cc\u500d\u6389\u5b9d",
		"",
		"\u91cd\u7f6e\u6280\u80fd\u70b9\u6570",
	};
	
	@Override
	public void setParent(WidgetContainer widgetcontainer) {
		super.setParent(widgetcontainer);
		int i = 22;
		int j = 66;
		// The menu is inset 22 pixels on each side and starts 66 pixels down, so a 240x320 panel
		// gives a 196x254 menu placed at (22, 66).
		addChild(new BasePanel.ButtonMenu(this, menuLabels, i, j, getWidth() - i * 2, getHeight() - j));
		setLabels("", "");
	}
	
	@Override
	public void onOption(ItemSelector itemselector, String s) {
		switch (itemselector.getSelectedIndex()) {
		case 0:
			getRoot().addChild(new TreasureShopWindow());
			break;

		case 1:
			getRoot().addChild(new SlotScreen());
			break;

		case 2:
			if (SaveManager.isFirstRun()) {
				getRoot().addChild(new BasePanel.MessageBox("\u8be5\u529f\u80fd\u5df2\u5f00\u542f"));
			} else {
				getRoot().addChild(new SmsPurchaseScreen(0));
			}
			break;
     
		case 7:
			if (SaveManager.isEndingSeen()) {
				getRoot().addChild(new BasePanel.MessageBox("\u8be5\u529f\u80fd\u5df2\u5f00\u542f"));
			} else {
				getRoot().addChild(new SmsPurchaseScreen(7));
			}
			break;
			
		// No unlock flag is checked here, so this purchase can be repeated.
		case 6:
			getRoot().addChild(new SmsPurchaseScreen(5));
			break;
			
		case 3:
			if (SaveManager.isExtraSlotUnlocked()) {
				getRoot().addChild(new BasePanel.MessageBox("\u8be5\u529f\u80fd\u5df2\u5f00\u542f"));
			} else {
				getRoot().addChild(new SmsPurchaseScreen(6));
			}
			break;
			
		case 4:
			if (SaveManager.isBonusUnlocked()) {
				getRoot().addChild(new BasePanel.MessageBox("\u8be5\u529f\u80fd\u5df2\u5f00\u542f"));
			} else {
				getRoot().addChild(new SmsPurchaseScreen(4));
			}
			break;
			
		// With the extra-slot unlock, level 99 is the cap, so only levels below 99 may buy this.
		case 5:
			if (SaveManager.isExtraSlotUnlocked()) {
				if (SaveManager.getCurrentBoard().getLevel() >= 99) {
					getRoot().addChild(new BasePanel.MessageBox("\u65e0\u6cd5\u518d\u63d0\u5347\u7b49\u7ea7"));
				} else {
					getRoot().addChild(new SmsPurchaseScreen(3));
				}
			} else if (SaveManager.getCurrentBoard().getLevel() + 3 >= 20) {
				getRoot().addChild(new BasePanel.ActivateDialog("\u8fde\u5347\u4e09\u7ea7\u540e\u5c06\u8d85\u8fc720\u7ea7\uff0c\u9700\u5148\u5f00\u542f99\u7ea7\u7b49\u7ea7\u4e0a\u9650\u540e\u624d\u53ef\u5347\u7ea7\u81f320\u4ee5\u4e0a\u3002|\u662f\u5426\u73b0\u5728\u8d2d\u4e70\u5f00\u542f99\u7ea7\u7b49\u7ea7\u9650\u5236\u529f\u80fd\uff1f", 6));
			} else {
				getRoot().addChild(new SmsPurchaseScreen(3));
			}
			break;
		}
	}
}
