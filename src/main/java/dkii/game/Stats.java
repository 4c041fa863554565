/*
 * Stores progress separately for three sets: a tier, an unlocked-stage count, one level byte per
 * stage and 13 flags. SaveManager.getLevel() picks the set each accessor touches. save and load
 * walk the sets in the same fixed order, and the stream length depends on
 * StageNode.stageNames.length.
 */
package dkii.game;

import game.intro.GameDefs;
import world.map.StageNode;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Keeps tier, unlocked stages, per-stage levels and flags in three sets. The set used is chosen by
 * SaveManager.getLevel(), which must be 0..2.
 */
public class Stats implements GameDefs {
    private byte[] tiers = {0, 0, 0};
    /**
     * Each set starts at tier 0 with one unlocked stage.
     */
    private byte[] unlockedStages = {1, 1, 1};
    private byte[][] unlockedLevels = new byte[3][StageNode.stageNames.length];
    private boolean[][] flags = new boolean[3][13];

    /**
     * For each set, the layout is tier, stage count, the per-stage bytes, then the flags. load
     * must read in exactly this order.
     */
    public void save(DataOutputStream dataOutputStream) throws Exception {
        for (int i = 0; i < 3; i++) {
            dataOutputStream.writeByte(tiers[i]);
            dataOutputStream.writeByte(unlockedStages[i]);
            for (int i2 = 0; i2 < StageNode.stageNames.length; i2++) {
                dataOutputStream.writeByte(unlockedLevels[i][i2]);
            }
            for (int i3 = 0; i3 < flags[i].length; i3++) {
                dataOutputStream.writeBoolean(flags[i][i3]);
            }
        }
    }

    public void load(DataInputStream dataInputStream) throws Exception {
        for (int i = 0; i < 3; i++) {
            tiers[i] = dataInputStream.readByte();
            unlockedStages[i] = dataInputStream.readByte();
            for (int i2 = 0; i2 < StageNode.stageNames.length; i2++) {
                unlockedLevels[i][i2] = dataInputStream.readByte();
            }
            for (int i3 = 0; i3 < flags[i].length; i3++) {
                flags[i][i3] = dataInputStream.readBoolean();
            }
        }
    }

    public byte getStageCode() {
        return tiers[SaveManager.getLevel()];
    }

    public byte getUnlockedStages() {
        return unlockedStages[SaveManager.getLevel()];
    }

    public byte getUnlockedLevels(int i) {
        return unlockedLevels[SaveManager.getLevel()][i];
    }

    public void updateCounter(int index, int value) {
        // Stores value + 1 unless the stored entry is already larger. Stored 3 with value 4
        // becomes 5, and stored 6 with value 4 stays 6.
        unlockedLevels[SaveManager.getLevel()][index] = (byte) Math.max(unlockedLevels[SaveManager.getLevel()][index], value + 1);
    }

    public void setTier(int tier) {
        tiers[SaveManager.getLevel()] = (byte) tier;
    }

    public void setRank(int i) {
        unlockedStages[SaveManager.getLevel()] = (byte) i;
    }

    public void incrementRank() {
        // Adds one to the current set's count. The byte cast wraps past 127.
        setRank(unlockedStages[SaveManager.getLevel()] + 1);
    }

    public boolean getFlag(int index) {
        return flags[SaveManager.getLevel()][index];
    }

    public void setFlag(int index, boolean value) {
        flags[SaveManager.getLevel()][index] = value;
    }
}
