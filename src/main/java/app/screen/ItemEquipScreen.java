/*
 * Lets the user pick an equipment category on the left, page through that category's cards on the
 * right, and see the selected card's details below. Focus moves between the menu and the list by
 * toggling both enabled flags together. Confirm or choosing a category hands focus to the list,
 * and key 64 hands it back or closes the screen. Each list selection or page change reaches
 * onOptionAt, which updates the detail panel, and a category change reloads the list from
 * Card.ofType of that category's index.
 */
package app.screen;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.gem.ItemSlot;
import app.gem.SkillRefEntry;
import app.sprite.ResourceLoader;
import app.widget.ItemSelector;
import app.widget.TextWidget;
import app.widget.WidgetContainer;
import dkii.game.Card;
import game.ui.OffsetGraphics;

public class ItemEquipScreen extends BasePanel.ScrollPanel {
	private static final String[] categoryNames = new String[] { "\u6b66\u5668", "\u5e3d\u5b50", "\u8863\u670d", "\u624b\u5957", "\u978b\u5b50" };
	private WidgetContainer categoryPanel;
	private WidgetContainer itemPanel;
	private WidgetContainer detailPanel;
	private ButtonMenu categoryMenu;
	private ItemEquipScreen.PagedItemList itemList;
	private SkillRefEntry itemDetail;
	private TextWidget hintBar;

	public ItemEquipScreen() {
		this.setLabels("\u786e\u8ba4", "\u8fd4\u56de");
	}

	/**
	 * Two 220-tall columns, 80 wide on the left, sit above a bottom strip, and each container sits
	 * 8 pixels inside its frame. The list starts on category 0 but disabled.
	 */
	protected void setParent(WidgetContainer parent) {
		super.setParent(parent);
		this.addChild(new Frame(0, 0, 80, 220));
		this.addChild(new Frame(80, 0, this.getWidth() - 80, 220));
		this.addChild(new Frame(0, 220, this.getWidth(), this.getHeight() - 220));
		this.addChild(this.categoryPanel = new WidgetContainer(8, 8, 64, 204));
		this.addChild(this.itemPanel = new WidgetContainer(88, 0, this.getWidth() - 96, 220));
		this.addChild(this.detailPanel = new WidgetContainer(8, 228, this.getWidth() - 16, this.getHeight() - 220 - 16));
		this.categoryPanel.addChild(this.categoryMenu = new ButtonMenu(this, categoryNames, 0, 0, this.categoryPanel.getWidth(), this.categoryPanel.getHeight(), false));
		this.itemPanel.addChild(this.itemList = new ItemEquipScreen.PagedItemList(this, Card.ofType(0), 0, 0, this.itemPanel.getWidth(), this.itemPanel.getHeight()));
		this.detailPanel.addChild(this.itemDetail = new SkillRefEntry(Card.PROTOTYPE, this.detailPanel.getWidth(), this.detailPanel.getHeight()));
		this.itemList.setEnabled(false);
	}

