/*
 * Runs one battle screen as a widget tree: a playfield holds a TowerSprite map with three stacked
 * layers for actors, sprites and floating text, and a control layer holds the HUD panels.
 * Attaching the scene builds everything through overridable hooks. Moving to another room clears
 * the playfield and rebuilds it through the same hooks, while the hero and the HUD are kept.
 * LevelScene fills the hooks with a PuzzleMap of rooms that have gates, a boss room and drops kept
 * per room; TowerScene climbs numbered floors of random monsters; TutorialScene runs a scripted
 * sequence of dialog, camera pans and key lessons through a step counter. Each kill goes through
 * onMonsterKilled for loot and experience and through afterMonsterKilled for the room-clear check.
 */
package dkii.actor;

import app.geometry.Point;
import app.geometry.Rectangle;
import app.sprite.MathUtil;
import app.sprite.ResourceLoader;
import game.ui.GameView;
import game.ui.OffsetGraphics;
import app.widget.ImageWidget;
import app.widget.SpriteWidget;
import app.widget.TextWidget;
import app.widget.Widget;
import app.widget.WidgetContainer;
import app.widget.WrappedTextWidget;
import game.intro.GameDefs;
import game.intro.MainMenuScene;
import game.intro.StageScene;
import game.intro.WorldMusicScene;
import dkii.game.effect.boss.ShimengshiEffect;
import app.battle.hud.BattleBottomPanel;
import app.battle.hud.BattleScreen;
import app.battle.hud.BattleTopPanel;
import app.battle.hud.ComboCounter;
import app.battle.hud.DefeatMenu;
import app.battle.hud.MapLabel;
import app.battle.hud.RewardScreen;
import app.battle.hud.RoomSelectScreen;
import app.battle.hud.StatusBar;
import dkii.actor.item.Gate;
import dkii.actor.item.ItemDrop;
import dkii.actor.item.ItemPickup;
import dkii.actor.stage.FailScene;
import dkii.actor.stage.NextLevelScene;
import dkii.actor.stage.ReturnToWorldScene;
import dkii.game.Card;
import dkii.game.GameData;
import dkii.game.GameImages;
import dkii.game.SaveManager;
import app.shop.purchase.ActionMenu;
import app.data.records.TimedRecord;
import app.screen.MainMenuScreen;
import app.screen.QuestScreen;
import world.map.StageNode;
import java.util.Vector;

/**
 * Base scene. Subclasses fill the build hooks (buildPlayfield, buildHero, spawnMonsters,
 * buildGates) and the event hooks. This class owns the HUD, the camera, loot rolls, kill counters
 * and the default key bindings.
 */
public class GameScene extends WidgetContainer implements GameDefs {
    public static final byte DIFFICULTY_EASY = 0;
    public static final byte DIFFICULTY_NORMAL = 1;
    public static final byte DIFFICULTY_HARD = 2;

    /**
     * Each row belongs to one layout id and is read by every buildPlayfield. The first value plus
     * 8 is the top of the three sprite layers, and the second value minus 16 is their height.
     * Layout 0 gives a top of 192 and a height of 100; layout 4 gives a top of 213 and a height of
     * 78.
     */
    private static final short[][] STAGE_LAYOUTS = {
            {184, 116},
            {179, 106},
            {194, 100},
            {184, 107},
            {205, 94},
            {205, 94}
    };

    /**
     * Public table of MIDI resource paths with six entries, the same count as the rows of
     * STAGE_LAYOUTS.
     */
    public static final String[] MUSIC_FILES = {
            "/res/music_sl.mid",
            "/res/music_dx.mid",
            "/res/music_ys.mid",
            "/res/music_ry.mid",
            "/res/music_sd.mid",
            "/res/music_dc.mid"
    };

    /**
     * The GameScene constructor sets this, and every subclass constructor runs it, so it points at
     * the most recently constructed scene, whether or not that scene is attached yet.
     */
    public static GameScene instance;
    /**
     * For LevelScene this is an index into GameData.battles, taken from the stage group table. For
     * TowerScene it is the floor, shown as level + 1. The tutorial is always created with 0.
     */
    protected int level;
    protected MapLabel mapLabel;
    protected WidgetContainer playfield;
    protected WidgetContainer controlLayer;
    protected BattleTopPanel topPanel;
    protected BattleBottomPanel bottomPanel;
    protected ComboCounter comboCounter;
    protected StatusBar statusBar;
    protected SpriteLayer sprites;
    protected WidgetContainer actorLayer;
    protected WidgetContainer effectTextLayer;
    protected PlayerCharacter hero;
    protected TowerSprite map;
    protected int peakCombo;
    protected int hitCount;
    protected int killCount;
    /**
     * Value 0 enables this class's own key bindings in handleKey, beginCombat sets 1, and a story
     * BattleScreen sets 2. Outside state 0 every key goes straight to the container's handler.
     */
    protected byte state;
    protected int timer;
    /**
     * True once afterMonsterKilled has found no focusable monster left in the room. setParent and
     * enterStage reset it for the next room.
     */
    protected boolean stageCleared;
    /**
     * Set by LevelScene.endCombat. Together with stageCleared and a stage code of 81 or more, it
     * makes the pause key open the main menu with its pause flag off.
     */
    protected boolean combatEnded;
    /**
     * When null, onUpdate follows the hero. TutorialScene points it at cameraProxy so the view can
     * pan while every hero stays where it is.
     */
    private Widget cameraTarget;
    /**
     * Guards each onHeroDeath variant so the death screen is added only once; resetRewardFlag
     * clears it again.
     */
    protected boolean deathHandled;
    /**
     * When set, centerCamera clamps the horizontal offset to this rectangle instead of to the
     * range 0 to map.getRight().
     */
    private Rectangle cameraBounds;
    /**
     * Both portraits are built in buildControls. TutorialScene hides them until setStep 18 shows
     * them again.
     */
    protected ImageWidget leftPortrait;
    protected ImageWidget rightPortrait;

    /**
     * Each factory passes its arguments straight to a constructor; the tutorial always starts at
     * level 0.
     */
    public static final LevelScene createLevelScene(int areaId, int stageIndex) {
        return new LevelScene(areaId, stageIndex);
    }

    public static final TowerScene createTowerScene(int level) {
        return new TowerScene(level);
    }

    public static final TutorialScene createTutorialScene() {
        return new TutorialScene(0);
    }

    /**
     * A level made of rooms. roomMap tracks the current room and which rooms are visited, gates
     * lead to the neighbouring rooms, and hitBoxes keeps uncollected card and gold drops per room,
     * so they reappear when the player comes back.
     */
    public static class LevelScene extends GameScene {
        protected int areaId;
        protected int stageIndex;
        protected PuzzleMap roomMap;
        /**
         * Drops outlive the room they fell in. enterStage turns back into sprites those whose
         * stored room matches the player's position, and a pickup removes its entry.
         */
        protected HitBoxList hitBoxes;
        /**
         * Rebuilt by buildGates on every build and room change, in the order of the current tile's
         * shape entries.
         */
        private Gate[] gates;
        /**
         * Assigned only when level is 4 and the player is in the exit room.
         */
        private ShimengshiEffect boss;

        /**
         * super() sets this.level from the stage group table before roomMap is built, so the
         * PuzzleMap gets the right battle's skill type. roomMap must exist before the scene is
         * attached, because setParent calls buildPlayfield and buildHero, and both read it.
         */
        public LevelScene(int areaId, int stageIndex) {
            super(StageNode.stageGroups[areaId][stageIndex]);
            this.areaId = areaId;
            this.stageIndex = stageIndex;
            this.roomMap = new PuzzleMap(this, GameData.battles[this.level].mapSize);
            this.hitBoxes = new HitBoxList();
        }

        /**
         * Empty, so the onOption(0) call that onStageClear makes at story step 5 has no effect in
         * this scene.
         */
        public void onOption(int option) {
        }

        /**
         * enterStage rebuilds this.gates through buildGates. Any iterations after a touched
         * gate therefore run over the new room's gate array.
         */
        public void triggerHeroAttack() {
            boolean attack = true;
            for (int i = 0; i < this.gates.length; ++i) {
                // a gate touched by the hero leads to the neighbouring room instead of attacking
                if (this.gates[i].isUnlocked()) {
                    attack = false;
                    this.enterStage(this.gates[i].getType());
                }
            }

            // The hero only attacks, through tryStartIdle, when no gate was found unlocked during
            // the loop.
            if (attack) {
                this.hero.tryStartIdle();
            }
        }

        /**
         * Children go first, while the scene is attached and holds its stage state: a story page
         * still up clears the stage and ends combat as it is detached.
         */
        protected void clearParent(WidgetContainer parent) {
            this.clear();
            this.roomMap = null;
            super.clearParent(parent);
        }

        public void onLoadAssets() {
        }

        public void buildControls() {
            super.buildControls();
            // Sets the area name from StageNode.areaNames by level, after the base call has
            // created mapLabel.
            this.mapLabel.setText(StageNode.areaNames[this.level]);
        }

        public void buildPlayfield() {
            // The layout comes from the battle record, so every room of one level shares its layer
            // geometry, while the map's tile comes from roomMap's current tile.
            byte layoutId = GameData.battles[this.level].layoutId;
            int top = STAGE_LAYOUTS[layoutId][0] + 8;
            int height = STAGE_LAYOUTS[layoutId][1] - 16;
            this.map = new TowerSprite(this, layoutId, this.roomMap.getPlayerTile(), 240, 320);
            this.playfield.addChild(this.map);
            // All three layers go onto the same map layer in this order: actors (gates), sprites
            // (hero, monsters, drops), then effect text. They share the top and height from
            // STAGE_LAYOUTS and the background's width.
            byte tileKind = this.map.getTileKind();
            this.map.getLayer(tileKind).addChild(
                    this.actorLayer = new WidgetContainer(0, top, this.map.getBackground().getWidth(), height));
            this.map.getLayer(tileKind).addChild(
                    this.sprites = new SpriteLayer(0, top, this.map.getBackground().getWidth(), height));
            this.map.getLayer(tileKind).addChild(
                    this.effectTextLayer = new WidgetContainer(0, top, this.map.getBackground().getWidth(), height));
        }

        public void buildHero() {
            // The hero is created only on the first build. On later rebuilds the existing hero is
            // kept, and enterStage re-adds it to the new sprite layer.
            if (this.hero == null) {
                this.hero = PlayerCharacter.createDefault(this);
                this.sprites.addChild(this.hero);
            }

            // On every build, each of the four equipped action slots is passed to hero.onUnequip.
            for (int slot = 0; slot < 4; ++slot) {
                this.hero.onUnequip(SaveManager.getEquippedAction(slot));
            }

            // Places the hero by the current tile: 1 and 16 at the left edge at mid height, 2 and
            // 17 near the top, 3 and 18 at the right edge, 4 and 19 near the bottom. Any other
            // tile leaves the hero's location as it was.
            switch (this.roomMap.getPlayerTile()) {
                case 1:
                case 16: {
                    this.hero.setLocation(16, this.sprites.getHeight() >> 1);
                    break;
                }
                case 2:
                case 17: {
                    this.hero.setLocation(this.sprites.getWidth() >> 1, 12);
                    break;
                }
                case 3:
                case 18: {
                    this.hero.setLocation(this.sprites.getWidth() - 16, this.sprites.getHeight() >> 1);
                    break;
                }
                case 4:
                case 19: {
                    this.hero.setLocation(this.sprites.getWidth() >> 1, this.sprites.getHeight() - 12);
                    break;
                }
            }

            // Centres the camera right away instead of waiting for the next onUpdate.
            this.centerCamera(this.hero.getRadius(), this.hero.getY());
        }

