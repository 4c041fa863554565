/*
 * Holds a TileMap and draws all of its layers as the container's own content at the container's
 * position, before any child widgets.
 */
package app.widget;

import app.sprite.TileMap;
import game.ui.OffsetGraphics;

public class ModelContainer extends WidgetContainer
{
	private TileMap model;
	
	public ModelContainer(TileMap model)
	{
		setModel(model);
	}
	
	/**
	 * Layers are prepared on attach and released in clearParent, so the model must be non-null
	 * while the container has a parent.
	 */
	protected void setParent(WidgetContainer parent)
	{
		super.setParent(parent);
		model.prepareLayers();
	}
	
	protected void clearParent(WidgetContainer parent)
	{
		super.clearParent(parent);
		model.releaseLayers();
	}
	
	public void setModel(TileMap model)
	{
		this.model = model;
	}
	public TileMap getModel()
	{
		return model;
	}
	
	protected void paintContent(OffsetGraphics g) //draw all model layers
	{
		paintModel(g, getX(), getY());
	}
	
	public void paintModel(OffsetGraphics g, int xa, int ya)
	{
		if (model != null)
			model.paintAllLayers(g, xa, ya);
	}
}
