/*
 * Builds the panels and pop-ups used by the game's menu screens: a full-screen scroll panel that
 * slides in and out, centred caption and message boxes, an activation dialog, selection cursors
 * and framed button menus for items and skills. BasePanel keeps a three-value state that
 * subclasses drive from their update loop. setState fires onShown only on a change into
 * STATE_SHOWN, while startClosing sets the state directly with no callback. Button menus report
 * choices to their owning BasePanel through onOption and onOptionAt, and ItemMenu and SkillMenu
 * first act on the chosen option through SaveManager. Pop-ups close by turning off their focus,
 * visibility or enabled state rather than removing themselves from the tree.
 */
package app.screen;

import app.sprite.MathUtil;
import game.ui.GameConstants;
import game.ui.GameView;
import game.ui.OffsetGraphics;
import app.widget.ItemSelector;
import app.widget.TextWidget;
import app.widget.Widget;
import app.widget.WidgetContainer;
import app.widget.WrappedTextWidget;
import game.intro.GameDefs;
import dkii.actor.PlayerCharacter;
import dkii.game.ActionItem;
import dkii.game.Card;
import dkii.game.GameData;
import dkii.game.GameImages;
import dkii.game.SaveManager;
import app.shop.purchase.SmsPurchaseScreen;

/**
 * Adds optional left and right command labels drawn over the bottom corners. The state starts
 * hidden, so a subclass must move it to shown before the key handling in ScrollPanel and
 * ButtonMenu takes effect.
 */
public class BasePanel extends WidgetContainer implements GameDefs {
   public static final byte STATE_HIDDEN = 0;
   public static final byte STATE_SHOWN = 1;
   public static final byte STATE_CLOSING = 2;
   private byte state = STATE_HIDDEN;
   private String leftLabel;
   private String rightLabel;

   public byte getState() {
      return this.state;
   }

   /**
    * Compares before assigning so onShown runs once per transition into STATE_SHOWN; setting shown
    * again while already shown does nothing.
    */
   protected void setState(byte newState) {
      boolean changed = this.state != newState;
      this.state = newState;
      if (changed) {
         if (newState == STATE_SHOWN) {
            this.onShown();
         }
      }

   }

   /**
    * Bypasses setState, so no hook fires here; ScrollPanel notices the new state on its next
    * onUpdate and calls onHidden once the panel is off screen.
    */
   public void startClosing() {
      this.state = STATE_CLOSING;
   }

   /**
    * Either label may be null, in which case paintChildren draws nothing for that corner.
    */
   public void setLabels(String leftLabel, String rightLabel) {
      this.leftLabel = leftLabel;
      this.rightLabel = rightLabel;
   }

   public void onShown() {
   }

   public void onHidden() {
   }

   /**
    * ButtonMenu.announce calls this with the chosen label, and ButtonMenu.onSelectionChanged calls
    * onOptionAt with the old and new indexes.
    */
   public void onOption(ItemSelector menu, String option) {
   }

   public void onOptionAt(ItemSelector menu, int oldIndex, int newIndex) {
   }

   /**
    * Paints the children first so the command labels and their backing image sit on top of them;
    * each label is centred 20 pixels in from its side and 8 pixels above the bottom edge.
    */
   public void paintChildren(OffsetGraphics g) {
      super.paintChildren(g);
      int x = this.getX();
      int y = this.getY();
      if (this.leftLabel != null) {
         g.drawImage(GameImages.getInstance().commandPanel, x, y + this.getHeight(), 36);
         g.setColorValue(14598490);
         g.drawText(this.leftLabel, x + 20, y + this.getHeight() - 8, 3);
      }

      if (this.rightLabel != null) {
         g.drawImage(GameImages.getInstance().commandPanel, x + this.getWidth(), y + this.getHeight(), 40);
         g.setColorValue(14598490);
         g.drawText(this.rightLabel, x + this.getWidth() - 20, y + this.getHeight() - 8, 3);
      }

   }

   /**
    * Tiles a horizontal strip from three regions of the title image: a 24-wide left cap from
    * source x 0, repeated 32-wide middle pieces from source x 24, and a right cap from source x 56
    * placed at x plus width.
    */
   public static final class Ribbon {
      private int repeatCount;
      private int width;

      public Ribbon(int width) {
         this.width = width;
         // Counts whole middle tiles after leaving 48 pixels for the caps. Width 240 gives (240 -
         // 48) / 32 = 6, and any width below 80 gives zero or a negative count, so the loop draws
         // no tiles.
         this.repeatCount = (width - 48) / 32;
      }

