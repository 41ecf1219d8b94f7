/*
 * Runnable that starts a native user attack with a skill on a target MapObject. The variant is 0
 * when the skill has none, a random entry of fightVariants for the scene's class when variantId is
 * -1, and variantId otherwise; the delay sent is actionDelay plus 400, cast to short.
 */
package com.SybeNex.mGame;

import java.util.Random;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MainUserFightTask implements Runnable {
    final BattleScene owner;
    private final MapObject target;
    private final Actor skill;

    MainUserFightTask(BattleScene outer, Actor skill, MapObject target) {
        this.owner = outer;
        this.skill = skill;
        this.target = target;
    }

    @Override
    public void run() {
        short variant = 0;
        if (skill.variantId != 0) {
            if (skill.variantId == -1) {
                // -1 表示按职业随机选取
                short[] ss = BackGround.fightVariants[owner.classIndex];
                int nextInt = new Random().nextInt();
                // For example, nextInt -7 over 3 entries uses index 7 % 3 = 1.
                variant = ss[(nextInt < 0 ? -nextInt : nextInt) % ss.length];
            } else {
                variant = skill.variantId;
            }
        }

        Cocos2dxSyGame.UserFight(owner.userLifeId, skill.skillId, target.posX, target.posY, (short) (owner.actionDelay + 400), target.addr, skill.power, skill.mode, target.kind, owner.fightFlag, variant);
    }
}
