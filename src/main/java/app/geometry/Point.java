package app.geometry;

/**
 * An integer based coordinate representing a position on a 2D plane.
 *
 * @see Size
 * @see Rectangle
 */
public class Point {

	/**
	 * The x-coordinate of this point.
	 *
	 * @see #setLocation(int, int)
	 */
	public int x;
	
	/**
	 * The y-coordinate of this point.
	 *
	 * @see #setLocation(int, int)
	 */
	public int y;

	/**
	 * Constructs a new point representing the specified coordinates.
	 *
	 * @param x the x-coordinate of the point
	 * @param y the y-coordinate of the point
	 */
	public Point(int x, int y) {
		// Plain field assignment with no range checks; any int, including negatives, is kept as
		// given.
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Constructs a new point matching the specified source point.
	 *
	 * @param p the source point to copy values from
	 */
	public Point(Point p) {
		// Reads the source once, so later changes to p don't reach this point. A null p throws
		// NullPointerException.
		this(p.x, p.y);
	}
	
	/**
	 * Constructs a new point representing the origin, (0,0).
	 */
	public Point() {
		this(0, 0);
	}
	
	/**
	 * Updates the location of this point.
	 *
	 * <p>This point's coordinates are set to (x,y).</p>
	 *
	 * @param x the x-coordinate of this point
	 * @param y the y-coordinate of this point
	 */
	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Translates this point by the specified lengths along each axis.
	 *
	 * <p>This point's coordinates are set to (x+dx,y+dy).</p>
	 *
	 * @param dx the displacement along the x-axis
	 * @param dy the displacement along the y-axis
	 */
	public void translate(int dx, int dy) {
		// Plain int addition: a result past Integer.MAX_VALUE wraps to a negative coordinate
		// rather than clamping.
		setLocation(x + dx, y + dy);
	}
	
	/**
	 * Updates the location of this point to match the specified point.
	 *
	 * @param p the point to copy values from
	 */
	public void setLocation(Point p) {
		setLocation(p.x, p.y);
	}
	
	/**
	 * Copies the x and y location of this point to the specified destination
	 * point.
	 *
	 * @param p the point to receive values from this point
	 */
	public void copyTo(Point p) {
		// Writes into the caller's point instead of allocating; p must not be null.
		p.x = x;
		p.y = y;
	}

	/**
	 * Translates this point by the x and y values of the specified source
	 * point.
	 *
	 * @param p the point to copy values from
	 */
	public void translate(Point p) {
		translate(p.x, p.y);
	}
	
	/**
	 * Returns a copy of this point.
	 *
	 * @return a new point equal to this point
	 */
	public Point copy() {
		// The copy is independent, so moving it never moves this point.
		return new Point(x, y);
	}
	
}
