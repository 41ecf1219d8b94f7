/*
 * Copies list rows and choice entries into a GameScene's slot objects, updates their child views,
 * then sets a completion flag. Each entry's holder view is moved onto the scene's slot object and
 * tagged with it. Rows are redrawn only when the slot differs from the new row, whereas choice
 * entries are redrawn every time. The upgrade and extra buttons are shown only if at least one
 * choice is purchasable.
 */
package com.SybeNex.mGame;

final class RefreshTask2 implements Runnable{
    private final byte[] doneFlag;
    private final IntArrayKey[] rows;
    private final StringPairKey[] items;
	final GameScene owner;
	RefreshTask2(final GameScene owner,IntArrayKey[] rows,StringPairKey[] items,byte[] doneFlag) {
		this.owner=owner;
        this.rows=rows;
        this.items=items;
        this.doneFlag=doneFlag;
    }
	public final void run() {
     try{
         for(int i=0;i<this.rows.length;i++){
             // Slot i takes over row i's holder view, and the values tested below are the slot's
             // own.
             IntArrayKey ak=this.owner.itemSlots[i];
             ak.holder=this.rows[i].holder;
             ak.holder.tag=ak;
             if(!ak.equals(this.rows[i])){
            	 // values[6]==1 shows icon frame 0 with values[4]. Otherwise a positive values[5]
            	 // shows frame 1 with that count, and zero or less hides both and moves child 2 to
            	 // x 0.
            	 if(ak.values[6]==1){
                     ((BitmapItem)ak.holder.findChildById(4)).setRectId(0);
                     ak.holder.findChildById(5).setItemText(String.valueOf(ak.values[4]));
            	 }else{
            		 if(ak.values[5]<=0){
            			 ((BitmapItem)ak.holder.findChildById(4)).setVisible(false);
                         ak.holder.findChildById(5).setVisible(false);
                         ak.holder.findChildById(2).setClientOrgX((short)0);
            		 }else{
                    	((BitmapItem)ak.holder.findChildById(4)).setRectId(1);
                         ak.holder.findChildById(5).setItemText(String.valueOf(ak.values[5]));
            		 }
                 }
            	 ak.holder.findChildById(3).tag=ak;
            	 
             }
             if(i>=this.owner.itemSlots.length){
            	 break;
             }
         }
         boolean generalBuy=false;
         for(int i=0;i<this.items.length;i++){
             StringPairKey ak=this.owner.choiceSlots[i];
             ak.holder=this.items[i].holder;
             ak.holder.findChildById(1).setItemText(ak.nameKey);
             ak.holder.tag=ak;
        	BitmapItem pricebtn=(BitmapItem)ak.holder.findChildById(3);
             if(ak.valueKey.length()>0){
            	 pricebtn.setItemText(ak.valueKey);
            	 // A zero values[6] greys and disables the price button. Any other value enables
            	 // it and sets generalBuy.
            	 if(ak.values[6]==0){
            		 pricebtn.inited=false;
            		 pricebtn.setGrey(true);
            		 ak.holder.findChildById(5).setVisible(false);
            	 }else{
            		 pricebtn.inited=true;
            		 pricebtn.setGrey(false);
              		generalBuy=true;
            		ak.holder.findChildById(5).setVisible(true);
            	 }
            	 pricebtn.setVisible(true);
             }else{
            	 pricebtn.setVisible(false);
            	 ak.holder.findChildById(5).setVisible(false);
             }
             DrawDialogItem bd=(DrawDialogItem)ak.holder.findChildById(4);
             // Example: values 3 and 10 fill the bar to 0.3 and label it 3/10, and a negative
             // values[4] hides the bar.
             if(ak.values[4]>=0){
            	 bd.setProcess(((float)ak.values[4])/ak.values[5]);
            	 bd.setItemText(ak.values[4]+"/"+ak.values[5]);
            	 bd.setVisible(true);
             }else{
            	 bd.setVisible(false);
             }
             pricebtn.tag=ak;
            
             if(i>=this.owner.choiceSlots.length){
            	 break;
             }
         }
         owner.upgradeButton.setVisible(generalBuy);
         owner.extraButton.setVisible(generalBuy);
     }catch(Exception ex){
         ex.printStackTrace(System.err);
     }
     // Set after the try block, so the waiting side sees completion even when an Exception was
     // caught.
     doneFlag[0]=1;
	}
}