      public void draw(OffsetGraphics g, int x, int y) {
         for(int i = 0; i < this.repeatCount; ++i) {
            // Middle tiles start 24 pixels in, just past the left cap.
            g.drawImageRegion(GameImages.getInstance().title, 24, 0, 32, 16, 0, x + i * 32 + 24, y, 0);
         }

         g.drawImageRegion(GameImages.getInstance().title, 0, 0, 24, 16, 0, x, y, 0);
         g.drawImageRegion(GameImages.getInstance().title, 56, 0, 24, 16, 0, x + this.width, y, 24);
      }
   }

   /**
    * Full-screen panel that starts one screen height above the top and slides in and out over
    * several onUpdate calls.
    */
   public static class ScrollPanel extends BasePanel {
      private Ribbon topRibbon;
      private Ribbon bottomRibbon;

      public ScrollPanel() {
         // Starting at y = -screenHeight keeps the panel fully off screen until the slide begins;
         // its width and height match the screen.
         this.setBounds(0, -GameView.getCurrent().getScreenHeight(), GameView.getCurrent().getScreenWidth(), GameView.getCurrent().getScreenHeight());
         this.topRibbon = new Ribbon(this.getWidth());
         this.bottomRibbon = new Ribbon(this.getWidth());
      }

      public void onUpdate() {
         switch (this.getState()) {
            case STATE_HIDDEN:
               // slide down into view
               if (this.getY() < 0) {
                  // Moves a quarter of the height per update. With height 320, y goes -320, -240,
                  // -160, -80, 0, so four updates bring it in, and the min clamp stops it at
                  // exactly 0 before setState switches to shown.
                  int step = this.getHeight() >> 2;
                  this.setLocation(this.getX(), Math.min(0, this.getY() + step));
                  if (this.getY() >= 0) {
                     this.setState(STATE_SHOWN);
                  }
               }
               break;
            case STATE_CLOSING:
               // slide back up and close once fully off screen
               if (this.getY() > -GameView.getCurrent().getScreenHeight()) {
                  // There is no clamp on the way up. The same quarter step moves the panel to or
                  // past -screenHeight, then onHidden runs and focus is dropped; the state stays
                  // STATE_CLOSING and y stops changing.
                  int step = this.getHeight() >> 2;
                  this.setLocation(this.getX(), this.getY() - step);
                  if (this.getY() <= -GameView.getCurrent().getScreenHeight()) {
                     this.onHidden();
                     this.setFocusable(false);
                  }
               }
         }

      }

      /**
       * Draws the top bar, then the texture image at each of the four corners with a different
       * transform value, then two ribbons, one 51 pixels below the top and one 15 pixels above the
       * bottom.
       */
      public void paintContent(OffsetGraphics g) {
         int x = this.getX();
         int y = this.getY();
         g.drawImage(GameImages.getInstance().topBar, x + 22, y, 0);
         g.drawImage(GameImages.getInstance().texture, x, y, 20);
         g.drawImageTransformed(GameImages.getInstance().texture, x, y + this.getHeight(), 36, 1);
         g.drawImageTransformed(GameImages.getInstance().texture, x + this.getWidth(), y, 24, 2);
         g.drawImageTransformed(GameImages.getInstance().texture, x + this.getWidth(), y + this.getHeight(), 40, 3);
         this.topRibbon.draw(g, x, y + 51);
         this.bottomRibbon.draw(g, x, y + this.getHeight() - 15);
      }

      /**
       * Only while shown does keyCode 64 with event type 1 start closing. The switch then falls
       * through to the default case, so every path still hands the key to super.handleKey.
       */
      public boolean handleKey(int eventType, int keyCode) {
         if (this.getState() == STATE_SHOWN) {
            switch (eventType) {
               case 1:
                  switch (keyCode) {
                     case 64:
                        this.startClosing();
                        break;
                     default:
                        return super.handleKey(eventType, keyCode);
                  }
               default:
                  return super.handleKey(eventType, keyCode);
            }
         }

         return super.handleKey(eventType, keyCode);
      }
   }

   /**
    * Centred box that shows one outlined caption inside a Frame, with command-panel corner pieces
    * under its bottom corners.
    */
   public static class CaptionBox extends Widget {
      private Frame frame;
      private String caption;

      public CaptionBox(String caption, int width, int height) {
         // Subtraction binds before the shift, so x is (screenWidth - width) >> 1; a 240-wide
         // screen and a 200-wide box give x = 20.
         super(GameView.getCurrent().getScreenWidth() - width >> 1, GameView.getCurrent().getScreenHeight() - height >> 1, width, height);
         // The frame is painted from paint rather than added as a child, and it keeps the
         // coordinates it is given here.
         this.frame = new Frame(this.getX(), this.getY(), width, height);
         this.caption = caption;
      }

