package com.SybeNex.mGame;

/**
 * Record that extends RawRecord with extra scalar, name and array fields.
 */
final class StateSnapshot extends RawRecord {
    Object extra;
    String name;
    String talkText;
    /** The big map's status row of this NPC. */
    Object listItem;
    long addr;
    long lastTime;
    short x;
    short y;
    short rangeX;
    short rangeY;
    short npcId;
    byte kind;
    byte flag;
    byte alive;
    byte updateFlag;
    byte byteE;
    byte byteF;
    byte byteG;
    byte[] data;
    byte[] bytesB;
    short option;
    short scriptId;
    int scriptArg;

    /**
     * Shallow copy: name, extra and both arrays are shared with the original. byteG is not
     * assigned and stays 0 in the copy.
     */
    final StateSnapshot copy() {
        StateSnapshot copy = new StateSnapshot();
        copy.fieldA = this.fieldA;
        copy.fieldB = this.fieldB;
        copy.fieldC = this.fieldC;
        copy.fieldD = this.fieldD;
        copy.fieldE = this.fieldE;
        copy.flagF = this.flagF;
        copy.flagG = this.flagG;
        copy.flagH = this.flagH;
        copy.flagI = this.flagI;
        copy.name = this.name;
        copy.addr = this.addr;
        copy.lastTime = this.lastTime;
        copy.x = this.x;
        copy.y = this.y;
        copy.rangeX = this.rangeX;
        copy.rangeY = this.rangeY;
        copy.npcId = this.npcId;
        copy.kind = this.kind;
        copy.flag = this.flag;
        copy.alive = this.alive;
        copy.updateFlag = this.updateFlag;
        // Arrays are shared, so changes made through either object show in both.
        copy.data = this.data;
        copy.extra = this.extra;
        copy.bytesB = this.bytesB;
        copy.option = this.option;
        copy.scriptId = this.scriptId;
        copy.scriptArg = this.scriptArg;
        copy.byteF = this.byteF;
        copy.byteE = this.byteE;
        return copy;
    }
}
