/*
 * Runnable that starts a native user attack with a skill at a MapObject's position and kind, only
 * when its addr is nonzero. The variant is 0 without a variantId, a random fightVariants entry for
 * the scene's class when it is -1, and variantId otherwise; actionDelay is sent unchanged.
 */
package com.SybeNex.mGame;

import java.util.Random;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class UserFightAltTask implements Runnable {
    final BattleScene owner;
    private final MapObject caster;
    private final Actor skill;

    UserFightAltTask(BattleScene outer, MapObject caster, Actor skill) {
        this.owner = outer;
        this.caster = caster;
        this.skill = skill;
    }

    @Override
    public void run() {
        short variant;
        short[] ss;
        long targetAddr = caster.addr;
        if (targetAddr != 0) {
            if (skill.variantId != 0) {
                if (skill.variantId == -1) {
                    ss = BackGround.fightVariants[owner.classIndex];
                    int nextInt = new Random().nextInt();
                    // For example, nextInt 8 over 3 entries picks index 2.
                    variant = ss[(nextInt < 0 ? -nextInt : nextInt) % ss.length];
                } else {
                    variant = skill.variantId;
                }
            } else {
                variant = 0;
            }

            Cocos2dxSyGame.UserFight(owner.userLifeId, skill.skillId, caster.posX, caster.posY, owner.actionDelay, targetAddr, skill.power, skill.mode, caster.kind, owner.fightFlag, variant);
        }
    }
}
