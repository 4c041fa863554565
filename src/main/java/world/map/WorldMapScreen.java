/*
 * Full-screen container that creates its WorldMap when attached to a parent and clears it when
 * detached, so getMap returns null before attachment.
 */
package world.map;

import game.ui.GameView;
import app.widget.WidgetContainer;
import game.intro.GameDefs;

public class WorldMapScreen extends WidgetContainer implements GameDefs {

	private WorldMap map;


	public WorldMapScreen() {
		super( 0, 0, GameView.getCurrent().getScreenWidth(), GameView.getCurrent().getScreenHeight() );
	}


	/**
	 * Needs setParent to have run first, because map is only assigned there.
	 */
	public void selectStage( int stage ) {
		map.onStageChanged( stage );
	}


	protected void setParent( WidgetContainer parent ) {
		super.setParent( parent );

		addChild( map = new WorldMap( this, getWidth(), getHeight() ) );
	}


	protected void clearParent( WidgetContainer parent ) {
		super.clearParent( parent );
		
		map.clear();
	}


	public WorldMap getMap() {
		return map;
	}
}
