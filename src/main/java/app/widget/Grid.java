package app.widget;

import app.geometry.Rectangle;
import app.sprite.Background;
import app.sprite.ResourceLoader;
import game.ui.OffsetGraphics;

/**
 * A scrollable sprite container.
 *
 * <p>
 * A grid is a collection of rows which in turn have a collection of sprite
 * child widgets, all built from a {@link Background} model.
 * </p>
 *
 * <p>
 * Updating the (x, y) offset of the grid moves every row, which provides a
 * scrollable UI.
 * </p>
 *
 * @see Row
 * @see Widget
 */
public class Grid extends WidgetContainer {

    /**
     * The model containing the item reference that provides the child instances, including sprite model and
     * item arrangement.
     */
    private Background model;

    /**
     * An array containing references to all the rows in the model with
     * a declaration length matching the number of rows in the model.
     */
    private Row[] rows;

    /**
     * This grid's current (x, y) offset.
     */
    private int offsetX, offsetY;

    /**
     * Constructs a new grid with the specified grid model and viewport size.
     *
     * @param model the model containing the items to be used.
     * @param width the width of the grid.
     * @param height the height of the grid.
     */
    public Grid(Background model, int width, int height) {
        // setModel builds one row per model item, and a null model throws NullPointerException.
        setModel(model);
        setSize(width, height);
    }

