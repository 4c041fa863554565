/*
 * Lays out a full-screen menu panel: a title header above, and below it a body split into a main
 * area, a 4-by-4 top row of bag cells, a 5-cell side column and a 4-tab bottom row, all filled
 * from SaveManager. In state 0, onUpdate slides the header down and the body up and switches to
 * state 1 once both have settled; in state 2 it slides them back out. In state 1, handleKey moves
 * a single cursor widget between containers by re-parenting it and calling setIndex, which
 * positions it and adds a sparkle. Subclasses override setIndex, focusMainCell and handleKey to
 * add main-area content.
 */
package app.ui.screen;

import dkii.game.BagSlot;
import dkii.game.GameImages;
import dkii.game.SaveManager;
import app.gem.GemIcon;
import app.gem.SkillEntryBase;
import app.screen.BasePanel;
import game.ui.GameView;
import game.ui.OffsetGraphics;
import app.widget.TextWidget;
import app.widget.WidgetContainer;

/**
 * Base class for menu screens.
 * The header slides in from above, while the body slides in from below.
 */
public class MenuBase extends BasePanel
{
    /**
     * Subclasses must call super.setParent before touching any container, and their setIndex
     * overrides run once during that call, before their own fields are set.
     */
    public static class PanelMenu extends MenuBase
    {

        private static final int MAX_DEPTH = 32;
        /** Header panel holding the title */
        private WidgetContainer headerPane;
        /** Body panel holding the grids */
        private WidgetContainer bodyPane;
        /** Main area above the top row */
        private WidgetContainer mainGrid;
        /** Top row, holds the items of the marked bag slot */
        private WidgetContainer topRow;
        /** Right column, holds the current equipment */
        private WidgetContainer sideColumn;
        /** Bottom row, holds the bag slots */
        private WidgetContainer bottomRow;
        /** Header panel text label */
        private TextWidget titleBar;
        /** Cells of the top row */
        private SkillEntryBase[] topCells;
        /** Cells of the right column */
        private GemIcon[] sideBars;
        /** Bag slot views of the bottom row */
        private BagSlot.SlotView[] tabs;
        /** Ribbon drawn near the bottom edge */
        private Ribbon backdrop;
        /** Selection cursor */
        private Cursor cursor;
        /** Selected index */
        private int index;

        /**
         * Only sizes the panel to the screen and creates the title widget; the containers are
         * built in setParent once the panel has a parent.
         */
        public PanelMenu(String title) {
            setBounds(0, 0, GameView.getCurrent().getScreenWidth(), GameView.getCurrent().getScreenHeight());
            titleBar = new TextWidget(title, 0, 0, 3, 0x00AB5102,
                    0x00F7E4BF, true);
        }

        /** Construct sub-objects after adding the panel to the parent first */
        protected void setParent(WidgetContainer parent) {
            super.setParent(parent);
            final int BORDER = 12 + 10;
            backdrop = new Ribbon(getWidth());

            // The header starts fully above the panel at y = -32 and the body starts at the
            // panel's bottom edge, so both are off screen until onUpdate slides them in. The body
            // is 32 px shorter than the panel, so when it rests at y = 32 it ends at the bottom
            // edge.
            addChild(headerPane = new WidgetContainer(BORDER, -32, getWidth() - BORDER * 2, 32));
            addChild(bodyPane = new WidgetContainer(0, getHeight(), getWidth(), getHeight() - 32));

            headerPane.addChild(new Frame(0, 0, headerPane.getWidth(), headerPane.getHeight()));
            headerPane.addChild(titleBar);

            // In body coordinates the top row is 104 by 126 and sits 10 px above the body's
            // bottom; with a 320 px panel, its top is 320 - 126 - 10 - 32 = 152.
            bodyPane.addChild(topRow = new WidgetContainer(BORDER, getHeight() - 126 - 10 - 32,
                                                       104, 126));
            // Takes the rest of the width to the right of the top row, with the same top and
            // height.
            bodyPane
                    .addChild(sideColumn = new WidgetContainer(topRow.getRight(), topRow.getTop(),
                                                          getWidth() - BORDER * 2 - topRow.getWidth(),
                                                          topRow.getHeight()));
            // Its height is the panel height minus 168, so it ends exactly where the top row
            // begins.
            bodyPane
                    .addChild(mainGrid = new WidgetContainer(BORDER, 0, getWidth() - BORDER * 2,
                                                        getHeight() - topRow.getHeight() - 10 - 32));
            // Inset 8 px inside the top row and 28 px above its bottom; its 104 - 16 = 88 px width
            // holds four 22 px tabs.
            bodyPane
                    .addChild(bottomRow = new WidgetContainer(topRow.getLeft() + 8, topRow.getBottom() - 28,
                                                         topRow.getWidth() - 8 * 2,
                                                         22));

            topRow.addChild(new Frame(0, 0, topRow.getWidth(), topRow.getHeight()));
            sideColumn.addChild(new Frame(0, 0, sideColumn.getWidth(), sideColumn.getHeight()));
            mainGrid.addChild(new Frame(0, 0, mainGrid.getWidth(), mainGrid.getHeight()));

            titleBar.setLocation(headerPane.getWidth() >> 1, headerPane.getHeight() >> 1);

            // Find the marked bag slot and show its items in the top row
            byte index = 0;
            // If several pages are marked, the last one wins; if none is marked, page 0 is shown.
            for (byte i = 0; i < 4; i++) {
                if (SaveManager.getBagPage(i).isMarked()) {
                    index = i;
                }
            }

            topCells = new SkillEntryBase[16];
            for (int i = 0; i < topCells.length; i++) {
                // Four columns at a 22 px pitch from an 8 px margin, so cell 6 goes to column 2,
                // row 1, at (52, 30).
                getTopRow().addChild(topCells[i] =
                                        new SkillEntryBase(SaveManager.getBagItemAt(index, i),
                                                           8 + i % 4 * 22,
                                                           8 + i / 4 * 22));
            }

            sideBars = new GemIcon[5];
            for (int i = 0; i < sideBars.length; i++) {
                getSideColumn().addChild(sideBars[i] =
                                            new GemIcon(SaveManager.getCurrentEquip(i), 8, 8 + i * 22));
            }

            tabs = new BagSlot.SlotView[4];
            for (int i = 0; i < tabs.length; i++) {
                bottomRow.addChild(tabs[i] = new BagSlot.SlotView(SaveManager.getBagPage(i), i * 22, 0));
            }

            // The cursor needs a parent before setIndex, which branches on that parent and adds a
            // sparkle to it; it starts on top cell 0.
            topRow.addChild(cursor = new Cursor(0, 0, 24, 24));
            setIndex(0);
        }

