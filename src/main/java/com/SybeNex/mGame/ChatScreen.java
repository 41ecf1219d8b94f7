/*
 * Drives the guild window. The no-argument onFinish() loads the dialog resource once, caches its
 * widgets by id and sends an opening request. Server replies come back through applyGuildData,
 * updateMemberTitle, onMemberRemoved and the loader-posting methods, which fill guildInfo and the
 * labels. User input arrives through the listener callbacks: onEvent handles button ids, onHit,
 * onHitRange and onRecover handle pull gestures on list rows, and onEnd handles tab switches.
 * handleAction opens ChatHelper sub-dialogs cached in subDialogs, and onFinish(Window, short)
 * drops every widget reference so the next show() rebuilds the window.
 */
package com.SybeNex.mGame;

/**
 * Kept as a single instance in the static field instance, which acts as the dialog's listener.
 * Widget fields are non-null only between a build in onFinish() and a teardown in onFinish(Window,
 * short), so the handlers that touch them rely on the window having been built.
 */
public final class ChatScreen extends ObjectBase implements ActionListener {
	// Rank titles, indexed by the rank code
	public static final String[] rankNames={"帮众","长老","副帮主","帮主"};
	/**
	 * Row highlighted on tab page 2. When another row is picked, this one gets its background
	 * reset to roomId.
	 */
	PanelNode altPanel;
	/**
	 * Family row highlighted on tab page 1. It is reset to roomId the same way as altPanel.
	 */
	PanelNode activeTab;
	/**
	 * Created lazily by show() and never cleared here, so the cached resourceBytes and subDialogs
	 * survive a close.
	 */
	public static ChatScreen instance;
	/**
	 * Dialog resource bytes. onFinish() loads them only when null, and the teardown never clears
	 * them, so they are loaded at most once per instance.
	 */
	byte[] resourceBytes;
	int loadState;
	byte pageFlag;
	int memberTotal;
	/**
	 * listPanel's layerIndex, captured at build time. Event 4 uses it as the background restored
	 * on a member row when it loses the highlight.
	 */
	int viewCap;
	int memberCap;
	/**
	 * guildPanel's layerIndex, used as the background restored on a family row or page-2 row when
	 * it loses the highlight.
	 */
	int roomId;
	/**
	 * Parsed guild record. panels holds one TaskPanel per family, and partnerFlag counts the live
	 * slots at the front of the array.
	 */
	TaskDlgData guildInfo=new TaskDlgData();
	Window uiScene;
	TabDialog guildData;
	PanelNode rootView;
	PanelNode guildPanel;
	PanelNode memberPanel;
	PanelNode listPanel;
	PanelNode sidePanel;
	PanelNode sidePanelChild;
	TextDlgItem subLabelB;
	TextDlgItem subLabelA;
	LinkDlgItem entryNodeA;
	LinkDlgItem createTimeEntry;
	TextDlgItem nameLabel;
	TextDlgItem leaderLabel;
	TextDlgItem countLabel;
	TextDlgItem rankLabel;
	TextDlgItem memberCountLabel;
	TextDlgItem statsLabelA;
	TextDlgItem statsLabelB;
	TextDlgItem statsLabelD;
	TextDlgItem statsLabelC;
	TextDlgItem levelLabel;
	TextDlgItem statsLabelE;
	TextDlgItem statsLabelF;
	TextDlgItem statsLabelG;
	TextDlgItem statsLabelH;
	TextDlgItem statsLabelI;
	TextDlgItem statsLabelJ;
	TextDlgItem extraLabel;
	LinkDlgItem entryNodeC;
	TextBox noticeInput;
	BitmapItem noticeButtons;
	BitmapItem dissolveButtons;
	BitmapItem enterButtons;
	ActionHandler3 chatHandlerA;
	TextDlgItem chatLabelA;
	TextDlgItem chatLabelB;
	TextDlgItem chatLabelC;
	TextDlgItem chatLabelD;
	TextDlgItem chatLabelE;
	TextDlgItem chatLabelF;
	ActionHandler3 chatHandlerB;
	ActionHandler3 mainScreen;
	ActionHandler3 guildMemberList;
	/**
	 * Checked by onEnd before it sends the page-1 request on a tab switch. The teardown resets it.
	 */
	boolean hasRequestedEnter=false;
	boolean hasSentApply=false;
	/**
	 * hasItemReady, itemCount and itemData together form the item list that onHit appends to a
	 * page-2 reload. onEnd clears all three whenever it starts a fresh page-2 request.
	 */
	boolean hasItemReady=false;
	byte itemCount=0;
	byte[] itemData=new byte[0];
	/**
	 * Cached sub-dialogs, one slot per action: 0 and 1 for action 0 (non-leader and leader), 2 for
	 * 100, 3 for 101, 4 for 102 and 5 for 103. onEvent reads the slots back by the same indices.
	 */
	ChatHelper[] subDialogs=new ChatHelper[6];
	/**
	 * Captured once when the instance is created. Some code paths read GameNetHandler.gameState
	 * directly instead of this field.
	 */
	BattleScene myInfo=GameNetHandler.gameState;

	/**
	 * Fixes the panel capacity at 32. applyGuildData clamps the received family count to this
	 * length.
	 */
	public ChatScreen() {this.guildInfo.panels=new TaskPanel[32];}

