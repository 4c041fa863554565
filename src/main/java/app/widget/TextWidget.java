package app.widget;

import game.ui.OffsetGraphics;
import javax.microedition.lcdui.Font;

/**
 * Draws one string at the widget position using the stored anchor.
 */
public class TextWidget extends Widget
{
	private String text;
	/**
	 * White and plain are kept by the one-argument constructor. That constructor also leaves
	 * alignment at 0 and wrapping off.
	 */
	private int color = 0xFFFFFF;
	private int fontStyle = Font.STYLE_PLAIN;
	private int alignment;
	
	private boolean wrapping;
	
	public TextWidget(String s, int x, int y, int anchor, int fontStyle, int color, boolean wrapping)
	{
		text = s;
		setLocation(x, y);
		alignment = anchor;
		this.fontStyle = fontStyle;
		this.color = color;
		this.wrapping = wrapping;
	}
	public TextWidget(String s)
	{
		text = s;
	}
	
	public boolean isWrapping() {return wrapping;}
	public String getText() {return text;}
	public int getColor() {return color;}
	public int getFontStyle() {return fontStyle;}

	public void setWrapping(boolean b) {wrapping = b;}
	public void setText(String s) {text = s;}
	public void setColor(int c) {color = c;}
	public void setFontStyle(int f) {fontStyle = f;}
	
	public int getAlignment()
	{
		return alignment;
	}
	
	public void setAlignment(int anchor)
	{
		alignment = anchor;
	}
	
	//inheritted from Widget
	public void onEvent(OffsetGraphics g)
	{
		if (isVisible())
			paintText(g, text, fontStyle, color, getX(), getY(), alignment);
	}
	
	protected void paintText(OffsetGraphics g, String text, int style, int color, int x, int y, int alignment)
	{
		// The wrapping flag selects outlined drawing, which uses the font style. The plain path
		// sets only the colour.
		if (isWrapping())
			g.drawOutlinedText(text, x, y, alignment, style, color);
		else
		{
			g.setColorValue(color);
			g.drawText(text, x, y, alignment);
		}
	}
	
	public String toString() {return text;}
}
