/*
 * Lays out a MessageDialog's body panel, widens the panel and the dialog when the widest line
 * exceeds half the screen, and shows the dialog.
 */
package com.SybeNex.mGame;

final class ViewSyncTask implements Runnable{
        private final PanelNode lv;
		final MessageDialog owner;
		ViewSyncTask(final MessageDialog owner,PanelNode lv) {
            this.owner=owner;
            this.lv=lv;
        }
		public final void run() {
         try{
            
            lv.calcItemSizeAndPos();
            int vw=this.lv.getChildMaxWidth();
            // widen the text panel and the dialog when the text does not fit
            if(vw+BackGround.screenWidth/2>BackGround.screenWidth){
					int preAdded=lv.clientOrgW;
					preAdded=vw+BackGround.screenWidth/2-preAdded;
					lv.setClientOrgW((short)(vw+BackGround.screenWidth/2));
					if(preAdded+owner.view.clientOrgW>BackGround.maxDialogWidth){
						preAdded=BackGround.maxDialogWidth-owner.view.clientOrgW;
					}
					owner.view.setClientOrgW((short)(owner.view.clientOrgW+preAdded));
					lv.calcItemSizeAndPos();
					owner.view.calcItemSizeAndPos();
                }
				BackGround.netHandler.showDialog(owner.view, true);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    }