	/**
	 * Opens the sub-dialog for the given action code and binds it to the target entry. Before
	 * switching on the action, it resets every visible cached sub-dialog so that only the new one
	 * stays up.
	 */
	private void handleAction(IdEntry message,short action) {
		boolean online=false;

		for(int i=0;i<this.subDialogs.length;++i) {
			if((this.subDialogs[i]!=null)&&(this.subDialogs[i].entity!=null)) {
				if(this.subDialogs[i].entity.isVisibleFlag()) {
					this.subDialogs[i].reset();
				}
			}
		}

		switch(action) {
			case 0: {
				// Action 0 does nothing on the player's own entry.
				if(myInfo.playerId!=message.key) {
					int helperId;
					int index;

					// A guild rank of 3 (leader) gets slot 1 with helper 56. Every other rank gets
					// slot 0 with helper 55.
					if(myInfo.guildRank==3) {
						helperId=56;
						index=1;
					}
					else {
						index=0;
						helperId=55;
					}

					if(this.subDialogs[index]==null) {
						this.subDialogs[index]=new ChatHelper((short)helperId,this);
					}

					// The online flag comes from the entry's online byte, which is nonzero for
					// true. The local online variable is always false, so it only supplies the
					// false case.
					this.subDialogs[index].online=((TaskButton)message).online!=0?true:online;
					this.subDialogs[index].bindTarget(message,null);
				}
			}
			break;
			case 100: {
				// Action 100 is limited to the leader, and never applies to the player's own
				// entry.
				if(myInfo.playerId!=message.key&&myInfo.guildRank==3) {
					if(this.subDialogs[2]==null) {
						this.subDialogs[2]=new ChatHelper((short)58,this);
					}

					this.subDialogs[2].online=((TaskButton)message).online!=0?true:online;
					this.subDialogs[2].bindTarget(message,null);
				}
			}
			break;
			case 101: {
				if(this.subDialogs[3]==null) {
					this.subDialogs[3]=new ChatHelper((short)125,this);
				}
				this.subDialogs[3].bindTarget(message,null);
			}
			break;
			case 102: {
				if(this.subDialogs[4]==null) {
					this.subDialogs[4]=new ChatHelper((short)60,this);
				}
				this.subDialogs[4].bindTarget(message,null);
			}
			break;
			case 103: {
				if(this.subDialogs[5]==null) {
					this.subDialogs[5]=new ChatHelper((short)17,this);
				}
				this.subDialogs[5].bindTarget(message,null);
				// Only slot 5 also repositions itself after binding.
				this.subDialogs[5].updatePosition();
			}
		}

	}

	/**
	 * Opens the window: creates the singleton if needed, then builds it or brings it forward
	 * through onFinish().
	 */
	public static void show() {
		if(instance==null) {
			instance=new ChatScreen();
		}

		instance.onFinish();
	}

	@Override
	public final byte onPress(int clientOrgW,int clientOrgH,byte onState) {return 0;}

	@Override
	public final int getState(int clientOrgX) {return 0;}

	/**
	 * Tears the window down. It drops every widget reference and resets the per-session flags and
	 * item payload so that the next onFinish() call rebuilds everything from resourceBytes.
	 */
	@Override
	public final int onFinish(Window targetScene,short returnId) {
		BackGround.netHandler.rewardScene.releaseItem(7);
		this.uiScene=null;
		this.guildData=null;
		this.rootView=null;
		this.guildPanel=null;
		this.memberPanel=null;
		this.activeTab=null;
		this.chatHandlerA=null;
		this.chatHandlerB=null;
		this.mainScreen=null;
		this.guildMemberList=null;
		this.chatLabelA=null;
		this.chatLabelB=null;
		this.chatLabelC=null;
		this.chatLabelD=null;
		this.chatLabelE=null;
		this.chatLabelF=null;
		this.entryNodeA=null;
		this.createTimeEntry=null;
		this.nameLabel=null;
		this.leaderLabel=null;
		this.countLabel=null;
		this.rankLabel=null;
		this.memberCountLabel=null;
		this.statsLabelA=null;
		this.statsLabelB=null;
		this.statsLabelD=null;
		this.statsLabelC=null;
		this.levelLabel=null;
		this.statsLabelE=null;
		this.statsLabelF=null;
		this.statsLabelG=null;
		this.statsLabelH=null;
		this.statsLabelI=null;
		this.statsLabelJ=null;
		this.extraLabel=null;
		this.noticeInput=null;
		this.noticeButtons=null;
		this.dissolveButtons=null;
		this.enterButtons=null;
		this.activeTab=null;
		this.subLabelB=null;
		this.subLabelA=null;
		this.sidePanel=null;
		this.sidePanelChild=null;
		this.altPanel=null;
		this.pageFlag=0;
		this.guildInfo.category=0;
		this.hasRequestedEnter=false;
		this.hasSentApply=false;
		this.hasItemReady=false;
		this.itemCount=0;
		this.itemData=new byte[0];

		// Only the first partnerFlag slots can hold panels, so clearing those empties the list
		// before the count is zeroed.
		for(int i=0;i<this.guildInfo.partnerFlag;++i) {
			this.guildInfo.panels[i]=null;
		}

		this.guildInfo.partnerFlag=0;

		// Visible sub-dialogs are reset and removed from the cache. Hidden ones stay cached for
		// reuse by handleAction.
		for(int i=0;i<this.subDialogs.length;++i) {
			if((this.subDialogs[i]!=null)&&((this.subDialogs[i]).entity!=null)) {
				if((this.subDialogs[i]).entity.isVisibleFlag()) {
					(this.subDialogs[i]).reset();
					this.subDialogs[i]=null;
				}
			}
		}

		return 0;
	}

	@Override
	public final int getCost(Item fromNode) {return 0;}