        /** Returns the main grid */
        public WidgetContainer getMainGrid() {
            return mainGrid;
        }

        /** Returns the top row */
        public WidgetContainer getTopRow() {
            return topRow;
        }

        /** Returns the right column */
        public WidgetContainer getSideColumn() {
            return sideColumn;
        }

        /** Returns the bottom row */
        public WidgetContainer getBottomRow() {
            return bottomRow;
        }

        /** Returns the cursor */
        public Cursor getCursor() {
            return cursor;
        }

        /** Returns the selected index */
        public int getIndex() {
            return index;
        }

        /** Returns a cell of the top row */
        public SkillEntryBase getTopCell(int index) {
            return topCells[index];
        }

        /** Returns a cell of the right column */
        public GemIcon getSideBar(int index) {
            return sideBars[index];
        }

        /** Returns a bag slot view of the bottom row */
        public BagSlot.SlotView getTab(int index) {
            return tabs[index];
        }

        /** Set the selected index and move the cursor onto it */
        public void setIndex(int index) {
            // The index is read against whichever container holds the cursor, so callers re-parent
            // the cursor first and then pass an index valid for that container.
            this.index = index;
            if (cursor.getParent() == topRow) {
                // The 24 px cursor is placed 2 px up and to the left of the chosen cell.
                getCursor().setLocation(topCells[index].getX() - 2, topCells[index].getY() - 2);
            } else if (cursor.getParent() == sideColumn) {
                getCursor().setLocation(sideBars[index].getX() - 2, sideBars[index].getY() - 2);
            } else if (cursor.getParent() == bottomRow) {
                getCursor().setLocation(tabs[index].getX() - 2, tabs[index].getY() - 2);
            } else if (cursor.getParent() == mainGrid) {
                // Delegated because the main grid's cells belong to the subclasses; the empty base
                // hook leaves the cursor where it is.
                focusMainCell(index);
            }
            // Every call, including the one from setParent, adds a new CornerSparkle built on the
            // cursor to the cursor's current container.
            cursor.getParent().addChild(new CornerSparkle(cursor));
        }

        /** Focuses on one of the main grid cell objects */
        public void focusMainCell(int index) {
        }

