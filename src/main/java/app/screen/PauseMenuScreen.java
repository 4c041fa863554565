/*
 * Shows a six-entry menu in a frame and maps the chosen entry to an action: close, open
 * OptionScreen, HelpScreen or AboutScreen, load MainMenuScene behind a LoadingWipe, or open
 * ConfirmExitScreen.
 */
package app.screen;

import app.widget.ItemSelector;
import app.widget.WidgetContainer;
import game.intro.MainMenuScene;

public class PauseMenuScreen extends BasePanel.ScrollPanel {
	private static final String[] menuItems = new String[]{"\u7ee7\u7eed\u6e38\u620f", "\u6e38\u620f\u97f3\u4e50", "\u6e38\u620f\u5e2e\u52a9", "\u6e38\u620f\u5173\u4e8e", "\u8fd4\u56de\u57ce\u9547", "\u8fd4\u56de\u5c01\u9762"};
	private boolean canReturnToTown;

	public PauseMenuScreen(boolean canReturnToTown) {
		this.canReturnToTown = canReturnToTown;
	}

	protected void setParent(WidgetContainer parent) {
		super.setParent(parent);
		int left = 22;
		int top = 66;
		this.addChild(new Frame(left, top, this.getWidth() - 44, this.getHeight() - 80));
		this.addChild(new ButtonMenu(this, menuItems, left, top, this.getWidth() - 44, this.getHeight() - 80, false));
		this.setLabels("\u786e\u5b9a", "\u8fd4\u56de");
	}

	/**
	 * Entries are matched by string equality with menuItems in array order, the source is ignored,
	 * and an unmatched option does nothing.
	 */
	public void onOption(ItemSelector source, String option) {
		if (option.equals(menuItems[0])) {
			this.startClosing();
		} else if (option.equals(menuItems[1])) {
			this.getRoot().addChild(new OptionScreen());
		} else if (option.equals(menuItems[2])) {
			this.getRoot().addChild(new HelpScreen());
		} else if (option.equals(menuItems[3])) {
			this.getRoot().addChild(new AboutScreen());
		} else if (option.equals(menuItems[4])) {
			// Built with canReturnToTown false, entry 4 only shows a message box and loads no
			// scene.
			if (this.canReturnToTown) {
				this.getRoot().addChild(new LoadingWipe(new MainMenuScene()));
			} else {
				this.getRoot().addChild(new MessageBox("\u73b0\u5728\u65e0\u6cd5\u8fd4\u56de\u57ce\u9547"));
			}
		} else if (option.equals(menuItems[5])) {
			this.getRoot().addChild(new ConfirmExitScreen());
		}

	}
}