	@Override
	public final int onEvent(Item fromNode,short eventId) {
		switch(eventId) {
			// Ids -1 and -3 are the confirm buttons of the dissolve and quit prompts that event 21
			// opens with this object as listener. The cancel ids -2 and -4 match no case, so they
			// do nothing.
			case -3: {
				GameNetHandler.socketThread.sendShortBytesPacket((short)0,(short)40,(byte)1,(byte[])null);
			}
			break;
			case -1: {
				GameNetHandler.socketThread.sendShortBytesPacket((short)0,(short)38,(byte)1,(byte[])null);
			}
			break;
			case 2: {
				// Row tap. On page 1 it highlights the family row and loads, collapses or expands
				// its member list. On page 2 it only moves the highlight.
				if((fromNode.kind==-102)&&(fromNode.tag!=null)) {
					if(this.guildData.pageIndex==1) {
						if(this.activeTab!=fromNode) {
							if(this.activeTab!=null) {
								this.activeTab.setBgColor(this.roomId);
							}

							this.activeTab=(PanelNode)fromNode;
							this.activeTab.setBgColor(-1304664707);
						}

						TaskPanel someTask=(TaskPanel)this.activeTab.tag;
						// A panel with zero rows has no members loaded yet. The code sends a
						// request keyed by posX and cols and shows mainScreen until
						// updateGuildInfo or applyGuildData hides it again.
						if(someTask.rows==0) {
							this.mainScreen.setVisible(true);
							GameNetHandler.socketThread.sendIntShort(someTask.posX,(short)someTask.cols);
							((ActionHandler3)someTask.primaryWidget.findChildById(1)).setActionIndex((byte)1);
						}
						else if(someTask.visible) {
							// An expanded panel collapses to height 1. The parent re-sorts its
							// children so the rows below move up.
							if(someTask.enabled&&someTask.visible) {
								PanelNode specialAttackForm=someTask.secondaryWidget;
								((ActionHandler3)someTask.primaryWidget.findChildById(1)).setActionIndex((byte)0);
								specialAttackForm.setClientOrgH((short)1);
								specialAttackForm.resetInited();
								specialAttackForm.parent.sortAllChildren();
								specialAttackForm.setVisible(false);
								specialAttackForm.inited=false;
								someTask.visible=false;
							}

							// When the leader taps the expanded row of another family, the code
							// also opens action 101 for that family.
							if((this.myInfo.guildRank==3)&&(someTask.posX!=this.myInfo.familyId)) {
								IdEntry targetButton=new IdEntry();
								targetButton.key=someTask.posX;
								targetButton.label=someTask.name;
								this.handleAction(targetButton,(short)101);
							}
						}
						else if(someTask.enabled&&!someTask.visible) {
							PanelNode specialAttackForm=someTask.secondaryWidget;
							((ActionHandler3)someTask.primaryWidget.findChildById(1)).setActionIndex((byte)1);
							// Expansion height is one row (listPanel height plus its y offset)
							// times the member count, capped at 8 rows. For example, a 24-pixel
							// row with 12 members gives 192, and with 3 members gives 72.
							if(someTask.cols>=8) {
								specialAttackForm.setClientOrgH((short)((this.listPanel.clientOrgH+this.listPanel.clientOrgY)*8));
							}
							else {
								specialAttackForm.setClientOrgH((short)((this.listPanel.clientOrgH+this.listPanel.clientOrgY)*someTask.cols));
							}

							specialAttackForm.resetInited();
							specialAttackForm.setVisible(true);
							specialAttackForm.inited=true;
							someTask.visible=true;
						}
					}
					else if(this.guildData.pageIndex==2) {
						if(this.altPanel!=fromNode) {
							if(this.altPanel!=null) {
								this.altPanel.setBgColor(this.roomId);
							}

							this.altPanel=(PanelNode)fromNode;
							this.altPanel.setBgColor(-1304664707);
						}
					}
				}
			}
			break;
			case 3: {
				if((fromNode.kind==-57)&&(fromNode.tag!=null)) {
					// Sends the family's posX as ASCII decimal digits, one byte per character. For
					// example, 1234 becomes the bytes for '1','2','3','4'.
					char[] targetButton=String.valueOf(((TaskPanel)fromNode.tag).posX).toCharArray();
					byte[] gmCommand=new byte[targetButton.length];

					for(int i=0;i<targetButton.length;++i) {
						gmCommand[i]=(byte)targetButton[i];
					}

					GameNetHandler.socketThread.sendShortBytesPacket((short)0,(short)124,(byte)1,gmCommand);
				}
			}
			break;
			case 4: {
				if((fromNode.kind==-102)&&(fromNode.tag!=null)) {
					// The member row's parent panel carries the TaskPanel. Each family panel keeps
					// its own highlighted member in iconWidget and resets it to viewCap when
					// another member is picked.
					TaskPanel someTask=(TaskPanel)fromNode.parent.tag;
					if(someTask.iconWidget!=fromNode) {
						if(someTask.iconWidget!=null) {
							someTask.iconWidget.setBgColor(this.viewCap);
						}

						someTask.iconWidget=(PanelNode)fromNode;
						someTask.iconWidget.setBgColor(-1304410584);
					}

					this.handleAction((TaskButton)fromNode.tag,(short)0);
				}
			}
			break;
			case 5: {
				// Only the kind -57 item, whose tag is a String label, opens action 103, using key
				// 0.
				if(fromNode.kind==-57) {
					IdEntry targetButton=new IdEntry();
					targetButton.key=0;
					targetButton.label=(String)fromNode.tag;
					this.handleAction(targetButton,(short)103);
				}
			}
			break;
			case 20: {
				// Publishing the notice needs guild rank 2 or above. Text that matches the stored
				// notice, ignoring case, is rejected with a prompt.
				if(GameNetHandler.gameState.guildRank>=2) {
					String description=this.noticeInput.getItemText();
					if((this.guildInfo==null)||(description.compareToIgnoreCase(this.guildInfo.description)==0)) {
						MessageDialog.show("提示","请先修改公告内容然后再点发布!",(byte)1);
						return 0;
					}

					// The buffer allows two bytes per character plus two more. For example, a
					// 10-character notice takes 22 bytes.
					byte[] announceMessage=new byte[description.length()*2+2];
					GameSocketThread.writeUnicodeString(description,announceMessage,0);
					// The stored description is replaced only when the send reports success, so a
					// failed send leaves the old text to compare against.
					if(GameNetHandler.socketThread.sendShortBytesPacket((short)0,(short)73,(byte)1,announceMessage)) {
						MessageDialog.show("提示","新公告已经发布",(byte)0);
						this.guildInfo.description=description;
					}
				}
			}
			break;
			case 21: {
				if(GameNetHandler.gameState.guildId!=0) {
					// The leader is asked to confirm dissolving the guild, and a member with
					// family rank 2 is asked to confirm leaving it. The answers return through
					// this listener as ids -1 and -3.
					if(GameNetHandler.gameState.guildRank==3) {
						MessageDialog.showListDialog((short)9,"提示","确定;取消","你确定要解散帮会吗?",new short[]{-1,-2},this);
					}
					else if(GameNetHandler.gameState.familyRank==2) {
						MessageDialog.showListDialog((short)9,"提示","确定;取消","你确定要退出帮会吗?",new short[]{-3,-4},this);
					}
				}
			}
			break;
			case 22: {
				// Sends the fixed value 30 and then closes the window.
				GameNetHandler.socketThread.sendShortIntPacket((short)0,(short)284,(byte)1,30);
				this.uiScene.release();
			}
			break;
			case 50: {
				// Closes the window while holding the instance lock, the same lock used by
				// onFinish() and applyGuildData.
				synchronized(this) {
					this.uiScene.release();
				}
			}
			break;
			case 102: {
				// Moves the target from the slot-1 dialog to the leader-only action 100 in slot 2.
				this.subDialogs[1].reset();
				this.handleAction(this.subDialogs[1].target,(short)100);
			}
			break;
			case 107: {
				this.subDialogs[2].reset();
				// The 9-byte payload is built from the member key as a little-endian int at 0, the
				// member's zIndex at 4, and a code at 8. Events 107, 108, 109 and 110 send codes
				// 3, 2, 1 and 0 respectively.
				byte[] targetButton=new byte[9];
				GameSocketThread.writeIntLE(this.subDialogs[2].target.key,targetButton,0);
				GameSocketThread.writeIntLE((int)((TaskButton)this.subDialogs[2].target).zIndex,targetButton,4);
				targetButton[8]=3;
				GameNetHandler.socketThread.sendShortBytesPacket((short)0,(short)41,(byte)1,targetButton);
			}
			break;
			case 108: {
				this.subDialogs[2].reset();
				byte[] targetButton=new byte[9];
				GameSocketThread.writeIntLE(this.subDialogs[2].target.key,targetButton,0);
				GameSocketThread.writeIntLE((int)((TaskButton)this.subDialogs[2].target).zIndex,targetButton,4);
				targetButton[8]=2;
				GameNetHandler.socketThread.sendShortBytesPacket((short)0,(short)41,(byte)1,targetButton);
			}
			break;
			case 109: {
				this.subDialogs[2].reset();
				byte[] targetButton=new byte[9];
				GameSocketThread.writeIntLE(this.subDialogs[2].target.key,targetButton,0);
				GameSocketThread.writeIntLE((int)((TaskButton)this.subDialogs[2].target).zIndex,targetButton,4);
				targetButton[8]=1;
				GameNetHandler.socketThread.sendShortBytesPacket((short)0,(short)41,(byte)1,targetButton);
			}
			break;
			case 110: {
				this.subDialogs[2].reset();
				byte[] targetButton=new byte[9];
				GameSocketThread.writeIntLE(this.subDialogs[2].target.key,targetButton,0);
				GameSocketThread.writeIntLE((int)((TaskButton)this.subDialogs[2].target).zIndex,targetButton,4);
				targetButton[8]=0;
				GameNetHandler.socketThread.sendShortBytesPacket((short)0,(short)41,(byte)1,targetButton);
			}
			break;
			case 111: {
				this.subDialogs[4].reset();
				// Sends the slot-4 target's key as a single int.
				GameNetHandler.socketThread.sendShortIntPacket((short)0,(short)39,(byte)1,this.subDialogs[4].target.key);
			}
			break;
			case 125: {
				this.subDialogs[3].reset();
				// Uses the same ASCII-digit encoding as event 3, applied to the slot-3 target key.
				char[] targetButton=String.valueOf(this.subDialogs[3].target.key).toCharArray();
				byte[] gmCommand=new byte[targetButton.length];

				for(int i=0;i<targetButton.length;++i) {
					gmCommand[i]=(byte)targetButton[i];
				}

				GameNetHandler.socketThread.sendShortBytesPacket((short)0,(short)124,(byte)1,gmCommand);
			}
			break;
			case 126: {
				this.subDialogs[3].reset();
				// Moves the slot-3 target on to action 102 in slot 4.
				this.handleAction(this.subDialogs[3].target,(short)102);
			}
		}

		return 0;
	}

