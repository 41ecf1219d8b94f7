/*
 * Rebuilds the schedule list under mainRoot from an array of SortableEntry chains, following each
 * element's next links so that every linked entry becomes one row. Each row is a PanelNode copied
 * from innerRoot and tagged with its entry. Its children, copied from the manager's inner
 * templates, show the name, time range, text, status, a checkbox or lock label, an action bitmap
 * or done button, an optional day banner and a closing bitmap. The entry's delayFlag drives the
 * row value, the status text and the action bitmap, while flagD and flagE count used and total
 * uses. mainRoot is emptied before any row is added, and an exception stops the build, leaving
 * earlier rows in place.
 */
package com.SybeNex.mGame;

final class BossScheduleBuilder implements Runnable {
	final WorldBossManager manager;
	/**
	 * Each element heads a chain linked through next; a null element produces no row.
	 */
	private final SortableEntry entries[];
	
	BossScheduleBuilder(WorldBossManager owner, SortableEntry list[])
	{
		manager=owner;
		entries=list;
	}
	
	@Override
	public final void run()
	{
		try
		{
		manager.mainRoot.clearAllChild();
		PanelNode container= manager.mainRoot;
		PanelNode sd=manager.innerRoot;
		// is_first spans every chain, so only the first row built overall passes 0 as the third
		// argument, and all later rows pass 16.
		boolean is_first=true;
		// One single-element array serves every row; k[0] is set to the row's flagJ before the
		// innerImageB copy receives it.
		byte k[]=new byte[1];
		// Declared outside the loop; each row sets it from its own delayFlag, and a row whose
		// delayFlag is not 0 to 3 uses the template's colour.
		int c=0;
		for (int i=0;i<entries.length;i++)
		{
			SortableEntry s=entries[i];
			
			while (s!=null)
			{
				int b;
				// Rows with delayFlag 0 pass a fixed value where the template's layerIndex would
				// go; all other rows keep the template's value.
				if (s.delayFlag==0) 
					b=-11843006;
				else
				{					
					b=sd.layerIndex;
				}
				
				PanelNode item_panel;
				if (is_first){
					item_panel=new PanelNode(container.listener, null, (short)0, (short)0, (short)0, sd.layoutFlags, b, sd.innerOffset, sd.itemKind, sd.groupId, sd.clientOrgX, sd.clientOrgY, sd.clientOrgW, sd.clientOrgH, sd.flags, sd.dataSource, container,null,(byte)0,(byte)0,(byte)0,null);
					is_first=false;
				}else
				{
					item_panel=new PanelNode(container.listener, null, (short)16, (short)0, (short)0, sd.layoutFlags, b, sd.innerOffset, sd.itemKind, sd.groupId, sd.clientOrgX, sd.clientOrgY, sd.clientOrgW, sd.clientOrgH, sd.flags, sd.dataSource, container,null,(byte)0,(byte)0,(byte)0,null);
				}
				container.addChild(item_panel);	
				// Tagging the row, the checkbox and several children with s lets their handlers
				// reach the entry itself.
				item_panel.tag = s;
				k[0]=s.flagJ;
				
				{
					BitmapItem sj=manager.innerImageB;
					
					BitmapItem lj = new BitmapItem(item_panel.listener,	null,
							sj.styleCode,sj.anchorX,
							sj.anchorY,
							sj.layoutFlags,
							sj.kind3,
							k,
							sj.offsetX,
							sj.offsetY,
							sj.clientOrgX,
							sj.clientOrgY,
							sj.clientOrgW,
							sj.clientOrgH,
							sj.dataSource,									
							sj.flags,
							"",
							item_panel,
							"",
							s);
					item_panel.addChild(lj);
				}
				{
					TextDlgItem sj=manager.innerLabelA;
					
					// The name label takes s.timer as its value argument and gets a shadow at
					// offset 1,1.
					TextDlgItem dk = new TextDlgItem(null, null, sj.styleCode, (short)0, (short)0, sj.layoutFlags, s.timer, sj.clientOrgX, sj.clientOrgY, sj.clientOrgW, sj.clientOrgH, sj.dataSource, sj.flags, s.name, item_panel, (byte)0,null);
					item_panel.addChild(dk);
					dk.setShadow(-16777216,1,1,0);
				}

				{
					ActionHandler3 dg=manager.innerButtonA;
					
					ActionHandler3 vk = new ActionHandler3(container.listener, -1, null, dg.dirIndex, (byte)0, dg.styleCode, (short)0, (short)0, dg.layoutFlags, (char)dg.gid, s.flagI, s.flagI,(byte)-1,(byte)0, 
							 dg.clientOrgX, dg.clientOrgY, dg.clientOrgW, dg.clientOrgH, dg.dataSource, dg.flags, "", item_panel, "",s);
					item_panel.addChild(vk);					
				}
				// time range as H:MM-H:MM, or all day when both ends are zero
				String tyoe;
				{
					if (s.width==0&&s.height==0)
						tyoe="全天";
					else
					{
						int m1,m2;
						// width and height each pack an hour above the low byte and minutes in the
						// low byte. Example: width 0x0905 and height 0x0A1E give 9:05-10:30.
						m1=(short)(s.width & 0xff);
						tyoe=(short)(s.width>>8)+":";
						if (m1<10) tyoe+=("0"+m1)+"-"; else tyoe+=m1+"-";
						m2=(short)(s.height & 0xff);
						tyoe+=(short)(s.height>>8)+":";
						if (m2<10) tyoe+="0"+m2; else tyoe+=m2;
					}
					TextDlgItem sj=manager.innerLabelB;
					
					TextDlgItem dk = new TextDlgItem(null, null, sj.styleCode, (short)0, (short)0, sj.layoutFlags, sj.value, sj.clientOrgX, sj.clientOrgY, sj.clientOrgW, sj.clientOrgH, sj.dataSource, sj.flags, tyoe, item_panel, (byte)0,null);
					item_panel.addChild(dk);
				}				
				{
					TextDlgItem sj=manager.innerLabelC;
					
					TextDlgItem js = new TextDlgItem(null, null, sj.styleCode, (short)0, (short)0, sj.layoutFlags, sj.value, sj.clientOrgX, sj.clientOrgY, sj.clientOrgW, sj.clientOrgH, sj.dataSource, sj.flags, s.text, item_panel, (byte)0,null);
					item_panel.addChild(js);
				}				
				
				{
					String ip=tyoe;
					TextDlgItem sj=manager.innerLabelD;
					// Status text: delayFlag 0 and 2 show s.info in fixed colours, and 1 and 3
					// show uses left over total, so flagD 1 and flagE 3 give 2/3. Any other value
					// keeps the time range text.
					switch (s.delayFlag)
					{
					case 0:
						c=(int)0xFFF0F000;
						ip=s.info;
						break;
					case 2:
						c=0xff00f000;
						ip=s.info;
						break;
					case 1:
					case 3:
						c=sj.value;
						ip=(s.flagE-s.flagD)+"/"+s.flagE;
						break;
					default:
						c=sj.value;
					}
					
					TextDlgItem stat=
					new TextDlgItem(null,null,sj.styleCode,(short)0,(short)0,sj.layoutFlags,c,sj.clientOrgX,sj.clientOrgY,sj.clientOrgW,sj.clientOrgH,sj.dataSource,sj.flags,ip,item_panel,(byte)0,null);
					item_panel.addChild(stat);
				}
				// When flagG is 0, a fixed-text label replaces the checkbox. It starts at x 0 and
				// its width adds the checkbox's x, so it ends where the checkbox would.
				if (s.flagG==0)
				{
					TextDlgItem lock=
					new TextDlgItem(null,null,manager.innerCheck.styleCode,(short)0,(short)0,manager.innerCheck.layoutFlags,(int)0xFFF0F000,0,manager.innerCheck.clientOrgY,manager.innerCheck.clientOrgW+manager.innerCheck.clientOrgX,manager.innerCheck.clientOrgH,manager.innerCheck.dataSource,manager.innerCheck.flags,"不可托管",item_panel,(byte)0,null);
					item_panel.addChild(lock);
				}else
				{
					CheckBoxItem wj=manager.innerCheck;
					// The checkbox gets s.flagF==0 as its boolean argument and the entry as its
					// tag, for the handler to read.
					CheckBoxItem dj=new CheckBoxItem(container.listener,null,wj.styleCode,wj.anchorX,wj.anchorY,wj.layoutFlags,s.flagF==0,(byte)0,
					wj.clientOrgX,wj.clientOrgY,wj.clientOrgW,wj.clientOrgH,wj.dataSource,wj.flags,wj.text,item_panel,"",(byte)0,null,null);
					item_panel.addChild(dj);
					dj.tag=s;
				}
				// The action bitmap appears only while uses remain. Flags 0 and 2 make it uninited
				// and greyed, and flag 3 uses info as its text. Rows with no uses left get the
				// done icon instead.
				if (s.flagD<s.flagE)
				{
					BitmapItem sj=manager.innerImageC,lj;
					
					switch (s.delayFlag)
					{
					case 0:
					case 2:lj=new BitmapItem(container.listener,null,sj.styleCode,sj.anchorX,sj.anchorY,sj.layoutFlags,sj.kind3,sj.imgData2,sj.offsetX,sj.offsetY,sj.clientOrgX,sj.clientOrgY,sj.clientOrgW,sj.clientOrgH,sj.dataSource,sj.flags,sj.text,item_panel,"",s);
						 lj.inited=false;
						lj.setGrey(true);
						break;
					case 3:lj=new BitmapItem(container.listener,null,sj.styleCode,sj.anchorX,sj.anchorY,sj.layoutFlags,sj.kind3,sj.imgData2,sj.offsetX,sj.offsetY,sj.clientOrgX,sj.clientOrgY,sj.clientOrgW,sj.clientOrgH,sj.dataSource,sj.flags,s.info,item_panel,"",s);
						break;
					default:lj=new BitmapItem(container.listener,null,sj.styleCode,sj.anchorX,sj.anchorY,sj.layoutFlags,sj.kind3,sj.imgData2,sj.offsetX,sj.offsetY,sj.clientOrgX,sj.clientOrgY,sj.clientOrgW,sj.clientOrgH,sj.dataSource,sj.flags,sj.text,item_panel,"",s);
					}
				item_panel.addChild(lj);
				}
				else
				{
					
					ActionHandler3 dh=manager.innerButtonB;
					
					// The done marker has no listener and takes innerButtonB's frame and action
					// indexes with a fixed label.
					ActionHandler3 id = new ActionHandler3(null, -1, null, (byte)0, (byte)0, dh.styleCode, (short)0, (short)0, dh.layoutFlags, (char)dh.gid, dh.frameIndex, dh.actionIndex,(byte)-1,(byte)0, 
							 dh.clientOrgX, dh.clientOrgY, dh.clientOrgW, dh.clientOrgH, dh.dataSource, dh.flags, "", item_panel, "已完成",s);
					item_panel.addChild(id);
				
				}
 				// bossStateFlag is compared with the packed width and height values, with both
 				// bounds inclusive.
 				if (manager.bossStateFlag>=s.width&&manager.bossStateFlag<=s.height)
 				{
					// This marker is added whatever the delayFlag, has no listener and shows the
					// template's text8.
					ActionHandler3 eh=manager.innerButtonC;
					
					ActionHandler3 fd = new ActionHandler3(null, -1, null, eh.dirIndex, (byte)0, eh.styleCode, eh.anchorX, eh.anchorY, eh.layoutFlags, (char)eh.gid, eh.frameIndex, eh.actionIndex,(byte)-1,(byte)0, 
							 eh.clientOrgX, eh.clientOrgY, eh.clientOrgW, eh.clientOrgH, eh.dataSource, eh.flags, "", item_panel, eh.text8, null);
					item_panel.addChild(fd);
 				}
				// Only subTypes -2, -1 and 1 add an innerButtonD banner with fixed text. -2 forces
				// both byte slots to 1 and -1 forces them to 2, while 1 keeps the template's frame
				// and action indexes. Any other subType adds no banner.
				switch (s.subType)
				{
				case -2:
					{
						ActionHandler3 pf=manager.innerButtonD;
						
						ActionHandler3 qf = new ActionHandler3(null, -1, null, pf.dirIndex, (byte)0, pf.styleCode, pf.anchorX, pf.anchorY, pf.layoutFlags, (char)pf.gid, (byte)1, (byte)1,(byte)-1,(byte)0, 
								 pf.clientOrgX, pf.clientOrgY, pf.clientOrgW, pf.clientOrgH, pf.dataSource, pf.flags, "", item_panel, "今天是开战日：请务必准时参加",s);
						item_panel.addChild(qf);
						
					}
					break;
				case -1:
					{
						ActionHandler3 qf=manager.innerButtonD;
						
						ActionHandler3 eg = new ActionHandler3(null, -1, null, qf.dirIndex, (byte)0, qf.styleCode, qf.anchorX, qf.anchorY, qf.layoutFlags, (char)qf.gid, (byte)2, (byte)2,(byte)-1,(byte)0, 
								 qf.clientOrgX, qf.clientOrgY, qf.clientOrgW, qf.clientOrgH, qf.dataSource, qf.flags, "", item_panel, "今天是约战日：如果没约战得抓紧",s);
						item_panel.addChild(eg);
						
					}
					break;
				case 1:
					{
						ActionHandler3 eh=manager.innerButtonD;
						
						ActionHandler3 dg = new ActionHandler3(null, -1, null, eh.dirIndex, (byte)0, eh.styleCode, eh.anchorX, eh.anchorY, eh.layoutFlags, (char)eh.gid, eh.frameIndex, eh.actionIndex, (byte)-1,(byte)0, 
								 eh.clientOrgX, eh.clientOrgY, eh.clientOrgW, eh.clientOrgH, eh.dataSource, eh.flags, "", item_panel, "今天是双倍日：可获得双倍奖励",s);
						item_panel.addChild(dg);
						
					}
				}
				{
					BitmapItem sj=manager.innerImageA;
					
					// innerImageA is added last, so it is the final child of every row, and it
					// receives the entry.
					BitmapItem lj = new BitmapItem(container.listener,	null,
							sj.styleCode,
							sj.anchorX,
							sj.anchorY,
							sj.layoutFlags,
							sj.kind3,
							sj.imgData2,
							sj.offsetX,
							sj.offsetY,
							sj.clientOrgX,
							sj.clientOrgY,
							sj.clientOrgW,
							sj.clientOrgH,
							sj.dataSource,
							sj.flags,
							sj.text,
							item_panel,
							"",
							s);
					item_panel.addChild(lj);
				}				
				// Moving to next walks the chain; when it ends, the outer loop starts the
				// following array element.
				s=s.next;
			}
		}
		
	
		}catch(Exception q)
		{q.printStackTrace();}
	}

}
