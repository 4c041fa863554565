/*
 * Models one hero: job, level, experience, free and spent points, and a set of stats rebuilt from
 * the job, the equipped item-set gem, the five equipment cards and learned skills. refresh() sets
 * the gem type from SaveManager. recalcGrowth() then computes the rate fields from the four
 * attribute totals through jobGrowthTable. recalcStats() last sums the gem and card bonuses and
 * adds job skill effects on top of those rates. save and load store only the job, level,
 * experience and point counters, and load rebuilds everything else by calling refresh().
 */
package dkii.game;

import game.intro.GameDefs;
import dkii.actor.Tower;
import app.gem.Gem;
import app.gem.GemRef;
import app.sprite.MathUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Holds one hero's level, experience, free and spent points, plus every stat derived from the
 * item set gem, the five equipment slots and the job's skills.
 */
public class Gold implements GameDefs {
    public static final byte[][] bagPageStates = {
            {2, 1, 1, 1},
            {2, 1, 1, 1}
    };

    /**
     * These rate fields are written only by recalcGrowth. Each is a sum over the four final
     * attribute values times one jobGrowthTable column. critRate and dodgeRate also start from the
     * hero base value times 10000.
     */
    private long critRate;
    private long dodgeRate;
    private long hitRate;
    private long blockRate;
    private long evadeRate;
    private long counterRate;
    private long hitProbability;
    private long spareBonus;
    /**
     * These fields hold card and gem sums written by recalcStats. Each one is reset or reseeded
     * from the gem at the start of every run, so repeated calls do not stack.
     */
    private int accuracyBonus;
    private int attackBonus;
    private int magicBonus;
    private int critBonusValue;
    private int dodgeBonus;
    private int maxHp;
    private int maxMp;
    private int attackStat;
    private int evadeStat;
    private int hitStat;
    private int blockStat;
    private int costIndex;
    private int defenseStat;
    private int speedStat;
    private int luckStat;
    private int charmStat;
    private int attackTotal;
    private int lifeStat;
    private int magicTotal;
    private int critStat;
    private int spiritStat;
    private int willStat;
    private int focusStat;
    private int wisdomStat;
    private int fortuneStat;
    /**
     * These combined values are computed at the end of recalcStats from the rate fields, the card
     * sums and job skill effects.
     */
    private long damageBase;
    private long attackPower;
    private long defensePower;
    private long speedValue;
    private long maxHpValue;
    public static final String[] jobDescriptions = {
            "剑类武器大师，力量是他的主要属性",
            "猎手专精于弓的使用，主要属性是敏捷",
            "女巫拥有强大的魔力，主要属性是智力"
    };
    public static final byte[][] jobStatSlots = {
            {0, 3, 4, 5, 6},
            {1, 3, 4, 5, 6},
            {2, 3, 4, 5, 6}
    };
    /**
     * Indexed [job][attribute 0..3][column 0..5]. Columns 0 to 3 feed hitRate, blockRate,
     * counterRate and evadeRate, column 4 feeds critRate and column 5 feeds dodgeRate. Each term
     * is the final attribute value times the entry, so job 0 with attribute 0 at 20 gets hitRate
     * 20 * 10000 = 200000 from that attribute.
     */
    public static final int[][][] jobGrowthTable = {
            {
                    {10000, 0, 0, 0, 0, 0},
                    {0, 0, 15, 5, 0, 0},
                    {5000, 0, 0, 0, 0, 0},
                    {0, 10000, 0, 0, 100000, 0}
            },
            {
                    {5000, 0, 0, 0, 0, 0},
                    {10000, 0, 25, 10, 0, 0},
                    {5000, 0, 0, 0, 0, 0},
                    {0, 10000, 0, 0, 90000, 0}
            },
            {
                    {5000, 0, 0, 0, 0, 0},
                    {0, 0, 0, 10, 0, 0},
                    {10000, 0, 15, 0, 0, 30000},
                    {0, 10000, 0, 0, 80000, 0}
            }
    };
    public static final int SKILL_SLOT_COUNT = 2;
    public static final int DEFAULT_LEVEL = 1;
    private int jobIndex;
    private int level;
    private int experience;
    private int attributePoints;
    private int skillPoints;
    private int bonusAttributePoints;
    private int bonusSkillPoints;
    /**
     * Points the player put into each attribute. They are saved as single bytes and read back
     * unsigned, so 0..255 survive a round trip.
     */
    private int[] spentPoints = new int[4];
    /**
     * Per-attribute sums of the equipment cards' getExtra values, rebuilt in recalcStats.
     */
    private int[] skillBonus = new int[4];
    /**
     * Per-attribute additions from skill 8 when it is equipped, rebuilt in recalcGrowth.
     */
    private int[] skillExtra = new int[4];
    /**
     * refresh() sets this gem reference's type from SaveManager.indexOfEquippedSet(), and
     * recalcStats seeds every card sum from its gem.
     */
    private GemRef itemSet;

