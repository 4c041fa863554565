package app.geometry;

/**
 * An integer based coordinate representing a dimension on a 2D plane.
 *
 * @see Point
 * @see Rectangle
 */
public class Size {
	
	/**
	 * The width of this size.
	 *
	 * @see #setSize(int, int)
	 */
	public int width;
	
	/**
	 * The height of this size.
	 *
	 * @see #setSize(int, int)
	 */
	public int height;
	
	/**
	 * Constructs a new size representing the specified dimensions.
	 *
	 * @param width the width of the size
	 * @param height the height of the size
	 */
	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Constructs a new size matching the specified source size.
	 *
	 * @param s the source size to copy values from
	 */
	public Size(Size s) {
		// Reads the source once; a null s throws NullPointerException.
		this(s.width, s.height);
	}
	
	/**
	 * Constructs a new zero sized size, (0,0).
	 */
	public Size() {
		this(0, 0);
	}
	
	/**
	 * Updates the size of this size.
	 *
	 * <p>This size is set to (width,height).</p>
	 *
	 * @param width the width of this size
	 * @param height the height of this size
	 */
	public void setSize(int width, int height) {
		// No lower bound is applied, so a negative width or height is stored as given.
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Grows this size by the specified lengths along each axis.
	 *
	 * <p>This size is set to (width+dw,height+dh).</p>
	 *
	 * @param dw the displacement along the width
	 * @param dh the displacement along the height
	 */
	public void grow(int dw, int dh) {
		// Negative deltas shrink the size, and the result may go below zero: (5,5) grown by (-8,0)
		// becomes (-3,5).
		setSize(width + dw, height + dh);
	}
	
	/**
	 * Updates the size of this size to match the specified size.
	 *
	 * @param s the size to copy values from
	 */
	public void setSize(Size s) {
		setSize(s.width, s.height);
	}
	
	/**
	 * Grows this size by the width and height values of the specified
	 * source size.
	 *
	 * @param s the size to copy the deltas from
	 */
	public void grow(Size s) {
		// The other size's dimensions act as deltas, so growing (4,3) by (4,3) gives (8,6), not
		// (4,3).
		grow(s.width, s.height);
	}
	
	/**
	 * Returns a copy of this size.
	 *
	 * @return a new size equal to this size
	 */
	public Size copy() {
		return new Size(width, height);
	}
	
	/**
	 * Copies the width and height size of this size to the specified
	 * destination size.
	 *
	 * @param s the size to receive values from this size
	 */
	public void copyTo(Size s) {
		s.width = width;
		s.height = height;
	}
	
}
