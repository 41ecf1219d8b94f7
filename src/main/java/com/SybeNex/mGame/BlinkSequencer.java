/*
 * Advances one step per call of onEvent(int...) on the host dialog. The first call is the one
 * where startTime is still 0: it caches the panels of container 1 and controls 6 to 8, starts
 * every panel nearly transparent in the first panel's colour, and shows panel 0. After the last
 * panel, control 6 decides the ending: without it, the dialog takes the container's image and host
 * is dropped, and with it, the controls are shown. The host must already be the Window at the
 * first call.
 */
package com.SybeNex.mGame;

// Fades the panels in one after another, then shows the remaining controls.
final class BlinkSequencer extends BaseSkill {

    int panelCount;

    int stepIndex;

    int panelIndex;

    TextDlgItem[] panels;

    Item primaryPanel;

    Item secondaryPanel;

    Item extraPanel;

    int baseColor;

    Window dialog;

    long startTime;

    final GameNetHandler owner;

    BlinkSequencer(GameNetHandler externalAction) {
        startTime = 0L;
        owner = externalAction;
    }

    @Override
    public final int onFinish(Window action, short eventId) {
        state = 1;
        panels = null;
        primaryPanel = null;
        secondaryPanel = null;
        dialog = null;
        return 0;
    }

    @Override
    public final int onEvent(Item action, short eventId) {
        return 0;
    }

    @Override
    protected final void onEvent(int sender, int param, int eventType, int value, Object data) {
        if(startTime == 0L) {
            dialog = (Window)host;
            startTime = System.currentTimeMillis();
            // The first tag byte is the panel count, and it must be at least 1 because panels[0]
            // is read a few lines below.
            panelCount = ((byte[])dialog.tag)[0];
            panels = new TextDlgItem[panelCount];
            PanelNode container = (PanelNode)dialog.findChildById(1);
            for(int index = 0; index < panelCount; ++index) {
                panels[index] = (TextDlgItem)container.findChildById(index + 1);
            }

            primaryPanel = dialog.findChildById(6);
            secondaryPanel = dialog.findChildById(7);
            extraPanel = dialog.findChildById(8);
            baseColor = panels[0].value & 0xFFFFFF;
            value = 0x5000000 | baseColor;
            for(int index = 0; index < panelCount; ++index) {
                panels[index].setTextColor(value);
            }

            panels[0].setVisible(true);
            stepIndex = 0;
            panelIndex = 0;
            return;
        }

        if(panelIndex >= panelCount) {
            // stepIndex is left at 10 when the last panel ends, so five idle ticks pass here
            // before anything else happens.
            if(stepIndex != 15) {
                ++stepIndex;
                return;
            }

            if(primaryPanel == null) {
                if(host == null) {
                    return;
                }
                PanelNode container = (PanelNode)dialog.findChildById(1);
                dialog.imageData = container.imageData;
                host = null;
                return;
            }

            if(!primaryPanel.visible) {
                primaryPanel.setVisible(true);
                secondaryPanel.setVisible(true);
                if(extraPanel != null) {
                    extraPanel.setVisible(true);
                    return;
                }

                return;
            }

            // This is reached only after the controls are visible; 27 seconds after the first
            // tick, state becomes 1, as onFinish also sets.
            if(System.currentTimeMillis() - startTime >= 27000L) {
                state = 1;
                return;
            }

            return;
        }

        if(stepIndex == 10) {
            ++panelIndex;
            if(panelIndex >= panelCount) {
                return;
            }

            stepIndex = 0;
            panels[panelIndex].setVisible(true);
            return;
        }

        ++stepIndex;
        // Alpha sits in the top byte as step*25+5: step 1 gives 30 and step 10 gives 255, so each
        // panel is opaque after ten ticks.
        value = stepIndex * 0x19 + 5 << 24 | baseColor;
        panels[panelIndex].setItemTextColor(value);
    }
}
