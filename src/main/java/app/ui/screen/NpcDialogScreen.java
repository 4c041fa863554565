/*
 * Shows a town NPC's dialog as three panels that slide in from the screen edges: a greeting box
 * along the bottom, an option menu on the right and a name-and-portrait box on the left. The NPC
 * index given at construction picks one entry from each parallel table (name, options, greeting),
 * so those tables must keep the same length and order. setParent builds the panels off-screen,
 * onUpdate slides them in during state 0 and out during state 2, and the nested menu reacts to
 * keys only in state 1. Choosing an option either replaces the greeting with a tip or adds another
 * screen to the owning town screen and starts closing this one.
 */
package app.ui.screen;

import app.sprite.MathUtil;
import app.sprite.ResourceLoader;
import game.ui.GameView;
import app.widget.ImageWidget;
import app.widget.TextWidget;
import app.widget.WidgetContainer;
import app.widget.WrappedTextWidget;
import dkii.game.SaveManager;
import app.screen.BasePanel.ButtonMenu;
import app.screen.BasePanel.Frame;
import app.screen.BasePanel.MessageBox;
import dkii.town.TownScreen;

public class NpcDialogScreen extends MenuBase {

	/**
	 * Valid npcIndex values are 0 to 4, the length of this table and of npcOptions and
	 * npcGreetings.
	 */
	public static final String[] npcNames = { "乌瑟", "吉恩", "巴卡尔", "艾琳", "迪拉姆" };

	/**
	 * Each label must equal a string tested in NpcOptionMenu.announce; a label with no matching
	 * branch does nothing when chosen. A row's length also sets the option panel height.
	 */
	public static final String[][] npcOptions = {
		new String[] { "对话", "离开" },
		new String[] { "打开仓库", "离开" },
		new String[] { "装备买卖", "装备强化", "究极强化", "离开" },
		new String[] { "购买药剂", "装备鉴定", "离开" },
		new String[] { "装备博彩", "购买宝物", "离开" } };
        
	public static final String[] npcGreetings = {
		"有什么事吗，年轻人。",
		"这里是仓库，通过我你可以把物品传递给其他角色。",
		"朋友，这里有最好的装备。",
		"欢迎光临~我能为你做点什么？",
		"我这里除了稀世珍宝就是稀世珍宝。" };

	/**
	 * Hints picked at random when 对话 is chosen after the current text has fully appeared.
	 */
	public static final String[] tips = {
		"在提升等级的同时，别忘了收集更强的装备，这样才能面对更高的挑战。",
		"BOSS和精英怪物会掉落特别的东西，见到他们不要手软。",
		"属性点数要根据人物特性配置哦，骑士属于力量型，法师属于智力型，猎手属于敏捷型。",
		"好好利用装备强化，这会对你帮助很大，暗金色装备的强化效果远远优于普通装备。",
		"面对强敌时，耐力属性尤为重要。",
		"不妨试试到西边的遗忘之岛中挑战一下，对于磨练自己的等级很有效。" };


	private TownScreen owner;
        
	private WidgetContainer dialogPanel;
	private WidgetContainer optionPanel;
	private WidgetContainer portraitPanel;
	private ImageWidget npcSprite;
	private WrappedTextWidget dialogText;
        
	/**
	 * Resting positions set at the end of setParent: the Y the dialog panel slides up to and the X
	 * the option panel slides left to.
	 */
	private int panelHeightGap;
	private int panelWidthGap;

	private int npcIndex;


	/**
	 * Covers the whole screen; the panels are only built once the screen gets a parent.
	 */
	public NpcDialogScreen( TownScreen owner, int npcIndex ) {
		this.owner = owner;
		setBounds( 0, 0, GameView.getCurrent().getScreenWidth(), GameView.getCurrent().getScreenHeight() );
		this.npcIndex = npcIndex;
		setLabels( null, "返回" );
	}


