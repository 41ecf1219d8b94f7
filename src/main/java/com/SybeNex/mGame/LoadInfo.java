package com.SybeNex.mGame;

/**
 * One step of a map route (BattleScene.findRoute / processPendingUnits): a link from map fromId
 * to map toId, or, as the last step, the target itself.
 */
final class LoadInfo {
    int fromId;
    int toId;
    short x;
    short y;
    short option;
    long param;
    Object data;
    int kind;
    short itemId;
}
