/*
 * Keeps one shared instance. runAsync hands each packet to a PanelLoadTask2 on
 * CommandHandler.executor. reset closes the current window if there is one, first showing
 * menuRight through BattleScene when autoRouteFlag is 1. onEvent from any source and
 * refreshIfShown both just call reset. onFinish(Window, short) clears the window reference, marks
 * the stored SlotEntry done, drops it and sets state to 1.
 */
package com.SybeNex.mGame;

// 父类：ObjectBase, implements ActionListener
public final class RefreshPanel extends ObjectBase implements ActionListener
{
    @Override
    protected final void onExit()
    {
    }

    @Override
    public final int getState(int tick)
    {
        return 0;
    }

    @Override
    public final byte onPress(int keyCode, int keyState, byte source)
    {
        return 0;
    }

    @Override
    public final void reset()
    {
        // refreshing is cleared before taking the lock, even when there is no window.
        refreshing = false;
        // Locks on the instance, so it cannot overlap with other code that synchronizes on the
        // same object.
        synchronized(this)
        {
            if(this.window != null)
            {
                if(GameNetHandler.gameState.autoRouteFlag == 1)
                {
                    BattleScene.showPanel(GameNetHandler.gameState.menuRight);
                }
                // reset leaves the window field set; only onFinish(Window, short) sets it to null.
                this.window.release();
            }
        }
    }

    @Override
    public final int onFinish(Window dialog, short action)
    {
        this.window = null;
        if(this.panel != null)
        {
            // The SlotEntry is marked done once and then dropped, so a second call skips this
            // step.
            AniMovieThread.markDone(this.panel);
            this.panel = null;
        }
        state = 1;
        return 0;
    }

    @Override
    protected final void onEvent(int source, int arg, int event, int extra, Object obj)
    {
        reset();
    }

    @Override
    public final int getCost(Item item)
    {
        return 0;
    }

    @Override
    public final int onEvent(Item item, short action)
    {
        return 0;
    }

    /**
     * Creates the shared instance on first use. The packet is handled by a PanelLoadTask2 on the
     * command executor, not on the calling thread.
     */
    public static void runAsync(byte[] packet)
    {
        if(instance == null)
        {
            instance = new RefreshPanel();
        }
        // The same instance is passed as both of the task's object arguments.
        RefreshPanel target = instance;
        PanelLoadTask2 task = new PanelLoadTask2(target, packet, target);
        CommandHandler.executor.execute(task);
    }

    public static void refreshIfShown()
    {
        // Does nothing until runAsync has created the instance.
        if(instance != null)
        {
            instance.reset();
        }
    }

    @Override
    protected final byte onFinish()
    {
        return 0;
    }

    @Override
    public final int onRemove(Item item, short action)
    {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short action, int value)
    {
        return 0;
    }

    @Override
    public final int onHit(Item item, short action, int value)
    {
        return 0;
    }

    @Override
    public final int onHitRange(Item item, short action, int x, int y)
    {
        return 0;
    }

    @Override
    public final int onStart(Item item, short action)
    {
        return 0;
    }

    @Override
    public final int onEnd(Item item, short action)
    {
        return 0;
    }

    Window window;
    SlotEntry panel;
    public static RefreshPanel instance;
    public static boolean refreshing = false;

}