	protected void setParent( WidgetContainer parent ) {
		super.setParent( parent );
                
		// one row per option plus margins
		int buttonAreaHeight = npcOptions[ npcIndex ].length * 22 + 16;

		// Each panel starts just outside the visible area: the dialog below the bottom edge, the
		// options past the right edge, the portrait 120 pixels left of the origin. With four
		// options the button area is 4*22+16 = 104 pixels high, and the option and portrait panels
		// sit directly above the dialog panel.
		dialogPanel = new WidgetContainer( 0, getHeight(), getWidth(), 80 );
		addChild( dialogPanel );
		optionPanel = new WidgetContainer( getWidth(), getHeight() - dialogPanel.getHeight() - buttonAreaHeight, getWidth() - 120, buttonAreaHeight );
		addChild( optionPanel );
		portraitPanel = new WidgetContainer( -120, optionPanel.getY(), 120, optionPanel.getHeight() );
		addChild( portraitPanel );

		dialogPanel.addChild( new Frame( 0, 0, dialogPanel.getWidth(), dialogPanel.getHeight() ) );
		dialogPanel.addChild( dialogText = new WrappedTextWidget( npcGreetings[ npcIndex ], dialogPanel.getWidth() - 16, dialogPanel.getHeight() - 16 ) );
		optionPanel.addChild( new NpcOptionMenu( this, npcOptions[ npcIndex ], optionPanel.getWidth(), optionPanel.getHeight() ) );
		// The name plate takes the bottom 32 pixels of the portrait panel; the sprite is anchored
		// at its top edge and the name centred inside it.
		portraitPanel.addChild( new Frame( 0, portraitPanel.getHeight() - 32, portraitPanel.getWidth(), 32 ) );
		portraitPanel.addChild( new TextWidget( npcNames[ npcIndex ], portraitPanel.getWidth() >> 1, portraitPanel.getHeight() - 16, 3, 0xAB5102, 0xF7E4BF, true ) );
		// The image is picked by index, so each NPC needs a matching npc<index>.img resource.
		npcSprite = new ImageWidget( ResourceLoader.getImage( "npc" + npcIndex + ".img" ) );
		npcSprite.setLocation( portraitPanel.getWidth() >> 1, portraitPanel.getHeight() - 32 );
		npcSprite.setClipY( 33 );
		portraitPanel.addChild( npcSprite );

		dialogText.setLocation( 8, 8 );
		dialogText.showAll();

		// Computed after the panels exist because both depend on their sizes; with the 80-pixel
		// dialog panel the vertical gap is getHeight() - 80.
		panelHeightGap = getHeight() - dialogPanel.getHeight();
		panelWidthGap = getWidth() - optionPanel.getWidth();
	}


	public WidgetContainer getDialogPanel() {
		return dialogPanel;
	}


	public int getNpcIndex() {
		return npcIndex;
	}


	/**
	 * Each panel moves a quarter of its own size per update; on a 240-pixel-wide screen the
	 * 120-wide option panel steps 240, 210, 180, 150, 120, the portrait panel steps -120 to 0 by
	 * 30, the dialog panel rises by 20, and all three arrive after four updates.
	 */
	public void onUpdate() {
		switch ( getState() ) {
		// panels slide in
		case 0:
			boolean finished = true;
			if ( dialogPanel.getY() > panelHeightGap ) {
				int step = dialogPanel.getHeight() >> 2;
				dialogPanel.setLocation( dialogPanel.getX(), dialogPanel.getY() - step );
				finished = false;
			}
			if ( optionPanel.getX() > panelWidthGap ) {
				int step = optionPanel.getWidth() >> 2;
				optionPanel.setLocation( optionPanel.getX() - step, optionPanel.getY() );
				finished = false;
			}
			if ( portraitPanel.getX() < 0 ) {
				int step = portraitPanel.getWidth() >> 2;
				portraitPanel.setLocation( portraitPanel.getX() + step, portraitPanel.getY() );
				finished = false;
			}
			// Only when no panel moved this update does the screen enter state 1, which lets
			// NpcOptionMenu.handleKey act.
			if ( finished ) {
				setState( (byte) 1 );
			}
			break;

		// panels slide out
		case 2:
			finished = true;
			if ( dialogPanel.getY() < getHeight() ) {
				int step = dialogPanel.getHeight() >> 2;
				// On the way out the dialog and option panels are clamped at the screen edge so
				// the loop ends exactly there; the portrait panel is not clamped and stops once
				// past -100, for example 0, -30, -60, -90, -120.
				dialogPanel.setLocation( dialogPanel.getX(), Math.min( getHeight(), dialogPanel.getY() + step ) );
				finished = false;
			}
			if ( optionPanel.getX() < getWidth() ) {
				int step = optionPanel.getWidth() >> 2;
				optionPanel.setLocation( Math.min( getWidth(), optionPanel.getX() + step ), optionPanel.getY() );
				finished = false;
			}
			if ( portraitPanel.getX() > -100 ) {
				int step = portraitPanel.getWidth() >> 2;
				portraitPanel.setLocation( portraitPanel.getX() - step, portraitPanel.getY() );
				finished = false;
			}
			// With every panel out of view the screen stops taking focus.
			if ( finished ) {
				setFocusable( false );
			}
			break;
		}
	}