        /** Update a frame */
        public void onUpdate() {
            // State 0 slides the panes in and state 2 slides them out; any other state leaves them
            // where they are.
            switch (getState()) {
                case 0:
                    // Opening: slide both panels in
                    boolean ready = true;
                    if (headerPane.getY() < 0) {
                        // The header moves a quarter of its 32 px height, 8 px, per frame and is
                        // clamped at 0, so it arrives in four frames.
                        int deltaY = headerPane.getHeight() >> 2;
                        headerPane.setLocation(headerPane.getX(), Math.min(headerPane.getY() + deltaY, 0));
                        ready = false;
                    }
                    if (bodyPane.getY() > 32) {
                        // The body moves a quarter of its height per frame and is clamped at y =
                        // 32; starting from the panel height it has that height minus 32 to cover,
                        // so it also arrives in four frames.
                        int deltaY = bodyPane.getHeight() >> 2;
                        bodyPane.setLocation(bodyPane.getX(),
                                             Math.max(32, bodyPane.getY() - deltaY));
                        ready = false;
                    }
                    if (ready) {
                        // Input opens up only once both panes have settled.
                        setState((byte) 1);
                    }
                    break;
                case 2:
                    // Closing: slide both panels out
                    boolean gone = true;
                    if (headerPane.getY() > -32) {
                        int deltaY = headerPane.getHeight() >> 2;
                        // There is no clamp on the way out: the header steps 8 px per frame from 0
                        // to exactly -32.
                        headerPane.setLocation(headerPane.getX(), headerPane.getY() - deltaY);
                        gone = false;
                    }
                    if (bodyPane.getY() < GameView.getCurrent().getScreenHeight()) {
                        int deltaY = bodyPane.getHeight() >> 2;
                        bodyPane.setLocation(bodyPane.getX(), bodyPane.getY() + deltaY);
                        gone = false;
                    }
                    if (gone) {
                        // Once both panes are off screen, the panel is marked unfocusable.
                        setFocusable(false);
                    }
                    break;
                default:
                    break;
            }
        }

        /** Paint the four corners of the panel */
        protected void paintContent(OffsetGraphics g) {
            int left = getX();
            int top = getY();
            // The same texture image is drawn at each of the four corners, the last three with
            // distinct transform arguments.
            g.drawImage(GameImages.getInstance().texture, left, top, 20);
            g.drawImageTransformed(GameImages.getInstance().texture, left, top + getHeight(),
                                   36, 1);
            g.drawImageTransformed(GameImages.getInstance().texture, left + getWidth(), top,
                                   24, 2);
            g.drawImageTransformed(GameImages.getInstance().texture, left + getWidth(), top + getHeight(),
                                   40, 3);

            backdrop.draw(g, getX(), getY() + getHeight() - 14); // left bottom corner
        }

        /** Hit test */
        public boolean handleKey(int type, int keyCode) {
            // Keys are only read in state 1 with type 1, and the method returns false whether or
            // not the cursor moved.
            if (getState() == 1) {
                switch (type) {
                    case 1:
                        switch (keyCode) {
                            case 1:
                            case 2048:
                                // Up
                                if (cursor.getParent() == topRow) {
                                    if (index >= 4) {
                                        setIndex(index - 4);
                                    }
                                } else if (cursor.getParent() == sideColumn) {
                                    if (index > 0) {
                                        setIndex(index - 1);
                                    }
                                } else if (cursor.getParent() == bottomRow) {
                                    topRow.addChild(cursor);
                                    // Bottom tab i returns to top cell 12 + i in the last top-row
                                    // line, and pressing down there goes back to tab i.
                                    setIndex(index + 12);
                                }
                                break;
                            case 2:
                            case 131072:
                                // Down
                                if (cursor.getParent() == topRow) {
                                    if (index < 12) {
                                        setIndex(index + 4);
                                    } else {
                                        // With four tabs every column passes this check, so top
                                        // cell 14 goes down to tab 2.
                                        if (index % 4 < tabs.length) {
                                            bottomRow.addChild(cursor);
                                            setIndex(index % 4);
                                        }
                                    }
                                } else if (cursor.getParent() == sideColumn) {
                                    if (index < 4) {
                                        setIndex(index + 1);
                                    }
                                }
                                break;
                            case 4:
                            case 8192:
                                // Left
                                if (cursor.getParent() == topRow) {
                                    if (index % 4 > 0) {
                                        setIndex(index - 1);
                                    }
                                } else if (cursor.getParent() == sideColumn) {
                                    if (index < 4) {
                                        topRow.addChild(cursor);
                                        // Side cell k maps to the rightmost cell of top-row line
                                        // k, so side 2 goes to top cell 11, and pressing right
                                        // there comes back to side 2.
                                        setIndex(index * 4 + 4 - 1);
                                    } else {
                                        bottomRow.addChild(cursor);
                                        // Side cell 4 leads to tab 3, and pressing right on tab 3
                                        // comes back to side 4.
                                        setIndex(3);
                                    }
                                } else if (cursor.getParent() == bottomRow) {
                                    if (index > 0) {
                                        setIndex(index - 1);
                                    }
                                }
                                break;
                            case 8:
                            case 32768:
                                // Right
                                if (cursor.getParent() == topRow) {
                                    if (index % 4 < 3) {
                                        setIndex(index + 1);
                                    } else {
                                        sideColumn.addChild(cursor);
                                        // From the rightmost column, top cell 7 moves to side cell
                                        // 7 / 4 = 1.
                                        setIndex(index / 4);
                                    }
                                } else if (cursor.getParent() == bottomRow) {
                                    if (index < 3) {
                                        setIndex(index + 1);
                                    } else {
                                        sideColumn.addChild(cursor);
                                        setIndex(4);
                                    }
                                }
                                break;
                            case 64:
                                // Close dialog
                                startClosing();
                                break;
                        }
                        break;
                }
            }
            return false;
        }

    }

}