    // White when equal, green when lower, red when higher
    public static int diffColor(long a, long b) {
        if (a == b) {
            return 16777215;
        }
        if (a < b) {
            return 61440;
        }
        return 16711680;
    }

    /**
     * itemSet has to exist before refresh(), because refresh() sets its type and recalcStats()
     * reads its gem.
     */
    public Gold(int i) {
        jobIndex = i;
        setLevel(1);
        skillPoints = 0;
        attributePoints = 0;
        bonusAttributePoints = 0;
        bonusSkillPoints = 0;
        itemSet = new GemRef(-1);
        // refresh() reads SaveManager's equipped set, actions and equipment, so that state must be
        // available whenever a Gold is constructed.
        refresh();
    }

    /**
     * Refunds every spent attribute point and resets the first ten actions. It then rebuilds the points
     * from level alone: 1 skill point and 2 attribute points per level above 1, matching levelUp().
     */
    public void resetTurn() {
        int i = 0;
        while (i < 4) {
            spentPoints[i] = 0;
            i++;
        }
        // Resets the levels of actions 0 to 9 through SaveManager before
        // SaveManager.clearActions() runs.
        for (int i2 = 0; i2 < 10; i2++) {
            SaveManager.getAction(i2).resetLevel();
        }
        SaveManager.clearActions();
        // At level 10 with bonus counters of 3 and 2, this gives 9 + 2 = 11 skill points and 18 +
        // 3 = 21 attribute points.
        skillPoints = (level - 1) * 1;
        attributePoints = (level - 1) * 2;
        attributePoints += bonusAttributePoints;
        skillPoints += bonusSkillPoints;
    }

    /**
     * Not recorded in bonusSkillPoints, so the next resetTurn() drops this amount.
     */
    public void addSkillPointsUntilReset(int i) {
        skillPoints += i;
    }

    /**
     * Also kept in bonusAttributePoints, so resetTurn() gives the amount back.
     */
    public void addAttributePoints(int i) {
        attributePoints += i;
        bonusAttributePoints += i;
    }

    /**
     * Also kept in bonusSkillPoints, so resetTurn() gives the amount back.
     */
    public void addSkillPoints(int i) {
        skillPoints += i;
        bonusSkillPoints += i;
    }

    public void load(DataInputStream dataInputStream) throws Exception {
        // The read order must mirror save(): job byte, level byte, experience int, two shorts, two
        // bytes, then the four spent-point bytes.
        jobIndex = dataInputStream.readByte();
        // setLevel caps a stored level above 99.
        setLevel(dataInputStream.readByte());
        experience = dataInputStream.readInt();
        // Free points are 16-bit, the bonus counters are signed bytes, and spent points are bytes
        // read back as 0..255.
        attributePoints = dataInputStream.readShort();
        skillPoints = dataInputStream.readShort();
        bonusAttributePoints = dataInputStream.readByte();
        bonusSkillPoints = dataInputStream.readByte();
        int i = 0;
        while (true) {
            if (i >= spentPoints.length) {
                // The item set is not stored. It is rebuilt here, and refresh() recomputes every
                // derived stat from the loaded points.
                itemSet = new GemRef(-1);
                refresh();
                return;
            } else {
                spentPoints[i] = dataInputStream.readUnsignedByte();
                i++;
            }
        }
    }

