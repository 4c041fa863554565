/*
 * Keeps the game's persistent state in static fields: global data (warehouse, 48 item cards, seven
 * flags, 11 counters) and per-hero data for three slots, with many accessors acting on the slot
 * chosen by currentSlot. init builds default objects from GameData's hero bases and must run
 * before either load, because the loaders fill those objects in place. Two record stores each hold
 * a single record, ID 1: saveSystemData and loadSystemData handle the globals, while saveHeroData
 * and loadHeroData rewrite or read all three slots at once. Each save writes fields in exactly the
 * order its loader reads them. The action equip methods also call hooks on the PlayerCharacter
 * singleton when it exists and refresh the current board.
 */
package dkii.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import game.intro.GameDefs;
import dkii.actor.PlayerCharacter;

/**
 * Holds the global state and the per-hero slot state, and
 * serializes them to the system record store and the hero record store.
 */
public class SaveManager implements GameDefs {

    public static final int SLOT_COUNT      = 3;
    public static final int BAG_PAGES       = 4;
    public static final int DECK_SIZE       = 5;
    public static final int EQUIP_SLOTS     = 4;
    public static final int EQUIP_SLOT_COUNT= 4;
    /**
     * getBagItemAt and addToBag both turn a row and column into a flat bag index with this width.
     */
    public static final int GRID_WIDTH      = 16;
    public static final int BAG_SIZE        = 64;
    public static final int BUFFER_SIZE     = 8;
    public static final int MAX_HAND        = 6;
    public static final int ITEM_COUNT      = 48;
    /**
     * The same stride appears as the literal 10 in the s * 10 + a action numbering in init and
     * resetSlot and in equipAction's lookup.
     */
    public static final int ACTIONS_PER_SLOT = 10;
    public static final int ACTION_SLOTS    = 4;

    /**
     * Both payloads live in record 1 of their store, so a changed name opens a new empty store and
     * both loads then report false.
     */
    private static final String SYSTEM_STORE_NAME = "DA System TX";
    private static final String HERO_STORE_NAME   = "DA Hero TX";

    /**
     * Neither currentSlot nor level is written by either save, so both start at 0 after a restart;
     * level is also shared by all slots.
     */
    private static int    currentSlot;
    private static int    level;
    /**
     * Set true for the current slot by every saveHeroData call and cleared by resetSlot;
     * loadHeroData restores it for all slots.
     */
    private static boolean[] slotActive;

    // ---- Global ----
    private static Warehouse  warehouse;
    private static Card[]     items;                // 48 item entries
    private static boolean    introSeen = false;
    private static boolean    tutorialSeen = false;
    private static boolean    firstRun = false;
    private static boolean    bonusUnlocked = false;
    private static boolean    extraSlotUnlocked = false;
    private static boolean    hardMode = false;
    private static boolean    endingSeen = false;
    /**
     * Eleven global values accessed by index; each is saved as one byte, so only values in
     * -128..127 survive a save and load unchanged.
     */
    private static int[]      counters = new int[11];

    // ---- Per-slot ----
    private static int[]       slotStorySteps;
    private static boolean[]   slotFlags;
    /**
     * Holds five cards per slot, seeded from the hero base; their indices are also flagged in the
     * slot's deck.
     */
    private static Card[][]    slotEquips;          // [3][5]
    private static Gold[]      slotBoards;
    private static int[]       slotGold;
    private static Stats[]     slotStats;
    private static BattleState[] slotDecks;
    private static BagSlot[][] slotBagPages;        // [3][4]
    private static ActionItem[][] slotActions;     // [3][10]
    /**
     * Each entry holds an action type as a byte, compared with ActionItem.getType() in
     * indexOfAction.
     */
    private static byte[][]    slotEquipSlots;      // [3][4]  -1 = none
    private static Card[][]    slotBag;             // [3][64]
    private static byte[]      slotLives;
    private static byte[]      slotEnergy;
    private static byte[]      slotRank;
    private static int[]       slotCount;
    private static int[]       slotBestFloor;

