/*
 * Shows a strip of up to four fading text rows. The first message loads the layout named by
 * resourceID and binds its rows. Each new message reuses the oldest row, restacks the visible rows
 * and stamps the row's ItemSlot with the time and colour. showText adds plain text, and
 * showRichText decodes typed byte segments into text, icons and links. Expiry runs through a
 * scheduler entry whose callback posts SpriteExpiryTask.
 */
package com.SybeNex.mGame;

public final class Sprite extends ObjectBase implements ActionListener {
	Window stage; 
	public int currentIndex;
	TextBox[] data_filed = new TextBox[4];
	boolean vertical;
	int duration;
	int resourceID;
	boolean hasSlide2; 
	boolean hasInitialized;

	/**
	 * vertical reverses row order and stacks the newest row at the bottom; hasSlide centres text;
	 * rows last 5000 ms.
	 */
	public Sprite(boolean isVertical, boolean hasSlide, short resID) {
		this.vertical = isVertical;
		this.duration = 5000;
		this.resourceID = resID;
		this.hasSlide2 = hasSlide;
		this.hasInitialized = false;
	}

	/**
	 * Row rotation: indexes[0] is the newest row and indexes[3] the next to reuse. From {1, 2, 3,
	 * 0} the first message takes row 0, giving {0, 1, 2, 3}; the next takes row 3, giving {3, 0,
	 * 1, 2}.
	 */
	byte[] indexes = new byte[] { 1, 2, 3, 0 };
	GameNetHandler gameHub = BackGround.netHandler;
	int screenWidth;
	int hight;
	/**
	 * Non-null while a scheduler entry is live; SpriteExpiryTask clears it when all rows are
	 * hidden.
	 */
	SlotEntry timer = null;
	
	@Override
	public final int onHit(Item node, short eventId, int keyCode) {
		return 0;
	}

	@Override
	public final int onHitRange(Item node, short keyCode, int x, int y) {
		return 0;
	}

	@Override
	public final void reset() {
	}

	@Override
	public final int onFinish(Window window, short paramShort) {
		this.stage = null;
		this.data_filed = null;
		return 1;
	}

	@Override
	protected final byte onFinish() {
		return (byte) 0;
	}

	@Override
	protected final void onEvent(int paramInt1, int paramInt2, int paramInt3, int paramInt4, Object paramObject) { // 检查并关闭到期的消息
		GameNetHandler.backGround.post(new SpriteExpiryTask(this));
	}

	@Override
	protected final void onExit() {
	}

	@Override
	public final int onStart(Item node, short paramShort) {
		return 0;
	}

	@Override
	public final int onEnd(Item node, short paramShort) {
		return 1;
	}

	@Override
	public final int onEvent(Item node, short eventId) {
		return 1;
	}

	@Override
	public final int onRecover(Item node, short keyCode, int key) {
		return 0;
	}

	@Override
	public final int onRemove(Item node, short paramShort) {
		return 1;
	}

	@Override
	public final int getCost(Item node) {
		return 0;
	}

	@Override
	public final byte onPress(int paramInt1, int paramInt2, byte kindID) {
		return 0;
	}

	@Override
	public final int getState(int paramInt) {
		return 0;
	}

