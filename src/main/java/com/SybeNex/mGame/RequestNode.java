package com.SybeNex.mGame;

/**
 * Node of the world client's request list (BattleScene.requestQueue, a sentinel head); request is
 * the map object the request belongs to.
 */
final class RequestNode {
    RequestNode prev;
    RequestNode next;
    MapObject request;
}
