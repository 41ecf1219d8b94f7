/*
 * Reacts to a click on a building target card by flashing the card, closing its window and
 * checking the target with SaferetainForBuilding. If the check passes, it pairs the first
 * character with the target and switches the game screen to the active skill. The card's tag is a
 * long array with the key at index 0 and the building handle at index 1. Each successful retain is
 * followed by SaferelealseForBuilding in the same branch.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

final class BuildingTargetHandler extends BaseActor
{
    final AudioManager3 owner8;

    BuildingTargetHandler(final AudioManager3 owner8)
    {
        super();
        this.owner8 = owner8;
    }

    @Override
    public final int onFinish(Window dialog, short eventCode)
    {
        return 0;
    }

    // Validates the clicked building target and hands it to the active skill
    @Override
    public final int onEvent(Item item, short eventCode)
    {
        // Only cards of kind -102 carry the long[] tag; any other item is ignored and 0 is
        // returned.
        if (item.kind == -102)
        {
            final PanelNode node = (PanelNode) item;
            node.setBgColor(1677773000);
            // Blocks the calling thread for 150 ms so the first background color is visible before
            // the second one replaces it.
            SystemClock.sleep(150L);
            node.setBgColor(1684300900);
            final long[] target = (long[]) item.tag;
            ((Window) item.parent).release();
            try
            {
                if (CAdditionFuns.SaferetainForBuilding(target[1]))
                {
                    final BattleScene scene = this.owner8.gameState;
                    final long session = target[1];
                    final long key = target[0];
                    SessionScene entry;
                    if (scene.charList[0].enterSessionPair(session, key))
                    {
                        // A remembered target with a different handle is dropped along with its
                        // check time, so no stale target outlives the switch.
                        if (scene.lastTarget != null && scene.lastTarget.handle != session)
                        {
                            scene.lastTarget = null;
                            scene.lastCheckTime = 0L;
                        }
                        entry = scene.charList[0];
                    }
                    else
                    {
                        entry = null;
                    }
                    // entry stays null when enterSessionPair fails, so the skill screen is
                    // activated only for a target that was paired.
                    if (entry != null)
                    {
                        BackGround.gameThread.currentScreen = this.owner8.gameState.activeSkill;
                        this.owner8.gameState.activeSkill.activate();
                    }
                    CAdditionFuns.SaferelealseForBuilding(target[1]);
                }
                else
                {
                    BattleScene.showMessage("\u76ee\u6807\u5df2\u65e0\u6548!", 0);
                }
            }
            catch (Throwable t)
            {
                t.printStackTrace(java.lang.System.err);
            }
        }
        return 0;
    }

}