    // ============================================================
    // XP table, indexed by level
    // ============================================================
    private static final int[] xpTable = {
         0,    9,   34,   84,  172,  309,  506,  776, 1131, 1585,
      2150, 2840, 3670, 4652, 5801, 7132, 8658,10396,12360,14565,
     17026,19758,22779,26102,29745,33722,38051,42747,47827,53307,
     59205,65536,72318,79567,87301,95536,104291,113581,123426,133842,
    144847,156458,168694,181572,195110,209327,224240,239868,256229,273341,
    291222,309892,329369,349671,370818,392827,415719,439511,464223,489874,
    516482,544068,572651,602249,632882,664570,697332,731187,766156,802257,
    839512,877938,917557,958388,1000452,1043767,1088354,1134234,1181426,1229951,
    1279829,1331081,1383725,1437784,1493278,1550226,1608650,1668570,1730008,1792982,
    1857516,1923628,1991340,2060673,2131648,2204286,2278608,2354634,2432387,2511886
    };

    /**
     * Builds every global and per-slot object with default values and reads no storage;
     * loadSystemData and loadHeroData must follow to restore saved data into these same objects.
     */
    public static void init() {
        warehouse = new Warehouse(0);
        items     = new Card[ITEM_COUNT];
        for (int i = 0; i < ITEM_COUNT; i++) items[i] = new Card();

        slotStorySteps = new int[SLOT_COUNT];
        slotFlags      = new boolean[SLOT_COUNT];
        slotActive     = new boolean[SLOT_COUNT];
        slotEquips     = new Card[SLOT_COUNT][DECK_SIZE];
        slotBoards     = new Gold[SLOT_COUNT];
        slotGold       = new int[SLOT_COUNT];
        slotStats      = new Stats[SLOT_COUNT];
        slotDecks      = new BattleState[SLOT_COUNT];
        slotBagPages   = new BagSlot[SLOT_COUNT][BAG_PAGES];
        slotBag        = new Card[SLOT_COUNT][BAG_SIZE];
        slotActions    = new ActionItem[SLOT_COUNT][ACTIONS_PER_SLOT];
        slotEquipSlots = new byte[SLOT_COUNT][EQUIP_SLOT_COUNT];
        slotLives      = new byte[SLOT_COUNT];
        slotEnergy     = new byte[SLOT_COUNT];
        slotRank       = new byte[SLOT_COUNT];
        slotCount      = new int[SLOT_COUNT];
        slotBestFloor  = new int[SLOT_COUNT];

        for (int s = 0; s < SLOT_COUNT; s++) {
            slotActive[s] = false;
            // default equipment: receive hero base
            for (int e = 0; e < DECK_SIZE; e++) {
                // Slot s takes its starting equipment from heroBases[s], so slot index and hero
                // base index are the same.
                slotEquips[s][e] = new Card(GameData.heroBases[s].startEquipment[e]);
            }
            // Each slot starts with 1000 gold, 10 lives, rank 0 and count 3; resetSlot repeats
            // these values, so the two must be changed together.
            slotGold[s] = 1000;
            slotStats[s] = new Stats();
            slotDecks[s] = new BattleState();

            // Every starting card's index is flagged in the slot's deck.
            for (int e = 0; e < DECK_SIZE; e++) {
                slotDecks[s].setFlag(slotEquips[s][e].getIndex(), true);
            }
            for (int b = 0; b < BAG_PAGES; b++) {
                // The hardMode value at the time of the call picks the bag page state row and the
                // starting energy (15 instead of 10). loadSystemData sets hardMode, so calling
                // init before it uses the default row.
                slotBagPages[s][b] = new BagSlot(Gold.bagPageStates[hardMode ? 1 : 0][b]);
            }
            for (int q = 0; q < BAG_SIZE; q++) {
                slotBag[s][q] = new Card();
            }
            for (int a = 0; a < ACTIONS_PER_SLOT; a++) {
                // The first argument numbers actions across slots: slot 0 gets 0 to 9, slot 1 gets
                // 10 to 19, slot 2 gets 20 to 29.
                slotActions[s][a] = new ActionItem(s * 10 + a, 0);
            }
            for (int a = 0; a < EQUIP_SLOT_COUNT; a++) {
                // -1 marks an empty action slot; getEquippedAction returns ActionItem.NONE for it.
                slotEquipSlots[s][a] = -1;
            }
            slotLives[s]  = 10;
            slotEnergy[s] = (byte)(hardMode ? 15 : 10);
            slotRank[s]   = 0;
            slotCount[s]  = 3;
            slotBoards[s] = new Gold(s);
        }
    }