	/**
	 * Up and down move whichever of menu or list is enabled, and left and right turn pages only
	 * while the list is enabled. Every path returns false and the base handler is never reached.
	 */
	public boolean handleKey(int eventType, int keyCode) {
		if (this.getState() == 1) {
			switch(eventType) {
			case 1:
				switch(keyCode) {
				case 1:
				case 2048:
					if (this.categoryMenu.isEnabled()) {
						this.categoryMenu.selectPrevious();
					} else {
						this.itemList.selectPrevious();
					}
					break;
				case 2:
				case 131072:
					if (this.categoryMenu.isEnabled()) {
						this.categoryMenu.selectNext();
					} else {
						this.itemList.selectNext();
					}
					break;
				case 4:
				case 8192:
					if (this.itemList.isEnabled()) {
						this.itemList.prevPage();
					}
					break;
				case 8:
				case 32768:
					if (this.itemList.isEnabled()) {
						this.itemList.nextPage();
					}
					break;
				case 16:
				case 32:
				case 16384:
					if (this.categoryMenu.isEnabled()) {
						this.categoryMenu.setEnabled(false);
						this.itemList.setEnabled(true);
					}
					break;
				case 64:
					if (this.itemList.isEnabled()) {
						this.itemList.setEnabled(false);
						this.categoryMenu.setEnabled(true);
						this.itemDetail.setSkill(Card.PROTOTYPE);
					} else {
						this.startClosing();
					}
				}
			case 2:
			default:
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Enabling the list already resets it to row 0, and the detail then shows that row's card.
	 */
	public void onOption(ItemSelector source, String option) {
		if (source == this.categoryMenu) {
			this.categoryMenu.setEnabled(false);
			this.itemList.setEnabled(true);
			this.itemDetail.setSkill(this.itemList.selectedItem());
		}

	}

	/**
	 * For the menu, newIndex is a category index, so 3 loads Card.ofType(3) and the detail is
	 * blanked until the list takes focus. For the list, the new row's card is shown.
	 */
	public void onOptionAt(ItemSelector source, int oldIndex, int newIndex) {
		if (source == this.categoryMenu) {
			this.itemList.setItems(Card.ofType(newIndex));
			this.itemDetail.setSkill(Card.PROTOTYPE);
		} else if (source == this.itemList) {
			this.itemDetail.setSkill(this.itemList.selectedItem());
		}

	}

	public void paintContent(OffsetGraphics g) {
	}

	/**
	 * The row widgets are built once and only their cards change between pages, with
	 * Card.PROTOTYPE filling rows past the end. The selected index is a row within the page, not
	 * an index into items.
	 */
	public static final class PagedItemList extends ItemSelector {
		private BasePanel owner;
		private Vector items;
		private Cursor cursor;
		private int pageSize;
		private int rowHeight;
		private int currentPage;
		private int pageCount;
		private ItemSlot[] rows;
		private Image arrowImage;

		public PagedItemList(BasePanel owner, Vector items, int x, int y, int width, int height) {
			this.currentPage = -1;
			this.setBounds(x, y, width, height);
			this.owner = owner;
			this.pageSize = 8;
			this.arrowImage = ResourceLoader.getImage("coverArrow.img");
			// Ten row slots: rows 1 to 8 hold items and row 9 the footer, so a height of 220 puts
			// rows 22 apart.
			this.rowHeight = height / (this.pageSize + 2);
			this.cursor = new Cursor(10, this.rowHeight - 12, width, 24);
			this.setItems(items);
		}

		/**
		 * Only valid while a row is selected, since a disabled list holds index -1.
		 */
		public Card selectedItem() {
			return this.rows[this.getSelectedIndex()].getCard();
		}

		/**
		 * Enabling selects row 0 and notifies the owner so the detail follows. Disabling also
		 * hides the highlight.
		 */
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			if (enabled) {
				this.setSelectedIndex(0);
				this.owner.onOptionAt(this, 0, 0);
			} else {
				this.setSelectedIndex(-1);
			}

		}

		protected void onSelectionChanged(int oldIndex, int newIndex) {
			this.owner.onOptionAt(this, oldIndex, newIndex);
		}

		public void paintContent(OffsetGraphics g) {
			int x = this.getX();
			int y = this.getY();
			int offset = 0;
			if (this.isEnabled()) {
				g.setColorValue(6553600);
				// Row r sits at (r + 1) * rowHeight, as in setPage, and the band and cursor are
				// centred on it.
				int selectedY = (this.getSelectedIndex() + 1) * this.rowHeight;
				g.fillRect(x, y + selectedY - 10, this.getWidth(), 20);
				this.cursor.setLocation(x, y + selectedY - 12);
				this.cursor.paint(g);
			}

			int footerY = y + 9 * this.rowHeight;
			g.setColorValue(16777215);
			g.drawText("\u7b2c" + (this.currentPage + 1) + "/" + this.pageCount + "\u9875", x + (this.getWidth() >> 1), footerY, 3);
			// The left arrow shows from the second page on and the right arrow before the last,
			// placed 96 apart around the centre, so a width of 200 gives 52 and 148.
			if (this.currentPage > 0) {
				g.drawImage(this.arrowImage, this.getWidth() - 96 >> 1, footerY, 3);
			}

			if (this.currentPage < this.pageCount - 1) {
				g.drawImageRegion(this.arrowImage, 0, 0, 12, 9, 2, this.getWidth() + 96 >> 1, footerY, 3);
			}

		}

		public void setItems(Vector items) {
			this.items = items;
			// Rounds up: 17 items at 8 per page give 2 + 1 = 3 pages, 16 give 2, and none give 0.
			this.pageCount = items.size() / this.pageSize + (items.size() % this.pageSize == 0 ? 0 : 1);
			this.setPage(0);
			this.setSelectedIndex(0);
		}

		public void nextPage() {
			if (this.currentPage < this.pageCount - 1) {
				this.setPage(this.currentPage + 1);
				// The row index is kept, so passing it as both indexes makes the owner show that
				// row's new card.
				this.owner.onOptionAt(this, this.getSelectedIndex(), this.getSelectedIndex());
			}

		}

		public void prevPage() {
			if (this.currentPage > 0) {
				this.setPage(this.currentPage - 1);
				this.owner.onOptionAt(this, this.getSelectedIndex(), this.getSelectedIndex());
			}

		}

		/**
		 * The first call builds and adds the rows, and later calls only swap cards. Page 2 fills
		 * rows from items 16 to 23.
		 */
		public void setPage(int page) {
			this.currentPage = page;
			int itemIndex = this.currentPage * this.pageSize;
			if (this.rows == null) {
				this.rows = new ItemSlot[this.pageSize];

				for(int row = 0; row < this.rows.length; ++row) {
					if (itemIndex >= this.items.size()) {
						this.rows[row] = new ItemSlot(Card.PROTOTYPE);
					} else {
						this.rows[row] = new ItemSlot((Card)this.items.elementAt(itemIndex));
					}

					this.rows[row].setLocation(10, (row + 1) * this.rowHeight);
					this.addChild(this.rows[row]);
					++itemIndex;
				}
			} else {
				for(int row = 0; row < this.rows.length; ++row) {
					if (itemIndex >= this.items.size()) {
						this.rows[row].setCard(Card.PROTOTYPE);
					} else {
						this.rows[row].setCard((Card)this.items.elementAt(itemIndex));
					}

					++itemIndex;
				}
			}

		}
	}
}