    /**
     * Updates the reference (x, y) offset of the grid.
     *
     * <p>Every row is moved to the negated offset.</p>
     *
     * @param offsetX the x-axis offset.
     * @param offsetY the y-axis offset.
     */
    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        // Rows move opposite to the offset:
        for (int i = 0; i < rows.length; i++) {
            // Every row gets the same negated location, so an x offset of 30 puts the rows at x =
            // -30. The rows array exists only after setModel has run.
            rows[i].setLocation(-offsetX, -offsetY);
        }
    }

    /**
     * @return the x-axis offset of the reference (x, y) offset.
     */
    public int getOffsetX() {
        return offsetX;
    }

    /**
     * @return the y-axis offset of the reference (x, y) offset.
     */
    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Gets the largest x offset that keeps the grid inside the model's width.
     */
    public int getRight() {
        // This is negative when the model is narrower than the grid. For example, a model 800 wide
        // in a grid 320 wide gives 480.
        return model.getWidth() - getWidth();
    }

    /**
     * Gets the largest y offset that keeps the grid inside the model's height.
     */
    public int getBottom() {
        return model.getHeight() - getHeight();
    }

    /**
     * @return the row representing the specified row index.
     */
    public Row getLayer(int i) {
        // An index outside 0 to getRowCount() - 1 throws ArrayIndexOutOfBoundsException.
        return rows[i];
    }

    /**
     * @return the number of rows in this grid.
     */
    public int getRowCount() {
        return rows.length;
    }

    /**
     * @return the last row in this grid.
     */
    public Row getLastRow() {
        // An empty model gives a zero-length array, so this throws ArrayIndexOutOfBoundsException.
        return rows[rows.length - 1];
    }

    /**
     * @return the reference background model this grid is using.
     */
    public Background getBackground() {
        return model;
    }

    /**
     * Updates the model of this grid to the specified model and constructs a
     * list of the rows declared in the model.
     *
     * @param model the model to use.
     */
    public void setModel(Background model) {
        // Old rows are removed as children before the array is replaced, so none stay attached.
        clear();
        this.model = model;
        rows = null;
        clear();
        // One row per model item, each added as a child in model order.
        rows = new Row[model.getFrameCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Row(this, model.getFrame(i));
            addChild(rows[i]);
        }
    }

    /**
     * Sets the parent of this widget and attaches the model.
     */
    protected void setParent(WidgetContainer parent) {
        super.setParent(parent);
        // The model is attached whenever a parent is set and detached when it is cleared, so
        // parent changes must stay paired to keep the model's attach and detach calls matched.
        model.load();
    }

    /**
     * Clears the parent of this widget and detaches the model.
     */
    protected void clearParent(WidgetContainer parent) {
        super.clearParent(parent);
        model.unload();
    }

    /**
     * Callback method used for clipping the contents of this grid.
     *
     * <p>The specified graphics context sets the clip area to the rectangle
     * of this grid while the contents are painted, then restores the previous
     * clip area.</p>
     *
     * @see #setOffset(int, int)
     */
    public void paint(OffsetGraphics g) {
        // The previous clip is saved first, narrowed to this grid while the children paint, then
        // restored so that later painting is not confined to this grid.
        final Rectangle r = g.getClipRect(null);
        g.intersectClip(getX(), getY(), getWidth(), getHeight());
        super.paint(g);
        g.setClipRect(r);
    }

    /**
     * A row of sprite cells in a {@link Grid}, built from a
     * {@link Background.Item}.
     *
     * @see Grid
     */
    public static class Row extends WidgetContainer {

        // The grid this row belongs to:
        private Grid grid;
        // The item/model representing this row:
        private Background.Item item;
        // A list of the cell widgets in this row:
        private SpriteWidget[] cells;

        public Row(Grid grid, Background.Item item) {
            this.grid = grid;
            // The cells are built immediately from the item.
            setItem(item);
        }

        public Background.Item getItem() {
            return item;
        }

        /**
         * Updates this row's internal list of cells according to the new
         * specified row model.
         *
         * @param item the new row model to use.
         */
        public void setItem(Background.Item item) {
            // Existing cells are removed first, so rebuilding doesn't duplicate children.
            clear();
            this.item = item;
            cells = null;
            cells = new SpriteWidget[item.getPointCount()];
            for (int i = 0; i < cells.length; i++) {
                cells[i] = new SpriteWidget(
                        ResourceLoader.getAnimation(item.getPointName(i)),
                        item.getPointType(i));
                // Cell positions and directions come from the item and are relative to the row.
                cells[i].setLocation(item.getPointX(i), item.getPointY(i));
                cells[i].setDirection(item.getPointDirection(i));
                addChild(cells[i]);
            }
        }

        /**
         * Paints the children of this row using the specified graphics context.
         *
         * <p>The row's position is scaled by the item's x/y scale percentages
         * before the children are painted.</p>
         * @param g the graphics used for painting
         */
        public void paintChildren(OffsetGraphics g) {

            int x = getX(), y = getY();
            final short scaleX = item.getScaleX(), scaleY = item.getScaleY();

            // The scale is a percentage of the row position: x = -200 at 50 gives -100. Integer
            // division truncates toward zero, so -3 at 50 gives -1. At 100 the multiplication is
            // skipped.
            if (scaleX != 100) {
                x = (x * scaleX) / 100;
            }
            if (scaleY != 100) {
                y = (y * scaleY) / 100;
            }
            // The translation is undone after the loop so the caller's origin is restored; both
            // calls must stay paired.
            g.translate(x, y);
            for (int index = 0; index < size(); index++) {
                getChild(index).paint(g);
            }
            g.translate(-x, -y);
        }

        /**
         * Paints the item of this row using the specified graphics context.
         *
         * <p>The row's position is scaled by the item's x/y scale percentages
         * and the clip size is passed on to the item.</p>
         * @param g the graphics used for painting
         */
        public void paintContent(OffsetGraphics g) {

            if (item != null) {
                int x = getX(), y = getY();

                // The clip's width and height are passed to the item, not this row's own size.
                final int width = g.getClipWidth(), height = g.getClipHeight();
                final short scaleX = item.getScaleX(), scaleY = item.getScaleY();

                // Each axis is scaled only when its percentage differs from 100, matching
                // paintChildren.
                if (scaleX == 100 && scaleY == 100) {
                    item.paint(g, x,y, width,height);
                } else if (scaleX == 100) {
                    item.paint(g, x,(y * scaleY)/100, width,height);
                } else if (scaleY == 100) {
                    item.paint(g, (x * scaleX)/100,y, width,height);
                } else {
                    item.paint(g, (x * scaleX)/100,(y * scaleY)/100, width,height);
                }
            }
        }
    }

}