	private void initSlide() {
		if (!this.hasInitialized) {
			this.hasInitialized = true;
			byte[] arrayOfByte = BackGround.loadResource(this.resourceID, (byte) 9, new LoadRequest());
			this.stage = BackGround.netHandler.createDialog(arrayOfByte, 0, (ActionListener) null);
			// In vertical mode, child id k + 1 goes to row 3 - k, so id 1 becomes row 3.
			if (this.vertical) {
				for (int k = 0; k < 4; k++) {
					this.data_filed[3 - k] = ((TextBox) this.stage.findChildById(k+1));
					this.data_filed[3 - k].enableAutoWidth();
					this.data_filed[3 - k].tag = new ItemSlot(this);
					this.data_filed[3 - k].setVisible(false);
				}
			} else {
				for (int k = 0; k < 4; k++) {
					this.data_filed[k] = ((TextBox) this.stage.findChildById(k+1));
					this.data_filed[k].enableAutoWidth();
					this.data_filed[k].tag = new ItemSlot(this);
					this.data_filed[k].setVisible(false);
				}
			}
			// Row 0's height serves as the pitch between rows, and the dialog width as the width
			// used for centring.
			this.screenWidth = this.stage.clientOrgW;
			this.hight = this.data_filed[0].clientOrgH;
			this.gameHub.addDialog(this.stage);
			this.stage.show();
			this.stage.calcItemSizeAndPos();
			this.stage.setVisible(false);
		}
	}

	// 取出最旧的一行重用，并把其余可见行依次移位
	private TextBox acquireNextSlot() {
		byte newIdx = this.indexes[3];

		TextBox selectedSlot = this.data_filed[newIdx];
		selectedSlot.clearItems();
		selectedSlot.setVisible(true);
		for (int i = 3; i > 0; i--) {
			this.indexes[i] = this.indexes[(i - 1)];
		}
		this.indexes[0] = newIdx;
		int n;
		int k;
		// Only visible rows move. Horizontal mode puts the k-th newest row at k * hight and
		// vertical mode at (3 - k) * hight. So with hight 20 in vertical mode, the newest row sits
		// at 60 and the oldest at 0.
		if (this.vertical) {
			for (k = 0; k < 4; k++) {
				n = this.indexes[k];
				TextBox Slide3 = this.data_filed[n];
				if (Slide3.isVisibleFlag()) {
					short y = (short) ((3 - k) * this.hight);
					Slide3.setClientOrgY(y);
					Slide3.setPositionY(y);
				}
			}
		} else {
			for (k = 0; k < 4; k++) {
				n = this.indexes[k];
				TextBox Slide3 = this.data_filed[n];
				if (Slide3.isVisibleFlag()) {
					short y = (short) (k * this.hight);
					Slide3.setClientOrgY(y);
					Slide3.setPositionY(y);
				}
			}
		}
		return selectedSlot;
	}

	public final void showText(String s_bin, int a_reso) {
		if (this.stage == null) {
			initSlide();
		}
		// expireTime marks when the row was filled, and count keeps its colour, whose RGB part
		// SpriteExpiryTask reuses while fading.
		TextBox selectedSlot = acquireNextSlot();
		((ItemSlot) selectedSlot.tag).expireTime = System.currentTimeMillis();
		((ItemSlot) selectedSlot.tag).count = a_reso;
		int n;
		if (this.hasSlide2) {
			n = BackGround.textWidth(s_bin);
			// Text wider than the strip is clamped and starts at 0; otherwise it is centred, so
			// width 480 and text 200 give x 140.
			if (n > this.screenWidth) {
				n = this.screenWidth;
			}
			selectedSlot.addLabelAt(s_bin, (short) ((this.screenWidth - n) / 2), (short) n, a_reso, selectedSlot);
		} else {
			selectedSlot.addLabel(s_bin, a_reso, selectedSlot);
		}
		// The first message enqueues the scheduler entry and shows the strip; later messages only
		// refresh the entry's time.
		if (this.timer == null) {
			this.timer = GameNetHandler.scheduler.enqueue(this, 200);
			this.stage.setVisible(true);
		} else {
			this.timer.time = System.currentTimeMillis();
		}
	}

