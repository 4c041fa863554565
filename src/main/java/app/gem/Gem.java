/*
 * Models one gem as a type index into GameData.itemFixes plus an integer amount, where a negative
 * type means an empty slot. Types come in groups of three, and SCALE, the group check and the
 * color lookup all work from that grouping. Every stat getter except getBonusTrait first checks a
 * switch of fixed values for specific high type numbers. It then returns the stored amount when
 * the type is in that stat's own range, and 0 otherwise. forIndex picks a random amount from the
 * fixture's range multiplied by SCALE, and the formatted description divides by the same entry.
 */
package app.gem;

import app.sprite.MathUtil;
import game.intro.GameDefs;
import dkii.game.Card;
import dkii.game.GameData;
import game.ui.OffsetGraphics;

public class Gem
implements GameDefs
{
	// Divisor applied to the stored amount when it is shown in a description
	private static final byte[] SCALE =
			{ 100, 100, 100,
			   100, 100, 100,
			   100, 100, 100,
			   100, 100, 100,
			   100, 100, 100,
			   100, 100, 100,
			   100, 100, 100,
			   100, 100, 100,
			   100, 100, 100,
			   1, 1, 1,
			   100, 100, 100,
			   100, 100, 100,
			   100, 100, 100,
			   100, 100, 100,
			   100, 100, 100,
			   100, 100, 100,
			   100, 100, 100,
			   1, 1, 1,
			   100, 100, 100,
			   100, 100, 100,
			   100, 100, 100 };
	
  /**
   * Stored as a byte, so setType keeps only the low eight bits: 200 becomes -56, which isEmpty
   * then treats as empty.
   */
  private byte type;
  /**
   * Holds either a scaled value from forIndex or whatever setAmount received; no range check is
   * applied.
   */
  private int amount;
  
  
  public static final Gem forIndex(int index)
  {
    // The fixture bounds are multiplied by SCALE[index] before the random pick, so a range of 5 to
    // 10 with scale 100 picks from 500 to 1000; index must be 0–62 to be valid for SCALE.
    return new Gem(index, MathUtil.randomInRange(GameData.itemFixes[index].minAmount * SCALE[index], GameData.itemFixes[index].maxAmount * SCALE[index]));
  }
  
  
  public Gem()
  {
    // Type -1 is the empty marker that isEmpty tests and clear restores.
    this(-1, 0);
  }
  
  
  public Gem(int type,int amount)
  {
    setType(type);
    setAmount(amount);
  }
  
  
  public Gem(Gem other)
  {
    // Copies both fields from other, which must not be null.
    copyFrom(other);
  }
  
  
  public boolean matchesGroup(int index)
  {
    // Rounds index down to the first type of its group: index 7 gives 6, so types 6, 7 and 8
    // match. Java keeps the sign of the remainder, so index -1 gives start 0.
    int start = index - index % 3;
    if ((type >= start) && (type <= start + 2))
    {
      return true;
    }
    return false;
  }
  
  
  public boolean isEmpty()
  {
    return type < 0;
  }
  
  
  public void copyFrom(Gem other)
  {
    type = other.type;
    amount = other.amount;
  }
  
  
  public void clear()
  {
    type = -1;
    amount = 0;
  }
  
  
  /**
   * The listed fixed values win over the range check. An empty gem (type -1) matches neither and
   * gets 0.
   */
  public int getBonusFire()
  {
    switch(type)
    {
    	case 65: return 6000;
    	case 69: return 2800;
    	case 71: return 4000;
    	case 77: return 5000;
    	case 90: return 9000;
    }
    
    return (type >= 3 && type <= 5) ? amount : 0;
  }
  
  
  public int getBonusIce()
  {
    switch(type)
    {
    	case 64: return 4000;
    	case 66: return 6800;
    	case 70: return 4500;
    	case 76: return 3800;
    	case 78: return 7500;
    }
    
    return (type >= 0 && type <= 2) ? amount : 0;
  }

  
  public int getBonusWind()
  {
    switch(type)
    {
    	case 63: return 3000;
    	case 64: return 6700;
    }
    
    return (type >= 6 && type <= 8) ? amount : 0;
  }

  
  public int getBonusEarth()
  {
    switch(type)
    {
    	case 63: return 4000;
    	case 64: return 6700;
    	case 65: return 5600;
    	case 66: return 6000;
    	case 67: return 8000;
    	case 68: return 14500;
    	case 70: return 6000;
    	case 71: return 6000;
    	case 72: return 8000;
    	case 73: return 10000;
    	case 74: return 13500;
    	case 75: return 3000;
    	case 77: return 6000;
    	case 78: return 5600;
    	case 79: return 9000;
    	case 80: return 13000;
    	case 110: return 8000;
    }
    
    return (type >= 9 && type <= 11) ? amount : 0;
  }

  
  public int getBonusLight()
  {
    switch(type)
    {
    	case 66: return 7000;
    	case 67: return 7000;
    	case 68: return 9000;
    	case 70: return 4500;
    	case 76: return 4000;
    	case 79: return 7000;
    	case 80: return 13000;
    }
    
    return (type >= 12 && type <= 14) ? amount : 0;
  }

  
  public int getBonusDark()
  {
    switch(type)
    {
    	case 64: return 4500;
    	case 68: return 6000;
    	case 69: return 2500;
    	case 75: return 2500;
    }
    
    return (type >= 15 && type <= 17) ? amount : 0;
  }

  
  public int getBonusSpeed()
  {
    switch(type)
    {
    	case 63: return 600;
    	case 65: return 800;
    	case 67: return 1200;
    	case 69: return 600;
    	case 70: return 800;
    	case 72: return 1200;
    	case 73: return 1200;
    	case 74: return 1500;
    	case 78: return 1000;
    	case 80: return 1000;
    	case 85: return 600;
    	case 89: return 900;
    	case 94: return 800;
    	case 98: return 1700;
    	case 103: return 600;
    	case 107: return 900;
    	case 111: return 1500;
    	case 112: return 1000;
    	case 113: return 1000;
    }
    
    // Speed is the only stat that takes the amount from two ranges, 18–20 and 48–50.
    return ((type >= 18 && type <= 20) || (type >= 48 && type <= 50)) ? amount : 0;
  }

  
  public int getBonusLuck()
  {
    switch(type)
    {
    	case 64: return 800;
    	case 66: return 1000;
    	case 68: return 1500;
    	case 71: return 800;
    	case 72: return 1000;
    	case 74: return 1400;
    	case 77: return 800;
    	case 79: return 1300;
    }
    
    return (type >= 21 && type <= 23) ? amount : 0;
  }

  
  public int getBonusLife()
  {
    switch(type)
    {
    	case 67: return 5000;
    	case 71: return 4000;
    	case 72: return 6000;
    	case 73: return 5500;
    	case 76: return 5500;
    	case 112: return 1000;
    	case 113: return 2500;
    	case 116: return 2500;
    }
    
    return (type >= 24 && type <= 26) ? amount : 0;
  }

  
  public int getBonusMana()
  {
    switch(type)
    {
    	case 65: return 2;
    	case 67: return 2;
    	case 68: return 3;
    	case 73: return 2;
    	case 74: return 3;
    	case 75: return 1;
    	case 76: return 1;
    	case 77: return 1;
    	case 78: return 2;
    	case 79: return 2;
    	case 80: return 3;
    	case 81: return 1;
    	case 86: return 3;
    	case 90: return 1;
    	case 95: return 3;
    	case 99: return 1;
    	case 104: return 3;
    	case 109: return 2;
    	case 110: return 2;
    	case 113: return 2;
    	case 114: return 2;
    	case 115: return 2;
    	case 116: return 2;
    }
    
    return (type >= 27 && type <= 29) ? amount : 0;
  }

  
  public int getBonusDefense() 
  {
    switch(type)
    {
    	case 63: return 500;
    	case 69: return 500;
    	case 73: return 1000;
    	case 74: return 1000;
    	case 75: return 500;
    	case 79: return 1000;
    	case 80: return 1300;
    }
    
    return (type >= 30 && type <= 32) ? amount : 0;
  }

  
  public int getBonusCrit()
  {
    switch(type)
    {
    	case 81: return 7000;
    	case 83: return 14000;
    	case 84: return 10000;
    	case 85: return 12000;
    	case 86: return 16000;
    	case 87: return 20000;
    	case 88: return 14000;
    	case 89: return 15000;
    	case 90: return 6600;
    	case 92: return 12000;
    	case 93: return 9000;
    	case 94: return 12000;
    	case 95: return 15000;
    	case 96: return 20000;
    	case 97: return 13000;
    	case 98: return 18000;
    	case 101: return 10000;
    	case 102: return 11000;
    	case 103: return 8000;
    	case 105: return 18000;
    	case 106: return 14000;
    	case 107: return 15000;
    }
    
    return (type >= 33 && type <= 35) ? amount : 0;
  }

  
  public int getBonusBlock() 
  {
    switch(type)
    {
    	case 82: return 5000;
    	case 83: return 7500;
    	case 87: return 10000;
    	case 91: return 4500;
    	case 92: return 7500;
    	case 96: return 8000;
    	case 100: return 4000;
    	case 101: return 6000;
    	case 105: return 7000;
    	case 110: return 4000;
    }
    
    return (type >= 36 && type <= 38) ? amount : 0;
  }

  
  public int getBonusEvade()
  {
    switch(type)
    {
    	case 83: return 2000;
    	case 87: return 3000;
    	case 91: return 1000;
    	case 100: return 1000;
    	case 101: return 2000;
    	case 105: return 3000;
    }
    
    return (type >= 42 && type <= 44) ? amount : 0;
  }

  
  public int getBonusHaste() 
  {
    switch(type)
    {
    	case 82: return 1000;
    	case 91: return 1000;
    	case 100: return 1000;
    }
    
    return (type >= 39 && type <= 41) ? amount : 0;
  }

  
  public int getBonusRange() 
  {
    switch(type)
    {
    	case 81: return 1000;
    	case 84: return 2000;
    	case 86: return 3000;
    	case 88: return 3000;
    	case 89: return 2500;
    	case 90: return 1000;
    	case 93: return 2000;
    	case 95: return 2500;
    	case 97: return 2500;
    	case 99: return 1000;
    	case 102: return 2000;
    	case 106: return 3000;
    	case 107: return 2500;
    	case 108: return 3000;
    }
    
    return (type >= 45 && type <= 47) ? amount : 0;
  }

  
  public int getBonusPierce() 
  {
    switch(type)
    {
    	case 99: return 2000;
    	case 104: return 4000;
    	case 116: return 5000;
    }
    
    return (type >= 51 && type <= 53) ? amount : 0;
  }
  

  public int getBonusGuard()
  {
    switch(type)
    {
    	case 85: return 1500;
    	case 103: return 1500;
    	case 104: return 2500;
    }
    
    return (type >= 54 && type <= 56) ? amount : 0;
  }
  

  /**
   * Uses the same fixed types and the same 54–56 range as getBonusGuard, so the two getters return
   * equal values for every type.
   */
  public int getBonusFocus()
  {
    switch(type)
    {
    	case 85: return 1500;
    	case 103: return 1500;
    	case 104: return 2500;
    }
    
    return (type >= 54 && type <= 56) ? amount : 0;
  }
  

  public int getBonusSilence()
  {
    switch(type)
    {
    	case 85: return 1500;
    	case 103: return 1500;
    	case 104: return 2500;
    }
    
    return (type >= 54 && type <= 56) ? amount : 0;
  }
  

  public int getBonusShield() 
  {
    switch(type)
    {
    	case 82: return 300;
    	case 84: return 500;
    	case 88: return 700;
    	case 92: return 500;
    	case 93: return 500;
    	case 94: return 500;
    	case 96: return 700;
    	case 97: return 700;
    	case 98: return 700;
    	case 102: return 500;
    	case 106: return 700;
    }
    
    return (type >= 57 && type <= 59) ? amount : 0;
  }
  

  /**
   * Has no fixed-value types; only types 60–62 contribute their amount.
   */
  public int getBonusTrait()
  {
    return (type >= 60 && type <= 62) ? amount : 0;
  }


  public void setType(int type)
  {
    this.type = (byte)type;
  }
  
  
  public void setAmount(int amount)
  {
    this.amount = amount;
  }
  
  
  public void drawAt(OffsetGraphics d,int x,int y,int align)
  {
    // Skips empty gems, because getName cannot index itemFixes with type -1.
    if (!isEmpty()) {
      d.drawOutlinedText(getName(), x, y, align, getOutlineColor(), getTextColor());
    }
  }
  
  
  /**
   * Draws the formatted description text, not the name, in the gem's group colors; empty gems draw
   * nothing.
   */
  public void drawIcon(OffsetGraphics d,int x,int y)
  {
    if (!isEmpty()) {
      d.drawOutlinedText(getFormattedDescription(), x, y, 0x14, getOutlineColor(), getTextColor());
    }
  }
  
  
  public byte getType()
  {
    return type;
  }
  
  
  public int getAmount()
  {
    return amount;
  }
  
  
  public String getName()
  {
    // Requires a non-negative type; drawAt checks isEmpty before calling it.
    return GameData.itemFixes[type].name;
  }
  
  
  public String getDescription(boolean formatted)
  {
    if (isEmpty()) {
      return "";
    }
    if (formatted)
    {
      // "|v" in the description is replaced by the scaled amount
      StringBuffer buffer = new StringBuffer();
      // Each '|' consumes the character after it, so a description must not end with '|'.
      char[] cs = GameData.itemFixes[type].description.toCharArray();
      for (int i = 0; i < cs.length; i++)
      {
        if (cs[i] == '|')
        {
          i++;
          // Only '|v' is expanded; any other pair, such as '|x', is dropped from the output. With
          // amount 2550 and scale 100, integer division inserts 25.
          if (cs[i] == 'v') {
            buffer.append(amount / SCALE[type]);
          }
        } else {
          buffer.append(cs[i]);
        }
      }
      return buffer.toString();
    }
    // Unformatted text keeps the '|v' markers as they are.
    return GameData.itemFixes[type].description;
  }
  
  
  public String getFormattedDescription()
  {
    return getDescription(true);
  }
  
  
  public int getOutlineColor()
  {
    // type % 3 gives the position within the group: type 7 gives index 2, and the empty type -1
    // gives index 0 because Java keeps the sign of the remainder.
    return Card.OUTLINE_COLORS[(type % 3 + 1)];
  }
  
  
  public int getTextColor()
  {
    return Card.TEXT_COLORS[(type % 3 + 1)];
  }
}
