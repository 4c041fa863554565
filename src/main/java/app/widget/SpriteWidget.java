/*
 * Plays an Animation by stepping through the frames, then the animations, of the chosen sequence
 * on each refresh, and paints the current sequence, animation and direction at the widget
 * position. The setters cascade from sequence to animation to frame. Each step fires its
 * on...Changed hook with the old and new values so subclasses can react.
 */
package app.widget;

import app.sprite.Animation;
import game.ui.OffsetGraphics;

public class SpriteWidget extends Widget
{
	private Animation animations;
	private int sequence;
	private int animation;
	private int frame;
	private int direction;
	
	private boolean justStarted;
	
	public SpriteWidget(Animation animations)
	{
		this(animations, 0);
	}
	
	public SpriteWidget(Animation animations, int sequence)
	{
		this.animations = animations;
		setSequence(sequence);
	}
	
	public Animation getAnimations() {return animations;}
	public int getSequence() {return sequence;}
	public int getAnimation() {return animation;}
	public int getDirection() {return direction;}
	public int getFrame() {return frame;}
	
	public void setAnimations(Animation animations)
	{
		this.animations = animations;
	}
	
	public void setSequence(int id)
	{
		setSequenceAnimationFrame(id, 0, 0);
	}
	
	/**
	 * The hooks fire even when a value is unchanged. justStarted makes the next refresh do
	 * nothing, so a new sequence's first frame is shown for a full tick.
	 */
	public void setSequenceAnimationFrame(int sequenceId, int animationId, int frameId)
	{
		int last = sequence;
		sequence = sequenceId;
		onSequenceChanged(last, sequenceId);
		setAnimationAndFrame(animationId, frameId);
		justStarted = true;
	}
	
	public void setAnimation(int id)
	{
		setAnimationAndFrame(id, 0);
	}
	
	public void setAnimationAndFrame(int id, int frameId)
	{
		int last = animation;
		animation = id;
		onAnimationChanged(last, id);
		setFrame(frameId);
	}
	
	public void setDirection(int id)
	{
		direction = id;
	}
	
	public void setFrame(int id)
	{
		int last = frame;
		frame = id;
		onFrameChanged(last, id);
	}
	
	public boolean isLastAnimation() {return hasAnimation(animation);}
	public boolean hasAnimation(int animation) {return animations.isLastInSequence(sequence, animation);}
	/**
	 * getEntryDuration is compared as the last frame index, so frames run from 0 up to that value.
	 */
	public boolean isLastFrame() {return frame >= animations.getEntryDuration(sequence, animation);}
	
	protected void setParent(WidgetContainer parent)
	{
		super.setParent(parent);
		animations.preload();
	}
	
	//inheritted from Widget
	public void paint(OffsetGraphics g)
	{
		paintFrame(g, getX(), getY(), direction);
	}
	
	
	
	public void paintFrame(OffsetGraphics g, int x, int y, int direction)
	{
		if (animations != null)
			animations.paintSequence(g, sequence, animation, x, y, direction);
	}
	
	/**
	 * Frames advance up to and including getEntryDuration. For example, with duration 2, frames 0,
	 * 1 and 2 each get one refresh. After that the next animation starts at frame 0, or
	 * loopAnimation returns to animation 0 if this was the last one in the sequence. A plain
	 * setAnimation does not set justStarted.
	 */
	public void refresh()
	{
		if (justStarted)
			justStarted = false;
			
		else if (frame < animations.getEntryDuration(sequence, animation))
			setFrame(frame + 1);
		
		else if (isLastAnimation())
			loopAnimation();
		
		else
			setAnimation(animation + 1);
	}
	
	protected void onFrameChanged(int last, int id) {}
	
	protected void onAnimationChanged(int last, int id) {}
	
	protected void onSequenceChanged(int last, int id) {}
	
	protected void loopAnimation()
	{
		setAnimation(0);
	}
}