	public final void showRichText(byte[] s_data, int paramInt) {
		if (this.stage == null) {
			initSlide();
		}
		TextBox selectedSlot = acquireNextSlot();
		((ItemSlot) selectedSlot.tag).expireTime = System.currentTimeMillis();
		((ItemSlot) selectedSlot.tag).count = GameTables.campColors[0];
		// paramInt is the offset of the first segment. Each segment starts with a type byte and a
		// second header byte that is skipped; type -1 and unknown types end the record.
		for (int i = paramInt; i < s_data.length;) { // 按段类型解析
			byte k = s_data[i];
			String s_String;
			Item node;
			switch (k) {
			case 0:
				// Type 0 ends parsing at once; the centring and timer steps at the end still run.
				selectedSlot.addLabel(GameSocketThread.readUnicodeString(s_data, i + 2), GameTables.campColors[0], selectedSlot);
				i = s_data.length;
				break;
			case 1:
				s_String = GameSocketThread.readUnicodeString(s_data, i + 2);
				// Skips the 2-byte header, two bytes per character and two more bytes, so "ab"
				// advances i by 8.
				i = i + 2 + (s_String.length() * 2 + 2);
				int m;
				int j = 0, q = 0;
				char s_chars[] = s_String.toCharArray();
				for (m = 0; m < s_chars.length; m++) {
					// Finds #dd codes, which need two digits after the #. Text since the last code
					// becomes a label. Codes below 37 become file 21901 + q / 10, frame q % 10,
					// and higher codes stay literal. So "hi#05x" yields "hi", icon 21901 frame 5,
					// then "x".
					if ((s_chars[m] == '#') && (m < s_chars.length - 2)	&& (s_chars[(m + 1)] >= '0') && (s_chars[(m + 1)] <= '9') && (s_chars[(m + 2)] >= '0')	&& (s_chars[(m + 2)] <= '9')) {
						if (m > 0) {
							selectedSlot.addLabel(s_String.substring(j, m), GameTables.campColors[0], selectedSlot);
						}
						q = (s_chars[(m + 1)] - '0') * 10	+ (s_chars[(m + 2)] - '0');
						if (37 > q) {
							selectedSlot.addArmatureNode((short) (21901 + q / 10), (byte) (q % 10),  ChatMessageHandler.faceWidths[BackGround.sizeIndex], ChatMessageHandler.faceHeights[BackGround.sizeIndex]);
						} else {
							selectedSlot.addLabel(s_String.substring(m, m + 3),	GameTables.campColors[0], selectedSlot);
						}
						m += 2;
						j = m + 1;
					}
				}
				if (j < s_String.length()) {
					selectedSlot.addLabel(s_String.substring(j), GameTables.campColors[0], selectedSlot);
				}
				break;
			// Type 2 layout after the header: an unread short, int x, int y, short frame, byte
			// layer, byte link type, then a string.
			case 2:
				i += 2;
				SpriteFrame2 s_LinkData = new SpriteFrame2();
				GameSocketThread.readShortLE(s_data, i);
				i += 2;
				s_LinkData.x = GameSocketThread.readIntLE(s_data, i);
				i += 4;
				s_LinkData.y = GameSocketThread.readIntLE(s_data, i);
				i += 4;
				s_LinkData.frame = GameSocketThread.readShortLE(s_data, i);
				i += 2;
				s_LinkData.layer = s_data[(i++)];
				byte s_type = s_data[i];
				s_String = GameSocketThread.readUnicodeString(s_data, ++i);
				i += 2 + s_String.length() * 2;
				// A link type outside GameTables.colorTable abandons the rest of the record.
				if (s_type < 0 || s_type >= GameTables.colorTable.length) {
					i = s_data.length;
					break;
				}
				// With two bytes or fewer left after this link, the record is treated as finished.
				if (s_data.length - i <= 2) {
					i = (short) s_data.length;
				}
				node = selectedSlot.addLinkDlg(s_String, GameTables.colorTable[s_type], selectedSlot); 
				node.tag = s_LinkData;
				node.dataSource = 2;
				break;
			case 3:
				i += 2;
				IdEntry str = new IdEntry();
				str.label = GameSocketThread.readUnicodeString(s_data, i);
				i += 2 + str.label.length() * 2;
				str.key = GameSocketThread.readIntLE(s_data, i);
				i += 4;
				node = selectedSlot.addLinkDlg(str.label,	GameTables.fillColors[3], selectedSlot);
				node.tag = str;
				node.dataSource = 1;
				break;
			// Type 4: string, short posX, short posY, byte kind, short length, then that many
			// payload bytes, the ItemRecord2 fields GameHost sends on link events 3 and 4.
			case 4:
				i += 2;
				ItemRecord2 k_LinkData = new ItemRecord2();
				s_String = GameSocketThread.readUnicodeString(s_data, i);
				i += 2 + s_String.length() * 2;
				k_LinkData.posX = GameSocketThread.readShortLE(s_data, i);
				i += 2;
				k_LinkData.posY = GameSocketThread.readShortLE(s_data, i);
				i += 2;
				k_LinkData.kind = s_data[(i++)];
				short linkLength = GameSocketThread.readShortLE(s_data, i);
				i += 2;
				// A length larger than the bytes left ends the record without adding this link; a
				// length of zero or less leaves payload null.
				if (linkLength > s_data.length - i) {
					i = s_data.length;
					break;
				}
				if (linkLength > 0) {
					k_LinkData.payload = new byte[linkLength];
					System.arraycopy(s_data, i, k_LinkData.payload, 0, linkLength);
					i += linkLength;
				} else {
					k_LinkData.payload = null;
				}
				node = selectedSlot.addLinkDlg(s_String, GameTables.colorTable[3], selectedSlot);
				node.tag = k_LinkData;
				node.dataSource = 3;
				break;
			// Type 5 adds a group item from x, a byte, y and width. A link in the type 4 layout
			// follows only when hasLink is positive; an oversized link ends the record without
			// adding the item.
			case 5:
				i += 2;
				short x = GameSocketThread.readShortLE(s_data, i);
				i += 2;
				int paramInt1 = s_data[(i++)];
				short y = GameSocketThread.readShortLE(s_data, i);
				i += 2;
				short widht = GameSocketThread.readShortLE(s_data, i);
				i += 2;
				byte hasLink = s_data[(i++)];
				ItemRecord2 s_LinkData1 = null;
				if (hasLink > 0) {
					s_LinkData1 = new ItemRecord2();
					s_LinkData1.posX = GameSocketThread.readShortLE(s_data, i);
					i += 2;
					s_LinkData1.posY = GameSocketThread.readShortLE(s_data, i);
					i += 2;
					s_LinkData1.kind = s_data[(i++)];
					short linkSize = GameSocketThread.readShortLE(s_data, i);
					i += 2;
					if (linkSize > s_data.length - i) {
						i = s_data.length;
						break;
					}
					if (linkSize > 0) {
						s_LinkData1.payload = new byte[linkSize];
						System.arraycopy(s_data, i, s_LinkData1.payload, 0,linkSize);
						i += linkSize;
					} else {
						s_LinkData1.payload = null;
					}
				}
				Item node2 = selectedSlot.addGroupItem(x, (byte) paramInt1, y, widht,	selectedSlot);
				if (hasLink > 0) {
					node2.tag = s_LinkData1;
					node2.dataSource = 4;
				}
				break;
			case -1:
				i = (short) s_data.length;
				break;
			default:
				i = (short) s_data.length;
			}
		}
		// Only when something was added: the first child is centred by its text width, and the
		// scheduler entry is started or refreshed as in showText.
		if (selectedSlot.topChildren != null) {
			if (this.hasSlide2) {
				int n = BackGround.textWidth(selectedSlot.topChildren.text);
				selectedSlot.topChildren.setClientOrgX((short) ((this.screenWidth - n) / 2));
				selectedSlot.resetInited();
			}
			if (this.timer == null) {
				this.timer = GameNetHandler.scheduler.enqueue(this, 200);
				this.stage.setVisible(true);
			} else {
				this.timer.time = System.currentTimeMillis();
			}
		}
	}
}