    /**
     * Writes 1+1+4+2+2+1+1+4 = 16 bytes. writeByte keeps only the low 8 bits, so bonus counters
     * outside -128..127 and spent points above 255 load back changed.
     */
    public void save(DataOutputStream dataOutputStream) throws Exception {
        dataOutputStream.writeByte(jobIndex);
        dataOutputStream.writeByte(level);
        dataOutputStream.writeInt(experience);
        dataOutputStream.writeShort(attributePoints);
        dataOutputStream.writeShort(skillPoints);
        dataOutputStream.writeByte(bonusAttributePoints);
        dataOutputStream.writeByte(bonusSkillPoints);
        int i = 0;
        while (true) {
            if (i >= spentPoints.length) {
                return;
            }
            dataOutputStream.writeByte(spentPoints[i]);
            i++;
        }
    }

    public String getName() {
        return GameData.heroBases[jobIndex].name;
    }

    public String getIntro() {
        return GameData.heroBases[jobIndex].note;
    }

    public String getDescription() {
        return jobDescriptions[jobIndex];
    }

    public int getClassIndex() {
        return jobIndex;
    }

    public void setExperience(int i) {
        experience = i;
    }

    public void setLevel(int i) {
        // Caps at 99 with no lower bound, so setLevel(120) stores 99.
        level = Math.min(99, i);
    }

    public void addExperience(int i) {
        // Experience stops accruing at level 99. Below that, the sum is stored without any
        // level-up here.
        if (level < 99) {
            setExperience(experience + i);
        }
    }

    /**
     * Each level grants 2 attribute points and 1 skill point. resetTurn() relies on the same ratio.
     */
    public void levelUp() {
        if (level < 99) {
            level++;
            attributePoints += 2;
            skillPoints++;
        }
    }

    public int getExperience() {
        return experience;
    }

    public int getExperienceToLevel() {
        // The threshold is SaveManager.expOf for the current level.
        return SaveManager.expOf(level);
    }

    public int getAttributePoints() {
        return attributePoints;
    }

    public int getSkillPoints() {
        return skillPoints;
    }

    public void setAttributePoints(int i) {
        attributePoints = i;
    }

    public void setSkillPoints(int i) {
        skillPoints = i;
    }

    /**
     * The free points and the two bonus counters are not copied and keep the constructor's zeros.
     */
    public Gold copy() {
        Gold gold2 = new Gold(jobIndex);
        gold2.level = level;
        gold2.experience = experience;
        gold2.spentPoints[0] = spentPoints[0];
        gold2.spentPoints[1] = spentPoints[1];
        gold2.spentPoints[2] = spentPoints[2];
        gold2.spentPoints[3] = spentPoints[3];
        gold2.skillBonus[0] = skillBonus[0];
        gold2.skillBonus[1] = skillBonus[1];
        gold2.skillBonus[2] = skillBonus[2];
        gold2.skillBonus[3] = skillBonus[3];
        gold2.skillExtra[0] = skillExtra[0];
        gold2.skillExtra[1] = skillExtra[1];
        gold2.skillExtra[2] = skillExtra[2];
        gold2.skillExtra[3] = skillExtra[3];
        gold2.critRate = critRate;
        gold2.dodgeRate = dodgeRate;
        gold2.hitRate = hitRate;
        gold2.blockRate = blockRate;
        gold2.evadeRate = evadeRate;
        gold2.counterRate = counterRate;
        gold2.accuracyBonus = accuracyBonus;
        gold2.attackBonus = attackBonus;
        gold2.magicBonus = magicBonus;
        gold2.critBonusValue = critBonusValue;
        gold2.dodgeBonus = dodgeBonus;
        gold2.maxHp = maxHp;
        gold2.maxMp = maxMp;
        gold2.attackStat = attackStat;
        gold2.evadeStat = evadeStat;
        gold2.hitStat = hitStat;
        gold2.blockStat = blockStat;
        gold2.defenseStat = defenseStat;
        gold2.speedStat = speedStat;
        gold2.luckStat = luckStat;
        gold2.charmStat = charmStat;
        gold2.attackTotal = attackTotal;
        gold2.magicTotal = magicTotal;
        gold2.critStat = critStat;
        gold2.spiritStat = spiritStat;
        gold2.willStat = willStat;
        gold2.focusStat = focusStat;
        gold2.wisdomStat = wisdomStat;
        gold2.fortuneStat = fortuneStat;
        gold2.costIndex = costIndex;
        // recalcGrowth and recalcStats then overwrite the copied rates, card sums, skillBonus and
        // skillExtra from the copied points and the current SaveManager state. The copy therefore
        // reflects what is equipped now, not the source's stored sums.
        gold2.recalcGrowth();
        gold2.recalcStats();
        return gold2;
    }

