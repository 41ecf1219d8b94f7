/*
 * Lays out an item panel's list and outer view, places the outer view horizontally and shows the
 * panel. owner.busy is cleared afterward even if layout throws.
 */
package com.SybeNex.mGame;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ViewLayoutTask implements Runnable {
	final ItemPanel owner;
	private final PanelNode listView;
	private final PanelNode itemView;
	
	ViewLayoutTask( ItemPanel owner, PanelNode lstvw, PanelNode imgvw )
	{
		this.owner = owner;
		listView = lstvw;
		itemView = imgvw;
	}
	
	@Override
	public final void run()
	{
		try {
			listView.calcItemSizeAndPos();
			int oldx = listView.getChildMaxHeight();
			// When the children need less height than the list has, the list and outer view both
			// shrink by the surplus; children 200 tall in a 260 list shrink each by 60.
			if( oldx < listView.clientOrgH ) {
				int width = listView.clientOrgH - oldx;
				listView.setClientOrgH( (short)oldx );
				listView.calcItemSizeAndPos();
				itemView.setClientOrgH( (short)(itemView.clientOrgH - width) );
			}
			int x = Cocos2dxSyGame.m_CutWidth;
			// anchorX 0 centres the view on the screen width minus the cut width. With keepOpen,
			// anchorX is the right edge; otherwise it is the left edge, pulled back so the view
			// stays on screen.
			if( owner.anchorX == 0 ) {  //居中对齐
				itemView.setPositionX( (short)((BackGround.screenWidth - x - itemView.width) / 2) );
			}
			else {
				if( owner.keepOpen ) {
					if( owner.anchorX < itemView.width ) owner.anchorX = itemView.width;
				}
				else {
					if( (BackGround.screenWidth - x - owner.anchorX) < itemView.width ) {
						owner.anchorX = (short)(BackGround.screenWidth - itemView.width - x);
					}
				}
				if( owner.keepOpen ) {
					itemView.setPositionX( (short)(owner.anchorX-itemView.width) );
				}
				else {
					itemView.setPositionX( owner.anchorX );
				}
			}
			BackGround.netHandler.showDialog( owner.panel, true );
		}
		catch( Exception ex ) {
			CrashReport.postCatchedException( ex );
			System.err.println( ex.getMessage() );
		}
		owner.busy = false;
	}
}
