/*
 * Renders the world map and lets the player steer a cursor over fifteen stage nodes to pick one.
 * Held direction keys move the PlayerMarker, whose onMove hit-tests node positions against the
 * save's unlock count and sets the current stage, which highlights the matching StageNode and
 * drops a sparkle on it. Painting layers the background, icons on unlocked nodes, a flicker at the
 * saved stage and two fixed screen-corner images. Fire opens a screen chosen by the current node,
 * and the soft keys open the action menu or the main menu.
 */
package world.map;

import app.geometry.Rectangle;
import app.sprite.ResourceLoader;
import game.ui.GameView;
import game.ui.OffsetGraphics;
import app.widget.Widget;
import app.widget.WidgetContainer;
import game.intro.GameDefs;
import game.intro.MainMenuScene;
import dkii.game.GameImages;
import dkii.game.SaveManager;
import app.shop.purchase.ActionMenu;
import app.screen.MainMenuScreen;
import app.screen.BasePanel.ActivateDialog;
import app.screen.BasePanel.Blinker;
import app.screen.BasePanel.CornerSparkle;
import dkii.d.stage.StageDetailPanel;
import dkii.d.stage.StageSelectScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WorldMap extends WidgetContainer implements GameDefs {

	/**
	 * The cursor's position is its centre; width and height serve as half-extents for both
	 * clamping and hit-testing.
	 */
	public static class PlayerMarker extends Widget {
                
		private WorldMap map;
		private int currentStage = -1;
                
                
		public PlayerMarker( WorldMap map, int x, int y, int width, int height ) {
			super( x, y, width, height );
			this.map = map;
		}


		/**
		 * Keeps the centre at least one width and height from each map edge; a 16-pixel marker on
		 * a 240-wide map has X held between 16 and 224. The null check skips clamping while map is
		 * still unassigned, as it is during the superclass constructor.
		 */
		public void setBounds( int x, int y, int width, int height ) {
			if ( map != null ) {
				if ( x < width ) x = width;
				if ( y < height ) y = height;
				if ( x > map.getWidth() - width ) x = map.getWidth() - width;
				if ( y > map.getHeight() - height ) y = map.getHeight() - height;
			}
			super.setBounds( x, y, width, height );
		}


		public int getCurrentStage() {
			return currentStage;
		}


		/**
		 * Acts only on a change: the previous node is unhighlighted, then the new one highlighted
		 * and sparkled. -1 means no node and is never used as an index.
		 */
		public void setCurrentStage( int currentStage ) {
			if ( this.currentStage != currentStage ) {
				if ( this.currentStage != -1 ) {
					map.stageNodes[ this.currentStage ].unhighlight();
				}
				if ( currentStage != -1 ) {
					map.stageNodes[ currentStage ].highlight();
					map.showStageHighlight( currentStage );
				}
			}
			this.currentStage = currentStage;
		}


		public void onMove( int x, int y ) {
			// The hit area is twice the marker size around its centre, 32 by 32 for a 16-pixel
			// marker.
			Rectangle hitArea = new Rectangle( getX() - getWidth(), getY() - getHeight(), getWidth() << 1, getHeight() << 1 );

			// Only the unlocked nodes among 0 to 13 are tested, lowest index first, so the first
			// node inside the hit area wins. An unlock count of -1 makes the bound -1, the loop is
			// skipped, and only node 14 can match.
			int min = Math.min( SaveManager.getStats().getUnlockedStages(), stageCoords.length - 1 );
			for ( int i = 0; i < min; i++ ) {
				if ( hitArea.contains( stageCoords[ i ][ 0 ], stageCoords[ i ][ 1 ] ) ) {
					setCurrentStage( i );
					return;
				}
			}

			// Node 14 at (20, 248) is selectable once at least one stage is unlocked or when the
			// count is -1.
			if ( SaveManager.getStats().getUnlockedStages() >= 1 || SaveManager.getStats().getUnlockedStages() == -1 ) {
				if ( hitArea.contains( 20, 248 ) ) {
					setCurrentStage( stageCoords.length - 1 );
					return;
				}
			}

			// Nothing under the cursor clears the selection.
			setCurrentStage( -1 );
		}


		public void paint( OffsetGraphics g ) {
			if ( isVisible() ) {
				int x = getX();
				int y = getY();
				// Each corner is a 10-by-10 quarter of the cursor image, anchored at its matching
				// corner so all four sit inside the 32-by-32 square around the centre.
				g.drawImageRegion( GameImages.getInstance().cursorWide, 0, 0, 10, 10, 0, x - 16, y - 16, 0 );
				g.drawImageRegion( GameImages.getInstance().cursorWide, 10, 0, 10, 10, 0, x + 16, y - 16, Graphics.TOP | Graphics.RIGHT );
				g.drawImageRegion( GameImages.getInstance().cursorWide, 0, 10, 10, 10, 0, x - 16, y + 16, Graphics.BOTTOM | Graphics.LEFT );
				g.drawImageRegion( GameImages.getInstance().cursorWide, 10, 10, 10, 10, 0, x + 16, y + 16, Graphics.BOTTOM | Graphics.RIGHT );
			}
		}
	}


	/**
	 * Node positions in map pixels. The last entry is node 14, which onMove, paintContent and
	 * handleKey also handle by hand.
	 */
	private static final int[][] stageCoords = {
		{ 110, 240 },
		{ 119, 219 },
		{  76, 196 },
		{  69, 151 },
		{  92, 114 },
		{  78,  90 },
		{  39, 120 },
		{ 139,  87 },
		{ 185,  92 },
		{ 165, 132 },
		{ 140, 121 },
		{  161, 57 },
		{  127, 47 },
		{  36,  28 },
		{  20, 248 } };

	/**
	 * Maps a saved stage code to the node index used for the marker's start and the flicker. A -1
	 * entry places the marker on node 0 and draws no flicker.
	 */
	public static final byte[] stageIndexMap = {
		0, 1, 0, 0, 0, 2, 0, 0, 3, 3, 3, 3,
		3, 3, 3, 3, 3, 3, 0, 0, 4, 4, 4, 4,
		4, 4, 0, 5, 5, 0, 0, 6, 6, 6, 6, 0,
		0, 0, 7, 7, 7, 0, 0, 8, 8, 8, 8, 8,
		8, 8, 0, 0, 9, 9, 9, 0, 0, 10, 10, 10,
		10, 0, 0, 11, 0, 0, 12, 12, 12, 12, 12, 0,
		0, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13,
		13, 13, 13, 13, 13, 13, -1 };

	private WorldMapScreen screen;
	private PlayerMarker playerMarker;
	private Image backgroundImage, iconImage;
	private StageNode[] stageNodes;


	/**
	 * Loads the images, adds the marker and then one StageNode per coordinate, and finally places
	 * the marker on the node for the saved stage code, or on node 0 when the code is negative or
	 * maps to -1.
	 */
	public WorldMap( WorldMapScreen screen, int width, int height ) {
		setSize( width, height );
		this.screen = screen;

		ResourceLoader.getImage( "world_mini_stage.img" );
		backgroundImage = ResourceLoader.getImage( "world_background.img" );
		iconImage = ResourceLoader.getImage( "world_icon.img" );

		addChild( playerMarker = new PlayerMarker( this, -100, -100, 16, 16 ) );


		stageNodes = new StageNode[ stageCoords.length ];
		for ( int i = 0; i < stageNodes.length; i++ ) {
			addChild( stageNodes[ i ] = new StageNode( this, i, stageCoords[ i ][ 0 ], stageCoords[ i ][ 1 ] ) );
		}

		if ( SaveManager.getStats().getStageCode() >= 0 ) {
			byte nodeIndex = stageIndexMap[ SaveManager.getStats().getStageCode() ];
			if ( nodeIndex >= 0 ) {
				playerMarker.setLocation( stageCoords[ nodeIndex ][ 0 ], stageCoords[ nodeIndex ][ 1 ] );
			} else {
				playerMarker.setLocation( stageCoords[ 0 ][ 0 ], stageCoords[ 0 ][ 1 ] );
			}
		} else {
			playerMarker.setLocation( stageCoords[ 0 ][ 0 ], stageCoords[ 0 ][ 1 ] );
		}
	}


	public void onStageChanged( int stage ) {

	}


	/**
	 * Drops the image and child references on detach so they can be collected, then asks the VM
	 * for a garbage collection.
	 */
	protected void clearParent( WidgetContainer parent ) {
		super.clearParent( parent );

		playerMarker = null;
		backgroundImage = null;
		iconImage = null;

		stageNodes = null;
		System.gc();
	}


	public PlayerMarker getPlayerMarker() {
		return playerMarker;
	}


	/**
	 * A negative stage adds nothing; otherwise a 24-by-24 sparkle is centred on the node.
	 */
	public void showStageHighlight( int stage ) {
		if ( stage >= 0 ) {
			addChild( new CornerSparkle( stageCoords[ stage ][ 0 ] - 12, stageCoords[ stage ][ 1 ] - 12, 24, 24 ) );
		}
	}


	public void paintContent( OffsetGraphics g ) {
		g.drawImage( backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT );
		// Icons go on nodes 1 to progress-1, so node 0 never gets one; node 14 gets its icon from
		// the separate check below, once two stages are unlocked or the count is -1.
		byte progress = SaveManager.getStats().getUnlockedStages();
		for ( int i = 1; i < progress; i++ ) {
			g.drawImage( iconImage, stageCoords[ i ][ 0 ], stageCoords[ i ][ 1 ], Graphics.HCENTER | Graphics.VCENTER );
		}
		if ( SaveManager.getStats().getStageCode() >= 0 ) {
			byte nodeIndex = stageIndexMap[ SaveManager.getStats().getStageCode() ];
			if ( nodeIndex >= 0 ) {
				Blinker.drawFlicker( g, stageCoords[ nodeIndex ][ 0 ], stageCoords[ nodeIndex ][ 1 ] );
			}
		}
		if ( SaveManager.getStats().getUnlockedStages() >= 2 || SaveManager.getStats().getUnlockedStages() == -1 ) {
			g.drawImage( iconImage, 20, 248, Graphics.HCENTER | Graphics.VCENTER );
		}
		g.drawImage( GameImages.getInstance().mainLeft, 0, GameView.getCurrent().getScreenHeight(), Graphics.BOTTOM | Graphics.LEFT );
		g.drawImage( GameImages.getInstance().mainRight, GameView.getCurrent().getScreenWidth(), GameView.getCurrent().getScreenHeight(), Graphics.BOTTOM | Graphics.RIGHT );
	}


	/**
	 * Press events handle only the soft keys; movement and selection happen on held events, moving
	 * the marker 8 pixels per event. Every path returns false.
	 */
	public boolean handleKey( int eventType, int keyCode ) {
		switch ( eventType ) {
		case EVENT_KEY_PRESSED:
			switch ( keyCode ) {
			case KeyFlags.KEY_SOFT_LEFT:
				getRoot().addChild( new ActionMenu() );
				return false;

			case KeyFlags.KEY_SOFT_RIGHT:
				getRoot().addChild( new MainMenuScreen( true ) );
				return false;

			default:
				return false;
			}


		case EVENT_KEY_HELD:
			switch ( keyCode ) {
			// move the marker up
			case KeyFlags.KEY_UP:
			case KeyFlags.KEY_NUM_2:
				playerMarker.moveBy( 0, -8 );
				return false;

			// move the marker down
			case KeyFlags.KEY_DOWN:
			case KeyFlags.KEY_NUM_8:
				playerMarker.moveBy( 0, 8 );
				return false;

			// move the marker left
			case KeyFlags.KEY_LEFT:
			case KeyFlags.KEY_NUM_4:
				playerMarker.moveBy( -8, 0 );
				return false;

			// move the marker right
			case KeyFlags.KEY_RIGHT:
			case KeyFlags.KEY_NUM_6:
				playerMarker.moveBy( 8, 0 );
				return false;

			// enter the selected stage
			case KeyFlags.KEY_FIRE:
			case KeyFlags.KEY_NUM_5:
				// Node 0 goes back to the main menu scene through a loading wipe, node 14 opens
				// stage select, node 1 opens its detail panel directly, and nodes 2 to 13 open
				// theirs only when SaveManager.isEndingSeen() is true, otherwise an activation
				// prompt appears.
				if ( playerMarker.getCurrentStage() >= 0 ) {
					if ( playerMarker.getCurrentStage() == 0 ) {
						getRoot().addChild( new GameDefs.LoadingWipe( new MainMenuScene() ) );
					} else if ( playerMarker.getCurrentStage() == 14 ) {
						getRoot().addChild( new StageSelectScreen() );
					} else if ( playerMarker.getCurrentStage() >= 2 ) {
						if ( SaveManager.isEndingSeen() ) {
							getRoot().addChild( new StageDetailPanel( playerMarker.getCurrentStage() ) );
						} else {
							getRoot().addChild( new ActivateDialog( "试玩关卡已结束，需要正版激活后才能继续游戏。是否现在激活？", 7 ) );
						}
					} else {
						getRoot().addChild( new StageDetailPanel( playerMarker.getCurrentStage() ) );
					}
				}
				return false;

			default:
				return false;
			}
		}

		return false;
	}


	public Image getBackgroundImage() {
		return backgroundImage;
	}
}
