package app.geometry;

import app.sprite.MathUtil;

/**
 * An integer based coordinate representing a dimension and location of a
 * rectangle on a 2D plane.
 *
 * @see Point
 * @see Size
 */
public class Rectangle {

	/**
	 * The x-coordinate of this rectangle.
	 *
	 * @see #setBounds(int, int, int, int)
	 */
	public int x;
	
	/**
	 * The y-coordinate of this rectangle.
	 *
	 * @see #setBounds(int, int, int, int)
	 */
	public int y;
	
	/**
	 * The width of this rectangle.
	 *
	 * @see #setBounds(int, int, int, int)
	 */
	public int width;
	
	/**
	 * The height of this rectangle.
	 *
	 * @see #setBounds(int, int, int, int)
	 */
	public int height;

	/**
	 * Constructs a new rectangle representing the specified location (x,y) and
	 * dimensions (width,height).
	 *
	 * @param x the x-axis location of this rectangle
	 * @param y the y-axis location of this rectangle
	 * @param width the width of this rectangle
	 * @param height the height of this rectangle
	 */
	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Constructs a new rectangle matching the specified source rectangle.
	 *
	 * @param r the source rectangle to copy values from
	 */
	public Rectangle(Rectangle r) {
		this(r.x, r.y, r.width, r.height);
	}
	
	/**
	 * Constructs a new rectangle representing the specified location and
	 * dimensions.
	 *
	 * @param p the location of this rectangle
	 * @param s the size of this rectangle
	 */
	public Rectangle(Point p, Size s) {
		this(p.x, p.y, s.width, s.height);
	}
	
	/**
	 * Constructs a new rectangle representing no dimensions at the origin,
	 * (0,0,0,0).
	 */
	public Rectangle() {
		this(0, 0, 0, 0);
	}

	/**
	 * Updates the location and size of this rectangle.
	 *
	 * <p>This rectangle's location is set to (x,y) and dimensions set to
	 * (width,height).</p>
	 *
	 * @param x the x-axis location of this rectangle
	 * @param y the y-axis location of this rectangle
	 * @param width the width of this rectangle
	 * @param height the height of this rectangle
	 */
	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Updates the location and size of this rectangle to match the specified
	 * rectangle.
	 *
	 * @param r the source rectangle to copy values from
	 */
	public void setBounds(Rectangle r) {
		setBounds(r.x, r.y, r.width, r.height);
	}
	
	/**
	 * Updates the location and size of this rectangle.
	 *
	 * <p>This rectangle's location and dimensions are set to match the
	 * specified point and size.</p>
	 *
	 * @param p the location of this rectangle
	 * @param s the size of this rectangle
	 */
	public void setBounds(Point p, Size s) {
		setBounds(p.x, p.y, s.width, s.height);
	}
	
	/**
	 * Translates this rectangle by the specified lengths along each axis.
	 *
	 * <p>This rectangle's location is set to (x+dx,y+dy).</p>
	 *
	 * <p>This rectangle's size is grown using the specified growth length
	 * along each axis, (width+dw,height+dh).</p>
	 *
	 * @param dx the displacement along the x-axis
	 * @param dy the displacement along the y-axis
	 * @param dw the growth along the x-axis
	 * @param dh the growth along the y-axis
	 */
	public void translate(int dx, int dy, int dw, int dh) {
		// Location and size change together, and the dimensions are grown rather than replaced:
		// (0,0,10,10) translated by (2,3,-4,0) becomes (2,3,6,10).
		setBounds(x + dx, y + dy, width + dw, height + dh);
	}
	
	/**
	 * Translates this rectangle using the specific location of the source
	 * rectangle to translate and grow by.
	 *
	 * @param r the source rectangle to copy translation values from
	 */
	public void translate(Rectangle r) {
		// r's width and height act as growth amounts here, not as the new size.
		translate(r.x, r.y, r.width, r.height);
	}
	