        public void spawnMonsters() {
            // The boss effect is added at the centre of the exit room of level 4, before any
            // monster.
            if (this.level == 4 && this.roomMap.isAtExit()) {
                this.sprites.addChild(this.boss = new ShimengshiEffect(this.sprites.getWidth() >> 1, this.sprites.getHeight() >> 1));
            }

            // Levels shift by 60 per save level. For example, rangeStart 10, rangeEnd 20 and
            // getLevel() 2 give monsters from level 130 to 140 and a levelSpan of 10.
            int kindCount = GameData.battles[this.level].monsterIds.length;
            int minLevel = GameData.battles[this.level].rangeStart + SaveManager.getLevel() * 60;
            int maxLevel = GameData.battles[this.level].rangeEnd + SaveManager.getLevel() * 60;
            byte[] monsterIds = GameData.battles[this.level].monsterIds;
            int levelSpan = maxLevel - minLevel;
            // These allocations are replaced kind by kind in the loop below with the arrays that
            // the Monster compute methods return.
            long[][] timelines = new long[kindCount][levelSpan];
            long[][] linear90 = new long[kindCount][levelSpan];
            long[][] linear = new long[kindCount][levelSpan];

            // For each kind, three stat tables are computed over the shifted level range from the
            // monster record, with every record field multiplied by 10000 first. A spawned monster
            // reads its entry at monsterLevel - minLevel. For example, with minLevel 130, a level
            // 133 monster reads index 3.
            for (int kind = 0; kind < kindCount; ++kind) {
                byte monsterId = monsterIds[kind];
                TimedRecord record = GameData.monsterValues[monsterId];
                timelines[kind] = Monster.computeTimeline(record.duration * 10000, record.speed * 10000, minLevel, maxLevel);
                linear90[kind] = Monster.computeLinear90(record.start * 10000, record.stepA * 10000, minLevel, maxLevel);
                linear[kind] = Monster.computeLinear(record.end * 10000, record.stepB * 10000, minLevel, maxLevel);
            }

            // A visited room spawns no monsters, so a room stays empty when the player comes back.
            if (!this.roomMap.isPlayerVisited()) {
                int count = 8;
                int promotedIndex = -1;
                int bossIndex = -1;
                // On a box tile one random slot out of eight becomes a promoted monster, and on
                // the exit tile one random slot becomes the boss. If both apply and pick the same
                // slot, the boss branch runs and nothing is promoted.
                if (this.roomMap.isOnBox()) {
                    promotedIndex = MathUtil.randomInt(count);
                }

                if (this.roomMap.isAtExit()) {
                    bossIndex = MathUtil.randomInt(count);
                }

                for (int i = 0; i < count; ++i) {
                    if (i == bossIndex) {
                        // The boss is always kind 3 of the battle's monster list, at the top of
                        // the shifted range, so its table index is rangeEnd - rangeStart.
                        int kind = 3;
                        byte monsterId = GameData.battles[this.level].monsterIds[kind];
                        int monsterLevel = GameData.battles[this.level].rangeEnd + SaveManager.getLevel() * 60;
                        int levelIndex = monsterLevel - minLevel;
                        Monster monster = Monster.create(this, monsterId, monsterLevel);
                        monster.setStats(monsterLevel, timelines[kind][levelIndex], linear90[kind][levelIndex], linear[kind][levelIndex]);
                        // The boss gets 4 for stun and move cooldown, while regular monsters get 8
                        // or more.
                        monster.setStunTime(4);
                        monster.setMoveCooldown(4);
                        // The boss stands 32 pixels in from the left or right edge at mid height.
                        // Tiles 1/15 use the left side, 3/17 the right side, and for 2/16 and 4/18
                        // a coin flip picks the side.
                        switch (this.roomMap.getPlayerTile()) {
                            case 1:
                            case 15: {
                                monster.setLocation(32, this.sprites.getHeight() >> 1);
                                break;
                            }
                            case 2:
                            case 16: {
                                if (MathUtil.randomInt(2) == 0) {
                                    monster.setLocation(32, this.sprites.getHeight() >> 1);
                                }
                                else {
                                    monster.setLocation(this.sprites.getWidth() - 32, this.sprites.getHeight() >> 1);
                                }

                                break;
                            }
                            case 3:
                            case 17: {
                                monster.setLocation(this.sprites.getWidth() - 32, this.sprites.getHeight() >> 1);
                                break;
                            }
                            case 4:
                            case 18: {
                                if (MathUtil.randomInt(2) == 0) {
                                    monster.setLocation(32, this.sprites.getHeight() >> 1);
                                }
                                else {
                                    monster.setLocation(this.sprites.getWidth() - 32, this.sprites.getHeight() >> 1);
                                }

                                break;
                            }
                        }
                        this.sprites.addChild(monster);
                    }
                    else {
                        // Regular monsters draw their kind with MathUtil.randomInt(kindCount - 1)
                        // and their level from the battle range, shifted by the save level.
                        int kind = MathUtil.randomInt(kindCount - 1);
                        byte monsterId = GameData.battles[this.level].monsterIds[kind];
                        int monsterLevel = MathUtil.randomInRange(GameData.battles[this.level].rangeStart, GameData.battles[this.level].rangeEnd) + SaveManager.getLevel() * 60;
                        int levelIndex = monsterLevel - minLevel;
                        Monster monster = Monster.create(this, monsterId, monsterLevel);
                        monster.setStats(monsterLevel, timelines[kind][levelIndex], linear90[kind][levelIndex], linear[kind][levelIndex]);
                        // The spawn area keeps 100 pixels clear at the left and right sides and 20
                        // at the top and bottom.
                        monster.setLocation(MathUtil.randomInRange(100, this.sprites.getWidth() - 100),
                                MathUtil.randomInRange(20, this.sprites.getHeight() - 20));
                        // Both cooldowns grow with the slot: slot 0 gets 8 and slot 7 gets 64.
                        monster.setMoveCooldown(8 + i * 8);
                        monster.setStunTime(8 + i * 8);
                        this.sprites.addChild(monster);
                        // In the exit room regular monsters get 1000000 sleep ticks; in any other
                        // room they get 0.
                        if (this.roomMap.isAtExit()) {
                            monster.setSleepTicks(1000000);
                        }
                        else {
                            monster.setSleepTicks(0);
                        }

                        if (i == promotedIndex) {
                            monster.promote();
                        }
                    }
                }
            }
        }

        public void buildGates() {
            // Every gate receives the room's visited flag. Shape entries 0 to 3 choose the
            // placement. Gates 0 and 1 are 48 by 16, take their x from the map's tile offsets, and
            // sit 4 pixels above the layer or 4 below its height. Gates 2 and 3 are 16 by 36 at
            // mid height, 4 pixels in from the left or right edge.
            boolean visited = this.roomMap.isPlayerVisited();
            byte[] shape = TowerSprite.SHAPES[this.roomMap.getPlayerTile()];
            this.gates = new Gate[shape.length];

            for (int i = 0; i < this.gates.length; ++i) {
                switch (shape[i]) {
                    case 0: {
                        // Gates are children of the actor layer, not of the sprite layer.
                        this.getActorLayer().addChild(
                                this.gates[i] = new Gate(this, shape[i], this.map.getTileOffsetX(), -4, 48, 16, visited));
                        break;
                    }
                    case 1: {
                        this.getActorLayer().addChild(
                                this.gates[i] = new Gate(this, shape[i], this.map.getTileOffsetY(), this.sprites.getHeight() + 4, 48, 16, visited));
                        break;
                    }
                    case 2: {
                        this.getActorLayer().addChild(
                                this.gates[i] = new Gate(this, shape[i], 4, this.sprites.getHeight() >> 1, 16, 36, visited));
                        break;
                    }
                    case 3: {
                        this.getActorLayer().addChild(
                                this.gates[i] = new Gate(this, shape[i], this.sprites.getWidth() - 4, this.sprites.getHeight() >> 1, 16, 36, visited));
                        break;
                    }
                }
            }
        }

        public void afterMonsterKilled(Monster monster) {
            super.afterMonsterKilled(monster);
        }

        /**
         * Some stage codes trigger a story screen, but only at one specific battle level each.
         * Codes 16 and 17 share level 4. On a match the scene enters state 2, and the base
         * handleKey ignores input in that state. Otherwise the room is cleared and the reward
         * screen follows.
         */
        public void onBossKilled(Monster monster) {
            int story = 0;
            switch (SaveManager.getStats().getStageCode()) {
                case 1: {
                    if (this.level == 0) {
                        story = 1;
                    }

                    break;
                }
                case 5: {
                    if (this.level == 1) {
                        story = 1;
                    }

                    break;
                }
                case 16: 
                case 17: {
                    if (this.level == 4) {
                        story = 1;
                    }

                    break;
                }
                case 25: {
                    if (this.level == 5) {
                        story = 1;
                    }

                    break;
                }
                case 28: {
                    if (this.level == 6) {
                        story = 1;
                    }

                    break;
                }
                case 34: {
                    if (this.level == 9) {
                        story = 1;
                    }

                    break;
                }
                case 40: {
                    if (this.level == 10) {
                        story = 1;
                    }

                    break;
                }
                case 49: {
                    if (this.level == 13) {
                        story = 1;
                    }

                    break;
                }
                case 54: {
                    if (this.level == 14) {
                        story = 1;
                    }

                    break;
                }
                case 60: {
                    if (this.level == 17) {
                        story = 1;
                    }

                    break;
                }
                case 63: {
                    if (this.level == 18) {
                        story = 1;
                    }

                    break;
                }
                case 70: {
                    if (this.level == 21) {
                        story = 1;
                    }

                    break;
                }
            }

            // story only works as a flag here; the BattleScreen is built from the stage code
            // itself.
            if (story != 0) {
                this.addChild(new BattleScreen(this, SaveManager.getStats().getStageCode()));
                this.state = 2;
            }
            else {
                this.onStageClear();
                this.endCombat();
            }
        }

        public void updateAnimation() {
            super.refresh();
        }

        /**
         * deathHandled makes this fire once until resetRewardFlag clears it. Each firing adds one
         * to the current deck count.
         */
        public void onHeroDeath(PlayerCharacter player) {
            if (!this.deathHandled) {
                SaveManager.getCurrentDeck().setRound(SaveManager.getCurrentDeck().getRound() + 1);
                // Unlike the base version, this adds the DefeatMenu to the root container instead
                // of to this scene.
                this.getRoot().addChild(new DefeatMenu(this));
                this.deathHandled = true;
            }
        }

        public void showDropItem(Card card) {
            // After a card is shown, its stored box is removed by card reference, so that card
            // does not come back when the room is entered again.
            super.showDropItem(card);
            this.hitBoxes.removeBoxFor(card);
        }

        public void showGoldGain(HitRect drop) {
            // The base call has already added the gold to the save; removing the rect keeps it
            // from coming back.
            super.showGoldGain(drop);
            this.hitBoxes.removeRect(drop);
        }