    // ============================================================
    // Global counters & flags
    // ============================================================

    public static int getCounter(int idx)               { return counters[idx]; }
    /**
     * Valid indices are 0 to 10; any other index throws ArrayIndexOutOfBoundsException.
     */
    public static void setCounter(int idx, int v)       { counters[idx] = v;    }

    public static boolean isIntroSeen()      { return introSeen; }
    public static boolean isTutorialSeen()   { return tutorialSeen; }
    public static boolean isFirstRun()       { return firstRun; }
    public static boolean isBonusUnlocked()  { return bonusUnlocked; }
    public static boolean isExtraSlotUnlocked() { return extraSlotUnlocked; }
    public static boolean isHardMode()       { return hardMode; }
    public static boolean isEndingSeen()     { return endingSeen; }

    public static void setIntroSeen()        { introSeen = true;  }
    public static void setTutorialSeen()     { tutorialSeen = true;  }
    public static void setFirstRun()         { firstRun = true;  }
    public static void setBonusUnlocked()    { bonusUnlocked = true; }
    public static void setExtraSlotUnlocked(){ extraSlotUnlocked = true; }

    /**
     * Existing slots are brought into line with hard mode: bag page states of 0 become 1, and every
     * slot's energy becomes 15.
     */
    public static void enableHardMode() {
        // Only memory changes here; hardMode lives in the system record and the bag pages and
        // energy in the hero record, so both saves are needed for it to persist.
        hardMode = true;
        for (int s = 0; s < SLOT_COUNT; s++) {
            for (int b = 0; b < BAG_PAGES; b++) {
                if (slotBagPages[s][b].getState() == 0) {
                    slotBagPages[s][b].setState((byte) 1);
                }
            }
            slotEnergy[s] = 15;
        }
    }

    public static void setEndingSeen()       { endingSeen = true; }

    // ============================================================
    // Per-slot accessors
    // ============================================================
    public static int getCurrentSlot()      { return currentSlot; }
    public static void setCurrentSlot(int s){ currentSlot = s;    }

    public static int getBestFloor()         { return slotBestFloor[currentSlot]; }
    public static int getStoryStep()         { return slotStorySteps[currentSlot]; }
    public static boolean isSlotFlagged()    { return slotFlags[currentSlot];    }
    public static void setStoryStep(int p)   { slotStorySteps[currentSlot] = p; }
    /**
     * Only a higher floor replaces the stored best.
     */
    public static void updateBestFloor(int s){ slotBestFloor[currentSlot] = Math.max(slotBestFloor[currentSlot], s); }
    public static void setSlotFlag(boolean f){ slotFlags[currentSlot] = f;       }

    /**
     * Restores slot s to the same defaults init gives it, using the hardMode value in effect now,
     * then writes the hero record at once; it acts on the index passed in, not on currentSlot.
     */
    public static void resetSlot(int s) {
        slotActive[s]     = false;
        slotStorySteps[s] = 0;
        slotFlags[s]      = false;
        slotBestFloor[s]  = 0;
        for (int e = 0; e < DECK_SIZE; e++) {
            slotEquips[s][e] = new Card(GameData.heroBases[s].startEquipment[e]);
        }
        for (int b = 0; b < BAG_PAGES; b++) {
            slotBagPages[s][b] = new BagSlot(Gold.bagPageStates[hardMode ? 1 : 0][b]);
        }
        for (int q = 0; q < BAG_SIZE; q++) {
            slotBag[s][q] = new Card();
        }
        for (int a = 0; a < ACTIONS_PER_SLOT; a++) {
            slotActions[s][a] = new ActionItem(s * 10 + a, 0);
        }
        for (int a = 0; a < EQUIP_SLOT_COUNT; a++) {
            slotEquipSlots[s][a] = -1;
        }
        slotBoards[s]    = new Gold(s);
        slotGold[s]      = 1000;
        slotStats[s]     = new Stats();
        slotDecks[s]     = new BattleState();
        for (int e = 0; e < DECK_SIZE; e++) {
            slotDecks[s].setFlag(slotEquips[s][e].getIndex(), true);
        }
        slotLives[s]     = 10;
        slotEnergy[s]    = (byte)(hardMode ? 15 : 10);
        slotRank[s]      = 0;
        slotCount[s]     = 3;
        // Rewrites the record for all three slots, not only slot s.
        saveHeroData();
    }

