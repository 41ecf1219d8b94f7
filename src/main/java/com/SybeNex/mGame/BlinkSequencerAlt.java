/*
 * Animates the host dialog one tick at a time. The first call to onEvent(int...) sets up, since
 * startTime stays 0 until then, and each later call moves a fade through the panels of container 1
 * using stepIndex and panelIndex. After the last panel and a five-tick pause, controls 6 and 7
 * appear, plus 8 if present; without control 6, the dialog instead takes the container's image and
 * releases the host. onFinish sets state to 1, and so does the tick once the controls show and 27
 * seconds have passed since setup.
 */
package com.SybeNex.mGame;

// Fades the panels in one after another, then shows the remaining controls.
final class BlinkSequencerAlt extends BaseSkill {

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

    BlinkSequencerAlt(GameNetHandler handler) {
        startTime = 0L;
        owner = handler;
    }

    @Override
    public final int onFinish(Window action, short eventId) {
        state = 1;
        panels = null;
        primaryPanel = null;
        secondaryPanel = null;
        extraPanel = null;
        dialog = null;
        return 0;
    }

    @Override
    public final int onEvent(Item action, short eventId) {
        return 0;
    }

    @Override
    protected final void onEvent(int tickCount, int param, int eventType, int value, Object data) {
        if(startTime == 0L) {
            dialog = (Window)host;
            startTime = System.currentTimeMillis();
            // The panel count comes from the tag's first byte and must be at least 1, as panels[0]
            // supplies the base colour.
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
            // Alpha 5 in the top byte keeps every panel almost invisible until its turn.
            int startColor = 0x5000000 | baseColor;
            for(int index = 0; index < panelCount; ++index) {
                panels[index].setTextColor(startColor);
            }

            panels[0].setVisible(true);
            stepIndex = 0;
            panelIndex = 0;
            return;
        }

        if(panelIndex < panelCount) {
            if(stepIndex == 10) {
                ++panelIndex;
                if(panelIndex < panelCount) {
                    stepIndex = 0;
                    panels[panelIndex].setVisible(true);
                }

                return;
            }

            ++stepIndex;
            // step*25+5 is shifted into the alpha byte, giving 30 at step 1 and 255 at step 10.
            int fadeColor = stepIndex * 0x19 + 5 << 24 | baseColor;
            panels[panelIndex].setItemTextColor(fadeColor);
            return;
        }

        // stepIndex enters this stage at 10, so it counts up to 15 before anything else happens.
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
            }

            return;
        }

        if(System.currentTimeMillis() - startTime >= 27000L) {
            state = 1;
            return;
        }

    }
}