        public void onStageClear() {
            // Every gate of the room opens on clear, except in the exit room.
            this.roomMap.markPlayerTile();
            if (!this.roomMap.isAtExit()) {
                for (int i = 0; i < this.gates.length; ++i) {
                    this.gates[i].open();
                }

                // Only level 5 has an extra screen here: stage codes 20, 21 and 22 add a
                // QuestScreen to the root.
                switch (this.level) {
                    case 5: {
                        switch (SaveManager.getStats().getStageCode()) {
                            case 20: 
                            case 21: 
                            case 22: {
                                this.getRoot().addChild(new QuestScreen(SaveManager.getStats().getStageCode()));
                                break;
                            }
                        }

                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            if (SaveManager.getStoryStep() == 5) {
                this.onOption(0);
            }
        }

        /**
         * The player has to move in roomMap before super.enterStage, because the rebuild reads
         * roomMap.getPlayerTile() for the map, the hero placement and the gate shape. The hero then
         * lands on the side opposite the gate it used. Direction 0, the top gate, puts it near the
         * bottom (height - 12). Direction 1 puts it near the top (12). Direction 2, the left gate,
         * puts it at the right edge (width - 16). Direction 3 puts it at the left edge (16).
         */
        public void enterStage(int direction) {
            this.roomMap.movePlayer(direction);
            // gates is emptied before the rebuild; buildGates inside super.enterStage fills it for
            // the new tile.
            this.gates = null;
            super.enterStage(direction);
            switch (direction) {
                case 0: {
                    this.hero.setLocation(this.map.getTileOffsetY(), this.sprites.getHeight() - 12);
                    break;
                }
                case 1: {
                    this.hero.setLocation(this.map.getTileOffsetX(), 12);
                    break;
                }
                case 2: {
                    this.hero.setLocation(this.sprites.getWidth() - 16, this.sprites.getHeight() >> 1);
                    break;
                }
                case 3: {
                    this.hero.setLocation(16, this.sprites.getHeight() >> 1);
                    break;
                }
            }

            // Recentres the camera, because the hero was moved after buildHero had already centred
            // it.
            this.centerCamera(this.hero.getRadius(), this.hero.getY());
            int i;
            // Drops stored under the new room's position return as fresh ItemDrop and ItemPickup
            // sprites. They stay in hitBoxes until collected.
            for (i = 0; i < this.hitBoxes.getBoxCount(); ++i) {
                TargetHitBox box = this.hitBoxes.getBox(i);
                if (box.matchesRoom(this.roomMap.getPlayerPos())) {
                    this.sprites.addChild(new ItemDrop(this, box));
                }
            }

            for (i = 0; i < this.hitBoxes.getRectCount(); ++i) {
                HitRect rect = this.hitBoxes.getRect(i);
                if (rect.matchesRoom(this.roomMap.getPlayerPos())) {
                    this.sprites.addChild(new ItemPickup(this, rect));
                }
            }
        }

        public int getAreaId() {
            return this.areaId;
        }

        public int getStageIndex() {
            return this.stageIndex;
        }

        public int getFloorTileCount() {
            return this.roomMap.countFloorTiles();
        }

        public int getVisitedCount() {
            return this.roomMap.countVisited();
        }

        /**
         * The caller's Point is moved in place by up to 32 pixels across and 16 up or down, then
         * copied into a box. The box remembers the current room and is also kept in hitBoxes, so a
         * card left behind can come back later.
         */
        public void dropCard(Point location, Card card) {
            Point playerPos = this.roomMap.getPlayerPos();
            location.x += MathUtil.randomInRange(-32, 32);
            location.y += MathUtil.randomInRange(-16, 16);
            TargetHitBox box = new TargetHitBox(card, playerPos, location);
            this.sprites.addChild(new ItemDrop(this, box));
            this.hitBoxes.addBox(box);
        }

        /**
         * Gold lands near the monster with the same jitter and is then clamped 8 pixels inside the
         * sprite layer. On a 240-wide layer an x of 3 becomes 8 and an x of 236 becomes 232.
         */
        public void dropGold(Monster monster, int gold) {
            Point playerPos = this.roomMap.getPlayerPos();
            Point location = monster.getLocation(null);
            location.x += MathUtil.randomInRange(-32, 32);
            location.y += MathUtil.randomInRange(-16, 16);
            if (location.x < 8) {
                location.x = 8;
            }

            if (location.x > this.getSpriteLayer().getWidth() - 8) {
                location.x = this.getSpriteLayer().getWidth() - 8;
            }

            if (location.y < 8) {
                location.y = 8;
            }

            if (location.y > this.getSpriteLayer().getHeight() - 8) {
                location.y = this.getSpriteLayer().getHeight() - 8;
            }

            HitRect rect = new HitRect(gold, playerPos, location);
            this.sprites.addChild(new ItemPickup(this, rect));
            this.hitBoxes.addRect(rect);
        }

        /**
         * In state 0, a press (type 1) of key 65536 opens a RoomSelectScreen for roomMap and
         * consumes the key. Every other event goes to the base bindings.
         */
        public boolean handleKey(int type, int key) {
            if (this.state == 0) {
                switch (type) {
                    case 1: {
                        if (key == 65536) {
                            this.getRoot().addChild(new RoomSelectScreen(this.roomMap));
                            return false;
                        }

                        break;
                    }
                }
            }

            return super.handleKey(type, key);
        }

        /**
         * Sets combatEnded, which the base pause key checks when stage code is 81 or higher.
         */
        public void endCombat() {
            this.state = 0;
            this.combatEnded = true;
            this.getRoot().addChild(new RewardScreen(this));
        }
    }

    /**
     * Floors that keep climbing: each room is a floor of random monsters at level + 1, and
     * entering after a clear raises level by one.
     */
    public static class TowerScene extends GameScene {
        public TowerScene(int level) {
            super(level);
        }

        public void buildControls() {
            super.buildControls();
            // The label shows the number level + 1, so level 0 displays as 1.
            this.mapLabel.setText("第" + (this.level + 1) + "层");
        }

        /**
         * Each cleared floor moves up one level and records the best floor. Once level reaches
         * 180, entering does nothing.
         */
        public void enterStage(int direction) {
            if (this.level < 180) {
                ++this.level;
                // The best floor is saved with the new level before the rebuild.
                SaveManager.updateBestFloor(this.level);
                super.enterStage(direction);
                this.mapLabel.setText("第" + (this.level + 1) + "层");
            }
        }

        public void onStageClear() {
            // Clearing a floor adds a NextLevelScene. No gates are built here, because buildGates
            // stays the empty base version.
            this.addChild(new NextLevelScene(this));
        }

        public void buildPlayfield() {
            // Floor 0 uses layout 4 and later floors use layout 5. Both rows hold 205 and 94, so
            // the layers always start at 213 and are 78 tall.
            int layoutId = this.level == 0 ? 4 : 5;
            int top = GameScene.STAGE_LAYOUTS[layoutId][0] + 8;
            int height = GameScene.STAGE_LAYOUTS[layoutId][1] - 16;
            // Tower floors always use tile 1.
            this.map = new TowerSprite(this, layoutId, 1, 240, 320);
            this.playfield.addChild(this.map);
            byte tileKind = this.map.getTileKind();
            this.map.getLayer(tileKind).addChild(
                    this.actorLayer = new WidgetContainer(0, top, this.map.getBackground().getWidth(), height));
            this.map.getLayer(tileKind).addChild(
                    this.sprites = new SpriteLayer(0, top, this.map.getBackground().getWidth(), height));
            this.map.getLayer(tileKind).addChild(
                    this.effectTextLayer = new WidgetContainer(0, top, this.map.getBackground().getWidth(), height));
        }

        public void buildHero() {
            if (this.hero == null) {
                this.hero = PlayerCharacter.createDefault(this);
                this.sprites.addChild(this.hero);
            }

            for (int slot = 0; slot < 4; ++slot) {
                this.hero.onUnequip(SaveManager.getEquippedAction(slot));
            }

            // The hero starts in the middle of the layer, not at an edge.
            this.hero.setLocation(this.sprites.getWidth() >> 1, this.sprites.getHeight() >> 1);
            this.centerCamera(this.hero.getRadius(), this.hero.getY());
        }

        public void spawnMonsters() {
            // Three monster ids are drawn per floor with MathUtil.randomInt(18); the same id can
            // be drawn more than once.
            int kindCount = 3;
            // minLevel equals maxLevel, so levelSpan is 0 and each monster reads entry 0 of the
            // returned tables. Floor level 4, for example, spawns level-5 monsters.
            int minLevel = this.level + 1;
            int maxLevel = this.level + 1;
            byte[] monsterIds = new byte[kindCount];

            for (byte i = 0; i < 3; ++i) {
                monsterIds[i] = ((byte) MathUtil.randomInt(18));
            }

            int levelSpan = maxLevel - minLevel;
            long[][] timelines = new long[kindCount][levelSpan];
            long[][] linear90 = new long[kindCount][levelSpan];
            long[][] linear = new long[kindCount][levelSpan];
            for (int kind = 0; kind < kindCount; ++kind) {
                byte monsterId = monsterIds[kind];
                TimedRecord record = GameData.monsterValues[monsterId];
                timelines[kind] = Monster.computeTimeline(record.duration * 10000, record.speed * 10000, minLevel, maxLevel);
                linear90[kind] = Monster.computeLinear90(record.start * 10000, record.stepA * 10000, minLevel, maxLevel);
                linear[kind] = Monster.computeLinear(record.end * 10000, record.stepB * 10000, minLevel, maxLevel);
            }

            // Eight monsters per floor, with the same spawn area and staggered cooldowns as
            // LevelScene, but with no sleep, no boss and no promotion.
            int count = 8;
            for (int i = 0; i < count; ++i) {
                int kind = MathUtil.randomInt(3);
                int monsterLevel = this.level + 1;
                Monster monster = Monster.create(this, monsterIds[kind], this.level + 1);
                monster.setStats(monsterLevel, timelines[kind][0], linear90[kind][0], linear[kind][0]);
                monster.setLocation(MathUtil.randomInRange(100, this.sprites.getWidth() - 100),
                        MathUtil.randomInRange(20, this.sprites.getHeight() - 20));
                monster.setMoveCooldown(8 + i * 8);
                monster.setStunTime(8 + i * 8);
                this.sprites.addChild(monster);
            }
        }
    }

    /**
     * A scripted first battle driven by step. onUpdate animates the step, handleKey blocks or
     * filters input per step, advanceTutorial moves on from dialog steps when the player confirms,
     * and setStep runs each step's one-time effects. Dialog steps show DIALOG_LINES[lineIndex]
     * with a portrait chosen by heroIndex.
     */
    public static class TutorialScene extends GameScene {
        private static final String[] DIALOG_LINES = {
                "\u524d\u9762\u5e94\u8be5\u5c31\u662f\u4f20\u8bf4\u4e2d\u7684\u6668\u5149\u8bae\u4f1a\u4e86\uff0c\u52a0\u5feb\u811a\u6b65\u3002",
                "\u7b49\u7b49\uff01\u90a3\u4e9b\u662f\u4ec0\u4e48\uff1f",
                "\u4e00\u7fa4\u9ab7\u9ac5\u628a\u9053\u8def\u5c01\u6b7b\u4e86\uff0c\u73b0\u5728\u5e94\u8be5\u600e\u4e48\u529e\uff1f",
                "\u8fd9\u91cc\u4ea4\u7ed9\u6211\u4e00\u4e2a\u4eba\u5c31\u591f\u4e86\uff0c\u4f60\u4eec\u7ed5\u9053\u8d70\u5427\u3002",
                "\u90a3\u6211\u4eec\u5148\u8d70\u4e00\u6b65\u4e86\uff01",
                "\u5c0f\u5fc3\u554a\uff01",
                "\u597d\u4e86\uff0c\u5148\u719f\u6089\u4e00\u4e0b\u64cd\u4f5c\u5427\u3002|\u57fa\u672c\u7684\u64cd\u4f5c\u662f:\u6309\u4e0a\u4e0b\u5de6\u53f3\u62162846\u952e\u79fb\u52a8\uff0c\u540c\u65f6\u6309\u4f4f\u65b9\u5411\u548c\u6570\u5b57\u952e\u53ef\u5feb\u901f\u79fb\u52a8\uff0c\u4ee5\u53ca\u6309\u786e\u8ba4\u952e\u62165\u952e\u653b\u51fb\u3002|\u6839\u636e\u6307\u793a\u5b8c\u6210\u76f8\u5e94\u7684\u52a8\u4f5c\u5427\u3002",
                "\u73b0\u5728\u5b66\u5230\u4e861\u4e2a\u6280\u80fd\uff0c\u8fd9\u4e2a\u6280\u80fd\u5728\u5feb\u6377\u952e9\u952e\u4e0a\u3002|\u5728\u4eba\u7269\u5934\u50cf\u7684\u4e0b\u65b9\uff0c\u67094\u4e2a\u6280\u80fd\u5feb\u6377\u952e\u680f\uff0c\u5206\u522b\u662f9#0*\u952e\uff0c\u53ef\u4ee5\u5728\u6280\u80fd\u83dc\u5355\u4e2d\u5b66\u4e60\u65b0\u7684\u6280\u80fd\u548c\u6539\u53d8\u6280\u80fd\u5feb\u6377\u952e\u3002|\u63a5\u4e0b\u6765\u63099\u952e\u6765\u4f7f\u7528\u6280\u80fd\u770b\u770b\uff01",
                "\u6bcf\u6b21\u5347\u7ea7\u90fd\u80fd\u83b7\u5f972\u70b9\u5c5e\u6027\u70b9\u548c1\u70b9\u6280\u80fd\u70b9\uff0c\u4f60\u53ef\u4ee5\u7528\u5c5e\u6027\u70b9\u6765\u5f3a\u5316\u4eba\u7269\u7684\u5c5e\u6027\u548c\u4f7f\u7528\u6280\u80fd\u70b9\u6765\u5b66\u4e60\u65b0\u7684\u6280\u80fd\u6216\u5f3a\u5316\u5df2\u7ecf\u5b66\u4f1a\u7684\u6280\u80fd\u3002|\u5728\u4eba\u7269\u5934\u50cf\u53f3\u8fb9\u7684\u5c31\u662f\u751f\u547d\u503c\uff0c\u9b54\u6cd5\u503c\u4ee5\u53ca\u7ecf\u9a8c\u503c\u7684\u663e\u793a\u3002|\u5f53\u751f\u547d\u503c\u8fbe\u52300\u4e4b\u540e\uff0c\u5c31\u4f1a\u6b7b\u4ea1\u3002\u5f53\u7136\uff0c\u4e3a\u4e86\u5bf9\u5e94\u6fc0\u70c8\u7684\u6218\u6597\uff0c\u53ef\u4ee5\u63093\u952e\u7528\u8840\u74f6\u6765\u56de\u590d\u751f\u547d\uff0c\u8840\u74f6\u7684\u6570\u91cf\u663e\u793a\u5728\u6280\u80fd\u56fe\u6807\u53f3\u8fb9\u3002\u5f53\u751f\u547d\u503c\u964d\u523050%\u4ee5\u4e0b\u5e76\u4e14\u8840\u74f6\u6570\u91cf\u4e0d\u4e3a0\u7684\u60c5\u51b5\u4e0b\uff0c\u4f1a\u81ea\u52a8\u4f7f\u7528\u8840\u74f6\u3002|\u51fb\u6740\u654c\u4eba\u540e\uff0c\u5c31\u80fd\u83b7\u5f97\u7ecf\u9a8c\u503c\uff0c\u5f53\u7ecf\u9a8c\u503c\u8fbe\u5230\u4e00\u5b9a\u7a0b\u5ea6\u5c31\u80fd\u63d0\u5347\u7b49\u7ea7\u3002|\u597d\u4e86\uff0c\u73b0\u5728\u4f60\u53ef\u4ee5\u5206\u914d\u5c5e\u6027\u70b9\u5e76\u5f00\u59cb\u5b9e\u6218\u4e86\uff0c\u8981\u5c0f\u5fc3\uff01",
                "\u7ec8\u4e8e\u6253\u5b8c\u4e86\uff0c\u524d\u9762\u5c31\u662f\u6668\u5149\u8bae\u4f1a\u4e86\uff0c\u5feb\u70b9\u53bb\u548c\u4ed6\u4eec\u6c47\u5408\u5427\u3002",
                "\u5475\u5475\u5475\uff0c\u4f60\u54ea\u91cc\u4e5f\u53bb\u4e0d\u4e86\uff01\u4f60\u7684\u751f\u547d\u5c06\u5728\u8fd9\u91cc\u7ec8\u7ed3\uff01",
                "\u53ef\u6076\uff01",
                "\u8d6b\u62c9\u8fea\u59c6\uff0c\u6211\u4eec\u6ca1\u6709\u65f6\u95f4\u5728\u8fd9\u91cc\u95f2\u8017\uff0c\u522b\u5fd8\u4e86\uff01\u6211\u4eec\u8fd8\u6709\u66f4\u91cd\u8981\u7684\u4e8b\u60c5\uff01",
                "\u662f\uff01\u5973\u5996\u5927\u4eba\uff01",
                "\u8fd9\u7a76\u7adf\u662f\u600e\u4e48\u56de\u4e8b\u3002\u3002\u3002",
                "\u611f\u5230\u5e86\u5e78\u5427\uff0c\u4f60\u5c06\u53ef\u4ee5\u770b\u5230\u5723\u5149\u662f\u600e\u6837\u518d\u6b21\u88ab\u9ed1\u6697\u6df9\u6ca1\u7684\u3002",
                "\u6211\u8fd8\u662f\u5148\u5230\u6668\u5149\u8bae\u4f1a\u518d\u8bf4\u5427\u3002",
                ""
        };
        // portrait file index for each dialog line, one row per hero
        private static final byte[][] PORTRAIT_INDICES = {
                {0, 2, 1, 0, 1, 2, 0, 0, 0, 0, 4, 0, 3, 4, 0, 3, 0, 0},
                {0, 2, 1, 1, 2, 0, 1, 1, 1, 1, 4, 1, 3, 4, 1, 3, 1, 1},
                {0, 2, 1, 2, 0, 1, 2, 2, 2, 2, 4, 2, 3, 4, 2, 3, 2, 2}
        };
        /**
         * Holds the files that PORTRAIT_INDICES values 0 to 4 select. Values 0 to 2 match the hero
         * rows, so each hero's own lines use that hero's photo.
         */
        private static final String[] PORTRAIT_FILES = {
                "photo0.img",
                "photo1.img",
                "photo2.img",
                "monster_face_6.img",
                "photo_4.img"
        };

        private TutorialCursor cursor;
        /**
         * How far the black bars have slid in, from 0 to 40 in steps of 10. The playfield is
         * shifted up by the same amount.
         */
        private int dialogOffset = 0;
        private int step;
        /**
         * All three class heroes appear in the intro; hero is the one that matches the save's
         * class index.
         */
        private PlayerCharacter[] heroChoices;
        /**
         * Index of the line on screen into DIALOG_LINES and PORTRAIT_INDICES. advanceTutorial
         * checks it against the current step before it advances.
         */
        private int lineIndex;
        private WrappedTextWidget dialogText;
        private ImageWidget portrait;
        /**
         * A bare widget that the camera follows during the pan of steps 4 to 6.
         */
        private Widget cameraProxy;
        private int heroIndex;
        /**
         * Shared by the 30-update wait of step 5 and the held-key counts of step 11.
         */
        private int counter;
        /**
         * Added to the point (48, mid height): class 0 stands at x 48, and classes 1 and 2 stand
         * at x 24, 24 pixels above and below.
         */
        private static final int[][] HERO_OFFSETS = {{0, 0}, {-24, -24}, {-24, 24}};

        public TutorialScene(int level) {
            super(level);
            this.heroIndex = SaveManager.getCurrentBoard().getClassIndex();
            this.cameraProxy = new Widget();
        }

        /**
         * The base pause key therefore always passes false to MainMenuScreen in the tutorial.
         */
        public boolean isPauseAllowed() {
            return false;
        }

        public void buildControls() {
            super.buildControls();
            // The map label, top panel, status bar and portraits are hidden here; setStep 11 and
            // 18 show them again. The dialog text and its portrait fill the bottom 80 pixels, with
            // a 4-pixel margin for the text.
            this.mapLabel.setVisible(false);
            this.topPanel.setVisible(false);
            this.statusBar.setVisible(false);
            this.dialogText = new WrappedTextWidget(TutorialScene.DIALOG_LINES[0], this.getWidth() - 8, 72);
            this.dialogText.setLocation(4, this.getHeight() - 80 + 4);
            this.portrait = new ImageWidget(ResourceLoader.getImage(TutorialScene.PORTRAIT_FILES[TutorialScene.PORTRAIT_INDICES[this.heroIndex][0]]));
            this.portrait.setLocation(0, this.getHeight() - 80);
            this.portrait.setClipY(36);
            this.leftPortrait.setVisible(false);
            this.rightPortrait.setVisible(false);
        }

        public void onStageClear() {
            // Killing the last tutorial monster moves the script to step 20 instead of opening
            // gates.
            this.setStep(20);
        }

        public void buildPlayfield() {
            int layoutId = 0;
            int top = GameScene.STAGE_LAYOUTS[layoutId][0] + 8;
            int height = GameScene.STAGE_LAYOUTS[layoutId][1] - 16;
            this.map = new TowerSprite(this, layoutId, 1, 240, 320);
            this.playfield.addChild(this.map);
            byte tileKind = this.map.getTileKind();
            this.map.getLayer(tileKind).addChild(
                    this.actorLayer = new WidgetContainer(0, top, this.map.getBackground().getWidth(), height));
            this.map.getLayer(tileKind).addChild(
                    this.sprites = new SpriteLayer(0, top, this.map.getBackground().getWidth(), height));
            this.map.getLayer(tileKind).addChild(
                    this.effectTextLayer = new WidgetContainer(0, top, this.map.getBackground().getWidth(), height));
        }

        public void onHeroDeath(PlayerCharacter player) {
            if (!this.deathHandled) {
                // Dying in the tutorial loads a StageScene with arguments -1 and 0 behind a
                // LoadingWipe, and no deck round is counted.
                this.getRoot().addChild(new LoadingWipe(new StageScene(-1, 0)));
                this.deathHandled = true;
            }
        }

        public void onUpdate() {
            super.onUpdate();
            // Step order: 0 slides the bars in; 2 walks all three heroes right; 4 to 6 pan the
            // camera out, wait and pan back; 8 walks the other heroes off; 10, 14 and 18 slide the
            // bars out; 11 and 15 are key lessons; 12, 16 and 20 wait for the hero's sequence 0
            // and slide the bars in; 19 is free combat until onStageClear; 23 and 25 walk the hero
            // right. Dialog steps only refresh the text.
            switch (this.step) {
                case 0: {
                    if (this.slideInDialog()) {
                        this.setStep(this.step + 1);
                    }

                    break;
                }
                case 1: 
                case 3: 
                case 7: 
                case 9: 
                case 13: 
                case 17: 
                case 21: 
                case 24: {
                    this.dialogText.refresh();
                    break;
                }
                case 2: {
                    for (int i = 0; i < 3; ++i) {
                        // All three heroes move 4 pixels right per update until the first one
                        // reaches x 200.
                        this.heroChoices[i].onTouch(4, 0);
                    }

                    if (this.heroChoices[0].getX() >= 200) {
                        this.setStep(3);
                    }

                    break;
                }
                case 4: {
                    // The proxy pans 20 pixels per update until it is within 120 of the layer's
                    // right end; after that comes a wait of 30 updates.
                    if (this.cameraProxy.getX() < this.sprites.getWidth() - 120) {
                        this.cameraProxy.moveBy(20, 0);
                    }
                    else {
                        this.setStep(5);
                        this.counter = 30;
                    }

                    break;
                }
                case 5: {
                    if (this.counter > 0) {
                        --this.counter;
                    }
                    else {
                        this.setStep(6);
                    }

                    break;
                }
                case 6: {
                    if (this.cameraProxy.getX() > this.heroChoices[0].getX()) {
                        this.cameraProxy.moveBy(-20, 0);
                    }
                    else {
                        this.setStep(7);
                    }

                    break;
                }
                case 8: {
                    boolean allGone = true;
                    // Every hero except the chosen one moves 4 pixels left per update and is
                    // removed from the layer once it is at x 80 or less. The step ends on the
                    // first update in which no other hero is still past 80.
                    for (int i = 0; i < 3; ++i) {
                        if (i != this.heroIndex) {
                            this.heroChoices[i].onTouch(-4, 0);
                            if (this.heroChoices[i].getX() > 80) {
                                allGone = false;
                            }
                            else if (this.heroChoices[i].getParent() != null) {
                                this.sprites.removeChild(this.heroChoices[i]);
                            }
                        }
                    }

                    if (allGone) {
                        this.setStep(9);
                    }

                    break;
                }
                case 10: 
                case 14: 
                case 18: {
                    if (this.slideOutDialog()) {
                        this.setStep(this.step + 1);
                    }

                    break;
                }
                case 12: 
                case 16: 
                case 20: {
                    // The bars slide in only once the hero's sequence is back at 0.
                    if (this.hero.getSequence() == 0 && this.slideInDialog()) {
                        this.setStep(this.step + 1);
                    }

                    break;
                }
                case 23: {
                    // The hero moves right 4 pixels per update until it is within 48 of the right
                    // edge; step 25 continues until within 16 and then ends the tutorial.
                    if (this.hero.getX() > this.sprites.getWidth() - 48) {
                        this.setStep(24);
                    }
                    else {
                        this.hero.onTouch(4, 0);
                    }

                    break;
                }
                case 25: {
                    this.hero.onTouch(4, 0);
                    if (this.hero.getX() > this.sprites.getWidth() - 16) {
                        this.setStep(99);
                    }

                    break;
                }
            }
        }

        /**
         * Moves the bars 10 pixels per call and returns true on the first call after reaching 40;
         * starting from 0, that is the fifth call. slideOutDialog does the same in reverse down to
         * 0.
         */
        public boolean slideInDialog() {
            if (this.dialogOffset < 40) {
                this.dialogOffset += 10;
                this.playfield.setLocation(0, -this.dialogOffset);
            }
            else {
                return true;
            }

            return false;
        }

        public boolean slideOutDialog() {
            if (this.dialogOffset > 0) {
                this.dialogOffset -= 10;
                this.playfield.setLocation(0, -this.dialogOffset);
            }
            else {
                return true;
            }

            return false;
        }

        public void paint(OffsetGraphics g) {
            super.paint(g);
            g.setColorValue(0);
            // The top bar is dialogOffset tall and the bottom bar twice that, so at 40 the bottom
            // 80 pixels are black behind the dialog text and portrait.
            g.fillRect(0, 0, this.getWidth(), this.dialogOffset);
            g.fillRect(0, this.getHeight() - this.dialogOffset * 2, this.getWidth(), this.dialogOffset * 2);
            // The text and portrait are not in the widget tree; they are painted directly here,
            // and only on dialog steps.
            switch (this.step) {
                case 1: 
                case 3: 
                case 7: 
                case 9: 
                case 13: 
                case 17: 
                case 21: 
                case 24: {
                    this.dialogText.paint(g);
                    this.portrait.paint(g);
                    break;
                }
            }
        }

        public void buildHero() {
            // A new set of three class heroes is built on each call, and hero is then set to the
            // save's class.
            this.heroChoices = new PlayerCharacter[3];
            int i;
            for (i = 0; i < 3; ++i) {
                this.heroChoices[i] = PlayerCharacter.createForClass(this, i);
                this.heroChoices[i].setLocation(48 + GameScene.TutorialScene.HERO_OFFSETS[i][0],
                        (this.sprites.getHeight() >> 1) + GameScene.TutorialScene.HERO_OFFSETS[i][1]);
                this.sprites.addChild(this.heroChoices[i]);
            }

            // PlayerCharacter's instance is switched to the chosen hero before its actions are
            // passed in.
            PlayerCharacter.setInstance(this.heroChoices[SaveManager.getCurrentBoard().getClassIndex()]);
            this.hero = this.heroChoices[SaveManager.getCurrentBoard().getClassIndex()];
            for (i = 0; i < 4; ++i) {
                this.hero.onUnequip(SaveManager.getEquippedAction(i));
            }

            this.centerCamera(this.hero.getRadius(), this.hero.getY());
            // The cursor sits in the effect text layer and stays hidden until step 11.
            this.cursor = new TutorialCursor(this.hero);
            this.cursor.setVisible(false);
            this.effectTextLayer.addChild(this.cursor);
        }

        /**
         * Spawns scripted waves: wave 0 when the pan starts, wave 1 when step 24 begins, and wave
         * 2 when lineIndex reaches 12.
         */
        public void spawnStageSprites(int wave) {
            Monster monster;
            // Wave 0 is what the pan shows: four level-1 monsters of id 0, placed within 60 pixels
            // of width - 80, facing direction 2, inactive, with stats scaled by 4.
            if (wave == 0) {
                int centerX = this.sprites.getWidth() - 80;
                boolean active = false;
                TimedRecord record = GameData.monsterValues[0];
                long[] timeline = Monster.computeTimeline(record.duration * 10000, record.speed * 10000, 1, 1);
                long[] linear90 = Monster.computeLinear90(record.start * 10000, record.stepA * 10000, 1, 1);
                long[] linear = Monster.computeLinear(record.end * 10000, record.stepB * 10000, 1, 1);
                int count = 4;
                for (int i = 0; i < count; ++i) {
                    int monsterLevel = 1;
                    monster = Monster.create(this, 0, 1);
                    monster.setStats(monsterLevel, timeline[0], linear90[0], linear[0]);
                    monster.setLocation(MathUtil.randomInRange(centerX - 60, centerX + 60),
                            MathUtil.randomInRange(20, this.sprites.getHeight() - 20));
                    monster.setMoveCooldown(8 + i * 8);
                    monster.setStunTime(8 + i * 8);
                    monster.setDirection(2);
                    monster.setActive(active);
                    monster.scaleStats(4);
                    this.sprites.addChild(monster);
                }
            }
            else if (wave == 1) {
                // Waves 1 and 2 use fixed positions and stats of 1. Wave 1 puts three monsters 112
                // pixels left of the right edge, at y 16, 64 and 40.
                int x = this.sprites.getWidth() - 64 - 48;
                boolean active = false;
                for (int i = 0; i < 2; ++i) {
                    monster = Monster.create(this, 2, 1);
                    monster.setLocation(x, 16 + i * 48);
                    monster.setStats(1, 1L, 1L, 1L);
                    monster.setMoveCooldown(1);
                    monster.setStunTime(1);
                    monster.setActive(active);
                    this.sprites.addChild(monster);
                }

                monster = Monster.create(this, 14, 1);
                monster.setLocation(x, 40);
                monster.setStats(1, 1L, 1L, 1L);
                monster.setMoveCooldown(1);
                monster.setStunTime(1);
                monster.setActive(active);
                this.sprites.addChild(monster);
            }
            else if (wave == 2) {
                int x = this.sprites.getWidth() - 64 - 48;
                boolean active = false;
                // Wave 2 is a single monster 80 pixels further left, at mid height.
                monster = Monster.create(this, 18, 1);
                monster.setLocation(x - 80, this.sprites.getHeight() >> 1);
                monster.setStats(1, 1L, 1L, 1L);
                monster.setMoveCooldown(1);
                monster.setStunTime(1);
                monster.setActive(active);
                this.sprites.addChild(monster);
            }
        }

        public void onOption(int option) {
        }

        public boolean handleKey(int type, int key) {
            // Animation steps return false for every key, so nothing else reacts to input. Dialog
            // steps react only to a press of 16, 32 or 16384.
            switch (this.step) {
                case 0: 
                case 2: 
                case 4: 
                case 5: 
                case 6: 
                case 8: 
                case 10: 
                case 14: 
                case 16: 
                case 18: 
                case 20: 
                case 22: 
                case 23: 
                case 25: {
                    return false;
                }
                case 1: 
                case 3: 
                case 7: 
                case 9: 
                case 13: 
                case 17: 
                case 21: 
                case 24: {
                    if (type == 1 && (key == 16 || key == 32 || key == 16384)) {
                        // The first confirm finishes the text still being typed; the next one
                        // advances the script.
                        if (this.dialogText.isFinished()) {
                            this.advanceTutorial();
                        }
                        else {
                            this.dialogText.skipForward();
                        }
                    }

                    return false;
                }
                case 11: {
                    if (type == 2) {
                        switch (key) {
                            case 1: 
                            case 2: 
                            case 4: 
                            case 8: 
                            case 16: 
                            case 2048: 
                            case 8192: 
                            case 16384: 
                            case 32768: 
                            case 131072: {
                                // the cursor walks through left, right, down, up and attack; each direction must be held a while
                                switch (this.cursor.getSequence()) {
                                    case 0: {
                                        if (key != 4 && key != 8192) {
                                            break;
                                        }

                                        // Each held event of the right direction counts once. Ten
                                        // events bring counter to 10, and the eleventh moves the
                                        // cursor to the next direction and resets counter.
                                        if (this.counter < 10) {
                                            ++this.counter;
                                        }
                                        else {
                                            this.cursor.setSequence(1);
                                            this.counter = 0;
                                        }

                                        break;
                                    }
                                    case 1: {
                                        if (key != 8 && key != 32768) {
                                            break;
                                        }

                                        if (this.counter < 10) {
                                            ++this.counter;
                                        }
                                        else {
                                            this.cursor.setSequence(2);
                                            this.counter = 0;
                                        }

                                        break;
                                    }
                                    case 2: {
                                        if (key != 2 && key != 131072) {
                                            break;
                                        }

                                        if (this.counter < 10) {
                                            ++this.counter;
                                        }
                                        else {
                                            this.cursor.setSequence(3);
                                            this.counter = 0;
                                        }

                                        break;
                                    }
                                    case 3: {
                                        if (key != 1 && key != 2048) {
                                            break;
                                        }

                                        if (this.counter < 10) {
                                            ++this.counter;
                                        }
                                        else {
                                            this.cursor.setSequence(4);
                                            this.counter = 0;
                                        }

                                        break;
                                    }
                                    case 4: {
                                        if (key != 16 && key != 16384) {
                                            break;
                                        }

                                        // Attack ends the lesson on its first press: the cursor is
                                        // hidden, step 12 begins, and the attack still reaches the
                                        // base handler.
                                        this.cursor.setSequence(5);
                                        this.cursor.setVisible(false);
                                        this.counter = 0;
                                        this.setStep(12);
                                        return super.handleKey(type, key);
                                    }
                                }

                                // Every listed key, whether or not it matches the cursor's
                                // direction, still moves the hero through the base handler.
                                return super.handleKey(type, key);
                            }
                        }
                    }

                    return false;
                }
                case 15: {
                    if (type == 1) {
                        // Step 15 waits for key 262144, which the base handler maps to skill slot
                        // 0, the slot that setStep 14 filled. Held movement keys keep working.
                        if (key == 262144) {
                            this.cursor.setVisible(false);
                            this.setStep(16);
                            return super.handleKey(type, key);
                        }
                    }
                    else if (type == 2) {
                        switch (key) {
                            case 1: 
                            case 2: 
                            case 4: 
                            case 8: 
                            case 16: 
                            case 2048: 
                            case 8192: 
                            case 16384: 
                            case 32768: 
                            case 131072: {
                                return super.handleKey(type, key);
                            }
                        }
                    }

                    return false;
                }
                default: {
                    return super.handleKey(type, key);
                }
            }
        }

        public void advanceTutorial() {
            switch (this.step) {
                case 1: {
                    if (this.lineIndex == 0) {
                        this.lineIndex = 1;
                        this.showTutorialStep(this.lineIndex);
                        this.setStep(2);
                    }

                    break;
                }
                case 3: {
                    if (this.lineIndex == 1) {
                        this.lineIndex = 2;
                        this.showTutorialStep(this.lineIndex);
                        this.setStep(4);
                    }

                    break;
                }
                case 7: {
                    if (this.lineIndex >= 2 && this.lineIndex <= 5) {
                        ++this.lineIndex;
                        this.showTutorialStep(this.lineIndex);
                        if (this.lineIndex == 6) {
                            this.setStep(8);
                        }
                    }

                    break;
                }
                case 9: {
                    if (this.lineIndex == 6) {
                        this.lineIndex = 7;
                        this.showTutorialStep(this.lineIndex);
                        this.setStep(10);
                    }

                    break;
                }
                case 13: {
                    if (this.lineIndex == 7) {
                        this.lineIndex = 8;
                        this.showTutorialStep(this.lineIndex);
                        this.setStep(14);
                    }

                    break;
                }
                case 17: {
                    if (this.lineIndex == 8) {
                        this.lineIndex = 9;
                        this.showTutorialStep(this.lineIndex);
                        this.setStep(18);
                    }

                    break;
                }
                case 21: {
                    if (this.lineIndex >= 9) {
                        ++this.lineIndex;
                        this.showTutorialStep(this.lineIndex);
                        this.setStep(23);
                    }

                    break;
                }
                case 24: {
                    if (this.lineIndex >= 10 && this.lineIndex <= 16) {
                        ++this.lineIndex;
                        this.showTutorialStep(this.lineIndex);
                        if (this.lineIndex == 12) {
                            this.spawnStageSprites(2);
                        }

                        if (this.lineIndex == 16) {
                            Vector monsters = this.sprites.getSpriteList();
                            for (int i = 0; i < monsters.size(); ++i) {
                                ((Monster) monsters.elementAt(i)).setActive(true);
                            }
                        }

                        if (this.lineIndex == 17) {
                            this.setStep(25);
                        }
                    }

                    break;
                }
            }
        }

        public void showTutorialStep(int line) {
            // The text and the portrait change together, and the portrait widget is resized to its
            // new image.
            this.dialogText.setText(TutorialScene.DIALOG_LINES[line]);
            this.portrait.setImage(ResourceLoader.getImage(TutorialScene.PORTRAIT_FILES[TutorialScene.PORTRAIT_INDICES[this.heroIndex][line]]));
            this.portrait.fitToImage();
        }

        /**
         * Sets the step and runs its one-time side effects. onUpdate and handleKey then act on the
         * new step from the next event on.
         */
        public void setStep(int step) {
            this.step = step;
            switch (step) {
                case 4: {
                    // The camera follows the proxy, which starts at the hero's position, and wave
                    // 0 spawns as the pan begins.
                    this.setCameraTarget(this.cameraProxy);
                    this.cameraProxy.setLocation(this.hero.getX(), this.hero.getY());
                    this.spawnStageSprites(0);
                    break;
                }
                case 11: {
                    // The camera is bounded at 120 pixels left of the hero, and the hero gets a
                    // rectangle built from its position minus and plus 120. The HUD and the cursor
                    // are shown for the lesson.
                    this.setCameraBounds(new Rectangle(this.hero.getX() - 120, 0, 0, this.sprites.getHeight()));
                    this.hero.setStatOverride(new Rectangle(this.hero.getX() - 120, 0, this.hero.getX() + 120, this.sprites.getHeight()));
                    this.setCameraTarget(this.hero);
                    this.cursor.setVisible(true);
                    this.topPanel.setVisible(true);
                    this.statusBar.setVisible(true);
                    break;
                }
                case 14: {
                    // Classes 0 and 2 get action 0 and class 1 gets action 6, each at level 1 and
                    // equipped in slot 0 before being passed to the hero.
                    switch (this.heroIndex) {
                        case 0: {
                            SaveManager.getAction(0).setLevel(1);
                            SaveManager.equipAction(SaveManager.getAction(0), 0);
                            this.hero.onUnequip(SaveManager.getAction(0));
                            return;
                        }
                        case 1: {
                            SaveManager.getAction(6).setLevel(1);
                            SaveManager.equipAction(SaveManager.getAction(6), 0);
                            this.hero.onUnequip(SaveManager.getAction(6));
                            return;
                        }
                        case 2: {
                            SaveManager.getAction(0).setLevel(1);
                            SaveManager.equipAction(SaveManager.getAction(0), 0);
                            this.hero.onUnequip(SaveManager.getAction(0));
                            return;
                        }
                    }

                    return;
                }
                case 15: {
                    this.cursor.setVisible(true);
                    break;
                }
                case 17: {
                    // The level-up is only given while the save's board level is below 2.
                    if (SaveManager.getCurrentBoard().getLevel() < 2) {
                        this.hero.levelUp();
                    }

                    break;
                }
                case 18: {
                    // Removes the lesson limits, wakes every monster, shows the portraits again
                    // and opens MainMenuScreen on the root.
                    this.setCameraBounds(null);
                    this.hero.setStatOverride(null);
                    Vector monsters = this.sprites.getSpriteList();
                    for (int i = 0; i < monsters.size(); ++i) {
                        ((Monster) monsters.elementAt(i)).setActive(true);
                    }

                    this.leftPortrait.setVisible(true);
                    this.rightPortrait.setVisible(true);
                    this.getRoot().addChild(new MainMenuScreen(null, 0));
                    break;
                }
                case 24: {
                    this.hero.setDirection(2);
                    this.spawnStageSprites(1);
                    break;
                }
                case 99: {
                    // The slot flag is set before the scene leaves for the main menu.
                    SaveManager.setSlotFlag(true);
                    this.getRoot().addChild(new LoadingWipe(new MainMenuScene()));
                    break;
                }
            }
        }

        /**
         * An animated marker that moves to 64 pixels above the hero on every refresh.
         */
        public static final class TutorialCursor extends SpriteWidget {
            private PlayerCharacter hero;
            private int cooldown;

            public TutorialCursor(PlayerCharacter hero) {
                super(ResourceLoader.getAnimation("jtjl.xma"));
                this.getAnimations().preload();
                this.hero = hero;
            }

            public void refresh() {
                super.refresh();
                this.setLocation(this.hero.getX(), this.hero.getY() - 64);
                // cooldown counts down to 0, and paint draws nothing while it is still positive.
                this.cooldown = Math.max(0, this.cooldown - 1);
            }

            public void paint(OffsetGraphics g) {
                if (this.isVisible() && this.cooldown <= 0) {
                    super.paint(g);
                }
            }
        }
    }

    public GameScene(int level) {
        super();
        GameScene.instance = this;
        this.level = level;
        // The scene covers the whole screen as reported by GameView.
        this.setBounds(0, 0, GameView.getCurrent().getScreenWidth(), GameView.getCurrent().getScreenHeight());
    }

    public void setCameraTarget(Widget target) {
        this.cameraTarget = target;
    }

    public void onOption(int option) {
    }

    public Vector getSprites() {
        // This is a copy from SpriteLayer, so callers can add or remove monsters while they
        // iterate it.
        return this.sprites.getSpriteList();
    }

    public int getLevel() {
        return this.level;
    }

    public boolean isPauseAllowed() {
        return true;
    }

    /**
     * Attaching to a parent is what builds the scene, not the constructor. The order is fixed:
     * playfield first, so that the sprite layers exist, then hero, then monsters, then controls,
     * then gates. buildControls needs this.hero, because the top panel and the status bar both
     * receive it. buildGates needs map and sprites.
     */
    protected void setParent(WidgetContainer parent) {
        super.setParent(parent);
        // Reset before anything is built, so a scene attached again starts with its room not
        // cleared.
        this.stageCleared = false;
        this.addChild(this.playfield = new WidgetContainer());
        this.addChild(this.controlLayer = new WidgetContainer());
        // Shared battle animations are preloaded first. Classes 0 and 1 also load the same extra
        // animation; other classes load none.
        ResourceLoader.getAnimation("BladeHit.xma").preload();
        ResourceLoader.getAnimation("smock.xma").preload();
        ResourceLoader.getAnimation("CreateMonster.xma").preload();
        ResourceLoader.getAnimation("arrow_comm.xma").preload();
        ResourceLoader.getAnimation("effect_bosssiwang.xma").preload();
        ResourceLoader.getAnimation("jb.xma").preload();
        ResourceLoader.getAnimation("levelup.xma").preload();
        ResourceLoader.getAnimation("ZTYUN.xma").preload();
        ResourceLoader.getAnimation("ZTICE.xma").preload();
        ResourceLoader.getAnimation("GHHOY.xma").preload();
        switch (SaveManager.getCurrentBoard().getClassIndex()) {
            case 0: {
                ResourceLoader.getAnimation("dg111.xma").preload();
                break;
            }
            case 1: {
                ResourceLoader.getAnimation("dg111.xma").preload();
                break;
            }
        }

        this.buildPlayfield();
        this.buildHero();
        this.spawnMonsters();
        this.buildControls();
        this.buildGates();
    }

    protected void clearParent(WidgetContainer parent) {
        // After detaching, the HUD and every layer are cleared and dropped, and the hero's
        // animations are unloaded.
        super.clearParent(parent);
        this.clear();
        this.topPanel = null;
        this.bottomPanel = null;
        this.comboCounter = null;
        this.statusBar = null;
        this.sprites.clear();
        this.sprites = null;
        this.actorLayer.clear();
        this.actorLayer = null;
        this.effectTextLayer.clear();
        this.effectTextLayer = null;
        this.hero.getAnimations().unload();
        this.hero = null;
        this.playfield.clear();
        this.playfield = null;
        this.controlLayer.clear();
        this.controlLayer = null;
    }

    public void onLoadAssets() {
    }

    public void buildPlayfield() {
    }

    public void buildHero() {
    }

    public void spawnMonsters() {
    }

    public void buildGates() {
    }

    public void openStoryPage() {
        // Only level 24 with stage codes 81 to 89 shows a BattleScreen inside this scene and sets
        // state 2. Every other case moves to WorldMusicScene behind a LoadingWipe.
        if (this.level == 24) {
            switch (SaveManager.getStats().getStageCode()) {
                case 81: 
                case 82: 
                case 83: 
                case 84: 
                case 85: 
                case 86: 
                case 87: 
                case 88: 
                case 89: {
                    this.addChild(new BattleScreen(this, SaveManager.getStats().getStageCode()));
                    this.state = 2;
                    break;
                }
                default: {
                    this.getRoot().addChild(new LoadingWipe(new WorldMusicScene()));
                    break;
                }
            }
        }
        else {
            this.getRoot().addChild(new LoadingWipe(new WorldMusicScene()));
        }
    }

    public void onStageClear() {
    }

    public void showRetryScreen() {
        this.addChild(new ReturnToWorldScene(this));
    }

    public void onBossKilled(Monster monster) {
    }

    public void onHeroDeath(PlayerCharacter player) {
        // The base death handler adds one to the deck round and adds a FailScene to this scene,
        // once until resetRewardFlag clears the flag.
        if (!this.deathHandled) {
            SaveManager.getCurrentDeck().setRound(SaveManager.getCurrentDeck().getRound() + 1);
            this.addChild(new FailScene(this));
            this.deathHandled = true;
        }
    }

    public void resetRewardFlag() {
        // Lets onHeroDeath fire again and refreshes the health count on statusBar.
        this.deathHandled = false;
        this.statusBar.refreshHealthCount();
    }

    public void enterStage(int direction) {
        System.gc();
        this.stageCleared = false;
        // The TileWipe goes on the root before the old room is torn down.
        this.getRoot().addChild(new TileWipe(direction));
        this.stageCleared = false;
        this.playfield.clear();
        this.sprites.clear();
        this.sprites = null;
        this.actorLayer.clear();
        this.actorLayer = null;
        this.effectTextLayer.clear();
        this.effectTextLayer = null;
        this.map.clear();
        this.map = null;
        // Rebuilt with the same hooks as setParent except buildControls, so the HUD panels and
        // their hero references are kept.
        this.buildPlayfield();
        this.buildHero();
        this.spawnMonsters();
        this.buildGates();
        // The hero field survives the rebuild, so buildHero does not recreate it; the hero is
        // added to the new sprite layer here and its sequence is reset to 0.
        this.sprites.addChild(this.hero);
        this.hero.setSequence(0);
        System.gc();
    }

    public void buildControls() {
        this.topPanel = new BattleTopPanel(this, this.hero);
        // The portraits are placed at the bottom-left and bottom-right corners of the screen, with
        // clip values 36 and 40.
        this.topPanel.setLocation(2, 2);
        this.controlLayer.addChild(this.topPanel);
        this.bottomPanel = new BattleBottomPanel(this, null);
        this.bottomPanel.setLocation(64, GameView.getCurrent().getScreenHeight() - 24);
        this.controlLayer.addChild(this.bottomPanel);
        this.comboCounter = new ComboCounter(this);
        this.comboCounter.setLocation(this.getWidth() - 8, 64);
        this.controlLayer.addChild(this.comboCounter);
        this.statusBar = new StatusBar(this, this.hero);
        this.statusBar.setLocation(5, 42);
        this.controlLayer.addChild(this.statusBar);
        this.mapLabel = new MapLabel();
        this.mapLabel.setLocation(this.getWidth() - 65, 26);
        this.controlLayer.addChild(this.mapLabel);
        this.leftPortrait = new ImageWidget(GameImages.getInstance().mainLeft);
        this.leftPortrait.setLocation(0, GameView.getCurrent().getScreenHeight());
        this.leftPortrait.setClipY(36);
        this.controlLayer.addChild(this.leftPortrait);
        this.rightPortrait = new ImageWidget(GameImages.getInstance().mainRight);
        this.rightPortrait.setLocation(GameView.getCurrent().getScreenWidth(), GameView.getCurrent().getScreenHeight());
        this.rightPortrait.setClipY(40);
        this.controlLayer.addChild(this.rightPortrait);
    }

    public void onMonsterHit(Monster monster) {
        // Each hit on a monster goes to the combo counter.
        this.comboCounter.onHit();
    }

    public boolean isStageCleared() {
        return this.stageCleared;
    }

    /**
     * Each non-boss death counts a kill. The first time no monster is alive, onStageClear runs
     * once. The flag is set after the call, so inside onStageClear isStageCleared() still reports
     * false. enterStage and setParent reset the flag for the next room.
     */
    public void afterMonsterKilled(Monster monster) {
        this.addKill();
        int alive = this.sprites.countAlive();
        if (alive > 0 || this.stageCleared) {
            return;
        }

        this.onStageClear();
        this.stageCleared = true;
    }

    public void onSpriteDraw(Monster monster) {
    }

    public void usePotion() {
        this.statusBar.useHealthPotion();
    }

    public void onHeroMove(PlayerCharacter player) {
        if (this.topPanel != null) {
            // topPanel is created in buildControls, which setParent calls after buildHero, so hero
            // moves during the build find it null.
            this.topPanel.refreshLevel(player.getRange());
        }
    }

    public void onMonsterKilled(Monster monster) {
        // The monster's rank sets the loot: the number of drop rolls, the chance per roll, the
        // chances of a rare card and a tail card, and the gold and experience multipliers. Chances
        // are compared with MathUtil.randomInt(10000). Any other rank gets zero gold, zero
        // experience and no card rolls.
        int dropCount = 0;
        int dropChance = 0;
        int gold = 0;
        int experience = 0;
        boolean rareDropped = false;
        boolean tailDropped = false;
        int rareChance = 0;
        int tailChance = 0;
        switch (monster.getRank()) {
            case 0: {
                tailChance = 10;
                rareChance = 0;
                dropCount = 1;
                dropChance = 1000;
                gold = monster.rollGold();
                experience = monster.getBaseDamage();
                break;
            }
            case 1: {
                tailChance = 300;
                rareChance = 0;
                dropCount = 2;
                dropChance = 4000;
                gold = monster.rollGold() * 2;
                experience = monster.getBaseDamage() * 4;
                break;
            }
            case 2: {
                tailChance = 700;
                rareChance = 0;
                dropCount = 3;
                dropChance = 7000;
                gold = monster.rollGold() * 5;
                experience = monster.getBaseDamage() * 8;
                break;
            }
            case 3: {
                tailChance = 0;
                rareChance = 1000;
                dropCount = 4;
                dropChance = 9000;
                gold = monster.rollGold() * 10;
                experience = monster.getBaseDamage() * 16;
                break;
            }
            default: {
                break;
            }
        }

        // A successful roll gives at most one card: first a rare card (at most one per kill), else
        // a tail card (at most one per kill), else a generated card. If a picker returns null, the
        // roll falls through to the next kind.
        for (int i = 0; i < dropCount; ++i) {
            boolean canDrop = true;
            if (MathUtil.randomInt(10000) < dropChance) {
                if (canDrop && !rareDropped && MathUtil.randomInt(10000) < rareChance) {
                    Card card = Card.pick(monster.getMonsterId(), SaveManager.getLevel());
                    if (card != null) {
                        rareDropped = true;
                        this.dropCardFrom(monster, card);
                        canDrop = false;
                    }
                }

                if (canDrop && !tailDropped && MathUtil.randomInt(10000) < tailChance) {
                    Card card = Card.pickTail(monster.getRange(), SaveManager.getLevel());
                    if (card != null) {
                        tailDropped = true;
                        this.dropCardFrom(monster, card);
                        canDrop = false;
                    }
                }

                if (canDrop) {
                    Card card = Card.generateCapped(monster.getRange(), SaveManager.getCurrentBoard().getMagicTotal(), SaveManager.getLevel());
                    if (card != null) {
                        this.dropCardFrom(monster, card);
                    }
                }
            }
        }

        // Gold drops when the roll is below 2500 of 10000. On a first run gold is tripled and
        // experience doubled, so a rank 2 kill gives 15 times rollGold and 16 times the base
        // damage as experience.
        int goldRoll = MathUtil.randomInt(10000);
        int goldAmount = SaveManager.isFirstRun() ? gold * 3 : gold;
        int expAmount = SaveManager.isFirstRun() ? experience * 2 : experience;

        if (goldRoll < 2500) {
            this.dropGold(monster, goldAmount);
        }

        // Experience is added whether or not gold dropped.
        this.hero.addExperience(expAmount);
    }

    public void showDropItem(Card card) {
        // The card name floats up from about 64 pixels above the hero, in the card's own colours.
        this.getEffectTextLayer().addChild(new FloatText(card.getName(), this.hero.getX() + MathUtil.randomInRange(-16, 16),
                this.hero.getY() + MathUtil.randomInRange(-16, 16) - 64, MathUtil.randomInRange(6, 10), card.getOutlineColor(), card.getTextColor()));
    }

    public void showGoldGain(HitRect drop) {
        // Gold goes into the save when its pickup is shown, not when it drops.
        SaveManager.addGold(drop.getGold());
        this.getEffectTextLayer().addChild(new FloatText("获得" + drop.getGold() + "金币", this.hero.getX() + MathUtil.randomInRange(-16, 16),
                this.hero.getY() + MathUtil.randomInRange(-16, 16) - 64, MathUtil.randomInRange(6, 10)));
    }

    public void beginCombat() {
        // Sets timer to 20 and state to 1, which turns off this class's own key bindings, then
        // shakes the root with arguments 4 and 1.
        this.timer = 20;
        this.state = 1;
        this.getRoot().shake(4, 1);
    }

    public void endCombat() {
        // The base version only returns to state 0; LevelScene also marks combat as ended and
        // shows rewards.
        this.state = 0;
    }

    /**
     * The monster level range, with the save-level shift of spawnMonsters. For example,
     * rangeStart 50 with getLevel() 1 gives 110.
     */
    public int getMinMonsterLevel() {
        return GameData.battles[this.level].rangeStart + 60 * SaveManager.getLevel();
    }

    public int getMaxMonsterLevel() {
        return GameData.battles[this.level].rangeEnd + 60 * SaveManager.getLevel();
    }

    public void recordCombo(int combo) {
        // peakCombo only grows for the lifetime of the scene.
        this.peakCombo = Math.max(this.peakCombo, combo);
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public void setKillCount(int killCount) {
        this.killCount = killCount;
    }

    public void addHit() {
        this.setHitCount(this.hitCount + 1);
    }

    public void addKill() {
        this.setKillCount(this.killCount + 1);
    }

    public int getPeakCombo() {
        return this.peakCombo;
    }

    public int getHitCount() {
        return this.hitCount;
    }

    public int getKillCount() {
        return this.killCount;
    }

    /**
     * Base scenes ignore card and gold drops; LevelScene stores them per room.
     */
    public void dropCard(Point location, Card card) {
    }

    public void dropCardFrom(Monster monster, Card card) {
        // The drop starts at the monster's location, taken with getLocation(null).
        this.dropCard(monster.getLocation(null), card);
    }

    public void dropGold(Monster monster, int gold) {
    }

    public SpriteLayer getSpriteLayer() {
        return this.sprites;
    }

    public WidgetContainer getActorLayer() {
        return this.actorLayer;
    }

    public WidgetContainer getEffectTextLayer() {
        return this.effectTextLayer;
    }

    public PlayerCharacter getHero() {
        return this.hero;
    }

    public TowerSprite getMap() {
        return this.map;
    }

    public WidgetContainer getPlayfield() {
        return this.playfield;
    }

    public void onSpriteTouch(Monster monster) {
        // Touching a monster shows it in the bottom panel.
        this.bottomPanel.setUnit(monster);
    }

    public void centerCamera(int x, int y) {
        // Only the horizontal offset changes; the map always gets 0 as its vertical offset. The
        // target x is placed at screen centre, so on a 240-wide screen an x of 300 gives 180.
        // Without bounds the offset is clamped to 0 and map.getRight(); with bounds it is clamped
        // to cameraBounds.x and getMaxX().
        if (this.cameraBounds == null) {
            int offset = x - (GameView.getCurrent().getScreenWidth() >> 1);
            if (offset < 0) {
                offset = 0;
            }

            if (offset > this.map.getRight()) {
                offset = this.map.getRight();
            }

            this.map.setOffset(offset, 0);
        }
        else {
            int offset = x - (GameView.getCurrent().getScreenWidth() >> 1);
            if (offset < this.cameraBounds.x) {
                offset = this.cameraBounds.x;
            }

            if (offset > this.cameraBounds.getMaxX()) {
                offset = this.cameraBounds.getMaxX();
            }

            this.map.setOffset(offset, 0);
        }
    }

    public void setCameraBounds(Rectangle bounds) {
        this.cameraBounds = bounds;
    }

    public void triggerHeroAttack() {
        // The base attack key calls hero.tryStartIdle; LevelScene checks gates first.
        this.hero.tryStartIdle();
    }

    public boolean handleKey(int type, int key) {
        // Own bindings apply only in state 0. Presses (type 1): 32 opens the action menu, 64 the
        // main menu, 4096 uses a potion, and keys 262144, 524288, 1048576 and 2097152 use skill
        // slots 0, 2, 1 and 3. Presses are always consumed. Held keys (type 2) move the hero; the
        // attack and any unlisted held key also reach the container's handler.
        if (this.state == 0) {
            switch (type) {
                case 1: {
                    switch (key) {
                        case 32: {
                            this.getRoot().addChild(new ActionMenu());
                            break;
                        }
                        case 64: {
                            int pausable = 1;
                            // The flag passed to MainMenuScreen is false when the stage code is 81
                            // or more and the room is cleared and combat has ended, or when
                            // isPauseAllowed returns false.
                            if (SaveManager.getStats().getStageCode() >= 81 && this.stageCleared && this.combatEnded) {
                                pausable = 0;
                            }

                            this.getRoot().addChild(new MainMenuScreen(pausable != 0 && this.isPauseAllowed()));
                            return false;
                        }
                        case 4096: {
                            this.usePotion();
                            break;
                        }
                        case 262144: {
                            this.hero.onEquip(SaveManager.getEquippedAction(0));
                            this.statusBar.highlightSkillSlot(0);
                            break;
                        }
                        case 524288: {
                            this.hero.onEquip(SaveManager.getEquippedAction(2));
                            this.statusBar.highlightSkillSlot(2);
                            return false;
                        }
                        case 1048576: {
                            this.hero.onEquip(SaveManager.getEquippedAction(1));
                            this.statusBar.highlightSkillSlot(1);
                            break;
                        }
                        case 2097152: {
                            this.hero.onEquip(SaveManager.getEquippedAction(3));
                            this.statusBar.highlightSkillSlot(3);
                            break;
                        }
                    }

                    return false;
                }
                case 2: {
                    switch (key) {
                        case 1:
                        case 2048: {
                            this.hero.onTouch(0, -this.hero.getOffsetX());
                            return false;
                        }
                        case 2:
                        case 131072: {
                            this.hero.onTouch(0, this.hero.getOffsetX());
                            return false;
                        }
                        case 4:
                        case 8192: {
                            // Horizontal steps add getKind() to getOffsetX(), while vertical steps
                            // use getOffsetX() alone.
                            this.hero.onTouch(-this.hero.getOffsetX() - this.hero.getKind(), 0);
                            return false;
                        }
                        case 8:
                        case 32768: {
                            this.hero.onTouch(this.hero.getOffsetX() + this.hero.getKind(), 0);
                            return false;
                        }
                        case 16:
                        case 16384: {
                            this.triggerHeroAttack();
                            break;
                        }
                    }

                    break;
                }
            }
        }

        return super.handleKey(type, key);
    }

    protected void paintContent(OffsetGraphics g) {
        // The whole scene is filled with colour 0 before any child is drawn.
        g.setColorValue(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
    }

    public void onUpdate() {
        // The camera follows cameraTarget when it is set, else the hero; hero can be null, for
        // instance after clearParent.
        if (this.cameraTarget == null) {
            if (this.hero != null) {
                this.centerCamera(this.hero.getRadius(), this.hero.getY());
            }
        }
        else {
            this.centerCamera(this.cameraTarget.getX(), this.cameraTarget.getY());
        }
    }

    /**
     * Text that rises and slows down: it moves riseSpeed pixels up per refresh, and riseSpeed
     * drops by one each time. Speed 8 climbs 8+7+...+1 = 36 pixels, after which the text is marked
     * not focusable.
     */
    public static class FloatText extends TextWidget {
        private int riseSpeed;
        private int outlineColor = 11227394;
        private int textColor = GameDefs.textColor;

        public FloatText(String text, int x, int y, int riseSpeed, int outlineColor, int textColor) {
            this(text, x, y, riseSpeed);
            this.outlineColor = outlineColor;
            this.textColor = textColor;
        }

        public FloatText(String text, int x, int y, int riseSpeed) {
            super(text);
            this.setLocation(x, y);
            this.riseSpeed = riseSpeed;
        }

        public void refresh() {
            if (this.riseSpeed > 0) {
                this.moveBy(0, -this.riseSpeed);
                --this.riseSpeed;
            }
            else {
                this.setFocusable(false);
            }
        }

        public void paint(OffsetGraphics g) {
            g.drawOutlinedText(this.getText(), this.getX(), this.getY(), 17, this.outlineColor, this.textColor);
        }
    }

    /**
     * A store of uncollected drops that does not depend on the current room: boxes hold cards and
     * rects hold gold, and each entry remembers its room.
     */
    public static final class HitBoxList {
        private Vector boxes;
        private Vector rects;

        public HitBoxList() {
            super();
            this.boxes = new Vector();
            this.rects = new Vector();
        }

        public void addBox(TargetHitBox box) {
            this.boxes.addElement(box);
        }

        public void addRect(HitRect rect) {
            this.rects.addElement(rect);
        }

        public void removeBox(TargetHitBox box) {
            this.boxes.removeElement(box);
        }

        public void removeRect(HitRect rect) {
            this.rects.removeElement(rect);
        }

        public void removeBoxFor(Card card) {
            // Removes only the first box whose card is the same object, compared by reference.
            for (int i = 0; i < this.boxes.size(); ++i) {
                if (((TargetHitBox) this.boxes.elementAt(i)).card == card) {
                    this.boxes.removeElementAt(i);
                    return;
                }
            }
        }

        public TargetHitBox getBox(int index) {
            return ((TargetHitBox) this.boxes.elementAt(index));
        }

        public HitRect getRect(int index) {
            return ((HitRect) this.rects.elementAt(index));
        }

        public int getBoxCount() {
            return this.boxes.size();
        }

        public int getRectCount() {
            return this.rects.size();
        }
    }

    public static final class HitRect {
        private int gold;
        private Point room;
        private Point location;

        public HitRect(int gold, Point room, Point location) {
            super();
            this.gold = gold;
            // Both points are copied, so the stored room and spot stay fixed even if the caller's
            // Point changes later.
            this.room = new Point(room);
            this.location = new Point(location);
        }

        public int getGold() {
            return this.gold;
        }

        public Point getLocation() {
            return this.location;
        }

        public boolean matchesRoom(Point point) {
            // Rooms match only when both coordinates are equal.
            return (this.room.x == point.x) && (this.room.y == point.y);
        }
    }

    public static final class TargetHitBox {
        private Card card;
        private Point room;
        private Point location;

        public TargetHitBox(Card card, Point room, Point location) {
            super();
            this.card = card;
            this.room = new Point(room);
            this.location = new Point(location);
        }

        public Card getCard() {
            return this.card;
        }

        public Point getLocation() {
            return this.location;
        }

        public boolean matchesRoom(Point point) {
            return (this.room.x == point.x) && (this.room.y == point.y);
        }
    }

    /**
     * A container that also keeps a list of its Monster children, updated through the add and
     * remove hooks; children that are not Monster instances stay out of the list.
     */
    public static final class SpriteLayer extends WidgetContainer {
        private Vector sprites;

        public SpriteLayer(int x, int y, int width, int height) {
            super(x, y, width, height);
            this.sprites = new Vector();
        }

        public Vector getSpriteList() {
            // Returns a new Vector holding the same elements, so callers can remove monsters while
            // they iterate it.
            Vector copy = new Vector(this.sprites.size());
            for (int i = 0; i < this.sprites.size(); ++i) {
                copy.addElement(this.sprites.elementAt(i));
            }

            return copy;
        }

        public int countAlive() {
            // A monster counts as alive while it is focusable; afterMonsterKilled treats a count
            // of zero as the room being cleared.
            int alive = 0;
            for (int i = 0; i < this.sprites.size(); ++i) {
                if (((Monster) this.sprites.elementAt(i)).isFocusable()) {
                    ++alive;
                }
            }

            return alive;
        }

        public ShimengshiEffect getShimengshiEffect() {
            // Searches every child, not only the monster list, and returns the first match or
            // null.
            for (int i = 0; i < this.size(); ++i) {
                if (this.getChild(i) instanceof ShimengshiEffect) {
                    return ((ShimengshiEffect) this.getChild(i));
                }
            }

            return null;
        }

        public Widget addChild(Widget child) {
            // Every add asks for the children to be sorted again.
            Widget added = super.addChild(child);
            this.markSortNeeded();
            return added;
        }

        public void onChildAdded(Widget child) {
            if ((child instanceof Monster)) {
                this.sprites.addElement(child);
            }
        }

        public void onChildRemoved(Widget child) {
            if ((child instanceof Monster)) {
                this.sprites.removeElement(child);
            }
        }

        public Vector getGates() {
            // Builds a new Vector of this layer's Gate children, in child order.
            Vector gates = new Vector();
            for (int i = 0; i < this.size(); ++i) {
                if (this.getChild(i) instanceof Gate) {
                    gates.addElement(this.getChild(i));
                }
            }

            return gates;
        }
    }

}