    // ============================================================
    // System TX (slot-agnostic globals)
    // ============================================================

    public static void saveSystemData() {
        // Builds the whole system payload in memory, then replaces record 1 with it: warehouse, 48
        // item cards, seven flags, then 11 counter bytes.
        RecordStore rs = null;
        DataOutputStream dos = null;
        try {
            rs = RecordStore.openRecordStore(SYSTEM_STORE_NAME, true);
            // A new store has no records; adding a one-byte placeholder creates record 1 so
            // setRecord below can overwrite it.
            if (rs.getNumRecords() <= 0) {
                rs.addRecord(new byte[1], 0, 1);
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);

            warehouse.save(dos);
            for (int i = 0; i < ITEM_COUNT; i++) {
                items[i].write(dos);
            }
            dos.writeBoolean(introSeen);
            dos.writeBoolean(tutorialSeen);
            dos.writeBoolean(firstRun);
            dos.writeBoolean(bonusUnlocked);
            dos.writeBoolean(extraSlotUnlocked);
            dos.writeBoolean(hardMode);
            dos.writeBoolean(endingSeen);

            for (int i = 0; i < counters.length; i++) {
                dos.writeByte(counters[i]);
            }

            byte[] data = baos.toByteArray();
            rs.setRecord(1, data, 0, data.length);
            rs.closeRecordStore();
            dos.close(); dos = null; rs = null; System.gc();
        } catch (Exception e) {
            try {
                if (dos != null) dos.close();
                rs.closeRecordStore(); System.gc();
            } catch (Exception ignored) {}
            e.printStackTrace();
        }
    }

    // ============================================================
    // Hero TX (per-slot state)
    // ============================================================

