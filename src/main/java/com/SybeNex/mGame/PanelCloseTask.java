/*
 * Runnable posted from PanelLoader.refresh that, while holding the panel's lock, detaches the
 * panel's selected row, clears the selection and prints any exception.
 */
package com.SybeNex.mGame;

final class PanelCloseTask implements Runnable
{
    private final PanelLoader panel;

    PanelCloseTask(PanelLoader panelLoader)
    {
        this.panel = panelLoader;
    }

    @Override
    public final void run() {
        synchronized(this.panel) {
            try {
                this.panel.selectedWidget.detach();
                this.panel.selectedWidget = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
