/*
 * Parses a packet of variable-length boss records, skipping its first four bytes, and turns each
 * record into one row under topPanel. Row layout is copied from middlePanel and tabPanel, and the
 * row's children come from the manager's tab, label and icon templates. Each record's fields are
 * packed into a seven-element short array that tags the row and several children, so handlers
 * reading a tag see the key, the received level, the type, the flag byte, two values and the page.
 * The record's level and flag byte choose which level icons and extra bitmaps are added. Page-0
 * records are counted in pendingFlag, which then sets toggleB's visibility and attackLeft.
 */
package com.SybeNex.mGame;

/**
 * Builds the boss list rows from a packet. topPanel is emptied first, then each record
 * becomes one row whose children are copied from the manager's templates.
 */
final class BossRowBuilder implements Runnable {
	
	/**
	 * Parsing begins at this index, so the first four bytes of the packet are never read as record
	 * data.
	 */
	private final int startOffset=4;
	private final byte data[];
	final WorldBossManager manager;
	BossRowBuilder(WorldBossManager owner, byte packet[])
	{
		manager=owner;
		data=packet;
	}
	
	@Override
	public final void run()
	{
		// Any exception, such as a short or truncated packet, ends the build. Rows added so far
		// stay in place, and toggleB and attackLeft are left untouched.
		try
		{
		// i is the read cursor and moves forward by each field's width. The loop ends once i
		// reaches ma, so a record cut off part-way throws when a read passes the end and lands in
		// the catch.
		int i=startOffset,ma=data.length;
		int listlvl=0;
		boolean is_first=true;
		// Only c[0], c[1] and c[2] are filled from the record; the fourth slot stays zero.
		short c[]=new short[4];
		short k;
		// Old rows are removed before parsing, so a packet of four bytes or fewer leaves topPanel
		// with no rows.
		manager.topPanel.clearAllChild();
		
		PanelNode container= manager.topPanel;
		PanelNode sd=manager.middlePanel;
		PanelNode sc=manager.tabPanel;
		while(i<ma)
		{
			// Each record holds a key, level, type and page bytes, two counts, two strings, three
			// shorts, a range byte, one skipped byte and the flag byte e. That is 18 fixed bytes
			// plus the two strings.
			k=GameSocketThread.readShortLE(data, i);i+=2;
			// Bytes are signed, so a level byte of 0xFF reads as -1 and takes the case -1 branch
			// below.
			listlvl=data[i++];
			byte type=data[i++];
			byte page=data[i++];

			// Each page-0 record adds one to pendingFlag. It is not reset here, so the count
			// builds on whatever value the manager held when run began.
			if(page==0) manager.pendingFlag++;
			int stkcnt=GameSocketThread.readShortLE(data, i);i+=2;
			int unit=GameSocketThread.readShortLE(data, i);i+=2;
			
			// Each string is skipped as two bytes per character plus two more, so a 3-character
			// name moves i forward by 8.
			String lord=GameSocketThread.readUnicodeString(data,i);
			i+=(lord.length()*2+2);
			String item_des=GameSocketThread.readUnicodeString(data,i);
			i+=(item_des.length()*2+2);
			
			c[0]=GameSocketThread.readShortLE(data, i);;i+=2;
			c[1]=GameSocketThread.readShortLE(data, i);;i+=2;
			c[2]=GameSocketThread.readShortLE(data, i);;i+=2;
			byte rg=data[i++];
			// one byte is skipped here
			i++;
			int e=data[i++];
			// sendf is built before the level is rewritten below, so sendf[1] keeps the level as
			// received while listlvl may become -1. sendf[4] is c[2] and sendf[5] is c[1].
			short sendf[]={(short)k,(short)listlvl,(short)type,(short)e,c[2],c[1],(short)page};
			// A flag byte of 1 on a level-1 record moves it to the -1 icon case. Records with any
			// other level keep their level.
			if (e==1&&listlvl==1) listlvl=-1;
			PanelNode item_panel;
			// Only the very first row passes 0 as the third argument and every later row passes
			// 16. All other arguments are copied from middlePanel.
			if (is_first){
				item_panel=new PanelNode(container.listener, null, (short)0, (short)0, (short)0, sd.layoutFlags, sd.layerIndex, sd.innerOffset, sd.itemKind, sd.groupId, sd.clientOrgX, sd.clientOrgY, sd.clientOrgW, sd.clientOrgH, sd.flags, sd.dataSource, container,null,(byte)0,(byte)0,(byte)0,null);
				is_first=false;
			}else
			{
				item_panel=new PanelNode(container.listener, null, (short)16, (short)0, (short)0, sd.layoutFlags, sd.layerIndex, sd.innerOffset, sd.itemKind, sd.groupId, sd.clientOrgX, sd.clientOrgY, sd.clientOrgW, sd.clientOrgH, sd.flags, sd.dataSource, container,null,(byte)0,(byte)0,(byte)0,null);
			}
			container.addChild(item_panel);		
			// The same sendf array tags the row, the item frame, the tabC handler and the level
			// icon, so a change made through one tag is seen through all of them.
			item_panel.tag = sendf;
			{
				ActionHandler3 sj=manager.tabA;
				// stkcnt and unit are narrowed here: a count of -1 becomes char 0xFFFF, and unit
				// keeps only its low 8 bits, passed in both byte slots.
				ActionHandler3 itemfr = new ActionHandler3(container.listener, -1, null, sj.dirIndex, (byte)0, sj.styleCode, (short)0, (short)0, sj.layoutFlags, (char)stkcnt, (byte)unit, (byte)unit, (byte)-1,(byte)0, 
						 sj.clientOrgX, sj.clientOrgY, sj.clientOrgW, sj.clientOrgH, sj.dataSource, sj.flags, "", item_panel, "", null);
				item_panel.addChild(itemfr);
				itemfr.tag = sendf;
			}		
			{
				TextDlgItem sj=manager.tabLabelA;
				
				TextDlgItem mk = new TextDlgItem(null, null, sj.styleCode, (short)0, (short)0, sj.layoutFlags, sj.value, sj.clientOrgX, sj.clientOrgY, sj.clientOrgW, sj.clientOrgH, sj.dataSource, sj.flags, sj.text, item_panel, (byte)0,null);
				item_panel.addChild(mk);
			}
			
			{
				TextDlgItem sj=manager.tabLabelD;
				
				// Copies tabLabelD's style but shows the record's lord string instead of the
				// template's text.
				TextDlgItem mk = new TextDlgItem(null, null, sj.styleCode, (short)0, (short)0, sj.layoutFlags, sj.value, sj.clientOrgX, sj.clientOrgY, sj.clientOrgW, sj.clientOrgH, sj.dataSource, sj.flags, lord, item_panel, (byte)0,null);
				item_panel.addChild(mk);
			}		
			{
				TextDlgItem sj=manager.tabLabelB;
				
				TextDlgItem mk = new TextDlgItem(null, null, sj.styleCode, (short)0, (short)0, sj.layoutFlags, sj.value, sj.clientOrgX, sj.clientOrgY, sj.clientOrgW, sj.clientOrgH, sj.dataSource, sj.flags, sj.text, item_panel, (byte)0,null);
				item_panel.addChild(mk);
			}		
			{
				PanelNode sub_panel;
				
				// The description sits in its own sub panel copied from tabPanel, so tabLabelC's
				// copy is a grandchild of the row rather than a direct child.
				sub_panel=new PanelNode(container.listener, null, sc.styleCode, (short)0, (short)0, sc.layoutFlags, sc.layerIndex, sc.innerOffset, sc.itemKind, sc.groupId, sc.clientOrgX, sc.clientOrgY, sc.clientOrgW, sc.clientOrgH, sc.flags, sc.dataSource, item_panel,null,(byte)0,(byte)0,(byte)0,null);
				item_panel.addChild(sub_panel);
				
				TextDlgItem sj=manager.tabLabelC;
				
				TextDlgItem mk = new TextDlgItem(null, null, sj.styleCode, (short)0, (short)0, sj.layoutFlags, sj.value, sj.clientOrgX, sj.clientOrgY, sj.clientOrgW, sj.clientOrgH, sj.dataSource, sj.flags, item_des, sub_panel, (byte)0,null);
				sub_panel.addChild(mk);
			}
			{
				TextDlgItem sj=manager.tabLabelE;
				
				TextDlgItem mk = new TextDlgItem(null, null, sj.styleCode, (short)0, (short)0, sj.layoutFlags, sj.value, sj.clientOrgX, sj.clientOrgY, sj.clientOrgW, sj.clientOrgH, sj.dataSource, sj.flags, sj.text, item_panel, (byte)0,null);
				item_panel.addChild(mk);
			}	
			{
				ActionHandler3 sj=manager.tabB;
				
				// Layout flag 1 is forced here, the template's gid supplies the char argument, and
				// the record's rg byte fills both byte slots.
				ActionHandler3 ot = new ActionHandler3(container.listener, -1, null, sj.dirIndex, (byte)0, sj.styleCode, (short)0, (short)0, (byte)1, (char)sj.gid, rg, rg, (byte)-1,(byte)0, 
						sj.clientOrgX, sj.clientOrgY, sj.clientOrgW, sj.clientOrgH, sj.dataSource, sj.flags, "", item_panel, "", null);
				item_panel.addChild(ot);
			}
			{
				ActionHandler3 sj=manager.tabC;
				
				// tabC's copy takes c[0] as its char argument and the boxed key k as its last
				// argument.
				ActionHandler3 im = new ActionHandler3(container.listener, -1, null, sj.dirIndex, (byte)0, sj.styleCode, (short)0, (short)0, (byte)3, 
						(char)c[0], (byte)0,(byte)0, (byte)-1,(byte)0, 
						 sj.clientOrgX, sj.clientOrgY, sj.clientOrgW, sj.clientOrgH, sj.dataSource, sj.flags, "", item_panel, "",(Short)k);
				item_panel.addChild(im);
				im.tag = sendf;
			}
			// Only a positive c[2] gets digits; zero or a negative value shows the single entry 11
			// instead.
			if (sendf[4]>0){
				// split the value into decimal digits, followed by the marker 10
				int c_4=sendf[4];
				short dv;
				int cnt=1;
				// A short is at most 32767, so five digits is the widest case and dv starts at
				// most at 10000.
				if (c_4>=10000){ dv=10000;cnt=5;}
				else if(c_4>=1000){ dv=1000;cnt=4;}
				else if(c_4>=100){ dv=100;cnt=3;}
				else if(c_4>=10) {dv=10;cnt=2;}
				else dv=1;
				
				byte val[]=new byte[cnt+1];
				for (int x=0;x<cnt;x++)
				{
					// Example: for 305, dv=100 and cnt=3. 305/100 gives 3 and leaves 5, 5/10 gives
					// 0 and leaves 5, 5/1 gives 5, so val becomes {3,0,5,10}.
					val[x]=(byte)(c_4/dv);
					c_4%=dv;
					dv/=10;
				}
				val[cnt]=10;
				item_panel.addChild(
						new BitmapItem( item_panel.listener,
									null,
						manager.tabIconA.styleCode,
						manager.tabIconA.anchorX,		
						manager.tabIconA.anchorY,
						manager.tabIconA.layoutFlags,
						manager.tabIconA.kind3,
						val,
						manager.tabIconA.offsetX,
						manager.tabIconA.offsetY,
						manager.tabIconA.clientOrgX,
						manager.tabIconA.clientOrgY,
						manager.tabIconA.clientOrgW,
						manager.tabIconA.clientOrgH,
						manager.tabIconA.dataSource,									
						manager.tabIconA.flags,
						"",
						item_panel,"",k
									)
					);
				}else {
					// The no-value bitmap still uses tabIconA's template and receives k, like the
					// digit version.
					byte val[]=new byte[1];
					val[0]=11;
					item_panel.addChild(
							new BitmapItem( item_panel.listener,
										null,
							manager.tabIconA.styleCode,
							manager.tabIconA.anchorX,		
							manager.tabIconA.anchorY,
							manager.tabIconA.layoutFlags,
							manager.tabIconA.kind3,
							val,
							manager.tabIconA.offsetX,
							manager.tabIconA.offsetY,
							manager.tabIconA.clientOrgX,
							manager.tabIconA.clientOrgY,
							manager.tabIconA.clientOrgW,
							manager.tabIconA.clientOrgH,
							manager.tabIconA.dataSource,									
							manager.tabIconA.flags,
							"",
							item_panel,"",k
										)
						);
				}
				
			// Levels 2 and above add the tabIconB bitmap with layout flag forced to 1. A level
			// rewritten to -1 never reaches it.
			if (listlvl>=2){
				{
					BitmapItem sj=manager.tabIconB;
					BitmapItem lj = new BitmapItem(item_panel.listener,	null,
							sj.styleCode,
							sj.anchorX,
							sj.anchorY,
							(byte)1,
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
							"",
							item_panel,
							"",
							null);
					item_panel.addChild(lj);				
				}
		
			}
			{
				BitmapItem sj=manager.tabIconC;
				
				BitmapItem lj;
				// Every branch also adds the cell for page-0 records. Case 2 uses the template's
				// own data. Cases -1 and 3 use {5} with flags 1024, and -1 is also raised by
				// tierSizes for the current sizeIndex. Case 3 adds the arrow. All other levels
				// use {4,6} and add the ring, which receives sendf.
				switch (listlvl)
				{
				case 2:
					lj = new BitmapItem(item_panel.listener,	null,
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
							"",
							item_panel,
							"",
							k);
					item_panel.addChild(lj);	
					lj.tag = sendf;
					if (page==0){
						ActionHandler3 ji=manager.tabD;
						
						ActionHandler3 cell = new ActionHandler3(item_panel.listener, -1, null, ji.dirIndex, (byte)0, ji.styleCode, (short)0, (short)0, (byte)1, (char)ji.gid, (byte)0,(byte)0, (byte)-1,(byte)0, 
								 ji.clientOrgX, ji.clientOrgY, ji.clientOrgW, ji.clientOrgH, ji.dataSource, ji.flags, "", item_panel,"",null);
						item_panel.addChild(cell);
					}
					break;
				case -1:
					lj = new BitmapItem(item_panel.listener,	null,
						sj.styleCode,
						sj.anchorX,
						sj.anchorY,
						sj.layoutFlags,
						sj.kind3,
						new byte[]{5},
						sj.offsetX,
						sj.offsetY,
						sj.clientOrgX,
						sj.clientOrgY - WorldBossManager.tierSizes[BackGround.sizeIndex],
						sj.clientOrgW,
						sj.clientOrgH,
						sj.dataSource,
						1024,
						"",
						item_panel,
						"",
						k);
					item_panel.addChild(lj);	
					lj.tag = sendf;
					
					if (page==0){
						ActionHandler3 ji=manager.tabD;
						
						ActionHandler3 cell = new ActionHandler3(item_panel.listener, -1, null, ji.dirIndex, (byte)0, ji.styleCode, (short)0, (short)0, (byte)1, (char)ji.gid, (byte)0,(byte)0, (byte)-1,(byte)0, 
								 ji.clientOrgX, ji.clientOrgY, ji.clientOrgW, ji.clientOrgH, ji.dataSource, ji.flags, "", item_panel,"",null);
						item_panel.addChild(cell);
					}
					break;
				case 3:
					lj = new BitmapItem(item_panel.listener,	null,
							sj.styleCode,
							sj.anchorX,
							sj.anchorY,
							sj.layoutFlags,
							sj.kind3,
							new byte[]{5},
							sj.offsetX,
							sj.offsetY,
							sj.clientOrgX,
							sj.clientOrgY,
							sj.clientOrgW,
							sj.clientOrgH,
							sj.dataSource,
							1024,
							"",
							item_panel,
							"",
							k);
					item_panel.addChild(lj);	
					lj.tag = sendf;
					if (page==0){
						ActionHandler3 ji=manager.tabD;
						
						ActionHandler3 cell = new ActionHandler3(item_panel.listener, -1, null, ji.dirIndex, (byte)0, ji.styleCode, (short)0, (short)0, (byte)1, (char)ji.gid, (byte)0,(byte)0, (byte)-1,(byte)0, 
								 ji.clientOrgX, ji.clientOrgY, ji.clientOrgW, ji.clientOrgH, ji.dataSource, ji.flags, "", item_panel,"",null);
						item_panel.addChild(cell);
					}
					{
						BitmapItem od=manager.tabIconD;
						BitmapItem pj = new BitmapItem(item_panel.listener,	null,
								od.styleCode,
								od.anchorX,
								od.anchorY,
								(byte)1,
								od.kind3,
								od.imgData2,
								od.offsetX,
								od.offsetY,
								od.clientOrgX,
								od.clientOrgY,
								od.clientOrgW,
								od.clientOrgH,
								od.dataSource,
								od.flags,
								"",
								item_panel,"",null);
						item_panel.addChild(pj);				
					}
					break;
				default:
					// Examples that land here are level 0, a level-1 record whose flag byte is not
					// 1, any level from 4 up, and negative levels other than -1.
					lj = new BitmapItem(item_panel.listener,	null,
							sj.styleCode,
							sj.anchorX,
							sj.anchorY,
							sj.layoutFlags,
							sj.kind3,
							new byte[]{4,6},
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
							k);
					item_panel.addChild(lj);	
					lj.tag = sendf;
					if (page==0){
						ActionHandler3 ji=manager.tabD;
						
						ActionHandler3 cell = new ActionHandler3(item_panel.listener, -1, null, ji.dirIndex, (byte)0, ji.styleCode, (short)0, (short)0, (byte)1, (char)ji.gid, (byte)0,(byte)0, (byte)-1,(byte)0, 
								 ji.clientOrgX, ji.clientOrgY, ji.clientOrgW, ji.clientOrgH, ji.dataSource, ji.flags, "", item_panel,"",null);
						item_panel.addChild(cell);
					}
					{
						BitmapItem od=manager.iconA;
						BitmapItem pj = new BitmapItem(item_panel.listener,	null,
								od.styleCode,
								od.anchorX,
								od.anchorY,
								od.layoutFlags,
								od.kind3,
								od.imgData2,
								od.offsetX,
								od.offsetY,
								od.clientOrgX,
								od.clientOrgY,
								od.clientOrgW,
								od.clientOrgH,
								od.dataSource,
								od.flags,
								"",
								item_panel,"",sendf);
						item_panel.addChild(pj);				
					}
				}
			}
			{
				// iconB and iconC close every row. iconB receives the boxed key and iconC receives
				// sendf.
				BitmapItem sj=manager.iconB;
				
				BitmapItem lj = new BitmapItem(item_panel.listener,	null,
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
						"",
						item_panel,"",(Short)k);
				item_panel.addChild(lj);				
			}
			{
				BitmapItem sj=manager.iconC;
				
				BitmapItem lj = new BitmapItem(item_panel.listener,	null,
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
						"",
						item_panel,"",sendf);
				item_panel.addChild(lj);				
			}

		}
		// Reached only when the whole packet parsed. A positive pending count shows toggleB, and
		// the same count is copied to attackLeft.
		if (manager.pendingFlag>0) manager.toggleB.setVisible(true);
		else manager.toggleB.setVisible(false);
		manager.attackLeft = manager.pendingFlag;
		}catch(Exception q)
		{q.printStackTrace();}
	}
	
}