	@Override
	public final int onHit(Item contextNode,short hitType,int intensity) {
		TaskPanel someTask;
		if(contextNode.kind==-102) {
			if((intensity<=-5)) {
				if(this.guildData.pageIndex==1) {
					// On page 1, hitType 4 comes from a member row, whose parent is the family
					// panel, and hitType 3 comes from the family panel itself. Either one reloads
					// a selected family.
					if(hitType==4) {
						if(contextNode.parent.isScrollEnd()) {
							someTask=(TaskPanel)contextNode.parent.tag;
							if(someTask.selected) {
								GameNetHandler.socketThread.sendIntShort(someTask.posX,(short)someTask.cols);
								this.mainScreen.setVisible(true);
							}
						}
					}
					else if((hitType==3)&&((PanelNode)contextNode).isScrollEnd()) {
						someTask=(TaskPanel)contextNode.tag;
						if(someTask.selected) {
							GameNetHandler.socketThread.sendIntShort(someTask.posX,(short)someTask.cols);
							this.mainScreen.setVisible(true);
						}
					}
				}
				else if(this.guildData.pageIndex==2) {
					if(hitType==2) {
						if(contextNode.parent.isScrollEnd()&&this.hasItemReady) {
							// The page-2 reload payload is built as: byte 0 = 2, guild id as a
							// little-endian int at 1, item count at 5, then the items from offset
							// 6. For example, itemCount 3 gives 9 bytes. The request is sent only
							// when hasItemReady is set.
							byte[] tempMessage=new byte[this.itemCount+6];
							tempMessage[0]=2;
							GameSocketThread.writeIntLE((int)this.myInfo.guildId,tempMessage,1);
							tempMessage[5]=this.itemCount;
							System.arraycopy(this.itemData,0,tempMessage,6,this.itemCount);
							GameNetHandler.socketThread.sendShortBytesPacket((short)0,(short)171,(byte)1,tempMessage);
							this.mainScreen.setVisible(true);
						}
					}
					else if(((PanelNode)contextNode).isScrollEnd()&&this.hasItemReady) {
						byte[] tempMessage=new byte[this.itemCount+6];
						tempMessage[0]=2;
						GameSocketThread.writeIntLE((int)this.myInfo.guildId,tempMessage,1);
						tempMessage[5]=this.itemCount;
						System.arraycopy(this.itemData,0,tempMessage,6,this.itemCount);
						GameNetHandler.socketThread.sendShortBytesPacket((short)0,(short)171,(byte)1,tempMessage);
						this.mainScreen.setVisible(true);
					}
				}
			}

			// After hitType 2 or 4, the parent is marked scrollable whether or not a reload was
			// sent.
			if((hitType==2)||(hitType==4)) {
				return contextNode.parent.markScrollable();
			}
		}

		return 0;
	}

