/*
 * Draws the pop-up label box for one world-map node, centred 24 pixels above the node's position.
 * While highlighted, each refresh widens the box by 20 up to 40; otherwise each refresh narrows it
 * by 20 down to 0, so repeated calls animate it open and shut, and the stage name shows only at
 * full width.
 */
package world.map;

import game.ui.OffsetGraphics;
import app.widget.Widget;

import javax.microedition.lcdui.Graphics;

public class StageNode extends Widget {

	/**
	 * Fifteen rows, one per entry in stageNames; the values run from -1 to 25, the index range of
	 * areaNames.
	 */
	public static final byte[][] stageGroups = {
		{ -1 }, { 0 }, { 1 }, { 2, 3, 4 }, { 5 }, { 6 }, { 7, 8, 9 }, { 10 }, { 11, 12, 13 }, { 14 }, { 15, 16, 17 }, { 18 }, { 19, 20, 21 }, { 22, 23, 24 }, { 25 } };

	public static final String[] stageNames = {
		"晨光议会", "恶魔洞穴", "雨月森林", "暗雾林地", "白骨旷野",
		"冥火岭", "混乱要塞", "岩浆熔炉", "熔岩之河", "诅咒洞穴",
		"绝望之地", "灵魂尖塔", "黑暗神殿", "混沌深渊", "遗忘之岛" };

	public static final String[] areaNames = {
		"恶魔洞穴", "雨月森林", "暗雾小径", "林地深处", "地下洞窟",
		"白骨旷野", "冥火岭", "要塞外围", "城下废墟", "混乱城",
		"岩浆熔炉", "熔岩小径", "烈焰深处", "烈焰深渊", "诅咒洞穴",
		"洞窟入口", "迷宫步道", "绝望牢笼", "灵魂尖塔", "神殿入口",
		"神殿回廊", "中央城", "地下甬道", "虚空回廊", "混沌深渊", "" };


	private WorldMap map;
	private boolean highlighted;
	private int stageIndex;


	/**
	 * Starts at zero width, so nothing is drawn until highlight is followed by refresh calls.
	 */
	public StageNode( WorldMap map, int stageIndex, int x, int y ) {
		this.map = map;
		this.stageIndex = stageIndex;
		setLocation( x, y );
		setSize( 0, 12 );
	}


	public void refresh() {
		if ( highlighted ) {
			if ( getWidth() < 40 ) {
				resizeBy( 20, 0 );
			}
		} else {
			if ( getWidth() > 0 ) {
				resizeBy( -20, 0 );
			}
		}
	}


	public void highlight() {
		highlighted = true;
	}


	public void unhighlight() {
		highlighted = false;
	}


	public void paint( OffsetGraphics g ) {
		int x = getX();
		int y = getY();
		int w = getWidth();
		int h = getHeight();
		if ( w <= 0 ) {
			return;
		}
		// Width and height act as half-extents. The centre is shifted right or down so the box's
		// left and top edges stay at 0 or beyond; for example x 20 with width 40 moves the centre
		// to 40 and the box spans 0 to 80.
		y -= 24;
		if ( x - w < 0 ) {
			x += ( w - x );
		}
		if ( y - h < 0 ) {
			y += ( h - y );
		}
		g.setColorValue( 0xFCCA70 );
		g.fillRect( x - w, y - h, w << 1, h << 1 );
		g.setColorValue( 0x8D5D39 );
		g.drawRect( x - w, y - h, w << 1, h << 1 );
		g.setColorValue( 0xDA9E51 );
		g.drawRect( x - w + 1, y - h + 1, ( w - 1 ) << 1, ( h - 1 ) << 1 );
		if ( getWidth() >= 40 ) {
			g.drawOutlinedText( stageNames[ stageIndex ], x, y + 2, Graphics.HCENTER | Graphics.VCENTER, 0x5A3D39, 0xDED7BD );
		}
	}
}
