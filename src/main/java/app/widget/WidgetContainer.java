package app.widget;

import game.ui.OffsetGraphics;
import java.util.Vector;

/**
 * Holds child widgets in insertion order. Children are drawn and refreshed in that order,
 * positioned relative to this container's origin.
 */
public class WidgetContainer extends Widget
{
	private static final int DEFAULT_CAPACITY = 8;
	private Vector children;
	
	private boolean sortNeeded;
	
	public WidgetContainer()
	{
		children = new Vector();
		sortNeeded = false;
	}
	
	public WidgetContainer(int x, int y, int width, int height)
	{
		super(x, y, width, height);
		children = new Vector();
		sortNeeded = false;
	}
	
	public Widget addChild(Widget child)
	{
		if (child == null)
			return null;
		
		//refuse to add an ancestor of this container
		if (child instanceof WidgetContainer)
		{
			// Walk up from this container. If the child is this container or any ancestor, adding
			// it would make a cycle, so null is returned.
			WidgetContainer node = this;
			while (node != null)
			{
				if (node == child)
					return null;
				node = node.getParent();
			}
		}
		
		//remove from the old parent
		if (child.getParent() != null)
			child.getParent().removeChild(child);
		
		// The old parent has already dropped the child, so a widget sits in at most one list.
		// Re-adding to this same container moves it to the end.
		children.addElement(child);
		child.setParent(this); //add to the new parent
		
		// Runs after the parent link is set.
		onChildAdded(child);
		
		return child;
	}
	
	public Widget getChild(int index)
	{
		if (index >= 0 && index < children.size())
			return (Widget) children.elementAt(index);
		else
			return null;
	}
	
	/**
	 * An out-of-range index returns false. clearParent and onChildRemoved see the child while it is
	 * still in the list.
	 */
	public boolean removeChildAt(int index)
	{		
		Widget child = getChild(index);
		
		if (child == null)
			return false;
		
		child.clearParent(this);
		onChildRemoved(child);
		children.removeElementAt(index);
		return true;
	}
	
	public boolean removeChild(Widget child)
	{
		// Only the first occurrence is removed. Returns false when the widget is not a child.
		if (children.removeElement(child))
		{
			child.clearParent(this);
			onChildRemoved(child);
			return true;
		}
		return false;
	}
	
	public int indexOf(Widget child)
	{
		return children.indexOf(child);
	}
	public int lastIndexOf(Widget child)
	{
		return children.lastIndexOf(child);
	}
	
	public void clear()
	{
		// Each child is detached and passed to onChildRemoved before the list is emptied.
		for (int i=0; i<children.size(); i++)
		{
			Widget child = getChild(i);
			child.clearParent(this);
			onChildRemoved(child);
		}
		children.removeAllElements();
	}
	
	public Widget getLast()
	{
		if (children.size() > 0)
			return (Widget) children.lastElement();
		else
			return null;
	}
	
	public Widget getFirst()
	{
		if (children.size() > 0)
			return (Widget) children.firstElement();
		else
			return null;
	}
	
	public int size()
	{
		return children.size();
	}
	
	public void markSortNeeded()
	{
		sortNeeded = true;
	}
	
	public boolean handleKey(int eventType, int keyCode)
	{
		// Every valid child, checked last to first, must pass the key on before the container's
		// own test decides.
		for (int i=children.size()-1; i >= 0; i--)
		{
			Widget child = getChild(i);
			if (child.isValid() && !child.handleKey(eventType, keyCode))
				return false;
		}
		
		return super.handleKey(eventType, keyCode);
	}
	
	public boolean handlePointer(int type, int x, int y)
	{
		for (int i=children.size()-1; i >= 0; i--)
		{
			Widget child = getChild(i);
			// Children get the point in their own coordinates, less this container's position,
			// matching the translate in paintChildren.
			if (child.isValid() && !child.handlePointer(type, x - getX(), y - getY()))
				return false;
		}
		
		return super.handlePointer(type, x, y);
	}
	
	
	//called when needed
	protected void onChildAdded(Widget child) {}
	
	protected void onChildRemoved(Widget child) {}
	
	//inheritted from Widget
	public void paint(OffsetGraphics g)
	{
		// An invisible container draws neither itself nor its children.
		if (!isVisible())
			return;
		
		paintContent(g);
		paintChildren(g);
	}
	
	public void refresh()
	{
		// A disabled container skips both its own update and its children's.
		if (!isEnabled())
			return;
		
		onUpdate();
		updateChildren();
	}
	
	//called first - draws self
	protected void paintContent(OffsetGraphics g) {}
	
	//called second - draws children (offset)
	protected void paintChildren(OffsetGraphics g)
	{
		int x = getX();
		int y = getY();
		// Children draw in this container's coordinates. Translating back keeps siblings and the
		// parent unaffected, so nested containers add up their offsets.
		g.translate(x, y);	
		for (int i=0; i<children.size(); i++)
			getChild(i).paint(g);
		g.translate(-x, -y);
	}
	
	//called first
	protected void onUpdate() {}
	
	//called second - updates children
	protected void updateChildren()
	{
		//purge old child references
		for (int i=0; i<children.size(); i++)
			if (!getChild(i).isFocusable())
			{
				// Removal shifts later children down one, so the same index is checked again.
				removeChildAt(i);
				i--;
			}
		
		//refresh existing children
		for (int i=0; i<children.size(); i++)
			getChild(i).refresh();
		
		// The flag is cleared first, so each markSortNeeded causes one sort.
		if (sortNeeded)
		{
			sortNeeded = false;
			
			//sort children by y position
			if (children.size() >= 2)
			{
				// Pairwise exchange into ascending y, so lower widgets draw later. Example: y
				// 30,10,20 becomes 10,30,20, then 10,20,30.
				for (int i=0; i<children.size(); i++)
					for (int j=i+1; j<children.size(); j++)
					{
						Widget child1 = getChild(i);
						Widget child2 = getChild(j);
						
						if (child1.getY() > child2.getY())
						{
							children.setElementAt(child2, i);
							children.setElementAt(child1, j);
						}
					}
			}
		}
	}
	
	public Vector getChildrenOfType(Class valid)
	{
		Vector success = new Vector();
		Widget child;
		
		for (int i=0; i<children.size(); i++)
		{
			child = getChild(i);
			// Exact class match, so subclasses of valid are left out. Always returns a new Vector,
			// empty when nothing matches.
			if (child.getClass().equals(valid))
				success.addElement(child);
		}
		
		return success;
	}
}
