package com.SybeNex.mGame;

/**
 * Calls downloadView with the panel's difficulty as read at run time, not at construction.
 */
final class DelayedCommand implements Runnable {
    DelayedCommand(BattlePanel owner, byte command) {
        super();
        this.owner = owner;
        this.mode = command;
    }

    @Override
    public final void run() {
        this.owner.bagGrid.downloadView(this.owner.difficulty, this.mode);
    }

    private final byte mode;
    final BattlePanel owner;
}