	@Override
	public final int onHitRange(Item contextNode,short hitType,int midX,int minPaddingX) {
		// For a tagged row, the gesture is passed to the parent panel's pending scroll. Anything
		// else returns 0.
		return (contextNode.kind==-102)&&(contextNode.tag!=null)?contextNode.parent.scrollIfPending(midX,minPaddingX):0;
	}

	@Override
	public final void reset() {}

	@Override
	protected final void onEvent(int eventId,int tag,int fromId,int toId,Object data) {}

	public final void sendGuildCreate(byte[] createMessage) {
		// Decoding of the create message is handed off to a RecordRowLoader posted on the
		// background queue.
		GameNetHandler.backGround.post(new RecordRowLoader(this, createMessage));
	}

	@Override
	protected final byte onFinish() {
		synchronized(this) {
			if(this.uiScene==null) {
				if(this.resourceBytes==null) {
					this.resourceBytes=BackGround.loadResource(143,(byte)9,new LoadRequest());
				}

				this.uiScene=BackGround.netHandler.createDialog(this.resourceBytes,0,(ActionListener)this);
				// The tab dialog's id 81 is also the hitType that onEnd handles for tab switches.
				this.guildData=(TabDialog)this.uiScene.findChildById(81);
				this.mainScreen=(ActionHandler3)this.uiScene.findChildById(104);
				// Page 0 holds the summary labels. Its prev sibling holds the family list, and the
				// sibling before that holds the side panel.
				Window rootWindow=this.guildData.pages[0];
				this.guildMemberList=(ActionHandler3)rootWindow.findChildById(30);
				this.nameLabel=(TextDlgItem)rootWindow.findChildById(1);
				this.countLabel=(TextDlgItem)rootWindow.findChildById(2);
				this.leaderLabel=(TextDlgItem)rootWindow.findChildById(3);
				this.rankLabel=(TextDlgItem)rootWindow.findChildById(4);
				this.statsLabelA=(TextDlgItem)rootWindow.findChildById(5);
				this.statsLabelB=(TextDlgItem)rootWindow.findChildById(6);
				this.statsLabelC=(TextDlgItem)rootWindow.findChildById(7);
				this.statsLabelD=(TextDlgItem)rootWindow.findChildById(8);
				this.levelLabel=(TextDlgItem)rootWindow.findChildById(9);
				this.memberCountLabel=(TextDlgItem)rootWindow.findChildById(10);
				this.statsLabelE=(TextDlgItem)rootWindow.findChildById(11);
				this.statsLabelF=(TextDlgItem)rootWindow.findChildById(12);
				this.statsLabelG=(TextDlgItem)rootWindow.findChildById(13);
				this.statsLabelH=(TextDlgItem)rootWindow.findChildById(14);
				this.statsLabelI=(TextDlgItem)rootWindow.findChildById(15);
				this.statsLabelJ=(TextDlgItem)rootWindow.findChildById(16);
				this.extraLabel=(TextDlgItem)rootWindow.findChildById(17);
				this.createTimeEntry=(LinkDlgItem)rootWindow.findChildById(18);
				this.noticeInput=(TextBox)rootWindow.findChildById(19);
				this.noticeButtons=(BitmapItem)rootWindow.findChildById(20);
				this.dissolveButtons=(BitmapItem)rootWindow.findChildById(21);
				this.enterButtons=(BitmapItem)rootWindow.findChildById(22);
				this.loadState=0;
				Window prevWindow=(Window)rootWindow.prev;
				this.rootView=(PanelNode)prevWindow.findChildById(1);
				this.guildPanel=(PanelNode)this.rootView.findChildById(2);
				// Each panel's layout is computed before its children are read, because the
				// template row heights feed the expansion math in event 2.
				this.guildPanel.calcItemSizeAndPos();
				this.chatHandlerA=(ActionHandler3)this.guildPanel.findChildById(1);
				this.chatHandlerA.disableClip((byte)2);
				this.chatLabelA=(TextDlgItem)this.guildPanel.findChildById(2);
				this.entryNodeA=(LinkDlgItem)this.guildPanel.findChildById(3);
				this.chatLabelB=(TextDlgItem)this.guildPanel.findChildById(4);
				this.memberCap=this.chatLabelB.value;
				this.roomId=this.guildPanel.layerIndex;
				this.memberPanel=(PanelNode)this.rootView.findChildById(3);
				this.memberPanel.calcItemSizeAndPos();
				this.listPanel=(PanelNode)this.memberPanel.findChildById(4);
				this.listPanel.calcItemSizeAndPos();
				this.chatHandlerB=(ActionHandler3)this.listPanel.findChildById(1);
				this.chatHandlerB.disableClip((byte)2);
				this.chatLabelC=(TextDlgItem)this.listPanel.findChildById(2);
				this.chatLabelD=(TextDlgItem)this.listPanel.findChildById(3);
				this.chatLabelE=(TextDlgItem)this.listPanel.findChildById(4);
				this.chatLabelF=(TextDlgItem)this.listPanel.findChildById(5);
				this.sidePanel=(PanelNode)((Window)prevWindow.prev).findChildById(1);
				this.sidePanelChild=(PanelNode)this.sidePanel.findChildById(2);
				this.sidePanelChild.calcItemSizeAndPos();
				this.subLabelB=(TextDlgItem)this.sidePanelChild.findChildById(1);
				this.subLabelA=(TextDlgItem)this.sidePanelChild.findChildById(2);
				this.entryNodeC=(LinkDlgItem)this.sidePanelChild.findChildById(5);
				this.memberTotal=this.chatLabelF.value;
				this.viewCap=this.listPanel.layerIndex;
				// Background refresh is posted before the dialog is shown.
				GameNetHandler.backGround.post(new ViewRefreshTask(this));
				BackGround.netHandler.showDialog(this.uiScene,true);
				// A player already in a guild gets the info request and mainScreen. A player
				// without a guild only sees the enter buttons.
				if(this.myInfo.guildId>0) {
					this.mainScreen.setVisible(true);
					GameSocketThread socket=GameNetHandler.socketThread;
					byte[] requestPayload=new byte[5];
					// The 5-byte request holds a short 5 at offset 0, which equals the array
					// length, a char code at 2, and -1 at 4. It is written only if the socket is
					// connected.
					GameSocketThread.writeShortLE((short)5,requestPayload,0);
					GameSocketThread.writeCharLE('\u009e',requestPayload,2);
					requestPayload[4]=-1;
					socket.writeIfConnected(requestPayload);
				}
				else {
					this.enterButtons.setVisible(true);
				}
			}
			else if(!this.uiScene.isVisibleFlag()) {
				this.uiScene.setVisible(true);
				BackGround.netHandler.addDialog(this.uiScene);
				BackGround.netHandler.bringToFront(this.uiScene);
				BackGround.netHandler.bringToFront(this.uiScene);
			}
			else {
				BackGround.netHandler.bringToFront(this.uiScene);
			}

			return 0;
		}
	}

