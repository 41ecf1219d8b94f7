package com.SybeNex.mGame;

/**
 * Node of a singly linked load queue. It holds the id, arguments, the owner to notify and the
 * Packet result once one is built.
 */
public final class LoadRequest {
    ObjectBase owner;
    int id;
    int arg;
    short shortArg;
    byte kind;
    byte flagH;
    byte flagI;
    byte flagJ;
    byte flagK;
    byte flagL;
    LoadRequest next = null;
    Packet result = null;
}
