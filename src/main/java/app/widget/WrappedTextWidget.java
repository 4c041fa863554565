/*
 * Reveals pre-wrapped lines one character at a time, split into pages that fit the widget height.
 * setLines computes the page layout and resets the cursor (pageIndex, lineIndex, charIndex).
 * refresh advances the cursor once every delay+1 calls and halts at each page's last line until
 * nextPage or skipForward moves on. paintLines draws only the current page, up to the cursor.
 */
package app.widget;

import app.sprite.MathUtil;
import game.ui.GameConstants;
import game.ui.OffsetGraphics;

public class WrappedTextWidget extends Widget
{
	private String[] lines; //wrapping guaranteed
	private int color = 0xFFFFFF;
	private int anchor;
	
	private int lineSpacing;
	
	private int charIndex;
	private int lineIndex;
	private int delay;
	private int tick;
	private int pageIndex;
	private int pageCount;
	private int linesPerPage;
	
	public WrappedTextWidget(String[] lines, int width, int height)
	{
		// The size must be set before setLines, which reads getHeight to paginate.
		setSize(width, height);
		setLines(lines);
		delay = 0;
	}
	
	public WrappedTextWidget(String wrapped, int width, int height)
	{
		this(MathUtil.wrapText(wrapped, GameConstants.Fonts.defaultFont, width), width, height);
	}
	
	public int getColor() {return color;}
	public int getLineSpacing() {return lineSpacing;}
	public int getAnchor() {return anchor;}
	
	public void setAnchor(int anchor)
	{
		this.anchor = anchor;
	}
	
	/**
	 * Paging reads lineSpacing only when setLines runs, so set this before setting the text.
	 */
	public void setLineSpacing(int n)
	{
		lineSpacing = n;
	}
	
	public void setText(String wrapped)
	{
		setLines(MathUtil.wrapText(wrapped, GameConstants.Fonts.defaultFont, getWidth()));
	}
	
	public void setLines(String[] lines)
	{
		this.lines = lines;
		
		int tall = getTotalHeight();
		
		if (getHeight() >= tall)
		{
			pageCount = 1;
			linesPerPage = lines.length;
		}
		
		else
		{
			// Lines per page is the height divided by one line step. For example, height 50, font
			// 14 and spacing 2 give 3. Ten lines then make 10/3 = 3 pages, plus one for the
			// leftover line, so 4. A height below one step gives 0 here, and the division below
			// throws.
			linesPerPage = getHeight() / (GameConstants.Fonts.defaultFont.getHeight() + lineSpacing);
			pageCount = lines.length / linesPerPage;
			if ((lines.length % linesPerPage) != 0)
				pageCount++; //add extra for incomplete page
		}
		
		reset();
	}
	
	public void setColor(int c) {color = c;}
	
	//inheritted from Widget
	public void paint(OffsetGraphics g)
	{
		if (isVisible())
		{
			paintLines(g, lines, color, getX(), getY(), anchor);
		}
	}
	
	protected void paintLines(OffsetGraphics g, String[] lines, int color, int x, int y, int anchor)
	{
		int first = pageIndex * linesPerPage;
		int last = Math.min(this.lines.length, first + linesPerPage);
		
		int height = GameConstants.Fonts.defaultFont.getHeight() + lineSpacing;
		
		g.setColorValue(color);
		
		// Lines before lineIndex are drawn whole, the cursor line is drawn up to charIndex, and
		// later lines on the page are not drawn.
		for (int i=first; i<last; i++)
			if (i < lineIndex) //full line
			{
				g.drawText(lines[i], x, y + (i-first)*height, anchor);
			}
		    
		    else if (i == lineIndex) //partial line
		    {
		    	g.drawText(lines[i].substring(0, charIndex), x, y + (i-first)*height, anchor);
		    }
		
	}
	
	public int getTotalHeight()
	{
		return lines.length * (GameConstants.Fonts.defaultFont.getHeight() + lineSpacing);
	}
	
	public boolean isLineEnd() {return (charIndex >= lines[lineIndex].length());}
	public boolean isLastLineOfPage() {return ((lineIndex >= lines.length-1) || (lineIndex % linesPerPage) >= (linesPerPage-1));}
	public boolean isLastPage() {return (pageIndex >= pageCount-1);}
	public boolean isFinished() {return (isLineEnd() && isLastLineOfPage() && isLastPage());}
	
	public void reset()
	{
		charIndex = 0;
		lineIndex = 0;
		pageIndex = 0;
	}
	
	public void showAll()
	{
		pageIndex = pageCount-1;
		lineIndex = lines.length-1;
		charIndex = lines[lineIndex].length();
	}
	
	public void setDelay(int d) {delay = d;}
	public int getDelay() {return delay;}
	
	public void refresh() //advance current character or line
	{
		if (!isEnabled())
			return;
		
		// With delay 2 the counter runs 0, 1, 2 and the third call acts, so there is one step per
		// delay+1 calls.
		if (tick < delay)
			tick++;
		
		else
		{
			tick = 0;
			
			if (!isFinished())
				if (isLineEnd())
				{
					if (!isLastLineOfPage())
						nextLine();
				}
				else
					advanceChar();
		}
	}
	
	public void advanceChar()
	{
		charIndex = MathUtil.minInt(lines[lineIndex].length(), charIndex+1);
	}
	
	public void nextLine()
	{
		charIndex = 0;
		lineIndex = Math.min(lines.length-1, lineIndex+1);
	}
	
	public void nextPage()
	{
		if (!isLastPage()) 
		{
			pageIndex++;
			charIndex = 0;
			lineIndex = pageIndex * linesPerPage;
		}
	}
	
	/**
	 * Finishes the current page if it is still typing, otherwise turns to the next page; on the
	 * last page it reveals all the text.
	 */
	public void skipForward()
	{
		if (isLastPage()) //final remaining text page
			showAll();
		else if (isLastLineOfPage() && isLineEnd()) //final line of page
			nextPage(); //move on to next page
		else //still somewhere on same page
		{
			lineIndex = pageIndex * linesPerPage + linesPerPage-1; //go to end of page
			charIndex = lines[lineIndex].length(); //go to end of that line
		}
	}
}