    public void refresh() {
        // Order matters here. The gem type must be set before recalcStats reads the gem, and
        // recalcGrowth must fill the rates that recalcStats combines.
        itemSet.setType(SaveManager.indexOfEquippedSet());
        recalcGrowth();
        recalcStats();
    }

    public void recalcGrowth() {
        // Cleared first so that repeated calls do not add skill 8's value twice.
        skillExtra[0] = 0;
        skillExtra[1] = 0;
        skillExtra[2] = 0;
        skillExtra[3] = 0;
        boolean equipped = false;
        // Skill 8 counts if any of the four equipped action slots holds it. Its effect-1 value at
        // its effective level is then added to attributes 0 and 3.
        for (int i = 0; i < 4; i++) {
            if (SaveManager.getEquippedAction(i).getType() == 8) {
                equipped = true;
                break;
            }
        }
        if (equipped) {
            skillExtra[0] = skillExtra[0] + SaveManager.getAction(8).getValue(1);
            skillExtra[3] = skillExtra[3] + SaveManager.getAction(8).getValue(1);
        }
        // The rates use getFinalSkill, which includes the fresh skillExtra and skillBonus as last
        // set by recalcStats. refresh() runs recalcStats after this method.
        critRate = recalcCritRate(jobIndex);
        dodgeRate = recalcDodgeRate(jobIndex);
        hitRate = recalcHitRate(jobIndex);
        blockRate = recalcBlockRate(jobIndex);
        counterRate = recalcCounterRate(jobIndex);
        evadeRate = recalcEvadeRate(jobIndex);
    }