      public void paint(OffsetGraphics g) {
         int x = this.getX();
         int y = this.getY();
         this.frame.paint(g);
         g.drawOutlinedText(this.caption, x + (this.getWidth() >> 1), y + (this.getHeight() >> 1), 3, 11227394, 16245951);
         g.drawImageRegion(GameImages.getInstance().commandPanel, 0, 0, 36, 18, 0, x, y + this.getHeight(), 36);
         g.drawImageRegion(GameImages.getInstance().commandPanel, 36, 0, 36, 18, 0, x + this.getWidth(), y + this.getHeight(), 40);
      }

      /**
       * Subclasses can override these hooks to refuse closing; both return true here.
       */
      public boolean canCloseOnConfirm() {
         return true;
      }

      public boolean canCloseOnBack() {
         return true;
      }

      /**
       * keyCode 8 checks the back hook, and 16, 32 or 16384 check the confirm hook. Closing only
       * drops focus, and returning false in every case leaves the key unconsumed.
       */
      public boolean handleKey(int eventType, int keyCode) {
         if (eventType == 1) {
            switch (keyCode) {
               case 8:
                  if (this.canCloseOnBack()) {
                     this.setFocusable(false);
                  }
                  break;
               case 16:
               case 32:
               case 16384:
                  if (this.canCloseOnConfirm()) {
                     this.setFocusable(false);
                  }
            }
         }

         return false;
      }
   }

   /**
    * Self-dismissing black box with one centred text line per row.
    */
   public static class MessageBox extends Widget {
      private String[] lines;
      private int lifetime;

      public MessageBox(String[] lines) {
         this.lines = lines;
         // Counts down once per refresh: after 32 refreshes, the next refresh drops focus.
         this.lifetime = 32;
         // Each line takes 22 pixels plus 4 pixels of padding, so two lines make a 48-tall box.
         // The box is 8 pixels in from each side and centred vertically with the same shift
         // precedence as CaptionBox.
         int height = 4 + lines.length * 22;
         this.setBounds(8, GameView.getCurrent().getScreenHeight() - height >> 1, GameView.getCurrent().getScreenWidth() - 16, height);
      }

      public MessageBox(String line) {
         this(new String[]{line});
      }

      public void refresh() {
         if (this.lifetime > 0) {
            --this.lifetime;
         } else {
            this.setFocusable(false);
         }

      }

      public void paint(OffsetGraphics g) {
         g.setColorValue(0);
         g.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
         g.setColorValue(16245951);

         for(int i = 0; i < this.lines.length; ++i) {
            // Line i is centred at y + 2 + 22 * i + 11, the middle of its 22-pixel row below the
            // 2-pixel top padding.
            g.drawText(this.lines[i], this.getX() + (this.getWidth() >> 1), this.getY() + 2 + i * 22 + 11, 3);
         }

      }

      public boolean handleKey(int eventType, int keyCode) {
         // any key press dismisses the message on the next refresh
         if (eventType == 1 && keyCode != 0) {
            this.lifetime = 0;
         }

         return false;
      }
   }

   /**
    * Panel with an 88-tall message area and two half-width button frames underneath; confirming
    * hands itemId to SmsPurchaseScreen.
    */
   public static class ActivateDialog extends BasePanel {
      private int itemId;
      private WrappedTextWidget nameField;

      public ActivateDialog(String text, int itemId) {
         this.itemId = itemId;
         // The size is set before the location because the vertical centring reads getHeight.
         this.setSize(GameView.getCurrent().getScreenWidth() - 16, 88);
         this.setLocation(8, GameView.getCurrent().getScreenHeight() - this.getHeight() >> 1);
         // The text area is inset 8 pixels on each side and placed at (8, 10) relative to the
         // dialog.
         this.nameField = new WrappedTextWidget(text, this.getWidth() - 16, this.getHeight() - 16);
         this.nameField.setLocation(8, 10);
         this.addChild(new Frame(0, 0, this.getWidth(), this.getHeight()));
         this.addChild(this.nameField);
         // The two 32-tall button frames start at the dialog's bottom edge, below its height.
         // Their labels are centred at a quarter and three quarters of the width, 16 pixels down
         // into that row.
         this.addChild(new Frame(0, this.getHeight(), this.getWidth() >> 1, 32));
         this.addChild(new Frame(this.getWidth() >> 1, this.getHeight(), this.getWidth() >> 1, 32));
         this.addChild(new TextWidget("激活", this.getWidth() / 4, this.getHeight() + 16, 3, 11227394, 16245951, true));
         this.addChild(new TextWidget("取消", this.getWidth() * 3 / 4, this.getHeight() + 16, 3, 11227394, 16245951, false));
      }

