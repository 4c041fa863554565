/*
 * Represents one skill slot and turns GameData tables into the values, text and icons the skill
 * screens use. The slot's skill index picks a row of GameData.skillBases and, through effectSlots,
 * the rows of GameData.skillValues whose levels arrays are indexed by level. getEffect reads at
 * the stored level, while getValue and getDescription read at getEffectiveLevel, which adds the
 * current board's getSkillLevelBonus(). Drawing, requirement checks and effective levels call
 * SaveManager.getCurrentBoard() and SaveManager.getAction, so those must be ready first. load
 * refills only the level, so the index must already be set by the constructor or setSkillIndex.
 */
package dkii.game;

import game.intro.GameDefs;
import game.ui.OffsetGraphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One skill slot: a skill index into GameData.skillBases and a learned level. Only the level is
 * saved.
 */
public class ActionItem implements GameDefs {
    /**
     * Shown as the divisor in the level label drawn by drawTooltip and drawDetailed, and returned
     * by getBaseMaxLevel. learn() does not compare against it.
     */
    private static final byte BASE_MAX_LEVEL = 15;
    /**
     * getDescription stops adding the next-level preview once the effective level reaches this
     * value. The preview reads effectiveLevel + 1, which is at most 23.
     */
    private static final byte BONUS_MAX_LEVEL = 23;
    /**
     * Indexed by skill index, and gives the rows of GameData.skillValues behind effect 0 and effect
     * 1. Only skills 3, 4, 8, 26 and 27 have an effect 1. Asking for it on any other skill throws.
     */
    private static final byte[][] effectSlots = {
            new byte[]{0},
            new byte[]{1},
            new byte[]{2},
            new byte[]{3, 4},
            new byte[]{5, 6},
            new byte[]{7},
            new byte[]{8},
            new byte[]{9},
            new byte[]{10, 34},
            new byte[]{11},
            new byte[]{12},
            new byte[]{13},
            new byte[]{14},
            new byte[]{15},
            new byte[]{16},
            new byte[]{17},
            new byte[]{18},
            new byte[]{19},
            new byte[]{20},
            new byte[]{21},
            new byte[]{22},
            new byte[]{23},
            new byte[]{24},
            new byte[]{25},
            new byte[]{26},
            new byte[]{27},
            new byte[]{28, 29},
            new byte[]{30, 31},
            new byte[]{32},
            new byte[]{33}
    };

    public static final String[] UNIT_NAMES = {
            "怒气",
            "精力",
            "魔法"
    };
    /**
     * Index -1. getName, getDescription and drawIcon check for it, but methods that index GameData
     * directly would throw.
     */
    public static final ActionItem NONE = new ActionItem(-1, 0);
    /**
     * Also picks the column of the icon strip, at x = skillIndex * 20 in drawIcon and
     * drawDetailed.
     */
    private int skillIndex;
    /**
     * 0 means unlearned. save writes it as one byte and load reads it back signed, so only values
     * in -128..127 survive a round trip.
     */
    private int skillLevel;
    /**
     * Indexed by the current board's class index. The offset is subtracted from a skill index
     * taken from GameData to get the index SaveManager.getAction expects. For example, class 1
     * with prereqSkill 13 asks for action 3.
     */
    public static final int[] typeOffsets = {0, 10, 20};

    public ActionItem(int skillIndex, int skillLevel) {
        this.skillIndex = skillIndex;
        this.skillLevel = skillLevel;
    }

    public void resetLevel() {
        skillLevel = 0;
    }

    public void load(DataInputStream dataInputStream) throws Exception {
        // Reads one signed byte, matching the single writeByte in save. The skill index is left as
        // it was.
        skillLevel = dataInputStream.readByte();
    }

    public void setSkillIndex(int i) {
        skillIndex = i;
    }

    /**
     * Costs are scaled by 10000. With costBase 3, costGrowth 2 and level 4, the cost is 10000 * (3
     * + 2 * 4) = 110000. A skill with costGrowth 0 or less costs 10000 * costBase at every level.
     */
    public int getCost() {
        if (GameData.skillBases[skillIndex].costGrowth > 0) {
            return 10000 * (GameData.skillBases[skillIndex].costBase + (GameData.skillBases[skillIndex].costGrowth * skillLevel));
        }
        return 10000 * GameData.skillBases[skillIndex].costBase;
    }

    public void save(DataOutputStream dataOutputStream) throws Exception {
        dataOutputStream.writeByte(skillLevel);
    }

    public void copyFrom(ActionItem actionItem) {
        skillIndex = actionItem.skillIndex;
        skillLevel = actionItem.skillLevel;
    }

    public boolean isSpecial() {
        return GameData.skillBases[skillIndex].locked;
    }

    public boolean isPassive() {
        return GameData.skillBases[skillIndex].hidden;
    }

    /**
     * Uses the stored level without the hero bonus. At level 5 with a bonus of 2, this reads level
     * 5 while getValue reads level 7.
     */
    public short getEffect(int i) {
        return readEffect(i, skillLevel);
    }

