package game.sprites;

import app.widget.Widget;
import game.ui.OffsetGraphics;

//draws a growing line, then a growing ellipse, then a filled rectangle
	public class PhasedEffect extends Widget
{
private int phase;

public PhasedEffect(final int x, final int y)
	{
	super();
	setLocation(x, y);
	} // PhasedEffect.

public void paint(final OffsetGraphics g)
	{
	g.setColorValue(0xffffff);
	// Each call advances by one step of 10. Height grows until it reaches 240, then width does.
	// Each phase change takes one call that draws nothing.
	switch (phase)
		{
		case 0:
			if (getHeight() < 240)
				{
				resizeBy(0, 10);
				g.drawLine(getX(), getY() - getHeight(), getX(), getY() + getHeight());
				} // If.
			else
				phase = 1;
			break;
		case 1:
			if (getWidth() < 240)
				{
				resizeBy(10, 0);
				g.fillArc(getX() - getWidth(), getY() - getHeight(), getWidth() << 1, getHeight() << 1, 0, 360);
				} // If.
			else
				phase = 2;
			break;
		case 2:
			g.fillRect(getX() - getWidth(), getY() - getHeight(), getWidth() << 1, getHeight() << 1);
			break;
		} // Switch.
	} // paint().

/**
 * True once both sizes have reached 240. The filled rectangle is still drawn on every later call.
 */
public boolean isFinished()
	{
	return phase == 2;
	} // isFinished().


} // PhasedEffect.
