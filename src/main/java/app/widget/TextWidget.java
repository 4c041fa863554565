package app.widget;

import game.ui.OffsetGraphics;

/**
 * Draws one string at the widget position using the stored anchor.
 */
public class TextWidget extends Widget
{
	private String text;
	/**
	 * White and black are kept by the one-argument constructor. That constructor also leaves
	 * alignment at 0 and the outline off.
	 */
	private int color = 0xFFFFFF;
	private int outlineColor = 0x000000;
	private int alignment;
	
	private boolean outlined;
	
	public TextWidget(String s, int x, int y, int anchor, int outlineColor, int color, boolean outlined)
	{
		text = s;
		setLocation(x, y);
		alignment = anchor;
		this.outlineColor = outlineColor;
		this.color = color;
		this.outlined = outlined;
	}
	public TextWidget(String s)
	{
		text = s;
	}
	
	public boolean isOutlined() {return outlined;}
	public String getText() {return text;}
	public int getColor() {return color;}
	public int getOutlineColor() {return outlineColor;}

	public void setOutlined(boolean b) {outlined = b;}
	public void setText(String s) {text = s;}
	public void setColor(int c) {color = c;}
	public void setOutlineColor(int c) {outlineColor = c;}
	
	public int getAlignment()
	{
		return alignment;
	}
	
	public void setAlignment(int anchor)
	{
		alignment = anchor;
	}
	
	//inheritted from Widget
	public void paint(OffsetGraphics g)
	{
		if (isVisible())
			paintText(g, text, outlineColor, color, getX(), getY(), alignment);
	}
	
	protected void paintText(OffsetGraphics g, String text, int outlineColor, int color, int x, int y, int alignment)
	{
		// The outlined flag selects outlined drawing, which uses the outline colour. The plain path
		// sets only the colour.
		if (isOutlined())
			g.drawOutlinedText(text, x, y, alignment, outlineColor, color);
		else
		{
			g.setColorValue(color);
			g.drawText(text, x, y, alignment);
		}
	}
	
	public String toString() {return text;}
}