      public boolean handleKey(int eventType, int keyCode) {
         // The isEnabled check makes the dialog ignore keys once either branch has disabled it.
         // keyCode 32 adds the purchase screen to the root before hiding, and keyCode 64 only
         // hides; the key is never reported as consumed.
         if (this.isEnabled() && eventType == 1) {
            if (keyCode == 32) {
               this.getRoot().addChild(new SmsPurchaseScreen(this.itemId));
               this.setFocusable(false);
               this.setVisible(false);
               this.setEnabled(false);
            } else if (keyCode == 64) {
               this.setFocusable(false);
               this.setVisible(false);
               this.setEnabled(false);
            }
         }

         return false;
      }
   }

   /**
    * Draws the exclamation image bobbing up and down by 0 to 3 pixels.
    */
   public static final class Blinker {
      private static final byte[] FLICKER_PATTERN = new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 2, 2, 1, 1};
      /**
       * This field is static and shared by every caller, so each drawFlicker call anywhere
       * advances the one cycle; two calls per frame run the cycle twice as fast.
       */
      private static int frameIndex;

      public static void drawFlicker(OffsetGraphics g, int x, int y) {
         // Advances before drawing, so the first call uses index 1; after index 11 it wraps to 0,
         // giving a 12-call cycle.
         frameIndex = (frameIndex + 1) % FLICKER_PATTERN.length;
         g.drawImage(GameImages.getInstance().exclamation, x, y + FLICKER_PATTERN[frameIndex], 33);
      }
   }

   /**
    * Four corner marks that start 9 pixels outside a rectangle and close in on its corners.
    */
   public static class CornerSparkle extends Widget {
      private int offset;

      /**
       * Copies the cursor's bounds once; the sparkle does not follow later cursor moves.
       */
      public CornerSparkle(Cursor cursor) {
         this(cursor.getX(), cursor.getY(), cursor.getWidth(), cursor.getHeight());
      }

      public CornerSparkle(int x, int y, int width, int height) {
         this.setBounds(x, y, width, height);
         this.offset = 9;
      }

      /**
       * The offset goes 9, 6, 3, 0 over three refreshes, and the fourth refresh drops focus.
       * Because 9 is a multiple of 3, the offset lands exactly on 0.
       */
      public void refresh() {
         if (this.offset > 0) {
            this.offset -= 3;
         } else {
            this.setFocusable(false);
         }

      }

      public void paint(OffsetGraphics g) {
         // Each corner takes one 8x8 quarter of cursorZoom and is pushed outward by offset on both
         // axes.
         g.drawImageRegion(GameImages.getInstance().cursorZoom, 0, 0, 8, 8, 0, this.getX() - this.offset, this.getY() - this.offset, 0);
         g.drawImageRegion(GameImages.getInstance().cursorZoom, 8, 0, 8, 8, 0, this.getX() + this.getWidth() + this.offset, this.getY() - this.offset, 24);
         g.drawImageRegion(GameImages.getInstance().cursorZoom, 0, 8, 8, 8, 0, this.getX() - this.offset, this.getY() + this.getHeight() + this.offset, 36);
         g.drawImageRegion(GameImages.getInstance().cursorZoom, 8, 8, 8, 8, 0, this.getX() + this.getWidth() + this.offset, this.getY() + this.getHeight() + this.offset, 40);
      }
   }

   /**
    * Four 8x8 corner pieces of the cursor image drawn at the rectangle's corners; nothing is drawn
    * between them.
    */
   public static class Cursor extends Widget {
      public Cursor(int x, int y, int width, int height) {
         this.setBounds(x, y, width, height);
      }

      public void paint(OffsetGraphics g) {
         // Checks visibility itself because ButtonMenu calls paint directly rather than through
         // the child tree.
         if (this.isVisible()) {
            g.drawImageRegion(GameImages.getInstance().cursor, 0, 0, 8, 8, 0, this.getX(), this.getY(), 0);
            g.drawImageRegion(GameImages.getInstance().cursor, 8, 0, 8, 8, 0, this.getX() + this.getWidth(), this.getY(), 24);
            g.drawImageRegion(GameImages.getInstance().cursor, 0, 8, 8, 8, 0, this.getX(), this.getY() + this.getHeight(), 36);
            g.drawImageRegion(GameImages.getInstance().cursor, 8, 8, 8, 8, 0, this.getX() + this.getWidth(), this.getY() + this.getHeight(), 40);
         }

      }
   }

   public static class Frame extends Widget {
      private static final int FRAME_COLOR = 3746851;
      /**
       * Holds seven colours, one per one-pixel border ring from the outside in. They cover insets
       * 0 to 6, reaching the fill's 6-pixel inset.
       */
      private static final int[] BORDER_COLORS = new int[]{7558739, 6308930, 3745827, 2234647, 2564897, 1184272, 1643796};

      public Frame(int x, int y, int width, int height) {
         this.setBounds(x, y, width, height);
      }

      public static final void drawFrame(OffsetGraphics g, int x, int y, int width, int height) {
         g.setColorValue(FRAME_COLOR);
         // The fill is inset 6 pixels on every side, so a frame 100 pixels wide fills 88 pixels.
         g.fillRect(x + 6, y + 6, width - 12, height - 12);

         // nested one-pixel borders, outermost first
         for(int i = 0; i < BORDER_COLORS.length; ++i) {
            g.setColorValue(BORDER_COLORS[i]);
            // Ring i is inset i pixels on every side, so each ring sits just inside the previous
            // one.
            g.drawRect(x + i, y + i, width - i * 2 - 1, height - i * 2 - 1);
         }

      }

      public void paint(OffsetGraphics g) {
         drawFrame(g, this.getX(), this.getY(), this.getWidth(), this.getHeight());
      }
   }

   /**
    * Vertical list of centred labels with a highlight bar and a Cursor on the selected label; it
    * relays ItemSelector events to its owner panel.
    */
   public static class ButtonMenu extends ItemSelector {
      private BasePanel owner;
      private TextWidget[] buttons;
      /**
       * Only tested for null in paintContent; the frame itself is drawn with the static drawFrame
       * at the menu's current position.
       */
      private Frame frame;
      private Cursor cursor;
      /**
       * When false, keyCode 64 no longer hides the menu.
       */
      private boolean cursorEnabled = true;

      public ButtonMenu(BasePanel owner, String[] labels, int width, int height) {
         this(owner, labels, 0, 0, width, height);
      }

      public ButtonMenu(BasePanel owner, String[] labels, int x, int y, int width, int height) {
         this(owner, labels, x, y, width, height, true);
      }

      public ButtonMenu(BasePanel owner, String[] labels, int x, int y, int width, int height, boolean withFrame) {
         this.setBounds(x, y, width, height);
         this.owner = owner;
         int centerX = width >> 1;
         // Spaces n labels evenly across n + 1 gaps: height 96 with 3 labels gives rows of 24 and
         // buttons at y 24, 48 and 72.
         int rowHeight = height / (labels.length + 1);
         if (withFrame) {
            this.frame = new Frame(0, 0, width, height);
         }

         this.buttons = new TextWidget[labels.length];

         for(int i = 0; i < labels.length; ++i) {
            this.buttons[i] = new TextWidget(labels[i]);
            this.buttons[i].setLocation(centerX, (i + 1) * rowHeight);
            this.buttons[i].setAlignment(3);
            this.buttons[i].setOutlineColor(11227394);
            this.buttons[i].setColor(16245951);
            this.addChild(this.buttons[i]);
         }

         // Reads buttons[0], so an empty labels array throws here. The cursor is 24 tall, starts
         // 12 above the first button's y, and sits 10 pixels in from each side.
         this.cursor = new Cursor(10, this.buttons[0].getY() - 12, width - 20, 24);
      }

      public BasePanel getOwner() {
         return this.owner;
      }

      /**
       * Passes the chosen label to the owner; ItemMenu and SkillMenu act on the label first and
       * then call this.
       */
      protected void announce(String option) {
         this.getOwner().onOption(this, option);
      }

      protected void onSelectionChanged(int oldIndex, int newIndex) {
         this.getOwner().onOptionAt(this, oldIndex, newIndex);
      }

      public TextWidget getButton(int index) {
         return this.buttons[index];
      }

      public void setButtonLabel(int index, String label) {
         this.buttons[index].setText(label);
      }

      public void setCursorEnabled(boolean enabled) {
         this.cursorEnabled = enabled;
      }

      public void paintContent(OffsetGraphics g) {
         int x = this.getX();
         int y = this.getY();
         if (this.frame != null) {
            Frame.drawFrame(g, x, y, this.getWidth(), this.getHeight());
         }

         // Button y values are relative to the menu, so the menu's y is added. The 20-pixel bar is
         // centred on the selected label, and the cursor is moved there before every paint.
         if (this.isEnabled()) {
            g.setColorValue(6553600);
            g.fillRect(x + 12, y + this.buttons[this.getSelectedIndex()].getY() - 10, this.getWidth() - 24, 20);
            this.cursor.setLocation(x + 10, y + this.buttons[this.getSelectedIndex()].getY() - 12);
            this.cursor.paint(g);
         }

      }

      public boolean handleKey(int eventType, int keyCode) {
         // Only while the owner is shown does keyCode 64 hide the menu, and only if it is enabled
         // and its cursor is enabled. The key is still passed to ItemSelector.handleKey
         // afterwards.
         if (this.getOwner().getState() == STATE_SHOWN) {
            switch (eventType) {
               case 1:
                  switch (keyCode) {
                     case 64:
                        if (this.isEnabled() && this.cursorEnabled) {
                           this.hide();
                        }
                  }
            }
         }

         return super.handleKey(eventType, keyCode);
      }

      /**
       * Drops focus, input and visibility together; ItemMenu and SkillMenu call this after every
       * option.
       */
      public void hide() {
         this.setFocusable(false);
         this.setEnabled(false);
         this.setVisible(false);
      }
   }

   /**
    * 64-wide button menu for one Card; each option acts on the save data before it is reported to
    * the owner.
    */
   public static class ItemMenu extends ButtonMenu {
      /**
       * announce compares against string literals equal to these constants, so a label change must
       * be made in both places. The padded variants differ only by their surrounding spaces and
       * lead to SmsPurchaseScreen instead of the gold paths.
       */
      public static final String BTN_VIEW = "查看";
      public static final String BTN_EQUIP = "装备";
      public static final String BTN_DISCARD = "丢弃";
      public static final String BTN_RETURN = "返回";
      public static final String BTN_STORE = "放入";
      public static final String BTN_RETRIEVE = "取出";
      public static final String BTN_BUY = "购买";
      public static final String BTN_GAMBLE = "博彩";
      public static final String BTN_BUY_PADDED = " 购买 ";
      public static final String BTN_SELL = "卖出";
      public static final String BTN_ENHANCE = "强化";
      public static final String BTN_ENHANCE_PADDED = " 强化 ";
      public static final String BTN_IDENTIFY = "鉴定";
      private Card item;

      public ItemMenu(BasePanel owner, String[] labels, int x, int y, Card item) {
         // Placed 11 pixels in from the given point. The height allows one font height plus one
         // pixel per label, plus 32; with 3 labels and a 16-pixel font, that is 3 * 17 + 32 = 83.
         super(owner, labels, x + 11, y + 11, 64, labels.length * (GameConstants.Fonts.defaultFont.getHeight() + 1) + 32);
         this.item = item;
      }

      /**
       * The position checks need getAbsoluteX and getAbsoluteY, which depend on the parent, so the
       * flip to the left or above is done here rather than in the constructor.
       */
      public void setParent(WidgetContainer parent) {
         super.setParent(parent);
         // keep the menu on screen
         if (this.getAbsoluteX() >= GameView.getCurrent().getScreenWidth() - this.getWidth()) {
            this.moveBy(-this.getWidth(), 0);
         }

         if (this.getAbsoluteY() >= GameView.getCurrent().getScreenHeight() - this.getHeight()) {
            this.moveBy(0, -this.getHeight());
         }

      }

      public Card getItem() {
         return this.item;
      }

      protected void announce(String option) {
         if (option.equals("查看")) {
            this.getRoot().addChild(new ItemInfoScreen(this.item));
         } else if (option.equals("装备")) {
            // Equipping needs the current hero's class index to equal the card's kind and the hero
            // level to be at least the tier; otherwise a message says which rule failed.
            byte kind = this.item.getKind();
            byte tier = this.item.getTier();
            if (SaveManager.getCurrentBoard().getClassIndex() != kind) {
               this.getRoot().addChild(new MessageBox(GameData.heroBases[SaveManager.getCurrentBoard().getClassIndex()].name + "不能装备" + this.item.getName()));
            } else if (tier > SaveManager.getCurrentBoard().getLevel()) {
               this.getRoot().addChild(new MessageBox("装备" + this.item.getName() + "需要" + tier + "级"));
            } else {
               this.getRoot().addChild(new IntroScreen(this.item));
            }
         } else if (option.equals("丢弃")) {
            this.item.clear();
         } else if (option.equals("放入")) {
            // The card is cleared and saved only when SaveManager accepts it, so a failed add
            // leaves the card where it was.
            if (SaveManager.addItem(this.item)) {
               this.item.clear();
               SaveManager.saveHeroData();
               SaveManager.saveSystemData();
            }
         } else if (option.equals("取出")) {
            if (SaveManager.addToBag(this.item)) {
               this.item.clear();
               SaveManager.saveHeroData();
               SaveManager.saveSystemData();
            }
         } else if (option.equals("购买")) {
            // Gold is checked before the bag, and it is spent only after addToBag succeeds, so a
            // full bag costs nothing. Gambling uses the same flow at five times the value.
            int price = this.item.getValue();
            if (SaveManager.getGold() >= price) {
               if (SaveManager.addToBag(this.item)) {
                  this.getRoot().addChild(new MessageBox("购买了" + this.item.getName()));
                  SaveManager.spendGold(price);
                  SaveManager.saveHeroData();
               } else {
                  this.getRoot().addChild(new MessageBox("背包已经满了"));
               }
            } else {
               this.getRoot().addChild(new MessageBox("所持金币不够"));
            }
         } else if (option.equals("博彩")) {
            int price = this.item.getValue() * 5;
            if (SaveManager.getGold() >= price) {
               if (SaveManager.addToBag(this.item)) {
                  this.getRoot().addChild(new MessageBox("购买了" + this.item.getName()));
                  SaveManager.spendGold(price);
                  SaveManager.saveHeroData();
               } else {
                  this.getRoot().addChild(new MessageBox("背包已经满了"));
               }
            } else {
               this.getRoot().addChild(new MessageBox("所持金币不够"));
            }
         } else if (option.equals("卖出")) {
            // Selling pays getQuarterValue and clears the card without any check.
            SaveManager.addGold(this.item.getQuarterValue());
            this.getRoot().addChild(new MessageBox("出售了" + this.item.getName()));
            this.item.clear();
            SaveManager.saveHeroData();
         } else if (option.equals("强化")) {
            // The top level is LEVEL_COSTS.length - 1; at that level no gold is taken.
            if (this.item.getLevel() < Card.LEVEL_COSTS.length - 1) {
               int cost = this.item.getDisplayValue();
               if (SaveManager.getGold() >= cost) {
                  // The fee is spent before the roll, so it is lost on failure too, and a failure
                  // also lowers the card's level.
                  SaveManager.spendGold(cost);
                  // success chance is given out of 10000
                  int roll = MathUtil.randomInt(10000);
                  int successChance = this.item.getLevelCost();
                  // With a getLevelCost of 7000, rolls below 7000 succeed. The board is refreshed
                  // after either outcome, so its stats reflect the new level.
                  if (roll < successChance) {
                     this.getRoot().addChild(new MessageBox("强化" + this.item.getName() + "成功"));
                     this.item.levelUp();
                     SaveManager.getCurrentBoard().refresh();
                  } else {
                     this.getRoot().addChild(new MessageBox("强化" + this.item.getName() + "失败"));
                     this.item.levelDown();
                     SaveManager.getCurrentBoard().refresh();
                  }

                  SaveManager.saveHeroData();
               } else {
                  this.getRoot().addChild(new MessageBox("所持金币不够"));
               }
            } else {
               this.getRoot().addChild(new MessageBox("无法再强化了"));
            }
         } else if (option.equals("鉴定")) {
            // Gold is checked first but spent only when the card was not yet revealed; the board
            // is refreshed only if the card is equipped.
            int cost = this.item.getEffectiveValue();
            if (SaveManager.getGold() >= cost) {
               if (this.item.isRevealed()) {
                  this.getRoot().addChild(new MessageBox("该装备已鉴定"));
               } else {
                  this.item.reveal();
                  this.getRoot().addChild(new MessageBox("鉴定" + this.item.getName() + "完成"));
                  SaveManager.spendGold(cost);
                  if (SaveManager.hasEquip(this.item)) {
                     SaveManager.getCurrentBoard().refresh();
                  }

                  SaveManager.saveHeroData();
               }
            } else {
               this.getRoot().addChild(new MessageBox("所持金币不够"));
            }
         } else if (option.equals(" 强化 ")) {
            // Applies the same level cap as the gold path, but the upgrade goes through
            // SmsPurchaseScreen with argument 2; the padded buy passes 1.
            if (this.item.getLevel() < Card.LEVEL_COSTS.length - 1) {
               this.getRoot().addChild(new SmsPurchaseScreen(2, this.item));
            } else {
               this.getRoot().addChild(new MessageBox("无法再强化了"));
            }
         } else if (option.equals(" 购买 ")) {
            this.getRoot().addChild(new SmsPurchaseScreen(1, this.item));
         }

         // Reached after every branch, including an unrecognised label, so the owner is always
         // told and the menu always hides.
         super.announce(option);
         this.hide();
      }
   }

   /**
    * 80-wide button menu for one ActionItem; the hotkey option opens a second SkillMenu of slot
    * labels at the same place.
    */
   public static class SkillMenu extends ButtonMenu {
      public static final String BTN_VIEW = "查看";
      public static final String BTN_LEARN = "学习";
      public static final String BTN_UPGRADE = "升级";
      public static final String BTN_HOTKEY = "快捷键";
      public static final String BTN_UNEQUIP = "卸下";
      public static final String BTN_RETURN = "返回";
      public static final String KEY_9 = "9键";
      public static final String KEY_HASH = "#键";
      public static final String KEY_0 = "0键";
      public static final String KEY_STAR = "*键";
      /**
       * The order matters: in announce, KEY_9, KEY_HASH, KEY_0 and KEY_STAR map to hotkey slots 0,
       * 1, 2 and 3.
       */
      private static final String[] HOTKEY_LABELS = new String[]{"9键", "#键", "0键", "*键", "返回"};
      private ActionItem skill;

      public SkillMenu(BasePanel owner, String[] labels, int x, int y, ActionItem skill) {
         super(owner, labels, x + 11, y + 11, 80, labels.length * (GameConstants.Fonts.defaultFont.getHeight() + 1) + 32);
         this.skill = skill;
         // keep the menu on screen
         if (this.getAbsoluteX() >= GameView.getCurrent().getScreenWidth() - this.getWidth()) {
            this.moveBy(-this.getWidth(), 0);
         }

         if (this.getAbsoluteY() >= GameView.getCurrent().getScreenHeight() - this.getHeight()) {
            this.moveBy(0, -this.getHeight());
         }

      }

      public ActionItem getSkill() {
         return this.skill;
      }

      protected void announce(String option) {
         if (option.equals("查看")) {
            this.getRoot().addChild(new InventoryDetailScene(this.skill));
         } else if (option.equals("学习")) {
            // Learning needs a free skill point, enough hero level and, when a prerequisite is
            // set, that skill at or above getPrereqLevel. An already learned skill passes these
            // checks and nothing changes.
            if (SaveManager.getCurrentBoard().getSkillPoints() > 0) {
               int requiredLevel = this.skill.getRequiredLevel();
               if (SaveManager.getCurrentBoard().getLevel() >= requiredLevel) {
                  int prereqId = this.skill.getPrereqSkill();
                  // A value of -1 means there is no prerequisite; otherwise the id becomes a
                  // class-local index by subtracting the current class's entry in typeOffsets.
                  if (prereqId != -1 && SaveManager.getAction(prereqId - ActionItem.typeOffsets[SaveManager.getCurrentBoard().getClassIndex()]).getLevel() < this.skill.getPrereqLevel()) {
                     this.getRoot().addChild(new MessageBox("前置技能等级不够"));
                  } else if (this.skill.getLevel() == 0) {
                     // The point is taken before learn(); a passive skill is not put on a
                     // hotkey afterwards.
                     SaveManager.getCurrentBoard().setSkillPoints(SaveManager.getCurrentBoard().getSkillPoints() - 1);
                     this.skill.learn();
                     if (!this.skill.isPassive()) {
                        // put the new skill into the first free hotkey slot
                        for(int slot = 0; slot < 4; ++slot) {
                           // A slot whose action type is negative counts as empty; if all four
                           // slots are taken, the skill is learned but not placed.
                           if (SaveManager.getEquippedAction(slot).getType() < 0) {
                              SaveManager.equipAction(this.skill, slot);
                              break;
                           }
                        }
                     }
                  }
               } else {
                  this.getRoot().addChild(new MessageBox("未达到需求等级"));
               }
            } else {
               this.getRoot().addChild(new MessageBox("技能点数不够"));
            }
         } else if (option.equals("升级")) {
            // Level 15 is the cap; below it, each upgrade costs one point and refreshes the board
            // stats.
            if (this.skill.getLevel() < 15) {
               if (SaveManager.getCurrentBoard().getSkillPoints() > 0) {
                  SaveManager.getCurrentBoard().setSkillPoints(SaveManager.getCurrentBoard().getSkillPoints() - 1);
                  this.skill.learn();
                  SaveManager.getCurrentBoard().refresh();
               } else {
                  this.getRoot().addChild(new MessageBox("技能点数不够"));
               }
            } else {
               this.getRoot().addChild(new MessageBox("无法升级" + this.skill.getName()));
            }
         } else if (option.equals("快捷键")) {
            // The nested menu is added to the root with this menu's owner, and this menu then
            // hides through the common tail.
            this.getRoot().addChild(new SkillMenu(this.getOwner(), HOTKEY_LABELS, this.getX(), this.getY(), this.skill));
         } else if (option.equals("卸下")) {
            // After the skill is removed from its slot, the player character is notified only if
            // one exists.
            SaveManager.unequipAction(this.skill);
            if (PlayerCharacter.getInstance() != null) {
               PlayerCharacter.getInstance().onUpgrade(this.skill);
            }
         } else if (option.equals("9键")) {
            SaveManager.equipAction(this.skill, 0);
         } else if (option.equals("#键")) {
            SaveManager.equipAction(this.skill, 1);
         } else if (option.equals("0键")) {
            SaveManager.equipAction(this.skill, 2);
         } else if (option.equals("*键")) {
            SaveManager.equipAction(this.skill, 3);
         }

         // Every branch ends here, so the owner also sees the hotkey slot choices.
         super.announce(option);
         this.hide();
      }
   }
}
