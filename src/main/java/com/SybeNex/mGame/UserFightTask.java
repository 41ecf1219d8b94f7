/*
 * Passes ten fields of the StateRecord, in a fixed order beginning with createTime, plus the skill
 * id to UserFightByAddr. The record is held by reference, so its fields are read when run
 * executes.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class UserFightTask implements Runnable {
    final BackGround helper;
    private final StateRecord record;
    private final short skill;

    UserFightTask(BackGround helper, StateRecord record, short skill) {
        this.helper = helper;
        this.record = record;
        this.skill = skill;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.UserFightByAddr(record.createTime, record.posX, record.sizeY,
                record.offsetX, record.offsetY, record.expireTime,
                record.state, record.rank, record.group, record.mode, skill);
    }
}