	/**
	 * Translates this rectangle using the location and size of the source
	 * point and size.
	 *
	 * @param p the displacement of this rectangle
	 * @param s the growth of this rectangle
	 */
	public void translate(Point p, Size s) {
		translate(p.x, p.y, s.width, s.height);
	}
	
	/**
	 * Updates the location of this rectangle.
	 *
	 * <p>This rectangle's location is set to (x,y), but the size remains
	 * unchanged.</p>
	 *
	 * @param x the x-axis location of this rectangle
	 * @param y the y-axis location of this rectangle
	 */
	public void setLocation(int x, int y) {
		setBounds(x, y, width, height);
	}
	
	/**
	 * Updates the location of this rectangle using the specified source
	 * point.
	 *
	 * <p>This rectangle's location is set to (p.x,p.y), but the size remains
	 * unchanged.</p>
	 *
	 * @param p the source point to copy values from
	 */
	public void setLocation(Point p) {
		setLocation(p.x, p.y);
	}
	
	/**
	 * Updates the location of this rectangle using the specified source
	 * rectangle's location.
	 *
	 * <p>This rectangle's location is set to (x,y), but the size remains
	 * unchanged.</p>
	 *
	 * @param r the source rectangle to copy location values from
	 */
	public void setLocation(Rectangle r) {
		setLocation(r.x, r.y);
	}
	
	/**
	 * Moves the location of this rectangle.
	 *
	 * <p>This rectangle's coordinates are set to (x+dx,y+dy).</p>
	 *
	 * @param dx the displacement along the x-axis
	 * @param dy the displacement along the y-axis
	 */
	public void moveBy(int dx, int dy) {
		// Only the location moves; width and height are kept because setLocation passes them
		// through unchanged.
		setLocation(x + dx, y + dy);
	}
	
	/**
	 * Moves the location of this rectangle using the specified source
	 * point's location.
	 *
	 * <p>This rectangle's coordinates are set to (x+p.x,y+p.y).</p>
	 *
	 * @param p the source point to copy location translations from
	 */
	public void moveBy(Point p) {
		moveBy(p.x, p.y);
	}
	
	/**
	 * Moves the location of this rectangle using the specified source
	 * rectangle's location.
	 *
	 * <p>This rectangle's coordinates are set to (x+r.x,y+r.y).</p>
	 *
	 * @param r the source rectangle to copy location translations from
	 */
	public void moveBy(Rectangle r) {
		moveBy(r.x, r.y);
	}

	/**
	 * Updates the size of this rectangle.
	 *
	 * <p>This rectangle's size is set to (width,height), but the location
	 * remains unchanged.</p>
	 *
	 * @param width the width of this rectangle
	 * @param height the height of this rectangle
	 */	
	public void setSize(int width, int height) {
		setBounds(x, y, width, height);
	}
	
	/**
	 * Updates the size of this rectangle using the specified source
	 * size's dimensions.
	 *
	 * <p>This rectangle's size is set to (width,height), but the location
	 * remains unchanged.</p>
	 *
	 * @param s the source size to copy dimension values from
	 */
	public void setSize(Size s) {
		setSize(s.width, s.height);
	}

	/**
	 * Updates the size of this rectangle using the specified source
	 * rectangle's dimensions.
	 *
	 * <p>This rectangle's size is set to (width,height), but the location
	 * remains unchanged.</p>
	 *
	 * @param r the source rectangle to copy dimension values from
	 */	
	public void setSize(Rectangle r) {
		setSize(r.width, r.height);
	}

	/**
	 * Resizes this rectangle by the specified lengths along each axis.
	 *
	 * <p>This rectangle's size is grown using the specified growth length
	 * along each axis, (width+dw,height+dh), but the location remains
	 * unchanged.</p>
	 *
	 * @param dw the growth along the x-axis
	 * @param dh the growth along the y-axis
	 */	
	public void resizeBy(int dw, int dh) {
		// Adds to the current size. Negative growth can leave a negative width or height, which
		// isEmpty then reports as empty.
		setSize(width + dw, height + dh);
	}
	