    public short getValue(int i) {
        return readEffect(i, getEffectiveLevel());
    }

    /**
     * Makes two lookups. effectSlots maps the skill and effect number to a skillValues row, and
     * the level then indexes that row's levels array. For example, skill 8, effect 1, level 3
     * reads skillValues[34].levels[3].
     */
    private short readEffect(int index, int level) {
        return GameData.skillValues[effectSlots[skillIndex][index]].levels[level];
    }

    public void learn() {
        // Adds one level with no upper check. resetLevel returns it to 0.
        skillLevel++;
    }

    public void setLevel(int i) {
        skillLevel = i;
    }

    public int getLevel() {
        return skillLevel;
    }

    public int getBaseMaxLevel() {
        return BASE_MAX_LEVEL;
    }

    public int getBonusMaxLevel() {
        return BONUS_MAX_LEVEL;
    }

    /**
     * An unlearned skill stays at 0. A learned one gains the current hero's getSkillLevelBonus(), so
     * level 5 with a bonus of 2 reads level 7.
     */
    public int getEffectiveLevel() {
        if (skillLevel != 0) {
            // The bonus is Gold.getSkillLevelBonus() of the current board, which recalcStats
            // rebuilds. The result can therefore change when that board is recalculated, even
            // though this slot stays the same.
            return skillLevel + SaveManager.getCurrentBoard().getSkillLevelBonus();
        }
        return 0;
    }

    public int getType() {
        // Returns the skill index. Gold.recalcGrowth compares it with 8 to find out whether that
        // skill is among the equipped actions.
        return skillIndex;
    }

    public int getRequiredLevel() {
        return GameData.skillBases[skillIndex].level;
    }

    public String getName() {
        if (skillIndex >= 0) {
            return GameData.skillBases[skillIndex].name;
        }
        return "";
    }