    /**
     * Seeds each stat from the item set gem, then adds all five equipment slots. The
     * job-specific skill effects are added at the end.
     */
    public void recalcStats() {
        Gem itemSetGem = itemSet.getGem();
        skillBonus[0] = 0;
        skillBonus[1] = 0;
        skillBonus[2] = 0;
        skillBonus[3] = 0;
        attackBonus = 0;
        magicBonus = 0;
        critBonusValue = 0;
        dodgeBonus = 0;
        // Each sum starts from a gem bonus, so values from earlier runs are replaced rather than
        // added to.
        maxHp = itemSetGem.getBonusFire();
        maxMp = itemSetGem.getBonusIce();
        attackStat = itemSetGem.getBonusWind();
        defenseStat = itemSetGem.getBonusLight();
        speedStat = itemSetGem.getBonusDark();
        luckStat = itemSetGem.getBonusEvade();
        charmStat = itemSetGem.getBonusHaste();
        lifeStat = itemSetGem.getBonusLife();
        attackTotal = itemSetGem.getBonusSpeed();
        magicTotal = itemSetGem.getBonusLuck();
        spiritStat = itemSetGem.getBonusSpeed();
        accuracyBonus = itemSetGem.getBonusBlock();
        evadeStat = itemSetGem.getBonusGuard();
        hitStat = itemSetGem.getBonusFocus();
        blockStat = itemSetGem.getBonusRange();
        critStat = itemSetGem.getBonusMana();
        willStat = itemSetGem.getBonusShield();
        focusStat = itemSetGem.getBonusTrait();
        wisdomStat = itemSetGem.getBonusPierce();
        fortuneStat = itemSetGem.getBonusRange();
        // Adds each of the five current equipment cards field by field. The long min and max
        // scores are narrowed to int.
        for (int i = 0; i < 5; i++) {
            Card equip = SaveManager.getCurrentEquip(i);
            skillBonus[0] = skillBonus[0] + equip.getExtra(0);
            skillBonus[1] = skillBonus[1] + equip.getExtra(1);
            skillBonus[2] = skillBonus[2] + equip.getExtra(2);
            skillBonus[3] = skillBonus[3] + equip.getExtra(3);
            attackBonus += equip.getLowValue();
            magicBonus += equip.getHighValue();
            critBonusValue = (int) (critBonusValue + equip.getMinScore());
            dodgeBonus = (int) (dodgeBonus + equip.getMaxScore());
            maxHp += equip.getTotalHp();
            maxMp += equip.getTotalDefense();
            attackStat += equip.getTotalSpeed();
            defenseStat += equip.getTotalCrit();
            speedStat += equip.getTotalDodge();
            luckStat += equip.getTotalHeal();
            charmStat += equip.getTotalResist();
            lifeStat += equip.getTotalBlock();
            attackTotal += equip.getTotalPierce();
            magicTotal += equip.getTotalLuck();
            spiritStat += equip.getTotalArmor();
            accuracyBonus += equip.getTotalSpell();
            evadeStat += equip.getTotalCharm();
            hitStat += equip.getTotalWill();
            blockStat += equip.getTotalSight();
            critStat += equip.getTotalRange();
            willStat += equip.getTotalVigor();
            focusStat += equip.getTotalStamina();
            wisdomStat += equip.getTotalInitiative();
            fortuneStat += equip.getTotalMobility();
        }
        // Built from critRate and accuracyBonus, with 10000 as the base passed to
        // MathUtil.scaleProportionLong.
        hitProbability = MathUtil.scaleProportionLong(10000 + accuracyBonus, 10000L, getCritRate());
        damageBase = getHitRate() + critBonusValue;
        // Job 0 only: when action 3 is learned, its effect 0 is scaled against attackBonus with
        // base 100 and added.
        if (jobIndex == 0 && SaveManager.getAction(3).getLevel() > 0) {
            damageBase += MathUtil.scaleProportionInt(SaveManager.getAction(3).getValue(0), 100, attackBonus);
        }
        attackPower = getBlockRate() + dodgeBonus;
        // Job 0 only: when action 4 is learned, its effect 0 is scaled against magicBonus with
        // base 100 and added.
        if (jobIndex == 0 && SaveManager.getAction(4).getLevel() > 0) {
            attackPower += MathUtil.scaleProportionInt(SaveManager.getAction(4).getValue(0), 100, magicBonus);
        }
        defensePower = getEvadeRate() + willStat;
        // Job 0 only: when action 4 is learned, its effect 1 is added after multiplying by 100.
        if (jobIndex == 0 && SaveManager.getAction(4).getLevel() > 0) {
            defensePower += SaveManager.getAction(4).getValue(1) * 100;
        }
        speedValue = getCounterRate() + attackTotal;
        // Job 0 adds action 3's effect 1 and job 1 adds action 5's effect 0, each times 100 and
        // only if learned. Job 2 adds nothing here.
        if (jobIndex == 0) {
            if (SaveManager.getAction(3).getLevel() > 0) {
                speedValue += SaveManager.getAction(3).getValue(1) * 100;
            }
        } else if (jobIndex == 1 && SaveManager.getAction(5).getLevel() > 0) {
            speedValue += SaveManager.getAction(5).getValue(0) * 100;
        }
        // Starts at 15000 plus the card sum.
        maxHpValue = 15000 + lifeStat;
        if (jobIndex == 1) {
            // Applies for job 1 without a learned check. At level 0, getValue reads the level-0
            // entry of the table.
            maxHpValue += SaveManager.getAction(5).getValue(0) * 100;
        }
        // Derived from attackPower, which getDefense returns, so this step must run after
        // attackPower is final.
        costIndex = Tower.toPercent(getDefense());
    }

