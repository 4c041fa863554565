package app.widget;

import app.geometry.Point;
import app.geometry.Rectangle;
import app.geometry.Size;
import game.ui.GameConstants;
import game.ui.OffsetGraphics;

/**
 * A rectangular component that handles its own positioning, visibility and
 * event handling.
 *
 * <p>A Widget represents a rectangle with various states that can be used to
 * derive useful behaviour, including visibility, enabled focus, whether or
 * not the widget wants to process events or to be painted on to the screen.</p>
 *
 * @see WidgetContainer
 * @see FlexLayout
 * @see Grid
 */
public class Widget implements GameConstants {

	private WidgetContainer parent = null;
										// The parent container of this Widget
	private int x = 0;					// The x location
	private int y = 0;					// The y location
	private int width = 0;				// The width
	private int height = 0;				// The height
	private boolean visible = true;		// Whether or not the widget is visible
	private boolean enabled = true;		// Whether or not the widget is enabled
	private boolean focusable = true;	// Whether or not the widget is focusable
	private boolean valid = true;		// Whether or not the widget is valid

	public Widget() { }

	public Widget(int width, int height) {
		this(0, 0, width, height);
	}

	public Widget(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Each widget defers to its parent until a container answers with itself, as FlexLayout does.
	 * A widget with no parent throws NullPointerException here unless its class overrides this
	 * method.
	 */
	public FlexLayout getRoot() {
		return parent.getRoot();
	}

	/**
	 * Returns the x location of the widget relative to its parent.
	 *
	 * @return the x location of the widget
	 */
	public int getX() { return x; }
	
	/**
	 * Returns the y location of the widget relative to its parent.
	 *
	 * @return the y location of the widget
	 */
	public int getY() { return y; }

	public int getWidth() { return width; }
	public int getHeight() { return height; }

	/**
	 * Returns the absolute x location of this widget.
	 */
	public int getAbsoluteX() { return parent != null ? x + parent.getAbsoluteX() : 0; }
	
	/**
	 * Returns the absolute y location of this widget.
	 */
	public int getAbsoluteY() { return parent != null ? y + parent.getAbsoluteY() : 0; }
	
	public int getLeft() { return x; }
	public int getTop() { return y; }

	public int getRight() { return x + width; }
	public int getBottom() { return y + height; }

	public WidgetContainer getParent() { return parent; }

	/**
	 * Moves and sizes the component to the specified bounds.
	 *
	 * @param x the x-coordinate of the widget
	 * @param y the y-coordinate of the widget
	 * @param width the width of the widget
	 * @param height the height of the widget
	 */
	public void setBounds(int x, int y, int width, int height) {
		// The change flags are computed before the fields are overwritten; if they were computed
		// afterwards, they would always be false.
		final boolean moved = this.x != x || this.y != y;
		final boolean resized = this.width != width || this.height != height;

		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		// Callbacks run only after all four fields are set, so onMove can read the new size. The
		// move is reported before the resize, and neither fires when nothing changed.
		if (moved) onMove(x, y);
		if (resized) onResize(width, height);
	}
	
	public void setBounds(Rectangle r) {
		setBounds(r.x, r.y, r.width, r.height);
	}
	
	public void setBounds(Point p, Size s) {
		setBounds(p.x, p.y, s.width, s.height);
	}
	
	/**
	 * Unlike setBounds, all four values are added to the current ones, so width and height grow
	 * too.
	 */
	public void offset(int dx, int dy, int dw, int dh) {
		setBounds(x + dx, y + dy, width + dw, height + dh);
	}
	
	/**
	 * r's fields are deltas here, not absolute bounds.
	 */
	public void offset(Rectangle r) {
		offset(r.x, r.y, r.width, r.height);
	}
	
	public void offset(Point p, Size s) {
		offset(p.x, p.y, s.width, s.height);
	}
	
	public void setLocation(int x, int y) {
		// Every position and size setter passes through setBounds, so onMove and onResize fire
		// consistently and an override of setBounds sees every change.
		setBounds(x, y, width, height);
	}
	
	public void setLocation(Point p) {
		setLocation(p.x, p.y);
	}
	
	public void setLocation(Rectangle r) {
		setLocation(r.x, r.y);
	}
	
	public void moveBy(int dx, int dy) {
		setLocation(x + dx, y + dy);
	}
	
	public void moveBy(Point p) {
		moveBy(p.x, p.y);
	}
	
	public void moveBy(Rectangle r) {
		moveBy(r.x, r.y);
	}

	public void setSize(int width, int height) {
		setBounds(x, y, width, height);
	}
	
	public void setSize(Size s) {
		setSize(s.width, s.height);
	}

	public void setSize(Rectangle r) {
		setSize(r.width, r.height);
	}

	public void resizeBy(int dw, int dh) {
		setSize(width + dw, height + dh);
	}
	
	public void resizeBy(Size s) {
		resizeBy(s.width, s.height);
	}

	public void resizeBy(Rectangle r) {
		resizeBy(r.width, r.height);
	}

	/**
	 * Returns a point representing the position (x,y) on this widget.
	 *
	 * @param p a point object to receive the values, or null
	 *
	 * @return the specific point object passed in the arguments, or if
	 * the argument was null, a new point representing the location of
	 * this widget
	 */
	public Point getLocation(Point p) {
		// Passing a point lets callers reuse one object, while null asks for a new one. Callers
		// should use the returned object in either case.
		if (p == null) {
			return new Point(x, y);
		}
		p.x = x;
		p.y = y;
		return p;
	}

	public Size getSize(Size s) {
		if (s == null) {
			return new Size(width, height);
		}
		s.width = width;
		s.height = height;
		return s;
	}
	
	public Rectangle getBounds(Rectangle r) {
		if (r == null) {
			return new Rectangle(x, y, width, height);
		}
		r.x = x;
		r.y = y;
		r.width = width;
		r.height = height;
		return r;
	}

	/**
	 * Checks whether or not this widget is set to draw its content.
	 *
	 * @return the visible state of this widget
	 */
	public boolean isVisible() { return visible; }
	
	/**
	 * Checks whether or not this widget is set to handle events.
	 *
	 * @return the enabled state of this widget
	 */
	public boolean isEnabled() { return enabled; }

	public boolean isFocusable() { return focusable; }
	public boolean isValid() { return valid; }
	
	public void setVisible(boolean visible)
		{ this.visible = visible; }

	/**
	 * ItemSelector ignores selection changes while this is false.
	 */
	public void setEnabled(boolean enabled)
		{ this.enabled = enabled; }

	public void setFocusable(boolean focusable)
		{ this.focusable = focusable; }

	public void setValid(boolean valid)
		{ this.valid = valid; }

	/**
	 * Handles a key event sent to this widget.
	 *
	 * @param eventType the type of event
	 * @param keyCode the key code of the event
	 *
	 * @return true by default
	 */
	public boolean handleKey(int eventType, int keyCode) { return true; }

	/**
	 * The base widget does not consume the pointer event.
	 */
	public boolean handlePointer(int type, int x, int y)
		{ return true; }

	protected void onMove(int x, int y) { }
	protected void onResize(int width, int height) { }

	protected void setParent(WidgetContainer parent)
		{ this.parent = parent; }

	/**
	 * The argument is not checked; the parent is cleared unconditionally.
	 */
	protected void clearParent(WidgetContainer oldParent)
		{ parent = null; }

	/**
	 * Paints this widget.
	 *
	 * @param g the graphics used to paint the widget
	 */
	public void paint(OffsetGraphics g) { }

	public void refresh() { }

}