	/**
	 * Resizes this rectangle using the specific size of the source
	 * size to grow by.
	 *
	 * @param s the source size to copy growth values from
	 */
	public void resizeBy(Size s) {
		resizeBy(s.width, s.height);
	}

	/**
	 * Resizes this rectangle using the specific size of the source
	 * rectangle to grow by.
	 *
	 * @param r the source rectangle to copy growth values from
	 */
	public void resizeBy(Rectangle r) {
		resizeBy(r.width, r.height);
	}

	/**
	 * Returns a random point between the minimum and maximum corners of
	 * this rectangle.
	 *
	 * @return a random point between the min and max points on this
	 * rectangle
	 */
	public Point getRandomPoint() {
		// Each axis is picked independently within the rectangle's span, so the result is not the
		// fixed (x,y) corner; getLocation returns that.
		return new Point(
			MathUtil.randomInRange(x, x + width),
			MathUtil.randomInRange(y, y + height)
		);
	}
	
	/**
	 * Returns the minimum x coordinate on the x-axis.
	 *
	 * @return this rectangle's minimum x coordinate
	 */
	public int getX() {
		return x;
	}

	/**
	 * Returns the maximum x coordinate on the x-axis.
	 *
	 * @return this rectangle's maximum x coordinate
	 */
	public int getMaxX() {
		// The max edges are exclusive. contains treats x + width as just outside, so (0,0,10,10)
		// has getMaxX 10 but does not contain x = 10.
		return x + width;
	}

	/**
	 * Returns the minimum y coordinate on the y-axis.
	 *
	 * @return this rectangle's minimum y coordinate
	 */
	public int getY() {
		return y;
	}
	
	/**
	 * Returns the maximum y coordinate on the y-axis.
	 *
	 * @return this rectangle's maximum y coordinate
	 */
	public int getMaxY() {
		return y + height;
	}

	/**
	 * Returns the location of this rectangle ((x,y)).
	 *
	 * @return above location as a point
	 */	
	public Point getLocation() {
		// Returns a new point on each call; changing it leaves this rectangle untouched.
		return new Point(x, y);
	}
	
	/**
	 * Copies the location of this rectangle ((x,y)) to the specified
	 * destination point.
	 *
	 * @param p the destination point to receive location values
	 */
	public void copyLocationTo(Point p) {
		p.x = x;
		p.y = y;
	}

	/**
	 * Returns the size of this rectangle ((width,height)).
	 *
	 * @return above dimensions as a size
	 */
	public Size getSize() {
		return new Size(width, height);
	}
	
	/**
	 * Copies the size of this rectangle ((width,height)) to the specified
	 * destination size.
	 *
	 * @param s the destination size to receive size values
	 */
	public void copySizeTo(Size s) {
		s.width = width;
		s.height = height;
	}

	/**
	 * Returns a copy of this rectangle.
	 *
	 * @return a new rectangle equal to this rectangle
	 */
	public Rectangle copy() {
		return new Rectangle(x, y, width, height);
	}
	
	/**
	 * Copies the x, y, width and height of this rectangle to the specified
	 * destination rectangle.
	 *
	 * @param r the rectangle to receive values from this rectangle
	 */
	public void copyTo(Rectangle r) {
		r.x = x;
		r.y = y;
		r.width = width;
		r.height = height;
	}

