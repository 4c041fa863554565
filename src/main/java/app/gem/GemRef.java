/*
 * Ties an item-set index to a new Gem of that set's gem type with amount 0. setType rebuilds the
 * gem on every call, and a negative index gives gem type -1, an empty gem. getItemId needs a
 * non-negative index.
 */
package app.gem;

import game.intro.GameDefs;
import dkii.game.GameData;

public final class GemRef
  implements GameDefs
{
  private byte typeIndex;
  private Gem gem;
  
  
  public GemRef(int type)
  {
    setType(type);
  }
  
  
  public byte getTypeIndex() {
    return typeIndex;
  }
  
  
  public Gem getGem() {
    return gem;
  }
  
  
  public void setType(int type)
  {
    typeIndex = ((byte)type);
    gem = new Gem(getGemTypeId(), 0);
  }
  
  
  public byte getGemTypeId() {
    if (typeIndex >= 0)
    {
      return GameData.itemSets[typeIndex].gemType; }
    return -1;
  }
  
  
  public short getItemId(int index) {
    return GameData.itemSets[typeIndex].itemIds[index];
  }
}
