package com.SybeNex.mGame;

final class StatusBlock extends ItemInfo2 {

    public static final byte[] bitMasks;
    short width;

    short height;

    short originX;

    short originY;

    short speed;

    byte flagG;

    byte flagH;

    byte flagI;

    byte flagJ;

    byte flagK;

    byte flagL;

    byte flagM;

    byte flagN;

    byte flagO;

    byte flagP;

    byte flagQ;

    byte flagR;

    byte flagS;

    byte flagT;

    byte flagU;

    byte flagV;

    byte flagW;

    byte flagX;

    byte[] extraData;

    ItemTable table;

    short itemId;

    short iconId;

    int serial;

    byte bindType;

    byte jobLimit;

    byte sexLimit;

    byte category;

    byte subType;

    byte enhanceLevel;

    byte holeCount;

    byte gem1;

    byte gem2;

    byte gem3;

    byte gem4;

    byte locked;

    byte inQuickBar;

    byte star;

    byte tradeFlag;

    byte useFlag;

    byte source;

    byte suitId;

    byte enchantLevel;

    byte tierA;

    byte tierB;

    byte extraFlag;

    byte baseValue;

    // Read by the forge window (ItemUtil): the equipment types a gem fits (a mask of bitMasks
    // bits), the class variant of subTypes 5 and 10 (the attack-type tag of the item details,
    // 0 法 1 物), and the combines used towards the guaranteed one. Whether the item may take part
    // in combining is originX (the bag's short the auto-combine checks too). No loader sets
    // typeFlags and useCount yet.
    byte typeFlags;

    byte variant;

    byte useCount;

    int price;

    // Item cooldown, under the names a skill (Actor) uses: the BattleScene.timeStamps index, the
    // cooldown length in ms and the use mode (useItem, auto-hunt). No item packet carries them
    // and no loader sets them yet, so they stay 0.
    byte cooldownSlot;

    int cooldownMs;

    byte castMode;

    static {
        // There are 24 entries. -128 is the signed-byte form of 0x80, indices 3 and 4 share mask
        // 8, and every entry from index 11 on is zero.
        bitMasks = new byte[]{1, 2, 4, 8, 8, 0, 0, 16, 32, 64, -128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    StatusBlock() {
        super();
    }
}
