/*
 * Represents one item as an index into the GameData item tables, plus three gem slots, a level, a
 * random bonus and four extras that stay hidden until revealed, and also builds random items from
 * those tables. Indices are laid out in blocks of 180, one block per group number, with regular,
 * special and extra ranges inside each block. The static collect methods scan one range and filter
 * on tier, hero class, drop range or deck contents, and the pick, create and generate factories
 * choose from those lists at random. In the factories that fill gems, each pick removes every
 * remaining candidate of the same gem group, so one card does not hold two gems of a group.
 * filledSlots is not saved; it is recounted after reads, copies and gem-type changes, and it
 * selects the frame image and name colors.
 */
package dkii.game;

import game.intro.GameDefs;
import app.data.records.FlaggedRecord;
import app.gem.Gem;
import game.ui.OffsetGraphics;
import app.sprite.MathUtil;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Implements GameDefs for its shared constants. PROTOTYPE is an empty card built with index -1.
 */
public class Card implements GameDefs {
    public static final Card PROTOTYPE = new Card();
    /**
     * Per-level cost table indexed by level. Its length minus one is the cap that levelUp
     * enforces.
     */
    public static final short[] LEVEL_COSTS;
    /**
     * Single-bit masks indexed by group number. gatherGems passes them to FlaggedRecord.hasFlag to
     * find the gems allowed for that group.
     */
    public static final byte[] GROUPS_BY_TYPE;
    public static final String[] SLOT_LABELS;
    public static final String[] TYPE_NAMES;
    public static final String[] TIER_LABELS;
    /**
     * Indexed by getFilledSlots(), which runs from 0 to 4, so index 5 is not reached from this
     * class.
     */
    public static final int[] OUTLINE_COLORS;
    public static final int[] TEXT_COLORS;
    // Each group of 180 indices: regular items below 135, specials up to 152, extras from 153 to 179.
    public static final int GROUP_SIZE = 180;
    /**
     * Same value as the 2500 base chance and bonus written as literals in generate and
     * generateCapped.
     */
    public static final int GEM_CHANCE_STEP = 2500;
    public static final int BASE_CHANCE = 1000;
    public static final int BONUS_GEM_CHANCE = 2500;
    public static final int RANDOM_GEM_CHANCE = 5000;
    public static final int REGULAR_START = 0;
    public static final int REGULAR_END = 134;
    public static final int SLOT_OFFSET = 135;
    public static final int GEM_START = 0;
    public static final int GEM_END = 62;
    /**
     * Number of itemFixes entries scanned by gatherGems. It is also the first gem type given to
     * special items, so position 135 in a block maps to gem type 63.
     */
    public static final int GEM_COUNT_B = 63;
    public static final int TYPE_COUNT = 5;
    public static final int SPECIAL_START = 135;
    public static final int GEM_ROW_START = 152;
    public static final int SPECIAL_COUNT = 18;
    public static final int EXTRA_START = 153;
    public static final int EXTRA_END = 179;
    public static final int EXTRA_COUNT = 27;
    /**
     * Scans every itemValues entry across all blocks and wraps each one whose base record has
     * group n. Each match becomes a new Card, so each rolls its own bonus.
     */
    public static final Vector ofType(final int n) {
        final Vector vector = new Vector();
        for (int i = 0; i < GameData.itemValues.length; ++i) {
            if (GameData.itemBases[GameData.itemValues[i].baseIndex].group == n) {
                vector.addElement(new Card(i));
            }
        }
        return vector;
    }
    /**
     * Removes in place the cards whose hero class (getKind) is not n and returns the same Vector.
     * Stepping i back after a removal keeps the element that shifts into the freed position from
     * being skipped.
     */
    public static final Vector filterByKind(final Vector vector, final int n) {
        int i = 0;
        while (i < vector.size()) {
            if (((Card)vector.elementAt(i)).getKind() != n) {
                vector.removeElementAt(i);
                --i;
            }
            ++i;
        }
        return vector;
    }
    /**
     * Scans only the 135 regular indices of block n4. It keeps items whose hero class is n3 and
     * whose tier lies in [n, n2], inclusive at both ends. Example: n4 = 2 scans indices 360 to
     * 494.
     */
    public static final Vector collectBySpan(final int n, final int n2, final int n3, final int n4) {
        final Vector vector = new Vector();
        for (int i = n4 * Card.GROUP_SIZE, n5 = i + Card.SLOT_OFFSET; i < n5; ++i) {
            if (GameData.itemBases[GameData.itemValues[i].baseIndex].heroClass == n3 && GameData.itemValues[i].tier >= n && GameData.itemValues[i].tier <= n2) {
                vector.addElement(new Card(i));
            }
        }
        return vector;
    }
    /**
     * Keeps the regular items of block n2 whose drop record has x <= n <= y, so n acts as a level
     * checked against each item's drop window.
     */
    public static final Vector collectByRange(final int n, final int n2) {
        final Vector vector = new Vector();
        for (int i = n2 * Card.GROUP_SIZE, n3 = i + Card.SLOT_OFFSET; i < n3; ++i) {
            if (n >= GameData.itemDrops[GameData.itemValues[i].dropIndex].x && n <= GameData.itemDrops[GameData.itemValues[i].dropIndex].y) {
                vector.addElement(new Card(i));
            }
        }
        return vector;
    }
    /**
     * Returns gems, not cards. A fix entry qualifies when its kind is at most n and it carries
     * flag b. Callers pass a card's tier or a level as n, or 999 to lift the cap.
     */
    public static final Vector gatherGems(final int n, final byte b) {
        final Vector vector = new Vector();
        for (int i = 0; i < Card.GEM_COUNT_B; ++i) {
            if (n >= GameData.itemFixes[i].kind && GameData.itemFixes[i].hasFlag(b)) {
                vector.addElement(Gem.forIndex(i));
            }
        }
        return vector;
    }
    /**
     * Same drop-window test as collectByRange, but over the 27 extra indices 153 to 179 of block
     * n2.
     */
    public static final Vector collectTail(final int n, final int n2) {
        final Vector vector = new Vector();
        for (int i = n2 * Card.GROUP_SIZE + Card.EXTRA_START, n3 = i + Card.EXTRA_COUNT; i < n3; ++i) {
            if (n >= GameData.itemDrops[GameData.itemValues[i].dropIndex].x && n <= GameData.itemDrops[GameData.itemValues[i].dropIndex].y) {
                vector.addElement(new Card(i));
            }
        }
        return vector;
    }
    /**
     * n chooses a fixed set of positions. The first switch adds extra items at offsets from 153,
     * and the second adds special items at offsets from 135. Case 18 gives 3 extras and 3
     * specials, and cases 19 to 23 give 6 extras and 3 specials. Any other n returns an empty
     * Vector, which makes pick return null.
     */
    public static final Vector collectTyped(final int n, int i) {
        // Turns the block number into the block's first index. Example: i = 1 becomes 180, so case
        // 18 adds extras 333, 342 and 351.
        i *= Card.GROUP_SIZE;
        final Vector vector = new Vector();
        switch (n) {
            case 18: {
                vector.addElement(new Card(i + Card.EXTRA_START));
                vector.addElement(new Card(i + Card.EXTRA_START + 9));
                vector.addElement(new Card(i + Card.EXTRA_START + 18));
                break;
            }
            case 19: {
                vector.addElement(new Card(i + Card.EXTRA_START + 1));
                vector.addElement(new Card(i + Card.EXTRA_START + 3));
                vector.addElement(new Card(i + Card.EXTRA_START + 10));
                vector.addElement(new Card(i + Card.EXTRA_START + 12));
                vector.addElement(new Card(i + Card.EXTRA_START + 19));
                vector.addElement(new Card(i + Card.EXTRA_START + 21));
                break;
            }
            case 20: {
                vector.addElement(new Card(i + Card.EXTRA_START + 3));
                vector.addElement(new Card(i + Card.EXTRA_START + 4));
                vector.addElement(new Card(i + Card.EXTRA_START + 12));
                vector.addElement(new Card(i + Card.EXTRA_START + 13));
                vector.addElement(new Card(i + Card.EXTRA_START + 21));
                vector.addElement(new Card(i + Card.EXTRA_START + 22));
                break;
            }
            case 21: {
                vector.addElement(new Card(i + Card.EXTRA_START + 5));
                vector.addElement(new Card(i + Card.EXTRA_START + 2));
                vector.addElement(new Card(i + Card.EXTRA_START + 14));
                vector.addElement(new Card(i + Card.EXTRA_START + 11));
                vector.addElement(new Card(i + Card.EXTRA_START + 23));
                vector.addElement(new Card(i + Card.EXTRA_START + 20));
                break;
            }
            case 22: {
                vector.addElement(new Card(i + Card.EXTRA_START + 7));
                vector.addElement(new Card(i + Card.EXTRA_START + 8));
                vector.addElement(new Card(i + Card.EXTRA_START + 16));
                vector.addElement(new Card(i + Card.EXTRA_START + 17));
                vector.addElement(new Card(i + Card.EXTRA_START + 25));
                vector.addElement(new Card(i + Card.EXTRA_START + 26));
                break;
            }
            case 23: {
                vector.addElement(new Card(i + Card.EXTRA_START + 6));
                vector.addElement(new Card(i + Card.EXTRA_START + 7));
                vector.addElement(new Card(i + Card.EXTRA_START + 15));
                vector.addElement(new Card(i + Card.EXTRA_START + 16));
                vector.addElement(new Card(i + Card.EXTRA_START + 24));
                vector.addElement(new Card(i + Card.EXTRA_START + 25));
                break;
            }
        }
        // Moves the base to the special range so the second switch can use small offsets. Specials
        // step by 6 and extras by 9, matching the strides in collectLinked.
        i += Card.SLOT_OFFSET;
        switch (n) {
            case 18: {
                vector.addElement(new Card(i));
                vector.addElement(new Card(i + 6));
                vector.addElement(new Card(i + 12));
                return vector;
            }
            case 19: {
                vector.addElement(new Card(i + 1));
                vector.addElement(new Card(i + 7));
                vector.addElement(new Card(i + 13));
                return vector;
            }
            case 20: {
                vector.addElement(new Card(i + 2));
                vector.addElement(new Card(i + 8));
                vector.addElement(new Card(i + 14));
                return vector;
            }
            case 21: {
                vector.addElement(new Card(i + 3));
                vector.addElement(new Card(i + 9));
                vector.addElement(new Card(i + 15));
                return vector;
            }
            case 22: {
                vector.addElement(new Card(i + 4));
                vector.addElement(new Card(i + 10));
                vector.addElement(new Card(i + 16));
                return vector;
            }
            case 23: {
                vector.addElement(new Card(i + 5));
                vector.addElement(new Card(i + 11));
                vector.addElement(new Card(i + 17));
                return vector;
            }
            default: {
                return vector;
            }
        }
    }
    /**
     * Always adds the special at 135 + n2*6 and the extra at 153 + n2*9 within block n. Other
     * positions are added only when the current deck holds at least one of entries 19 to 23.
     * Example: n = 1 and n2 = 2 give base indices 327 and 351.
     */
    public static final Vector collectLinked(final int n, final int n2) {
        final int n3 = n * Card.GROUP_SIZE + Card.SLOT_OFFSET + n2 * 6;
        final int n4 = n * Card.GROUP_SIZE + Card.EXTRA_START + n2 * 9;
        final Vector vector = new Vector();
        vector.addElement(new Card(n3));
        vector.addElement(new Card(n4));
        final BattleState currentDeck = SaveManager.getCurrentDeck();
        if (currentDeck.getCount(19) > 0) {
            vector.addElement(new Card(n3 + 1));
            vector.addElement(new Card(n4 + 1));
            vector.addElement(new Card(n4 + 3));
        }
        if (currentDeck.getCount(20) > 0) {
            vector.addElement(new Card(n3 + 2));
            vector.addElement(new Card(n4 + 4));
        }
        if (currentDeck.getCount(21) > 0) {
            vector.addElement(new Card(n3 + 3));
            vector.addElement(new Card(n4 + 2));
            vector.addElement(new Card(n4 + 5));
        }
        if (currentDeck.getCount(22) > 0) {
            vector.addElement(new Card(n3 + 4));
            vector.addElement(new Card(n4 + 7));
            vector.addElement(new Card(n4 + 8));
        }
        if (currentDeck.getCount(23) > 0) {
            vector.addElement(new Card(n3 + 5));
            vector.addElement(new Card(n4 + 6));
        }
        return vector;
    }
    /**
     * n is a position within block n2. Three gems are drawn from the gems allowed for the card's
     * tier and group. elementAt throws on an empty Vector, so at least three gems of distinct
     * groups must qualify.
     */
    public static Card create(final int n, final int n2) {
        final Card card = new Card(n + n2 * Card.GROUP_SIZE);
        // getGroup() is -1 for an empty index, and GROUPS_BY_TYPE is indexed by it, so the index
        // built above must be valid.
        final Vector gatherGems = gatherGems(card.getTier(), Card.GROUPS_BY_TYPE[card.getGroup()]);
        for (int i = 0; i < 3; ++i) {
            final Gem gem = (Gem)gatherGems.elementAt(MathUtil.randomInt(gatherGems.size()));
            // Copies the chosen gem's data into the card's own Gem, so the shared Gem from
            // Gem.forIndex is never stored. filledSlots is not recounted here.
            card.gems[i].copyFrom(gem);
            final byte type = card.gems[i].getType();
            int n3 = 0;
            // Removes every candidate that matches the chosen gem's group. The step back after
            // each removal re-tests the element that slid into the freed position.
            while (n3 < gatherGems.size()) {
                if (((Gem)gatherGems.elementAt(n3)).matchesGroup(type)) {
                    gatherGems.removeElementAt(n3);
                    --n3;
                }
                ++n3;
            }
        }
        return card;
    }
    /**
     * Builds the card at index n*9 and fills only the first two slots, under the same
     * group-exclusion rule as create.
     */
    public static Card createSimple(final int n) {
        final Card card = new Card(n * 9);
        final Vector gatherGems = gatherGems(card.getTier(), Card.GROUPS_BY_TYPE[card.getGroup()]);
        for (int i = 0; i < 2; ++i) {
            final Gem gem = (Gem)gatherGems.elementAt(MathUtil.randomInt(gatherGems.size()));
            card.gems[i].copyFrom(gem);
            final byte type = card.gems[i].getType();
            int n2 = 0;
            while (n2 < gatherGems.size()) {
                if (((Gem)gatherGems.elementAt(n2)).matchesGroup(type)) {
                    gatherGems.removeElementAt(n2);
                    --n2;
                }
                ++n2;
            }
        }
        return card;
    }
    /**
     * n is used twice, as the level checked against drop windows and as the gem-kind cap. n3 is
     * the block. Returns null when no regular item in block n drops at level n.
     */
    public static Card generate(final int n, final int n2, final int n3) {
        final Vector collectByRange = collectByRange(n, n3);
        if (collectByRange.size() > 0) {
            final Card card = (Card)collectByRange.elementAt(MathUtil.randomInt(collectByRange.size()));
            final Vector gatherGems = gatherGems(n, Card.GROUPS_BY_TYPE[card.getGroup()]);
            // Per-slot gem chance out of 10000. It is computed by scaleProportionInt from 10000 +
            // n2 with the constants 10000 and 2500, and raised by 2500 when the save's bonus is
            // unlocked.
            final int n4 = MathUtil.scaleProportionInt(10000 + n2, 10000, 2500) + (SaveManager.isBonusUnlocked() ? 2500 : 0);
            for (int i = 0; i < card.gems.length; ++i) {
                // Each slot rolls on its own, and the roll is skipped once the exclusions leave no
                // candidates. As a result, a card can come out with anywhere from zero to three
                // gems.
                if (gatherGems.size() > 0 && MathUtil.randomInt(10000) < n4) {
                    final Gem gem = (Gem)gatherGems.elementAt(MathUtil.randomInt(gatherGems.size()));
                    card.gems[i].copyFrom(gem);
                    final byte type = card.gems[i].getType();
                    int n5 = 0;
                    while (n5 < gatherGems.size()) {
                        if (((Gem)gatherGems.elementAt(n5)).matchesGroup(type)) {
                            gatherGems.removeElementAt(n5);
                            --n5;
                        }
                        ++n5;
                    }
                }
            }
            // Gems were set through copyFrom on the Gem objects, which does not recount, so
            // filledSlots is refreshed here.
            card.refreshFilledSlots();
            return card;
        }
        return null;
    }
    /**
     * Uses the same steps, chance and null result as generate.
     */
    public static Card generateCapped(final int n, final int n2, final int n3) {
        final Vector collectByRange = collectByRange(n, n3);
        if (collectByRange.size() > 0) {
            final Card card = (Card)collectByRange.elementAt(MathUtil.randomInt(collectByRange.size()));
            final Vector gatherGems = gatherGems(n, Card.GROUPS_BY_TYPE[card.getGroup()]);
            final int n4 = MathUtil.scaleProportionInt(10000 + n2, 10000, 2500) + (SaveManager.isBonusUnlocked() ? 2500 : 0);
            for (int i = 0; i < card.gems.length; ++i) {
                if (gatherGems.size() > 0 && MathUtil.randomInt(10000) < n4) {
                    final Gem gem = (Gem)gatherGems.elementAt(MathUtil.randomInt(gatherGems.size()));
                    card.gems[i].copyFrom(gem);
                    final byte type = card.gems[i].getType();
                    int n5 = 0;
                    while (n5 < gatherGems.size()) {
                        if (((Gem)gatherGems.elementAt(n5)).matchesGroup(type)) {
                            gatherGems.removeElementAt(n5);
                            --n5;
                        }
                        ++n5;
                    }
                }
            }
            card.refreshFilledSlots();
            return card;
        }
        return null;
    }
    /**
     * Picks a uniform index below GameData.itemSets.length, with no gems filled.
     */
    public static Card randomCard() {
        return new Card(MathUtil.randomInt(GameData.itemSets.length));
    }
    public static Card randomCardAny() {
        // Chooses a regular item, 0 to 134, from the block numbered by the save's current level.
        final Card card = new Card(Card.GROUP_SIZE * SaveManager.getLevel() + MathUtil.randomInt(Card.SLOT_OFFSET));
        // Uses 999 as the kind cap, so gems are limited only by the group flag. Each slot then has
        // a 5000 in 10000 chance.
        final Vector gatherGems = gatherGems(999, Card.GROUPS_BY_TYPE[card.getGroup()]);
        for (int i = 0; i < card.gems.length; ++i) {
            if (gatherGems.size() > 0 && MathUtil.randomInt(10000) < 5000) {
                final Gem gem = (Gem)gatherGems.elementAt(MathUtil.randomInt(gatherGems.size()));
                card.gems[i].copyFrom(gem);
                final byte type = card.gems[i].getType();
                int n = 0;
                while (n < gatherGems.size()) {
                    if (((Gem)gatherGems.elementAt(n)).matchesGroup(type)) {
                        gatherGems.removeElementAt(n);
                        --n;
                    }
                    ++n;
                }
            }
        }
        return card;
    }
    /**
     * Returns a uniform choice from collectTyped(n, n2), or null when n matches no case.
     */
    public static Card pick(final int n, final int n2) {
        final Vector collectTyped = collectTyped(n, n2);
        if (collectTyped.size() > 0) {
            return (Card)collectTyped.elementAt(MathUtil.randomInt(collectTyped.size()));
        }
        return null;
    }
    /**
     * Returns a uniform choice from the extras of block n2 that drop at level n, or null when none
     * do.
     */
    public static Card pickTail(final int n, final int n2) {
        final Vector collectTail = collectTail(n, n2);
        if (collectTail.size() > 0) {
            return (Card)collectTail.elementAt(MathUtil.randomInt(collectTail.size()));
        }
        return null;
    }
    /**
     * Returns the first itemSets entry whose matches accepts the array, or -1 for a null array or
     * no match.
     */
    public static int indexOfMatch(final Card[] array) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < GameData.itemSets.length; ++i) {
            if (GameData.itemSets[i].matches(array)) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Index into GameData.itemValues; -1 means empty. index % 180 gives the position in a block,
     * and index / 180 gives the block that drawDetails and drawFull use as an image column.
     */
    private short index;
    /**
     * Rolled once at construction between the item's range and range + bonusStep. write and read
     * persist it, so it is not re-rolled on load.
     */
    private short bonus;
    private byte level;
    /**
     * Cached count derived from gems, 0 to 3, or 4 for items outside the regular range. It is
     * never written to the stream.
     */
    private byte filledSlots;
    private Gem[] gems;
    private boolean revealed;
    /**
     * Four bytes that reveal fills. getExtra reports 0 until revealed, while getExtraAt returns
     * the stored byte directly.
     */
    private byte[] extras;
    public Card(final int n) {
        this.setIndex(n);
        this.gems = new Gem[3];
        for (int i = 0; i < 3; ++i) {
            this.gems[i] = new Gem();
        }
        // Java's remainder keeps the sign, so an index of -1 gives -1 here and is treated as
        // regular rather than special.
        final int n2 = this.index % Card.GROUP_SIZE;
        // Special items carry a fixed gem derived from their position.
        if (n2 >= Card.SLOT_OFFSET) {
            // Example: index 315 is position 135 in block 1 and gets gem type 63. Index 333 is
            // position 153 and gets type 81, which drawSlots later looks up in itemFixes.
            this.gems[0].setType(n2 - Card.SLOT_OFFSET + Card.GEM_COUNT_B);
            this.refreshFilledSlots();
        }
        this.revealed = false;
        this.extras = new byte[4];
        // Empty cards skip the table lookup, so their bonus stays 0.
        if (this.index >= 0) {
            this.bonus = (short)MathUtil.randomInRange(GameData.itemValues[this.index].range, GameData.itemValues[this.index].range + GameData.itemValues[this.index].bonusStep);
        }
    }
    public Card() {
        this(-1);
    }
    /**
     * Goes straight to copyFrom with gems and extras still null, which is why copyFrom allocates
     * them when missing.
     */
    public Card(final Card card) {
        this.copyFrom(card);
    }
    public byte getExtra(final int n) {
        return this.revealed ? this.extras[n] : 0;
    }
    public boolean isRevealed() {
        return this.revealed;
    }
    public boolean isEmpty() {
        return this.index < 0;
    }
    public void setMaxLevel() {
        this.level = 20;
    }
    /**
     * Stream layout: short index, short bonus, byte level, then three pairs of byte gem type and
     * int amount, a boolean revealed flag and four extra bytes. read must consume the fields in
     * the same order.
     */
    public void write(final DataOutputStream dataOutputStream) throws Exception {
        dataOutputStream.writeShort(this.index);
        dataOutputStream.writeShort(this.bonus);
        dataOutputStream.writeByte(this.level);
        for (int i = 0; i < 3; ++i) {
            dataOutputStream.writeByte(this.gems[i].getType());
            dataOutputStream.writeInt(this.gems[i].getAmount());
        }
        dataOutputStream.writeBoolean(this.revealed);
        for (int j = 0; j < 4; ++j) {
            dataOutputStream.writeByte(this.extras[j]);
        }
    }
    /**
     * Reuses the extras array the constructor allocated, but replaces each Gem with a new one. It
     * then recounts filledSlots, because that count is not stored.
     */
    public void read(final DataInputStream dataInputStream) throws Exception {
        this.index = dataInputStream.readShort();
        this.bonus = dataInputStream.readShort();
        this.level = dataInputStream.readByte();
        for (int i = 0; i < 3; ++i) {
            this.gems[i] = new Gem(dataInputStream.readByte(), dataInputStream.readInt());
        }
        this.revealed = dataInputStream.readBoolean();
        for (int j = 0; j < 4; ++j) {
            this.extras[j] = dataInputStream.readByte();
        }
        this.refreshFilledSlots();
    }
    /**
     * Gems are copied into new Gem objects and extras are copied byte by byte, so later changes to
     * either card do not reach the other.
     */
    public void copyFrom(final Card card) {
        this.index = card.index;
        this.bonus = card.bonus;
        this.level = card.level;
        this.filledSlots = card.filledSlots;
        if (this.gems == null) {
            this.gems = new Gem[3];
        }
        for (int i = 0; i < 3; ++i) {
            this.gems[i] = new Gem(card.gems[i]);
        }
        this.revealed = card.revealed;
        if (this.extras == null) {
            this.extras = new byte[4];
        }
        for (int j = 0; j < 4; ++j) {
            this.extras[j] = card.extras[j];
        }
        this.refreshFilledSlots();
    }
    /**
     * Does nothing after the first call, so the extras are rolled once. Requires a non-empty card,
     * because it reads the item's bonusStep.
     */
    public void reveal() {
        if (!this.revealed) {
            this.revealed = true;
            // Upper bound for each extra. Example: bonusStep 3 gives rolls in randomInRange(0, 4).
            final int n = GameData.itemValues[this.index].bonusStep + 1;
            int i = 1;
            for (int j = 0; j < 4; ++j) {
                // Each extra has a 50 in 100 chance of being rolled; the others keep their current
                // value, which is 0 on a fresh card.
                if (MathUtil.randomInt(100) < 50) {
                    this.extras[j] = (byte)MathUtil.randomInRange(0, n);
                }
                // i starts at 1 and stays 1 only while every extra is still zero.
                if (this.extras[j] != 0) {
                    i = 0;
                }
            }
            // Guarantee at least one non-zero extra.
            if (i != 0) {
                this.extras[MathUtil.randomInt(4)] = (byte)MathUtil.randomInRange(1, n);
            }
        }
    }
    public int getEffectiveValue() {
        return this.getValue();
    }
    public void levelUp() {
        // With 21 entries in LEVEL_COSTS, levels stop at 20, the same value that setMaxLevel sets.
        if (this.level < Card.LEVEL_COSTS.length - 1) {
            ++this.level;
        }
    }
    public void levelDown() {
        // Levels below 10 are never reduced. From 10 or above, the level drops by a random 1 to 3
        // steps from randomInRange(1, 3).
        if (this.level >= 10) {
            this.level -= (byte)MathUtil.randomInRange(1, 3);
        }
    }
    /**
     * Only the index is reset. Gems, level and extras remain but stop mattering, because isEmpty
     * and the draw methods check the index.
     */
    public void clear() {
        this.index = -1;
    }
    public void refreshFilledSlots() {
        this.filledSlots = 0;
        // Regular items count their non-null, non-empty gems. Special and extra items report 4,
        // which selects color 4 and the fifth frame.
        if (this.index % Card.GROUP_SIZE < Card.SLOT_OFFSET) {
            for (int i = 0; i < this.gems.length; ++i) {
                if (this.gems[i] != null && !this.gems[i].isEmpty()) {
                    ++this.filledSlots;
                }
            }
        }
        else {
            this.filledSlots = 4;
        }
    }
    public int getFilledSlots() {
        return this.filledSlots;
    }
    public int getExtraAt(final int n) {
        return this.extras[n];
    }
    /**
     * Stores the given Gem object itself rather than a copy, so later changes made through the
     * caller's reference show on this card.
     */
    public void setGem(final int n, final Gem gem) {
        this.gems[n] = gem;
        this.refreshFilledSlots();
    }
    public void setGemValue(final int n, final int n2) {
        this.gems[n].setType(n2);
        this.refreshFilledSlots();
    }
    /**
     * Changes only the amount, so it does not recount filled slots.
     */
    public void setGemAttr(final int n, final int amount) {
        this.gems[n].setAmount(amount);
    }
    public Gem getGem(final int n) {
        return this.gems[n];
    }
    public byte getLevel() {
        return this.level;
    }
    public void setLevel(final int n) {
        this.level = (byte)n;
    }
    public void setIndex(final int n) {
        this.index = (short)n;
    }
    public int getIndex() {
        return this.index;
    }
    public int getBaseValue() {
        return (this.index >= 0) ? GameData.itemValues[this.index].value : 0;
    }
    public int getValue() {
        return this.getBaseValue();
    }
    public int getQuarterValue() {
        // A right shift by 2 divides the non-negative base value by four. Example: 1000 gives 250.
        return this.getBaseValue() >> 2;
    }
    /**
     * Example: bonusStep 3 with n = 5 gives 15.
     */
    public int scaledValue(final int n) {
        return GameData.itemValues[this.index].bonusStep * n;
    }
    public int getDisplayValue() {
        return this.getValue();
    }
    /**
     * Indexes LEVEL_COSTS by the current level, which levelUp keeps within range.
     */
    public int getLevelCost() {
        return Card.LEVEL_COSTS[this.level];
    }
    public byte getKind() {
        return GameData.itemBases[GameData.itemValues[this.index].baseIndex].heroClass;
    }
    public byte getTier() {
        return GameData.itemValues[this.index].tier;
    }
    public short getBonus() {
        return this.bonus;
    }
    /**
     * Example: bonus 12, bonusStep 3, level 5 gives 12 + 15 = 27.
     */
    public int getTotalValue(final int n) {
        return this.getBonus() + this.scaledValue(n);
    }
    public String getName() {
        return GameData.itemBases[GameData.itemValues[this.index].baseIndex].label;
    }
    public String getTypeName() {
        return Card.TYPE_NAMES[this.getGroup()];
    }
    /**
     * Returns -1 for empty cards, which gatherGems callers and getTypeName must not use as an
     * index.
     */
    public byte getGroup() {
        return (byte)((this.index >= 0) ? GameData.itemBases[GameData.itemValues[this.index].baseIndex].group : -1);
    }
    public int getOutlineColor() {
        return Card.OUTLINE_COLORS[this.getFilledSlots()];
    }
    public int getTextColor() {
        return Card.TEXT_COLORS[this.getFilledSlots()];
    }
    public byte getIconIndex() {
        return GameData.itemBases[GameData.itemValues[this.index].baseIndex].iconIndex;
    }
    /**
     * Text and gem positions depend on where the index sits in its block. Regular items draw each
     * gem at n + 64 + i*40, and empty gems are drawn in a separate color. Specials from 135 to 152
     * draw one outlined line. Extras draw the name of their fixed gem with its min and max
     * amounts.
     */
    public void drawSlots(final OffsetGraphics offsetGraphics, final int n, final int n2) {
        final int n3 = this.index % Card.GROUP_SIZE;
        if (n3 < Card.SLOT_OFFSET) {
            offsetGraphics.setColorValue(16777215);
            offsetGraphics.drawText("", n, n2, 0);
            for (int i = 0; i < this.gems.length; ++i) {
                if (this.gems[i].isEmpty()) {
                    offsetGraphics.setColorValue(6579300);
                    offsetGraphics.drawText("", n + 64 + i * 40, n2, 17);
                }
                else {
                    this.gems[i].drawAt(offsetGraphics, n + 64 + i * 40, n2, 17);
                }
            }
        }
        else if (n3 <= Card.GEM_ROW_START) {
            offsetGraphics.drawOutlinedText("", n, n2, 0, Card.OUTLINE_COLORS[4], Card.TEXT_COLORS[4]);
        }
        else {
            // Uses the type the constructor set from the card's position, for example 81 at
            // position 153.
            final FlaggedRecord flaggedRecord = GameData.itemFixes[this.gems[0].getType()];
            offsetGraphics.drawOutlinedText(new StringBuffer().append(flaggedRecord.name).append("<").append(flaggedRecord.minAmount).append("/").append(flaggedRecord.maxAmount).append(">").toString(), n, n2, 0, Card.OUTLINE_COLORS[4], Card.TEXT_COLORS[4]);
        }
    }
    public void drawNameLabel(final OffsetGraphics offsetGraphics, final int n, final int n2, final int n3) {
        offsetGraphics.drawOutlinedText(new StringBuffer().append(this.getName()).append((this.getLevel() > 0) ? new StringBuffer().append("+").append(this.getLevel()).toString() : "").toString(), n, n2, n3, this.getOutlineColor(), this.getTextColor());
    }
    public void drawIcon(final OffsetGraphics offsetGraphics, final int n, final int n2) {
        this.drawFrame(offsetGraphics, n, n2, 0);
    }
    public void drawFrame(final OffsetGraphics offsetGraphics, final int n, final int n2, final int n3) {
        if (!this.isEmpty()) {
            // The itemBack strip has 20-pixel frames. Frame (filledSlots + 1) is chosen, so 0 gems
            // uses x = 20 and 4 uses x = 100, while frame 0 at x = 0 is kept for empty cards.
            offsetGraphics.drawImageRegion(GameImages.getInstance().itemBack, (this.getFilledSlots() + 1) * 20, 0, 20, 20, 0, n, n2, n3);
            // A negative icon index skips the 16-pixel icon and leaves the frame bare.
            if (this.getIconIndex() >= 0) {
                offsetGraphics.drawImageRegion(GameImages.getInstance().itemIcon, this.getIconIndex() * 16, 0, 16, 16, 0, n + 2, n2 + 2, n3);
            }
        }
        else {
            offsetGraphics.drawImageRegion(GameImages.getInstance().itemBack, 0, 0, 20, 20, 0, n, n2, n3);
        }
    }
    public void drawIndexName(final OffsetGraphics offsetGraphics, final int n, final int n2, final int n3) {
        if (!this.isEmpty()) {
            // Shown as a 1-based number padded to three digits. Example: index 6 prints as 007.
            final int n4 = this.index + 1;
            StringBuffer sb = new StringBuffer();
            if (n4 < 100) {
                sb.append(0);
            }
            if (n4 < 10) {
                sb.append(0);
            }
            sb.append(n4);
            sb.append('.');
            // The name is shown only when the current deck has the flag for this index. Otherwise
            // a fixed placeholder is shown in the dimmer color.
            if (SaveManager.getCurrentDeck().isFlag(this.index)) {
                sb.append(this.getName());
                offsetGraphics.setColorValue(16245951);
            }
            else {
                sb.append("\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f");
                offsetGraphics.setColorValue(6579300);
            }
            offsetGraphics.drawText(sb.toString(), n, n2, n3);
        }
    }
    public void drawDetails(final OffsetGraphics offsetGraphics, final int n, final int n2, final int n3, final int n4) {
        if (!this.isEmpty() && SaveManager.getCurrentDeck().isFlag(this.index)) {
            final int n5 = this.getIndex() / Card.GROUP_SIZE;
            // The column in itemDiff is the block number. The 79-wide image sits 24 pixels in from
            // the right edge given by n + n3.
            offsetGraphics.drawImageRegion(GameImages.getInstance().itemDiff, n5 * 79, 0, 79, 62, 0, n + n3 - 79 - 24, n2 + 24, 0);
            offsetGraphics.drawImageRegion(GameImages.getInstance().itemIcon, this.getIconIndex() * 16, 0, 16, 16, 0, n + 2, n2 + 2, 0);
            offsetGraphics.drawOutlinedText(this.getName(), n + 22, n2, 20, 11227394, 16245951);
            offsetGraphics.drawOutlinedText(new StringBuffer().append("").append(GameData.heroBases[this.getKind()].name).append("").append(this.getTier()).toString(), n, n2 + 24, 20, 11227394, 16245951);
            offsetGraphics.drawOutlinedText(new StringBuffer().append(this.getTypeName()).append(":").append(GameData.itemValues[this.index].range).toString(), n, n2 + 46, 0, 11227394, 16245951);
        }
    }
    public void drawPlaceholder(final OffsetGraphics offsetGraphics, final int n, final int n2) {
        offsetGraphics.drawOutlinedText("", n, n2, 20, 11227394, 16245951);
    }
    public void drawConfirmed(final OffsetGraphics offsetGraphics, final int n, final int n2) {
        if (this.isRevealed()) {
            offsetGraphics.drawOutlinedText("\u5df2\u7ecf\u9274\u5b9a\u8fc7\u4e86", n + 24, n2 + 20, 20, 11227394, 16245951);
        }
        else {
            offsetGraphics.drawOutlinedText("", n, n2, 20, 11227394, 16245951);
        }
    }
    public void drawLocked(final OffsetGraphics offsetGraphics, final int n, final int n2) {
        offsetGraphics.drawOutlinedText("", n, n2, 20, 11227394, 16245951);
    }
    public void drawBlank(final OffsetGraphics offsetGraphics, final int n, final int n2) {
        offsetGraphics.drawOutlinedText("", n, n2, 20, 11227394, 16245951);
    }
    public void drawStats(final OffsetGraphics offsetGraphics, final int n, final int n2) {
        offsetGraphics.setColorValue(16777215);
        offsetGraphics.drawText("", n, n2, 20);
        // The hero name is drawn in the first color when the card's class matches the current
        // board's class, and in the second color when it does not.
        if (this.getKind() == SaveManager.getCurrentBoard().getClassIndex()) {
            offsetGraphics.setColorValue(16777215);
        }
        else {
            offsetGraphics.setColorValue(16711680);
        }
        offsetGraphics.drawText(GameData.heroBases[this.getKind()].name, n + 50, n2, 20);
        offsetGraphics.setColorValue(16777215);
        offsetGraphics.drawText("", n + 112, n2, 20);
        // The tier uses the same two colors, passing when it does not exceed the board's level.
        if (this.getTier() <= SaveManager.getCurrentBoard().getLevel()) {
            offsetGraphics.setColorValue(16777215);
        }
        else {
            offsetGraphics.setColorValue(16711680);
        }
        offsetGraphics.drawText(String.valueOf(this.getTier()), n + 152, n2, 20);
    }
    public void drawValueLine(final OffsetGraphics offsetGraphics, final int n, final int n2) {
        offsetGraphics.setColorValue(16777215);
        // Divides the score by 10000 so it shows the whole part of the fixed-point value from
        // computeLow or computeHigh.
        offsetGraphics.drawText(new StringBuffer().append(this.getTypeName()).append(":").append(this.getBaseScore() / 10000L).toString(), n, n2, 0);
    }
    /**
     * Draws the block image at the right, then the icon, name, stats, value and gem rows, each at
     * its own vertical offset. drawCompact uses the same offsets without the block image and the
     * gem row.
     */
    public void drawFull(final OffsetGraphics offsetGraphics, final int n, final int n2, final int n3, final int n4) {
        if (!this.isEmpty()) {
            final int n5 = this.getIndex() / Card.GROUP_SIZE;
            offsetGraphics.drawImageRegion(GameImages.getInstance().itemDiff, n5 * 79, 0, 79, 62, 0, n + n3 - 79 - 24, n2 + 24, 0);
            this.drawIcon(offsetGraphics, n, n2);
            this.drawNameLabel(offsetGraphics, n + 24, n2 + 10, 6);
            this.drawStats(offsetGraphics, n, n2 + 24);
            this.drawValueLine(offsetGraphics, n, n2 + 46);
            this.drawSlots(offsetGraphics, n, n2 + 68);
        }
    }
    public void drawCompact(final OffsetGraphics offsetGraphics, final int n, final int n2) {
        if (!this.isEmpty()) {
            this.drawIcon(offsetGraphics, n, n2);
            this.drawNameLabel(offsetGraphics, n + 24, n2 + 10, 6);
            this.drawStats(offsetGraphics, n, n2 + 24);
            this.drawValueLine(offsetGraphics, n, n2 + 46);
        }
    }
    /**
     * b chooses between drawLocked and drawBlank, and nothing is drawn for an empty card.
     */
    public void drawCard(final OffsetGraphics offsetGraphics, final int n, final int n2, final boolean b) {
        if (!this.isEmpty()) {
            if (b) {
                this.drawLocked(offsetGraphics, n, n2);
            }
            else {
                this.drawBlank(offsetGraphics, n, n2);
            }
        }
    }
    public long getBaseScore() {
        return this.getScoreAt(0);
    }
    public long getScoreAt(final int n) {
        return this.getScoreFor(n, this.level);
    }
    public long getScoreFor(final int n, final int n2) {
        // Group 0 uses computeLow and every other group uses computeHigh, so only one of the two
        // is non-zero for a given card.
        if (this.getGroup() == 0) {
            return this.computeLow(n, n2);
        }
        return this.computeHigh(n, n2);
    }
    public int getElementIndex() {
        // Icon indices repeat in strides of 17, so icons 0 to 4, 17 to 21 and 34 to 38 map to
        // elements 0 to 4. Any other icon gives -1.
        switch (this.getIconIndex()) {
            case 0:
            case 17:
            case 34: {
                return 0;
            }
            case 1:
            case 18:
            case 35: {
                return 1;
            }
            case 2:
            case 19:
            case 36: {
                return 2;
            }
            case 3:
            case 20:
            case 37: {
                return 3;
            }
            case 4:
            case 21:
            case 38: {
                return 4;
            }
            default: {
                return -1;
            }
        }
    }
    public int getLowValue() {
        if (this.getGroup() == 0) {
            // Gives the same total as getTotalValue, scaled by 10000 to match the fixed-point
            // scores.
            return this.getTotalValue(this.level) * 10000;
        }
        return 0;
    }
    public int getHighValue() {
        if (this.getGroup() > 0) {
            return this.getTotalValue(this.level) * 10000;
        }
        return 0;
    }
    public long getMinScore() {
        return this.getScoreMin(0);
    }
    public long getMaxScore() {
        return this.getScoreMax(0);
    }
    /**
     * Both helpers pass the current level. On the wrong group the result is 0.
     */
    public long getScoreMin(final int n) {
        return this.computeLow(n, this.level);
    }
    public long getScoreMax(final int n) {
        return this.computeHigh(n, this.level);
    }
    public long computeLow(final int n, final int n2) {
        if (this.getGroup() == 0) {
            // Scales the fixed-point total value by the gems' summed getBonusEarth plus offset n,
            // relative to 10000. computeHigh does the same with the summed getBonusCrit.
            return MathUtil.scaleProportionLong(10000 + this.getTotalAttack() + n, 10000L, this.getTotalValue(n2) * 10000);
        }
        return 0L;
    }
    public long computeHigh(final int n, final int n2) {
        if (this.getGroup() > 0) {
            return MathUtil.scaleProportionLong(10000 + this.getTotalMagic() + n, 10000L, this.getTotalValue(n2) * 10000);
        }
        return 0L;
    }
    /**
     * Each getTotal method sums one Gem bonus getter over all three slots, including empty ones.
     * The getter used is the one in the body, whatever the method name says.
     */
    public int getTotalHp() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusFire();
        }
        return n;
    }
    public int getTotalDefense() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusIce();
        }
        return n;
    }
    public int getTotalSpeed() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusWind();
        }
        return n;
    }
    public int getTotalAttack() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusEarth();
        }
        return n;
    }
    public int getTotalMagic() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusCrit();
        }
        return n;
    }
    public int getTotalCrit() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusLight();
        }
        return n;
    }
    public int getTotalDodge() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusDark();
        }
        return n;
    }
    public int getTotalHeal() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusEvade();
        }
        return n;
    }
    public int getTotalResist() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusHaste();
        }
        return n;
    }
    public int getTotalPierce() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusSpeed();
        }
        return n;
    }
    public int getTotalBlock() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusLife();
        }
        return n;
    }
    public int getTotalLuck() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusLuck();
        }
        return n;
    }
    public int getTotalRange() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusMana();
        }
        return n;
    }
    public int getTotalArmor() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusDefense();
        }
        return n;
    }
    public int getTotalSpell() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusBlock();
        }
        return n;
    }
    public int getTotalInitiative() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusRange();
        }
        return n;
    }
    public int getTotalMobility() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusRange();
        }
        return n;
    }
    public int getTotalCharm() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusGuard();
        }
        return n;
    }
    public int getTotalWill() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusFocus();
        }
        return n;
    }
    public int getTotalSight() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusSilence();
        }
        return n;
    }
    public int getTotalVigor() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusShield();
        }
        return n;
    }
    public int getTotalStamina() {
        int n = 0;
        for (int i = 0; i < this.gems.length; ++i) {
            n += this.gems[i].getBonusTrait();
        }
        return n;
    }
    static {
        // Twenty-one costs cover levels 0 to 20.
        LEVEL_COSTS = new short[] { 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000 };
        // Indexed by group numbers 0 to 4, giving one bit per group.
        GROUPS_BY_TYPE = new byte[] { 1, 2, 4, 8, 16 };
        SLOT_LABELS = new String[] { "", "", "", "", "" };
        TYPE_NAMES = new String[] { "", "", "", "", "" };
        TIER_LABELS = new String[] { "", "", "", "" };
        OUTLINE_COLORS = new int[] { 0, 0, 0, 0, 0, 0 };
        // Six entries, indexed by filledSlots in the same way as OUTLINE_COLORS.
        TEXT_COLORS = new int[] { 0xFFFFFF, 0x00FF00, 0x0000FF, 0xFF00FF, 0xFFFF00, 0x00FF00 };
    }
}