	/**
	 * Checks whether or not this rectangle contains the point at the
	 * specified location (x,y).
	 *
	 * @param x the x-coordinate of the point
	 * @param y the y-coordinate of the point
	 *
	 * @return true if the point (x,y) is inside this Rectangle; false
	 * otherwise
	 */
    public boolean contains(int x, int y) {
		int w = this.width;
		int h = this.height;
		// The OR of the two ints has its sign bit set exactly when either dimension is negative,
		// so one comparison checks both.
		if ((w | h) < 0) {
		    // At least one of the dimensions is negative...
		    return false;
		}
		// Note: if either dimension is zero, tests below must return false...
		int x0 = this.x;
		int y0 = this.y;
		// Left and top edges are inclusive; any point before them is outside.
		if (x < x0 || y < y0) {
			return false;
		}
		// From here w and h hold the right and bottom edges. If a sum overflowed, it wraps below
		// the start and is treated as reaching past every point, so very large rectangles still
		// contain points near their far side.
		w += x0;
		h += y0;
		// Right and bottom edges are exclusive. With a zero width, w equals x0, which is neither
		// below x0 nor above x, so the result is false. Example: (0,0,10,10) contains (9,9) but
		// not (10,5).
		return (
			((w < x0 || w > x) && (h < y0 || h > y))
		);

    }
	
	/**
	 * Checks whether or not this rectangle contains the specified point.
	 *
	 * @param p the point to check for
	 *
	 * @return true if the specified point is inside this rectangle
	 */
	public boolean contains(Point p) {
		return contains(p.x, p.y);
	}
	
	/**
	 * Checks whether or not this rectangle entirely contains the rectangle
	 * at the specified location (x,y) with the specified dimensions
	 * (w,h).
	 *
	 * @param x the x-coordinate of the rectangle
	 * @param y the y-coordinate of the rectangle
	 * @param w the width of the rectangle
	 * @param h the height of the rectangle
	 *
	 * @return true if this rectangle entirely contains the specified
	 * rectangle; false otherwise.
	 */
    public boolean containsRect(int x, int y, int w, int h) {
		int rw = this.width;
		int rh = this.height;
		// One sign test covers all four dimensions; a negative one on either rectangle means no
		// containment.
		if ((rw | rh | w | h) < 0) {
		    // At least one of the dimensions is negative...
		    return false;
		}
		// Note: if any dimension is zero, tests below must return false...
		int rx = this.x;
		int ry = this.y;
		// The inner rectangle must start at or after this rectangle's left and top edges.
		if (x < rx || y < ry) {
			return false;
		}
		rw += rx;
		w += x;
		// w <= x means the inner right edge wrapped past Integer.MAX_VALUE or the width was zero.
		// Then only an outer edge that also wrapped and lies at or past w can hold it, so a zero
		// width fails whenever this rectangle's right edge did not wrap.
		if (w <= x) {
			// X overflow...
		    if (rw >= rx || w > rw) {
		    	return false;
		    }
		} else {
		    // Normal case: fail when the inner right edge passes the outer one, unless the outer
		    // edge wrapped. Example: outer (0,0,10,10) holds (2,2,8,8), since 10 > 10 is false,
		    // but not (2,2,9,8), since 11 > 10.
		    if (rw >= rx && w > rw) {
		    	return false;
		    }
		}
		rh += ry;
		h += y;
		// Same rules as the x-axis, applied to the top and bottom edges.
		if (h <= y) {
			// Y overflow...
		    if (rh >= ry || h > rh) {
		    	return false;
		    }
		} else {
		    if (rh >= ry && h > rh) {
		    	return false;
		    }
		}
		return true;
    }
	
	/**
	 * Checks whether or not this rectangle entirely contains the specified
	 * rectangle.
	 *
	 * @param r the rectangle to check for
	 *
	 * @return true if the specified rectangle is inside this rectangle
	 */
	public boolean containsRect(Rectangle r) {
		return containsRect(r.x, r.y, r.width, r.height);
	}
	
	/**
	 * Checks whether or not this rectangle entirely contains the specified
	 * rectangle, given the rectangle's location and size.
	 *
	 * @param p the location of the rectangle
	 * @param s the size of the rectangle
	 *
	 * @return true if the specified rectangle is inside this rectangle
	 */
	public boolean containsRect(Point p, Size s) {
		return containsRect(p.x, p.y, s.width, s.height);
	}
	