	@Override
	public final int onRemove(Item fromNode,short eventId) {return 0;}

	@Override
	public final int onRecover(Item contextNode,short hitType,int delta) {
		return(contextNode.kind==-102)&&(contextNode.tag!=null)?contextNode.parent.consumeScrollable():0;
	}

	/**
	 * Applies a reply only while the window exists. It hides mainScreen and leaves the parsing of
	 * the data to a ChiefListLoader.
	 */
	public final void updateGuildInfo(byte[] updateData) {
		if(this.uiScene!=null) {
			this.mainScreen.setVisible(false);
			GameNetHandler.backGround.post(new ChiefListLoader(this, updateData));
		}

	}

	@Override
	public final int onStart(Item contextNode,short hitType) {return 0;}

	@Override
	protected final void onExit() {}

	/**
	 * Parses the fixed-offset guild record, fills the summary page, and sets the editing and leave
	 * permissions by rank. Strings sit at offsets 4, 22, 48 and 112. Nothing is applied unless the
	 * window is built.
	 */
	public final void applyGuildData(byte[] guildData) {
		synchronized(this) {
			if(this.uiScene!=null) {
				this.enterButtons.setVisible(false);
				this.mainScreen.setVisible(false);
				this.guildInfo.name=GameSocketThread.readUnicodeString(guildData,4);
				this.guildInfo.title=GameSocketThread.readUnicodeString(guildData,22);
				this.guildInfo.rarity=guildData[41];
				this.guildInfo.color=guildData[42];
				this.guildInfo.slot=guildData[43];
				this.guildInfo.quality=guildData[44];
				this.guildInfo.sortOrder=guildData[45];
				this.guildInfo.iconId=GameSocketThread.readShortLE(guildData,46);
				this.guildInfo.text=GameSocketThread.readUnicodeString(guildData,48);
				this.guildInfo.soundId=GameSocketThread.readShortLE(guildData,66);
				this.guildInfo.cost=GameSocketThread.readIntLE(guildData,68);
				this.guildInfo.reward=GameSocketThread.readIntLE(guildData,72);
				this.guildInfo.expReward=GameSocketThread.readIntLE(guildData,76);
				this.guildInfo.goldReward=GameSocketThread.readIntLE(guildData,80);
				this.guildInfo.minLevel=GameSocketThread.readIntLE(guildData,84);
				this.guildInfo.timeLimit=GameSocketThread.readIntLE(guildData,88);
				this.guildInfo.weight=GameSocketThread.readShortLE(guildData,92);
				this.guildInfo.iconX=GameSocketThread.readShortLE(guildData,94);
				this.guildInfo.hpBonus=GameSocketThread.readShortLE(guildData,96);
				this.guildInfo.attackBonus=GameSocketThread.readShortLE(guildData,98);
				this.guildInfo.defenseBonus=GameSocketThread.readShortLE(guildData,100);
				this.guildInfo.speedBonus=GameSocketThread.readShortLE(guildData,102);
				this.guildInfo.magicBonus=GameSocketThread.readShortLE(guildData,104);
				this.guildInfo.luckBonus=GameSocketThread.readShortLE(guildData,106);
				byte partnerCount=guildData[108];
				// A negative count becomes 0 and a count above the panel capacity is cut to 32.
				// This keeps later loops over partnerFlag inside the panels array.
				if(partnerCount<0) {
					partnerCount=0;
				}
				else if(partnerCount>this.guildInfo.panels.length) {
					partnerCount=(byte)this.guildInfo.panels.length;
				}
				this.guildInfo.partnerFlag=partnerCount;
				this.guildInfo.maxCount=guildData[109];
				this.guildInfo.levelLimit=GameSocketThread.readShortLE(guildData,110);
				this.guildInfo.description=GameSocketThread.readUnicodeString(guildData,112);
				this.guildInfo.category=1;
				this.guildMemberList.setVisible(false);
				this.leaderLabel.setItemText(this.guildInfo.title);
				// Founding date as yyyy-MM-dd HH:mm
				String timestamp=String.valueOf(this.guildInfo.iconId);
				// Each part is padded to two digits. For example, month 3 becomes "-03" and minute
				// 5 becomes ":05", while values of 10 and above are appended as they are.
				if(this.guildInfo.sortOrder<10) {
					timestamp=new StringBuilder(String.valueOf(timestamp)).append("-0").append(this.guildInfo.sortOrder).toString();
				}
				else {
					timestamp=new StringBuilder(String.valueOf(timestamp)).append("-").append(this.guildInfo.sortOrder).toString();
				}

				if(this.guildInfo.quality<10) {
					timestamp=new StringBuilder(String.valueOf(timestamp)).append("-0").append(this.guildInfo.quality).toString();
				}
				else {
					timestamp=new StringBuilder(String.valueOf(timestamp)).append("-").append(this.guildInfo.quality).toString();
				}

				if(this.guildInfo.slot<10) {
					timestamp=new StringBuilder(String.valueOf(timestamp)).append(" 0").append(this.guildInfo.slot).toString();
				}
				else {
					timestamp=new StringBuilder(String.valueOf(timestamp)).append(" ").append(this.guildInfo.slot).toString();
				}

				if(this.guildInfo.color<10) {
					timestamp=new StringBuilder(String.valueOf(timestamp)).append(":0").append(this.guildInfo.color).toString();
				}
				else {
					timestamp=new StringBuilder(String.valueOf(timestamp)).append(":").append(this.guildInfo.color).toString();
				}

				this.createTimeEntry.setItemText(new StringBuilder(String.valueOf(this.guildInfo.text)).append("于").append(timestamp).append("创立").toString());
				this.nameLabel.setItemText(this.guildInfo.name);
				this.countLabel.setItemText(String.valueOf(this.guildInfo.iconX));
				// A rank of zero or below shows "--". Otherwise the label shows "第N名", meaning
				// "place N".
				if(this.guildInfo.levelLimit<=0) {
					this.rankLabel.setItemText("--");
				}
				else {
					this.rankLabel.setItemText("第"+(int)this.guildInfo.levelLimit+"名");
				}

				this.memberCountLabel.setItemText(new StringBuilder(String.valueOf(String.valueOf(this.guildInfo.partnerFlag))).append("/").append(this.guildInfo.maxCount).toString());
				this.statsLabelA.setItemText(String.valueOf(this.guildInfo.cost));
				this.statsLabelB.setItemText(String.valueOf(this.guildInfo.reward));
				this.statsLabelC.setItemText(String.valueOf(this.guildInfo.goldReward));
				this.statsLabelD.setItemText(String.valueOf(this.guildInfo.timeLimit));
				// The level is shown one above the stored weight. The color is applied only when
				// the weight indexes colorTable, so an out-of-range value keeps the previous
				// color.
				this.levelLabel.setItemText(new StringBuilder(String.valueOf(String.valueOf(this.guildInfo.weight+1))).append("级").toString());
				if((this.guildInfo.weight>=0)&&(this.guildInfo.weight<GameTables.colorTable.length)) {
					this.levelLabel.setItemTextColor(GameTables.colorTable[this.guildInfo.weight]);
				}
				this.statsLabelE.setItemText(String.valueOf(this.guildInfo.hpBonus));
				this.statsLabelF.setItemText(String.valueOf(this.guildInfo.attackBonus));
				this.statsLabelG.setItemText(String.valueOf(this.guildInfo.defenseBonus));
				this.statsLabelH.setItemText(String.valueOf(this.guildInfo.speedBonus));
				this.statsLabelI.setItemText(String.valueOf(this.guildInfo.magicBonus));
				this.statsLabelJ.setItemText(String.valueOf(this.guildInfo.luckBonus));
				this.noticeInput.setItemText(this.guildInfo.description);
				// Guild rank 2 or above can edit and publish the notice. The leader sees "解散帮会"
				// (dissolve guild), and family rank 2 sees "退出帮会" (leave guild).
				if(GameNetHandler.gameState.guildRank>=2) {
					if(GameNetHandler.gameState.guildRank==3) {
						this.dissolveButtons.setItemText("解散帮会");
						this.dissolveButtons.setVisible(true);
					}
					else if(GameNetHandler.gameState.familyRank==2) {
						this.dissolveButtons.setItemText("退出帮会");
						this.dissolveButtons.setVisible(true);
					}
					else {
						this.dissolveButtons.setVisible(false);
					}

					this.noticeButtons.setVisible(true);
					this.noticeInput.inited=true;
					this.noticeInput.readOnly=false;
				}
				else {
					if(GameNetHandler.gameState.familyRank==2) {
						this.dissolveButtons.setItemText("退出帮会");
						this.dissolveButtons.setVisible(true);
					}
					else {
						this.dissolveButtons.setVisible(false);
					}

					this.noticeButtons.setVisible(false);
					this.noticeInput.inited=false;
					this.noticeInput.readOnly=true;
				}

				if(!this.guildData.inited) {
					this.guildData.inited=true;
				}
			}

		}
	}