    public String getDescription() {
        if (skillIndex >= 0) {
            // An unlearned skill shows its level-1 values with no preview. A skill at effective
            // level 23 or more shows only its current values. Effective level 22 shows level 22
            // followed by a level-23 preview.
            boolean showNextLevel = true;
            int effectiveLevel = getEffectiveLevel();
            if (effectiveLevel <= 0) {
                effectiveLevel = 1;
                showNextLevel = false;
            } else if (effectiveLevel >= BONUS_MAX_LEVEL) {
                showNextLevel = false;
            }
            // "|0" and "|1" in the template stand for the first and second effect values
            char[] charArray = GameData.skillBases[skillIndex].description.toCharArray();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < charArray.length; i++) {
                if (charArray[i] != '|') {
                    stringBuffer.append(charArray[i]);
                } else {
                    // Moves past the marker to the digit that follows. A character other than '0'
                    // or '1' after '|' is dropped together with the marker.
                    i++;
                    if (charArray[i] == '0') {
                        stringBuffer.append(readEffect(0, effectiveLevel));
                    } else if (charArray[i] == '1') {
                        stringBuffer.append(readEffect(1, effectiveLevel));
                    }
                }
            }
            if (showNextLevel) {
                // Puts the sequence '|', space, '|' between the current text and the next-level
                // template.
                stringBuffer.append("|");
                stringBuffer.append(" ");
                stringBuffer.append("|");
                char[] charArray2 = GameData.skillBases[skillIndex].nextDescription.toCharArray();
                for (int i2 = 0; i2 < charArray2.length; i2++) {
                    if (charArray2[i2] != '|') {
                        stringBuffer.append(charArray2[i2]);
                    } else {
                        i2++;
                        if (charArray2[i2] == '0') {
                            // Performs the same substitution as the first template, but one level
                            // higher.
                            stringBuffer.append(readEffect(0, effectiveLevel + 1));
                        } else if (charArray2[i2] == '1') {
                            stringBuffer.append(readEffect(1, effectiveLevel + 1));
                        }
                    }
                }
            }
            return stringBuffer.toString();
        }
        return "";
    }

    public void drawIcon(OffsetGraphics offsetGraphics, int i, int i2) {
        // The 20x20 background frame is drawn even for NONE. The icon's source row is y = 20 for
        // an unlearned skill and y = 0 for a learned one, so each icon column holds two 20-pixel
        // rows.
        offsetGraphics.drawImageRegion(GameImages.getInstance().itemBack, 0, 0, 20, 20, 0, i, i2, 20);
        if (skillIndex >= 0) {
            offsetGraphics.drawImageRegion(GameImages.getInstance().skillIcon, skillIndex * 20, skillLevel <= 0 ? 20 : 0, 20, 20, 0, i, i2, 0);
        }
    }

    public void drawTooltip(OffsetGraphics offsetGraphics, int i, int i2, int i3) {
        // The label is the name, then " Lv level/15", then "+bonus" only when the board's bonus is
        // positive. Level 5 with a bonus of 2 gives "name Lv 5/15+2". A level of 0 or less gets a
        // fixed unlearned suffix instead.
        offsetGraphics.drawOutlinedText(new StringBuffer().append(getName()).append(getLevel() > 0 ? new StringBuffer().append(" Lv ").append(getLevel()).append("/").append(BASE_MAX_LEVEL).append(SaveManager.getCurrentBoard().getSkillLevelBonus() > 0 ? new StringBuffer().append("+").append(SaveManager.getCurrentBoard().getSkillLevelBonus()).toString() : "").toString() : " 未学习").toString(), i, i2, i3, 11227394, 16245951);
    }

    public void drawRequirements(OffsetGraphics offsetGraphics, int i, int i2, int i3) {
        offsetGraphics.setColorValue(16245951);
        offsetGraphics.drawText(GameData.skillBases[skillIndex].type, i + 120, i2, i3);
        // The colour of the level-requirement line depends on whether the board's level reaches
        // getRequiredLevel().
        if (SaveManager.getCurrentBoard().getLevel() >= getRequiredLevel()) {
            offsetGraphics.setColorValue(16245951);
        } else {
            offsetGraphics.setColorValue(16711680);
        }
        offsetGraphics.drawText(new StringBuffer().append("需求人物Lv ").append(getRequiredLevel()).toString(), i, i2, i3);
        byte prereqSkill = GameData.skillBases[skillIndex].prereqSkill;
        // A negative prerequisite skill index means there is none, and the second line is skipped.
        if (prereqSkill >= 0) {
            byte prereqLevel = GameData.skillBases[skillIndex].prereqLevel;
            // The prerequisite is met when the job-local action at prereqSkill minus the class
            // offset has reached prereqLevel.
            if (SaveManager.getAction(prereqSkill - typeOffsets[SaveManager.getCurrentBoard().getClassIndex()]).getLevel() >= prereqLevel) {
                offsetGraphics.setColorValue(16245951);
            } else {
                offsetGraphics.setColorValue(16711680);
            }
            offsetGraphics.drawText(new StringBuffer().append("需求技能 ").append(GameData.skillBases[prereqSkill].name).append("Lv ").append(prereqLevel).toString(), i, i2 + 22, i3);
        }
    }

    /**
     * Draws the icon, label, type, level requirement and any skill requirement as rows 22 pixels
     * apart. It returns the next free y: from a start y, that is y + 44 with no prerequisite and y
     * + 66 with one.
     */
    public int drawDetailed(OffsetGraphics offsetGraphics, int i, int i2) {
        int i3 = i2;
        offsetGraphics.drawImageRegion(GameImages.getInstance().itemBack, 0, 0, 20, 20, 0, i, i3, 20);
        offsetGraphics.drawImageRegion(GameImages.getInstance().skillIcon, skillIndex * 20, skillLevel <= 0 ? 20 : 0, 20, 20, 0, i, i3, 0);
        offsetGraphics.drawOutlinedText(new StringBuffer().append(getName()).append(getLevel() > 0 ? new StringBuffer().append(" Lv ").append(getLevel()).append("/").append(BASE_MAX_LEVEL).append(SaveManager.getCurrentBoard().getSkillLevelBonus() > 0 ? new StringBuffer().append("+").append(SaveManager.getCurrentBoard().getSkillLevelBonus()).toString() : "").toString() : " 未学习").toString(), i + 24, i3 + 10, 6, 11227394, 16245951);
        int i4 = i3 + 22;
        offsetGraphics.setColorValue(16245951);
        offsetGraphics.drawText(GameData.skillBases[skillIndex].type, i + 120, i4, 20);
        if (SaveManager.getCurrentBoard().getLevel() >= getRequiredLevel()) {
            offsetGraphics.setColorValue(16245951);
        } else {
            offsetGraphics.setColorValue(16711680);
        }
        offsetGraphics.drawText(new StringBuffer().append("需求人物Lv ").append(getRequiredLevel()).toString(), i, i4, 20);
        byte prereqSkill = GameData.skillBases[skillIndex].prereqSkill;
        if (prereqSkill >= 0) {
            int i5 = i4 + 22;
            byte prereqLevel = GameData.skillBases[skillIndex].prereqLevel;
            if (SaveManager.getAction(prereqSkill - typeOffsets[SaveManager.getCurrentBoard().getClassIndex()]).getLevel() >= prereqLevel) {
                offsetGraphics.setColorValue(16245951);
            } else {
                offsetGraphics.setColorValue(16711680);
            }
            offsetGraphics.drawText(new StringBuffer().append("需求技能 ").append(GameData.skillBases[prereqSkill].name).append("Lv ").append(prereqLevel).toString(), i, i5, 20);
            i4 = i5;
        }
        return i4 + 22;
    }

    public int getPrereqSkill() {
        return GameData.skillBases[skillIndex].prereqSkill;
    }

    public int getPrereqLevel() {
        return GameData.skillBases[skillIndex].prereqLevel;
    }
}