	/**
	 * Checks whether or not this rectangle intersects with the rectangle
	 * at the specified location (x,y) with the specified dimensions (w,h).
	 *
	 * @param x the x-coordinate of the rectangle
	 * @param y the y-coordinate of the rectangle
	 * @param w the width of the rectangle
	 * @param h the height of the rectangle
	 *
	 * @return true if the rectangle intersects this rectangle; otherwise
	 * returns false
	 */
    public boolean intersects(int x, int y, int w, int h) {
		int width = this.width;
		int height = this.height;
		int w2 = w;
		int h2 = h;
		// Any zero or negative dimension on either side means no overlap, so empty rectangles
		// never intersect anything.
		if (w2 <= 0 || h2 <= 0 || width <= 0 || height <= 0) {
		    return false;
		}
		int x0 = this.x;
		int y0 = this.y;
		int x1 = x;
		int y1 = y;
		// w2, h2, width and height now hold right and bottom edges. The "edge < start" terms below
		// accept edges that wrapped on overflow.
		w2 += x1;
		h2 += y1;
		width += x0;
		height += y0;
		// Each right edge must lie strictly past the other rectangle's left edge, and likewise
		// vertically. Rectangles that only share a border don't intersect: (0,0,10,10) and
		// (10,0,5,5) return false.
		return (
			((w2 < x1 || w2 > x0) &&
			 (h2 < y1 || h2 > y0) &&
			 (width < x0 || width > x1) &&
			 (height < y0 || height > y1))
		);
    }
	
	/**
	 * Checks whether or not this rectangle intersects with the source
	 * rectangle.
	 *
	 * @param r the source rectangle to check for intersection
	 *
	 * @return true if the specified rectangle intersects this rectangle;
	 * otherwise returns false
	 */
	public boolean intersects(Rectangle r) {
		return intersects(r.x, r.y, r.width, r.height);
	}
	
	/**
	 * Checks whether or not this rectangle intersects with the source
	 * rectangle, given the location and size.
	 *
	 * @param p the location of the source rectangle
	 * @param s the size of the source rectangle
	 *
	 * @return true if the rectangle intersects this rectangle; otherwise
	 * returns false
	 */
	public boolean intersects(Point p, Size s) {
		return intersects(p.x, p.y, s.width, s.height);
	}
	
	/**
	 * Returns a rectangle with the dimensions of the intersection between
	 * this rectangle and the rectangle at the specified location (x,y)
	 * with the specified dimensions (w,h).
	 *
	 * @param x the x-coordinate of the rectangle
	 * @param y the y-coordinate of the rectangle
	 * @param w the width of the rectangle
	 * @param h the height of the rectangle
	 *
	 * @return a rectangle representing the intersection with this
	 * rectangle
	 */
    public Rectangle intersection(int x, int y, int w, int h) {
		int x0 = this.x;
		int y0 = this.y;
		int x1 = x;
		int y1 = y;
		// l0 to l3 hold the exclusive right and bottom edges of the two rectangles.
		int l0 = x0 + this.width;
		int l1 = y0 + this.height;
		int l2 = x1 + w;
		int l3 = y1 + h;
		// The overlap starts at the larger left and top values and ends at the smaller right and
		// bottom values.
		if (x0 < x1) x0 = x1;
		if (y0 < y1) y0 = y1;
		if (l0 > l2) l0 = l2;
		if (l1 > l3) l1 = l3;
		// Disjoint inputs yield a zero or negative width or height, which isEmpty reports as
		// empty. Example: (0,0,10,10) with (5,5,10,10) gives (5,5,5,5); with (20,0,5,5) the width
		// is 10 - 20 = -10.
		l0 -= x0;
		l1 -= y0;
		if (l0 < Integer.MIN_VALUE) l0 = Integer.MIN_VALUE;
		if (l1 < Integer.MIN_VALUE) l1 = Integer.MIN_VALUE;
		return new Rectangle(x0, y0, l0, l1);
    }
	