    public static void saveHeroData() {
        RecordStore rs = null;
        DataOutputStream dos = null;
        // The current slot is marked active before any I/O, so the flag holds in memory even if
        // the write fails.
        slotActive[currentSlot] = true;
        try {
            rs = RecordStore.openRecordStore(HERO_STORE_NAME, true);
            if (rs.getNumRecords() <= 0) {
                rs.addRecord(new byte[1], 0, 1);
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);

            // Slots are written in order 0 to 2, each with a fixed field sequence that
            // loadHeroData walks identically; adding or reordering a field here shifts every later
            // value on load unless the loader changes too.
            for (int s = 0; s < SLOT_COUNT; s++) {
                dos.writeBoolean(slotActive[s]);
                dos.writeInt(slotStorySteps[s]);
                dos.writeBoolean(slotFlags[s]);
                dos.writeInt(slotGold[s]);
                slotStats[s].save(dos);
                slotDecks[s].write(dos);
                for (int b = 0; b < BAG_PAGES; b++) slotBagPages[s][b].write(dos);
                for (int q = 0; q < BAG_SIZE; q++)     slotBag[s][q].write(dos);
                for (int e = 0; e < DECK_SIZE; e++)    slotEquips[s][e].write(dos);
                for (int a = 0; a < ACTIONS_PER_SLOT; a++) slotActions[s][a].save(dos);
                for (int a = 0; a < EQUIP_SLOT_COUNT; a++) dos.writeByte(slotEquipSlots[s][a]);
                slotBoards[s].save(dos);
                dos.writeByte(slotLives[s]);
                dos.writeByte(slotEnergy[s]);
                dos.writeByte(slotRank[s]);
                dos.writeInt(slotCount[s]);
                dos.writeInt(slotBestFloor[s]);
            }

            byte[] data = baos.toByteArray();
            rs.setRecord(1, data, 0, data.length);
            rs.closeRecordStore();
            dos.close(); dos = null; rs = null; System.gc();
        } catch (Exception e) {
            try {
                if (dos != null) dos.close();
                rs.closeRecordStore(); System.gc();
            } catch (Exception ignored) {}
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the store has no records, as on first run, or when any read fails; true
     * only once every field is read.
     */
    public static boolean loadSystemData() {
        RecordStore rs = null;
        ByteArrayInputStream o = null;
        DataInputStream dis = null;
        try {
            // Opening with create set to true turns a missing store into an empty one, which
            // yields false below instead of an error.
            rs = RecordStore.openRecordStore(SYSTEM_STORE_NAME, true);
            if (rs.getNumRecords() <= 0) {
                o = null; dis = null; 
                rs.closeRecordStore(); rs = null; System.gc();
                return false;
            }
            byte[] data = rs.getRecord(1);
            o = new ByteArrayInputStream(data);
            dis = new DataInputStream(o);

            // Values are read into the objects init made, so init must have run first.
            warehouse.load(dis);
            for (int i = 0; i < ITEM_COUNT; i++) items[i].read(dis);
            introSeen         = dis.readBoolean();
            tutorialSeen      = dis.readBoolean();
            firstRun          = dis.readBoolean();
            bonusUnlocked     = dis.readBoolean();
            extraSlotUnlocked = dis.readBoolean();
            hardMode          = dis.readBoolean();
            endingSeen        = dis.readBoolean();

            for (int i = 0; i < counters.length; i++) counters[i] = dis.readByte();

            o.close(); o = null; dis = null;
            rs.closeRecordStore(); rs = null; System.gc();
            return true;
        } catch (Exception e) {
            try {
                if (o != null) o.close(); o = null;
                rs.closeRecordStore(); o = null; System.gc();
            } catch (Exception ignored) {}
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads all three slots from record 1 of the hero store in the order saveHeroData wrote them,
     * returning false for an empty store or any read failure.
     */
    public static boolean loadHeroData() {
        RecordStore rs = null;
        ByteArrayInputStream o = null;
        DataInputStream dis = null;
        try {
            rs = RecordStore.openRecordStore(HERO_STORE_NAME, true);
            if (rs.getNumRecords() <= 0) {
                o = null; dis = null;
                rs.closeRecordStore(); rs = null; System.gc();
                return false;
            }
            byte[] data = rs.getRecord(1);
            o = new ByteArrayInputStream(data);
            dis = new DataInputStream(o);

            for (int s = 0; s < SLOT_COUNT; s++) {
                slotActive[s] = dis.readBoolean();
                slotStorySteps[s] = dis.readInt();
                slotFlags[s]  = dis.readBoolean();
                slotGold[s]   = dis.readInt();
                slotStats[s].load(dis);
                slotDecks[s].read(dis);
                for (int b = 0; b < BAG_PAGES; b++) slotBagPages[s][b].read(dis);
                for (int q = 0; q < BAG_SIZE; q++)    slotBag[s][q].read(dis);
                for (int e = 0; e < DECK_SIZE; e++)   slotEquips[s][e].read(dis);
                for (int a = 0; a < ACTIONS_PER_SLOT; a++) slotActions[s][a].load(dis);
                for (int a = 0; a < EQUIP_SLOT_COUNT; a++) slotEquipSlots[s][a] = dis.readByte();
                slotBoards[s].load(dis);
                slotLives[s]  = dis.readByte();
                slotEnergy[s] = dis.readByte();
                slotRank[s]   = dis.readByte();
                slotCount[s]  = dis.readInt();
                slotBestFloor[s] = dis.readInt();
            }
            o.close(); o = null; dis = null;
            rs.closeRecordStore(); rs = null; System.gc();
            return true;
        } catch (Exception e) {
            try {
                if (o != null) o.close(); o = null;
                rs.closeRecordStore(); o = null; System.gc();
            } catch (Exception ignored) {}
            e.printStackTrace();
            return false;
        }
    }

    // ============================================================
    // Getters
    // ============================================================
    public static boolean   isSlotActive(int s)              { return slotActive[s]; }
    public static Warehouse getWarehouse()                    { return warehouse; }
    public static BattleState getCurrentDeck()               { return slotDecks[currentSlot]; }
    public static int       getGold()                         { return slotGold[currentSlot]; }
    public static Stats     getStats()                        { return slotStats[currentSlot]; }
    public static Gold      getBoard(int idx)                 { return slotBoards[idx]; }
    public static Gold      getCurrentBoard()                 { return slotBoards[currentSlot]; }
    public static Card      getBagItem(int idx)              { return slotBag[currentSlot][idx]; }
    /**
     * Row 2, column 3 gives 2 * 16 + 3 = 35; a column of 16 or more reaches into the next row.
     */
    public static Card      getBagItemAt(int row, int col)  { return getBagItem(row * GRID_WIDTH + col); }
    public static Card      getEquip(int slot, int idx)      { return slotEquips[slot][idx]; }
    public static Card      getCurrentEquip(int idx)         { return slotEquips[currentSlot][idx]; }
    public static Card      getItem(int idx)                 { return items[idx]; }
    public static BagSlot   getBagPage(int idx)              { return slotBagPages[currentSlot][idx]; }
    public static ActionItem getAction(int idx)              { return slotActions[currentSlot][idx]; }
    public static ActionItem getEquippedAction(int slot) {
        if (slotEquipSlots[currentSlot][slot] < 0) return ActionItem.NONE;
        // The stored byte is an action type; subtracting the offset for the current board's class
        // index turns it into an index into this slot's actions.
        return getAction(slotEquipSlots[currentSlot][slot] - ActionItem.typeOffsets[getCurrentBoard().getClassIndex()]);
    }
    public static int       getLevel()                      { return level; }
    public static byte      getRank()                        { return slotRank[currentSlot]; }
    public static void      setLevel(int l)                 { level = l;    }
    public static byte      getLives()                       { return slotLives[currentSlot]; }
    public static byte      getEnergy()                      { return slotEnergy[currentSlot]; }

    /**
     * The card objects in the arrays are never replaced here; copyFrom is called on the existing
     * one with c.
     */
    public static void      setCurrentEquip(Card c, int i)  { slotEquips[currentSlot][i].copyFrom(c); }
    public static void      setBagItem(Card c, int i)       { slotBag[currentSlot][i].copyFrom(c);  }

    public static void setItem(Card c, int i)         { items[i].copyFrom(c); }
    /**
     * The value is cast to byte, so numbers outside -128..127 wrap; the same holds for setEnergy
     * and setRank.
     */
    public static void setLives(int n)                  { slotLives[currentSlot] = (byte) n; }
    public static void setEnergy(int n)                { slotEnergy[currentSlot] = (byte) n; }
    public static void setRank(int r)                  { slotRank[currentSlot] = (byte) r; }
    public static void setCount(int c)                { slotCount[currentSlot] = c; }
    public static int  getCount()                     { return slotCount[currentSlot]; }
    /**
     * No bounds check on either method: spendGold can take gold below zero, so callers must
     * compare with getGold first.
     */
    public static void addGold(int g)                  { slotGold[currentSlot] += g; }
    public static void spendGold(int g)                { slotGold[currentSlot] -= g; }

    /** True if this card is one of the hero's equipped deck cards. */
    public static boolean hasEquip(Card c) {
        // Compares references, so only the Card objects held in the equipment array match, not
        // other cards with equal contents.
        for (int i = 0; i < slotEquips[currentSlot].length; i++) {
            if (c == slotEquips[currentSlot][i]) return true;
        }
        return false;
    }

    /** Adds a card to the first empty backpack cell; returns false once a row's slot is not open or no cell is empty. */
    public static boolean addToBag(Card c) {
        for (int i = 0; i < BAG_SIZE; i++) {
            // The bag is 4 rows of 16. Cell 20, for example, is in row 1, and each row is gated by
            // the bag page with the same index.
            int row = i / GRID_WIDTH;
            // The scan stops at the first row whose bag page is not occupied, so cells after it
            // are never used, even if later rows are open.
            if (!slotBagPages[currentSlot][row].isOccupied()) return false;
            if (slotBag[currentSlot][i].isEmpty()) {
                // The deck flag is set only when a free cell is found, just before the card is
                // placed.
                getCurrentDeck().setFlag(c.getIndex(), true);
                setBagItem(c, i);
                return true;
            }
        }
        return false;
    }

    /**
     * Places c in the first empty entry of the 48 global items, returning false when none is
     * empty; unlike addToBag it sets no deck flag.
     */
    public static boolean addItem(Card c) {
        for (int i = 0; i < ITEM_COUNT; i++) {
            if (items[i].isEmpty()) {
                setItem(c, i);
                return true;
            }
        }
        return false;
    }

    public static void equipAction(ActionItem a, int slot) {
        // When the target slot already holds an action, that action is found by subtracting
        // currentSlot * 10 from the stored value (in slot 2 a stored 23 gives index 3) and passed
        // to onUpgrade before being replaced.
        byte prev = slotEquipSlots[currentSlot][slot];
        if (prev >= 0) {
            ActionItem old = slotActions[currentSlot][prev - currentSlot * 10];
            if (PlayerCharacter.getInstance() != null) {
                PlayerCharacter.getInstance().onUpgrade(old);
            }
        }
        // The new type is stored whether or not a player exists; only the hooks and the board
        // refresh depend on the player instance.
        slotEquipSlots[currentSlot][slot] = (byte) a.getType();
        if (PlayerCharacter.getInstance() != null) {
            PlayerCharacter.getInstance().onUnequip(a);
            getCurrentBoard().refresh();
        }
    }

    /**
     * Does nothing when a's type is in no equip slot; otherwise clears the first matching slot,
     * and the board refresh runs even without a player instance.
     */
    public static void unequipAction(ActionItem a) {
        int idx = indexOfAction(a);
        if (idx >= 0) {
            slotEquipSlots[currentSlot][idx] = -1;
            if (PlayerCharacter.getInstance() != null) {
                PlayerCharacter.getInstance().onUpgrade(a);
            }
            getCurrentBoard().refresh();
        }
    }

    /**
     * Empties all four equip slots of the current hero, calls onDefeat on the player when one
     * exists, and refreshes the board.
     */
    public static void clearActions() {
        for (int i = 0; i < slotEquipSlots[currentSlot].length; i++) {
            slotEquipSlots[currentSlot][i] = -1;
        }
        if (PlayerCharacter.getInstance() != null) {
            PlayerCharacter.getInstance().onDefeat();
        }
        getCurrentBoard().refresh();
    }

    /**
     * Returns the first equip slot whose stored type equals a's type, or -1 when none does.
     */
    public static int indexOfAction(ActionItem a) {
        for (int i = 0; i < slotEquipSlots[currentSlot].length; i++) {
            if (slotEquipSlots[currentSlot][i] == a.getType()) return i;
        }
        return -1;
    }

    public static int indexOfEquippedSet() {
        // Delegates to Card.indexOfMatch over the current slot's five equipment cards.
        return Card.indexOfMatch(slotEquips[currentSlot]);
    }

    /**
     * Half of level squared, rounded down by the shift, with a floor of 1 for positive levels:
     * level 1 gives 0 lifted to 1, level 5 gives 25 >> 1 = 12, and zero or below gives 0.
     */
    public static final int calcCost(int level) {
        if (level <= 0) return 0;
        return Math.max(1, level * level >> 1);
    }

    /**
     * xpTable has 100 entries, so valid levels are 0 to 99; expOf(3) returns 84, and any other
     * level throws.
     */
    public static final int expOf(int level) {
        return xpTable[level];
    }
}
