/*
 * Draws a card's requirements below its compact view, choosing one of three layouts from the card
 * index modulo 180. Below 135 it lists the card's non-empty gems. From 135 it shows the wrapped
 * description of gem 0, and from 153 it also adds wrapped material text. The constructor and
 * setCard precompute the wrapped lines, the target set index and the equip flag, and paint only
 * reads them, so the card must change through setCard.
 */
package app.gem;

import app.data.records.RotationFilter;
import app.sprite.MathUtil;
import dkii.game.Card;
import dkii.game.GameData;
import dkii.game.SaveManager;
import game.ui.GameConstants;
import game.ui.OffsetGraphics;

public class SkillRequirementEntry extends SkillDetailEntry {
    private String[] descriptionLines; // Word-wrapped skill description lines
    private int targetIndex;           // Equipment type index for material lookup
    private String[] materialLines;    // Word-wrapped material requirement text lines
    private boolean hasTarget;         // Whether the player currently equips the required item

    public SkillRequirementEntry(Card skill, int x, int y, int width, int height) {
        super(skill, x, y, width, height);
        // For example, index 340 gives 160, which falls in the material band, and index 200 gives
        // 20, which falls in the gem band.
        int skillIndex = skill.getIndex() % 180;
        // getSkill already returns the new card here because the super constructor stored it.
        this.hasTarget = SaveManager.hasEquip(this.getSkill());
        if (skillIndex < 135) {
            this.descriptionLines = null;
            this.materialLines = null;
        } else {
            // The description is wrapped by MathUtil.wrapTextWithSeparator with the default font
            // and ';' as the separator.
            this.descriptionLines = MathUtil.wrapTextWithSeparator(skill.getGem(0).getDescription(false), GameConstants.Fonts.defaultFont, ';', 1000);
            if (skillIndex >= 153) {
                // targetIndex picks the item set here, and paint also compares it with the
                // equipped item set.
                this.targetIndex = GameData.itemFixes[this.getSkill().getGem(0).getType()].kind;
                // Two lookups chain here: gem 0's type picks an itemFixes entry whose kind names
                // the item set, and that set's gemType picks a second itemFixes entry whose
                // description becomes the material text.
                RotationFilter rotationFilter = GameData.itemSets[this.targetIndex];
                this.materialLines = MathUtil.wrapTextWithSeparator(GameData.itemFixes[rotationFilter.gemType].description, GameConstants.Fonts.defaultFont, ';', 1000);
            }
        }
    }

    /**
     * This must repeat the constructor's work for the new skill. For indices 135 to 152,
     * materialLines keeps its previous value, but paint reads it only from 153.
     */
    public void setCard(Card skill) {
        // This must run first because the equip check and the lookups below read getSkill rather
        // than the parameter.
        super.setCard(skill);
        int skillIndex = skill.getIndex() % 180;
        this.hasTarget = SaveManager.hasEquip(this.getSkill());
        if (skillIndex < 135) {
            this.descriptionLines = null;
            this.materialLines = null;
        } else {
            this.descriptionLines = MathUtil.wrapTextWithSeparator(skill.getGem(0).getDescription(false), GameConstants.Fonts.defaultFont, ';', 1000);
            if (skillIndex >= 153) {
                this.targetIndex = GameData.itemFixes[this.getSkill().getGem(0).getType()].kind;
                RotationFilter rotationFilter = GameData.itemSets[this.targetIndex];
                this.materialLines = MathUtil.wrapTextWithSeparator(GameData.itemFixes[rotationFilter.gemType].description, GameConstants.Fonts.defaultFont, ';', 1000);
            }
        }
    }

    public void paint(OffsetGraphics g) {
        // The compact view sits at the top, and the sections below start 68 px down.
        this.getSkill().drawCompact(g, this.getX(), this.getY());

        int skillIndex = this.getSkill().getIndex() % 180;
        int cursorY = this.getY() + 68;
        int cursorX = this.getX();
        int l;

        if (skillIndex < 135) {
            // Each non-empty gem among slots 0 to 2 takes 44 px, and empty slots leave no gap.
            for (int i = 0; i < 3; i++) {
                if (!this.getSkill().getGem(i).isEmpty()) {
                    this.getSkill().getGem(i).drawAt(g, cursorX, cursorY, 20);
                    this.getSkill().getGem(i).drawIcon(g, cursorX + 16, cursorY + 22);
                    cursorY += 44;
                }
            }
        } else {
            // descriptionLines is non-null here because the constructor and setCard fill it for
            // every index of 135 or more. Each line takes 22 px.
            for (l = 0; l < this.descriptionLines.length; l++) {
                g.drawOutlinedText(this.descriptionLines[l], cursorX, cursorY, 20, Card.OUTLINE_COLORS[4], Card.TEXT_COLORS[4]);
                cursorY += 22;
            }

            if (skillIndex >= 153) {
                // The material text uses colour pair 5 only when the equipped item set is targetIndex
                // and hasTarget is set; otherwise it uses pair 0. hasTarget is captured in the
                // constructor and setCard and is not re-read here.
                if (SaveManager.getCurrentBoard().getItemSet().getTypeIndex() == this.targetIndex && this.hasTarget) {
                    for (l = 0; l < this.materialLines.length; l++) {
                        g.drawOutlinedText(this.materialLines[l], cursorX, cursorY, 20, Card.OUTLINE_COLORS[5], Card.TEXT_COLORS[5]);
                        cursorY += 22;
                    }
                } else {
                    for (l = 0; l < this.materialLines.length; l++) {
                        g.drawOutlinedText(this.materialLines[l], cursorX, cursorY, 20, Card.OUTLINE_COLORS[0], Card.TEXT_COLORS[0]);
                        cursorY += 22;
                    }
                }
            }
        }

        // Tier extras follow at the height the section above left. They start 22 px in, and only
        // non-zero values take a 44 px slot.
        int labelX = cursorX + 22;
        if (this.getSkill().isRevealed()) {
            for (int i = 0; i < 4; i++) {
                if (this.getSkill().getExtraAt(i) != 0) {
                    g.setColorValue(0xffffff);
                    g.drawText(Card.TIER_LABELS[i], labelX, cursorY, 24);
                    if (this.getSkill().getExtraAt(i) > 0) {
                        g.setColorValue(0x00ff00);
                        g.drawText("+" + this.getSkill().getExtraAt(i), labelX, cursorY, 20);
                    } else {
                        g.setColorValue(0xff0000);
                        g.drawText("" + this.getSkill().getExtraAt(i), labelX, cursorY, 20);
                    }
                    labelX += 44;
                }
            }
        } else {
            // Unrevealed cards show one fixed red label instead of the extras.
            g.setColorValue(0xff0000);
            g.drawText("<\u672a\u9274\u5b9a>", cursorX, cursorY, 20);
        }
    }
}