	@Override
	public final int onEnd(Item contextNode,short hitType) {
		if(hitType==81) {
			if(this.guildData.pageIndex==1) {
				if(!this.hasRequestedEnter&&(this.myInfo.guildId>0)) {
					this.mainScreen.setVisible(true);
					GameSocketThread socket=GameNetHandler.socketThread;
					byte[] requestPayload=new byte[5];
					GameSocketThread.writeShortLE((short)5,requestPayload,0);
					GameSocketThread.writeCharLE('\u00a1',requestPayload,2);
					requestPayload[4]=-1;
					socket.writeIfConnected(requestPayload);
				}
			}
			else if((this.guildData.pageIndex==2)&&!this.hasSentApply&&(this.myInfo.guildId>0)) {
				this.hasItemReady=false;
				this.itemCount=0;
				this.itemData=new byte[0];
				byte[] requestPayload=new byte[5];
				requestPayload[0]=2;
				this.mainScreen.setVisible(true);
				GameSocketThread.writeIntLE((int)this.myInfo.guildId,requestPayload,1);
				GameNetHandler.socketThread.sendShortBytesPacket((short)0,(short)170,(byte)1,requestPayload);
			}
		}

		return 0;
	}

	public final void sendGuildJoin(byte[] joinMessage) {
		// Decoding of the join message is handed off to a DatedMessageListLoader on the background
		// queue.
		GameNetHandler.backGround.post(new DatedMessageListLoader(this, joinMessage));
	}

