package com.SybeNex.mGame;

/**
 * Record that extends RawRecord with extra scalar, text and array fields.
 */
final class StateSnapshot extends RawRecord {
    Object extra;
    String text;
    long longA;
    long longB;
    short shortA;
    short shortB;
    short shortC;
    short shortD;
    short shortE;
    byte byteA;
    byte byteB;
    byte byteC;
    byte byteD;
    byte byteE;
    byte byteF;
    byte byteG;
    byte[] bytesA;
    byte[] bytesB;

    /**
     * Shallow copy: text, extra and both arrays are shared with the original. byteG is not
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
        copy.text = this.text;
        copy.longA = this.longA;
        copy.longB = this.longB;
        copy.shortA = this.shortA;
        copy.shortB = this.shortB;
        copy.shortC = this.shortC;
        copy.shortD = this.shortD;
        copy.shortE = this.shortE;
        copy.byteA = this.byteA;
        copy.byteB = this.byteB;
        copy.byteC = this.byteC;
        copy.byteD = this.byteD;
        // Arrays are shared, so changes made through either object show in both.
        copy.bytesA = this.bytesA;
        copy.extra = this.extra;
        copy.bytesB = this.bytesB;
        copy.byteF = this.byteF;
        copy.byteE = this.byteE;
        return copy;
    }
}
