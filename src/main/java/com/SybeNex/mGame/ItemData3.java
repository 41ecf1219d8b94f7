package com.SybeNex.mGame;

/**
 * One pet record, in the order of the pet packets: name, level, id, exp, spirit exp, the five
 * stats, icon and model ids, four bytes and the skill ids. A modelId of 0 means the details are
 * not loaded yet.
 */
final class ItemData3 {
   String name;
   short level;
   int petId;
   long exp;
   int spiritExp;
   int hp;
   int physDef;
   int magicDef;
   int physAtk;
   int magicAtk;
   short iconId;
   short modelId;
   byte generation;
   byte spiritLevel;
   byte flag;
   short tameRate;
   short[] skillIds;
}