	/**
	 * Returns a rectangle with the dimensions of the intersection between
	 * this rectangle and the specified rectangle.
	 *
	 * @param r the source rectangle to check for intersection
	 *
	 * @return a rectangle representing the intersection with the source
	 * rectangle
	 */
	public Rectangle intersection(Rectangle r) {
		return intersection(r.x, r.y, r.width, r.height);
	}
	
	/**
	 * Returns a rectangle with the dimensions of the intersection between
	 * this rectangle and rectangle's location and size.
	 *
	 * @param p the location of the source rectangle
	 * @param s the size of the source rectangle
	 *
	 * @return a rectangle representing the intersection with the source
	 * rectangle
	 */
	public Rectangle intersection(Point p, Size s) {
		return intersection(p.x, p.y, s.width, s.height);
	}
	
	/**
	 * Returns a rectangle with the dimensions of the union of this
	 * rectangle and the rectangle at the specified location (x,y)
	 * with the specified dimensions (w,h).
	 *
	 * @param x the x-coordinate of the rectangle
	 * @param y the y-coordinate of the rectangle
	 * @param w the width of the rectangle
	 * @param h the height of the rectangle
	 *
	 * @return a rectangle representing the union of this rectangle
	 */
    public Rectangle union(int x, int y, int w, int h) {
		int width = this.width;
		int height = this.height;
		// A negative dimension marks a rectangle as absent, so the other one is returned as it is.
		// Zero sizes are not excluded and still stretch the union to their location.
		if ((width | height) < 0) {
		    // At least one of the dimensions is negative...
		    return new Rectangle(x, y, w, h);
		}
		// When the given rectangle is absent, a copy of this rectangle is returned rather than
		// this object, so the result is never the receiver.
		if ((w | h) < 0) {
		    // At least one of the given dimensions is negative...
		    return new Rectangle(this);
		}
		int x0 = this.x;
		int y0 = this.y;
		int l0 = x0 + width;
		int l1 = y0 + height;
		int x1 = x;
		int y1 = y;
		int l2 = x1 + w;
		int l3 = y1 + h;
		// The union spans from the smaller left and top values to the larger right and bottom
		// values. Example: (0,0,10,10) with (5,5,10,10) gives (0,0,15,15).
		if (x0 > x1) x0 = x1;
		if (y0 > y1) y0 = y1;
		if (l0 < l2) l0 = l2;
		if (l1 < l3) l1 = l3;
		l0 -= x0;
		l1 -= y0;
		if (l0 > Integer.MAX_VALUE) l0 = Integer.MAX_VALUE;
		if (l1 > Integer.MAX_VALUE) l1 = Integer.MAX_VALUE;
		return new Rectangle(x0, y0, l0, l1);
    }
	
	/**
	 * Returns a rectangle with the dimensions of the union of this
	 * rectangle and the specified rectangle.
	 *
	 * @param r the source rectangle to check for union
	 *
	 * @return a rectangle representing the union of the source rectangle
	 */
	public Rectangle union(Rectangle r) {
		return union(r.x, r.y, r.width, r.height);
	}
	
	/**
	 * Returns a rectangle with the dimensions of the union of this
	 * rectangle and the rectangle's location and size.
	 *
	 * @param p the location of the source rectangle
	 * @param s the size of the source rectangle
	 *
	 * @return a rectangle representing the union of the source rectangle
	 */
	public Rectangle union(Point p, Size s) {
		return union(p.x, p.y, s.width, s.height);
	}
	
	/**
	 * Checks whether or not this rectangle is "empty".  A rectangle is
	 * considered empty if it either has zero or negative width or height.
	 *
	 * @return true if this rectangle is empty; false otherwise
	 */
	public boolean isEmpty() {
		// Zero counts as empty here, though union still folds a zero-sized rectangle into its
		// result.
		return width <= 0 || height <= 0;

	}
	
}
