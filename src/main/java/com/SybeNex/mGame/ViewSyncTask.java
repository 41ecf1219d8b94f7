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
            
            lv.relayout();
            int vw=this.lv.getOffset();
            // widen the text panel and the dialog when the text does not fit
            if(vw+BackGround.screenWidth/2>BackGround.screenWidth){
					int preAdded=lv.contentWidth;
					preAdded=vw+BackGround.screenWidth/2-preAdded;
					lv.setX((short)(vw+BackGround.screenWidth/2));
					// The extra width is capped so the dialog stays within maxDialogWidth. For
					// example, width 500, max 600 and a wanted 150 gives 100.
					if(preAdded+owner.view.contentWidth>BackGround.maxDialogWidth){
						preAdded=BackGround.maxDialogWidth-owner.view.contentWidth;
					}
					owner.view.setX((short)(owner.view.contentWidth+preAdded));
					lv.refresh();
					owner.view.refresh();
                }
				BackGround.netHandler.showDialog(owner.view, true);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    }
