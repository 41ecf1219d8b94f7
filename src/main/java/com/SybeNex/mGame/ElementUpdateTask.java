/*
 * Sets one border gid on every ScrollContainer in an array, logging any failure instead of
 * throwing.
 */
package com.SybeNex.mGame;

final class ElementUpdateTask implements Runnable
{
    final CommandHandler owner;
    private final ScrollContainer[] elements;
    private final int value;
    
    ElementUpdateTask(final CommandHandler owner, final ScrollContainer[] elements, final int value) {
        this.owner = owner;
        this.elements = elements;
        this.value = value;
    }
    
    @Override
    public final void run() {
        try {
            for (final ScrollContainer scrollContainer : this.elements) {
                // Entries are read only up to the first null slot, so a partly filled array works;
                // anything after a null is ignored.
                if (scrollContainer == null) {
                    break;
                }
                // The int value is narrowed to a short, keeping only its low 16 bits.
                scrollContainer.setBorderGid((short)this.value);
            }
        }
        catch (Throwable t) {
            t.printStackTrace(System.err);
        }
    }
}
