/*
 * Draws one rectangular region of an image at the widget's position, passing the stored values
 * through paintRegion to OffsetGraphics.drawImageRegion. The shorter constructors all lead to the
 * seven-argument one, so an image-only widget gets region origin 0,0, the image's full size and
 * location 0,0.
 */
package app.widget;

import app.geometry.Point;
import game.ui.OffsetGraphics;
import javax.microedition.lcdui.Image;

public class ImageWidget extends Widget
{
	private Image image;
    private int width2;
	private int height2;
	private int clipX = 0;
	private int clipY = 0;
	
	public ImageWidget(Image image)
	{
		this(image, image.getWidth(), image.getHeight());
	}

	public ImageWidget(Image image, int regionX, int regionY, int regionWidth, int regionHeight)
	{
		this(image, regionX, regionY, regionWidth, regionHeight, 0, 0);
	}
	
	public ImageWidget(Image image, int regionX, int regionY, int regionWidth, int regionHeight, int x, int y)
	{
		this.image = image;
		// width2 and height2 take the region origin and are later passed as drawImageRegion's
		// first two ints; the widget size set next becomes the clip size.
		setSize2(regionX, regionY);
		setSize(regionWidth, regionHeight);
		setLocation(x, y);
	}
	
	public ImageWidget(Image image, int regionWidth, int regionHeight)
	{
		this(image, 0, 0, regionWidth, regionHeight);
	}
	
	public int getClipX() {return clipX;}
	public int getClipY() {return clipY;}
	public int getWidth2() {return width2;}
	public int getHeight2() {return height2;}
	
	/**
	 * Reports width2 and height2, not the widget size; a non-null b is filled in and returned so
	 * no new Point is allocated.
	 */
	public Point getSize(Point b)
	{
		if (b == null)
			return new Point(width2, height2);
		else
		{
			b.x = width2;
			b.y = height2;
			return b;
		}
	}
	
	public void setSize2(int w, int h)
	{
		width2 = w;
		height2 = h;
	}
	public Image getImage() {return image;}
	public void setClipY(int clipY) {this.clipY = clipY;}
	public void setClipX(int clipX) {this.clipX = clipX;}
	
	public void setImage(Image image)
	{
		this.image = image;
	}
	
	//inheritted from Widget
	public void paint(OffsetGraphics g)
	{
		if (isVisible())
			paintRegion(g, width2, height2, getWidth(), getHeight(), clipX, getX(), getY(), clipY);
	}
	
	protected void paintRegion(OffsetGraphics g, int w, int h, int clipW, int clipH, int clipX, int x, int y, int clipY)
	{
		// Nothing is drawn when the clip size is zero or negative, or when there is no image.
		if (clipW > 0 && clipH > 0 && image != null)
			g.drawImageRegion(image, w, h, clipW, clipH, clipX, x, y, clipY);
	}
	
	public void fitToImage() {setSize(image.getWidth(), image.getHeight());}
}