    public GemRef getItemSet() {
        return itemSet;
    }

    public int getLevel() {
        return level;
    }

    public int getFireResistance() {
        return costIndex;
    }

    /**
     * Spends i2 attribute points on attribute i. It fails without spending anything if its
     * total is already 99 or the points are short.
     */
    public boolean spendPoint(int i, int i2) {
        // Only the total before spending is checked. At a total of 98, spending 5 succeeds and
        // leaves 103.
        if (getTotalSkill(i) >= 99) {
            return false;
        }
        if (attributePoints < i2) {
            return false;
        }
        attributePoints -= i2;
        // Derived stats are not recalculated here. A later refresh() brings them up to date.
        spentPoints[i] = spentPoints[i] + i2;
        return true;
    }

    public int getBaseSkill0() {
        return GameData.heroBases[jobIndex].baseSkills[0];
    }

    public int getBaseSkill1() {
        return GameData.heroBases[jobIndex].baseSkills[1];
    }

    public int getBaseSkill2() {
        return GameData.heroBases[jobIndex].baseSkills[2];
    }

    public int getBaseSkill3() {
        return GameData.heroBases[jobIndex].baseSkills[3];
    }

    public int getBaseSkill(int i) {
        return GameData.heroBases[jobIndex].baseSkills[i];
    }

    public int getSpentPoints(int index) {
        return spentPoints[index];
    }

    public int getSkillBonus(int index) {
        return skillBonus[index];
    }

    public int getSkillExtra(int index) {
        return skillExtra[index];
    }

    /**
     * The total is the base value from heroBases plus spent points. getFinalSkill then adds card
     * and skill-8 extras: base 10, spent 4, bonus 3 and extra 2 give a total of 14 and a final
     * value of 19.
     */
    public int getTotalSkill(int index) {
        return getBaseSkill(index) + getSpentPoints(index);
    }

    public int getFinalSkill(int index) {
        return getTotalSkill(index) + getSkillBonus(index) + getSkillExtra(index);
    }

    public int getPoints0() {
        return spentPoints[0];
    }

    public int getPoints1() {
        return spentPoints[1];
    }

    public int getPoints2() {
        return spentPoints[2];
    }

    public int getPoints3() {
        return spentPoints[3];
    }

    public int getBonus0() {
        return skillBonus[0];
    }

    public int getBonus1() {
        return skillBonus[1];
    }

    public int getBonus2() {
        return skillBonus[2];
    }

    public int getBonus3() {
        return skillBonus[3];
    }

    public int getExtraRange() {
        return speedStat;
    }

    public int getUpgradeCost() {
        return defenseStat;
    }

    public int getBonusSpeed() {
        return charmStat;
    }

    public int getSilenceChance() {
        return luckStat;
    }

    public int getFirstTypeDamageReduction() {
        return wisdomStat;
    }

    public int getSecondTypeDamageReduction() {
        return fortuneStat;
    }

    public int getStrength() {
        // Adds skillBonus but not skillExtra, so it differs from getFinalSkill(0) by the skill-8
        // addition.
        return getTotalBase0() + getBonus0();
    }

    public int getAgility() {
        return getTotalBase1() + getBonus1();
    }

    public int getIntelligence() {
        return getTotalBase2() + getBonus2();
    }

    public int getEndurance() {
        return getTotalBase3() + getBonus3();
    }

    public int getTotalBase0() {
        return getBaseSkill0() + getPoints0();
    }

    public int getTotalBase1() {
        return getBaseSkill1() + getPoints1();
    }

    public int getTotalBase2() {
        return getBaseSkill2() + getPoints2();
    }

    public int getTotalBase3() {
        return getBaseSkill3() + getPoints3();
    }

