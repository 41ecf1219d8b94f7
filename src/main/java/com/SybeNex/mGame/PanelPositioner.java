/*
 * Runs on the background thread after onFinish builds the panel. It measures the holder container,
 * shrinks it and the window by the same amount, then positions and shows the window.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

// Fits the panel to its content and places it at the touch point, kept inside the screen.
final class PanelPositioner implements Runnable {
   final OfficeAppointment owner;

   PanelPositioner(OfficeAppointment owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      try {
         // The panel may have been closed before this ran; in that case nothing is done.
         if(this.owner.panel != null) {
            PanelNode container = (PanelNode)this.owner.nameLabel.parent;
            container.setRoundValue();
            container.calcItemSizeAndPos();
            // Example: a 200-high container whose tallest child is 120 becomes 130 high, giving a
            // shrink of 70.
            int fittedHeight = 10 + container.getChildMaxHeight();
            int shrink = container.clientOrgH - fittedHeight;
            container.setClientOrgH((short)fittedHeight);
            container.resetInited();
            this.owner.panel.setRoundValue();
            Window panel = this.owner.panel;
            panel.setClientOrgH((short)(panel.clientOrgH - shrink));
            short top = (short)(BackGround.gameThread.cursorY - this.owner.panel.clientOrgH + shrink);
            // The top edge is clamped only at 0. Horizontally the window is centred on cursorX and
            // clamped to 0 and to the screen width minus m_CutWidth.
            if(top < 0) {
               top = 0;
            }

            short left = (short)(BackGround.gameThread.cursorX - this.owner.panel.clientOrgW / 2);
            if(left < 0) {
               left = 0;
            }

            int cutWidth = Cocos2dxSyGame.m_CutWidth;
            short clampedLeft = left;
            if(left > BackGround.screenWidth - cutWidth - this.owner.panel.clientOrgW) {
               clampedLeft = (short)(BackGround.screenWidth - cutWidth - this.owner.panel.clientOrgW);
            }

            this.owner.panel.setPositionAllByWinPos(clampedLeft, top);
            this.owner.panel.resetInited();
            BackGround.netHandler.showDialog(this.owner.panel, true);
         }
      } catch (Exception e) {
         // Any failure is printed and swallowed, which leaves the panel unshown.
         e.printStackTrace();
      }

   }
}
