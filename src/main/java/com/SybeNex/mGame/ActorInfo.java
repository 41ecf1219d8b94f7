/*
 * Plain data record for an actor, holding a name, numeric fields and a short array, with no
 * behavior.
 */
package com.SybeNex.mGame;

final class ActorInfo {
    String name;
    short shortA;
    int intA;
    long longA;
    int intB;
    int intC;
    int intD;
    int intE;
    int intF;
    int intG;
    short shortC;
    short shortD;
    byte byteA;
    byte byteB;
    byte byteC;
    short shortE;
    short[] shortArray;
}
