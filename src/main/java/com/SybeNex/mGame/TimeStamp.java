package com.SybeNex.mGame;

/**
 * Timed icon of a session panel: the time it expires and the group and entry ids that identify
 * it (SessionScene.updateNode / removeNode).
 */
final class TimeStamp {
    long expireAt;
    short groupId;
    short entryId;
}