    public long getCritRate() {
        return critRate;
    }

    public long getDodgeRate() {
        return dodgeRate;
    }

    public long getHitRate() {
        return hitRate;
    }

    public long getBlockRate() {
        return blockRate;
    }

    public long getEvadeRate() {
        return evadeRate;
    }

    public long getCounterRate() {
        return counterRate;
    }

    public long getMaxHealth() {
        return hitProbability;
    }

    public long getResource() {
        return getDodgeRate();
    }

    public long getCritBonus() {
        return critBonusValue;
    }

    public long getDodgeBonus() {
        return dodgeBonus;
    }

    public long getAttack() {
        return damageBase;
    }

    public long getDefense() {
        return attackPower;
    }

    public long getEffectBonus() {
        return defensePower;
    }

    public long getBurnResistance() {
        return speedValue;
    }

    public long getSlowResistance() {
        return focusStat;
    }

    public long getLifeSteal() {
        return spiritStat;
    }

    public long getBountyValue() {
        return maxHpValue;
    }

    public long getMaxHp() {
        return maxHp;
    }

    public long getMaxMp() {
        return maxMp;
    }

    public long getAttackStat() {
        return attackStat;
    }

    public long getPoisonResistance() {
        return evadeStat;
    }

    public long getIceResistance() {
        return hitStat;
    }

    public long getStunResistance() {
        return blockStat;
    }

    public int getSkillLevelBonus() {
        // ActionItem.getEffectiveLevel reads this for every learned skill, so each recalcStats can
        // change what getValue returns.
        return critStat;
    }

    public int getMagicTotal() {
        return magicTotal;
    }

    public final long recalcCritRate(int heroIndex) {
        // Only job 0 has a non-zero column 4 (attribute 3 at 100000). With baseCrit 5 and final
        // attribute 3 at 12, the result is 50000 + 1200000 = 1250000.
        long crit = GameData.heroBases[heroIndex].baseCrit * 10000;
        for (int j = 0; j < 4; j++) {
            crit += getFinalSkill(j) * jobGrowthTable[heroIndex][j][4];
        }
        return crit;
    }

    public final long recalcDodgeRate(int heroIndex) {
        // Only job 2 has a non-zero column 5, adding 30000 per point of attribute 2. Jobs 0 and 1
        // keep baseDodge * 10000.
        long dodge = GameData.heroBases[heroIndex].baseDodge * 10000;
        for (int i = 0; i < 4; i++) {
            dodge += getFinalSkill(i) * jobGrowthTable[heroIndex][i][5];
        }
        return dodge;
    }

    public final long recalcHitRate(int heroIndex) {
        long rate = 0;
        for (int i = 0; i < 4; i++) {
            // For job 1, this gives attribute 0 * 5000 + attribute 1 * 10000 + attribute 2 * 5000.
            rate += getFinalSkill(i) * jobGrowthTable[heroIndex][i][0];
        }
        return rate;
    }

    public final long recalcBlockRate(int heroIndex) {
        long rate = 0;
        for (int i = 0; i < 4; i++) {
            // For all three jobs, only attribute 3 counts here, at 10000 per point.
            rate += getFinalSkill(i) * jobGrowthTable[heroIndex][i][1];
        }
        return rate;
    }

    public final long recalcCounterRate(int heroIndex) {
        long rate = 0;
        for (int i = 0; i < 4; i++) {
            // Uses attribute 1 at 15 for job 0 and 25 for job 1, and attribute 2 at 15 for job 2.
            rate += getFinalSkill(i) * jobGrowthTable[heroIndex][i][2];
        }
        return rate;
    }

    public final long recalcEvadeRate(int heroIndex) {
        long rate = 0;
        for (int i = 0; i < 4; i++) {
            // Uses attribute 1 at 5 for job 0, and attribute 1 at 10 for jobs 1 and 2.
            rate += getFinalSkill(i) * jobGrowthTable[heroIndex][i][3];
        }
        return rate;
    }
}