	public final void refreshGuild() {
		// The reset is posted only while the window exists.
		if(this.uiScene!=null) {
			GameNetHandler.backGround.post(new ViewResetTask(this));
		}

	}

	public final void sendGuildLeave(byte[] leaveMessage) {
		// Decoding of the leave message is handed off to a DatedMessageListShortLoader on the
		// background queue.
		GameNetHandler.backGround.post(new DatedMessageListShortLoader(this, leaveMessage));
	}

	public final void updateMemberTitle(byte[] titleMessage) {
		// Reads the member key as an int at offset 4, the rank code at 8 and the family panel id
		// at 10. It then updates that member's rank label and stores the code in hover. Rank codes
		// outside rankNames are ignored.
		synchronized(this) {
			if(this.uiScene!=null) {
				int memberKey=GameSocketThread.readIntLE(titleMessage,4);
				short rankCode=GameSocketThread.readShortLE(titleMessage,8);
				short panelId=GameSocketThread.readShortLE(titleMessage,10);
				if((rankCode<0)||(rankCode>=rankNames.length)) {
					return;
				}
				int panelIndex;
				int buttonIndex;
				int memberKeyRead;
				// A new leader demotes the current player to the lowest rank
				if(rankCode==3) {
					for(panelIndex=0;panelIndex<this.guildInfo.partnerFlag;++panelIndex) {
						if(this.guildInfo.panels[panelIndex].posX==this.myInfo.familyId) {
							TaskPanel someTask=this.guildInfo.panels[panelIndex];

							for(buttonIndex=0;buttonIndex<someTask.cols;++buttonIndex) {
								if(someTask.buttons[buttonIndex].key==this.myInfo.playerId) {
									((TextDlgItem)someTask.buttons[buttonIndex].widget.findChildById(3)).setItemText(rankNames[0]);
									someTask.buttons[buttonIndex].hover=0;
									break;
								}
							}
							break;
						}
					}
				}

				// Only the first family with a matching posX is searched. The method returns even
				// when the member is not in that panel.
				for(panelIndex=0;panelIndex<this.guildInfo.partnerFlag;++panelIndex) {
					if(this.guildInfo.panels[panelIndex].posX==panelId) {
						TaskPanel someTask=this.guildInfo.panels[panelIndex];

						for(memberKeyRead=0;memberKeyRead<someTask.cols;++memberKeyRead) {
							if(someTask.buttons[memberKeyRead].key==memberKey) {
								((TextDlgItem)someTask.buttons[memberKeyRead].widget.findChildById(3)).setItemText(rankNames[rankCode]);
								someTask.buttons[memberKeyRead].hover=(byte)rankCode;
								return;
							}
						}

						return;
					}
				}
			}

		}
	}

	/**
	 * Announces that a family has left the guild. If the window is open, it removes that family's
	 * panel; when the family is the player's own, it reloads the whole view instead.
	 */
	public final void onMemberRemoved(byte[] data) {
		short familyId=GameSocketThread.readShortLE(data,6);
		String familyName=GameSocketThread.readUnicodeString(data,8);
		if(this.uiScene==null) {
			BattleScene.hud.sendSystemMessage("\""+familyName+"\"家族离开了我帮",3);
		}
		else {
			BattleScene.hud.sendSystemMessage("\""+familyName+"\"家族离开了我帮",3);
			if(familyId!=this.myInfo.familyId) {
				for(int i=0;i<this.guildInfo.partnerFlag;++i) {
					if(this.guildInfo.panels[i].posX==familyId) {
						TaskPanel targetPanel=this.guildInfo.panels[i];
						GameNetHandler.backGround.post(new RecordReleaseTask(this, targetPanel));
						--this.guildInfo.partnerFlag;

						// Every later panel moves down one slot and the last slot is cleared. For
						// example, with panels [A,B,C], removing B leaves [A,C,null] and a
						// partnerFlag of 2.
						for(;i<this.guildInfo.panels.length-1;++i) {
							this.guildInfo.panels[i]=this.guildInfo.panels[i+1];
						}

						this.guildInfo.panels[this.guildInfo.panels.length-1]=null;
						return;
					}
				}
			}
			else {
				this.refreshGuild();
			}
		}
	}
}
