/*
 * Runnable that scrolls the given ListDialogItem back to its beginning through scrollToBegin.
 */
package com.SybeNex.mGame;

final class RefreshTask3 implements Runnable {
    final CommandHandler owner;

    private final ListDialogItem worker;

    RefreshTask3(final CommandHandler owner, final ListDialogItem worker) {
        this.owner = owner;
        this.worker = worker;
    }

    @Override
    public final void run() {
        this.worker.scrollToBegin();
    }
}
