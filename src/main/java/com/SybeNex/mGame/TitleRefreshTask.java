/*
 * Empties every child of the owning title panel's list node when run.
 */
package com.SybeNex.mGame;

final class TitleRefreshTask implements Runnable
{
    final TitlePanel owner;

    TitleRefreshTask(final TitlePanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        this.owner.listNode.clearAllChild();
    }
}