	public static class NpcOptionMenu extends ButtonMenu {

		public NpcOptionMenu( NpcDialogScreen owner, String[] options, int width, int height ) {
			super( owner, options, width, height );
		}


		/**
		 * Dispatches on the chosen label text, so these literals must stay identical to
		 * npcOptions. Every branch except 对话 starts closing this dialog, and most also add a new
		 * screen to the town screen reached through owner.owner.
		 */
		public void announce( String label ) {
			NpcDialogScreen owner = ( NpcDialogScreen ) getOwner();

			if ( label.equals( "离开" )) {
				owner.startClosing();
			} else if ( label.equals( "对话" )) {
				// A press while the greeting is still appearing completes it; later presses
				// replace the text with a random tip.
				if ( owner.dialogText.isFinished() ) {
					owner.dialogText.setText( tips[ MathUtil.randomInt( tips.length ) ] );
				} else {
					owner.dialogText.skipForward();
				}
			} else if ( label.equals( "打开仓库" )) {
				owner.startClosing();
				owner.owner.addChild( new GridScreen() );
			} else if ( label.equals( "装备买卖" )) {
				owner.owner.addChild( new ShopScreen() );
				owner.startClosing();
			} else if ( label.equals( "装备强化" )) {
				owner.owner.addChild( new InventoryScreen() );
				owner.startClosing();
			} else if ( label.equals( "购买药剂" )) {
				// The purchase dialog opens only when lives are below energy, otherwise a message
				// box explains the stock is full; the NPC dialog closes either way.
				if ( SaveManager.getLives() >= SaveManager.getEnergy() ) {
					owner.owner.addChild( new MessageBox( "药剂已满，无需购买" ) );
				} else {
					owner.owner.addChild( new BuyCountDialog() );
				}
				owner.startClosing();
			} else if ( label.equals( "装备鉴定" )) {
				owner.owner.addChild( new AppraiseWindow() );
				owner.startClosing();
			} else if ( label.equals( "购买宝物" )) {
				owner.owner.addChild( new TreasureShopWindow() );
				owner.startClosing();
			} else if ( label.equals( "装备博彩" )) {
				owner.owner.addChild( new GambleWindow() );
				owner.startClosing();
			} else if ( label.equals( "究极强化" )) {
				owner.owner.addChild( new SlotScreen() );
				owner.startClosing();
			}
		}


		public boolean handleKey( int type, int keyCode ) {
			// input is only handled once the panels have finished sliding in
			if ( getOwner().getState() == 1 ) {
				// Type 1 with code 64 starts closing and then still falls through to the menu's own
				// handling.
				switch ( type ) {
				case 1:
					switch ( keyCode ) {
					case 64:
						getOwner().startClosing();
					default:
						return super.handleKey( type, keyCode );
					}

				default:
					return super.handleKey( type, keyCode );
				}
			}

			// Keys pressed while the panels are sliding in or out are reported as unhandled.
			return false;
		}
	}
}
