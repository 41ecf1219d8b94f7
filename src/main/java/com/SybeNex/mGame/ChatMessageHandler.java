/*
 * Turns server chat packets into on-screen chat lines and sends taps on their links back to the
 * game. Two parsers read different wire layouts and validate the header indices with
 * isKnownHeader. Each then appends the same message to up to four targets: the floating overlay
 * chatLayer inside chatView, the host's all-messages box data_filed[0], the per-channel box
 * data_filed[chatType], and, for types 1, 8 and 9, a private conversation box from ChatScene.
 * onFinish must build chatView before either parser runs, and it sets tempFlag to 1 when the host
 * chat window already shows a matching page, which keeps the parsers from writing to the overlay.
 * Each shown message refreshes lastTime and starts one scheduler timer if none is pending; the
 * event -7 callback hides the overlay after four quiet seconds and resets count. Items get a
 * dataSource code and a tag object, so onEvent(Item, short) can cast the tag and act on it: bind a
 * chat target, open an item panel, or send a link packet.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * Acts as the ActionListener of the overlay dialog and of every tappable item the parsers create.
 * It is also the object passed to GameNetHandler.scheduler.enqueue, and the int-based onEvent
 * handles event -7.
 */
public final class ChatMessageHandler extends ObjectBase implements ActionListener {
   /**
    * Wall-clock time of the last parsed packet, or of onFinish's refresh. The event -7 handler
    * compares it with the current time, so each new packet restarts the four-second window before
    * the overlay hides.
    */
   long lastTime;
   /**
    * At 0, the parsers write into chatLayer and move or show chatView. At 1, onFinish found the
    * host chat window visible on page 0 or on page mode, so the overlay is left untouched while
    * the boxes still get every message. onFinish resets it to 0 before deciding.
    */
   byte tempFlag;
   /**
    * Pending scheduler slot returned by enqueue. Null means no hide timer is running, which is
    * what lets a parser start a new one. It is cleared together with the markDone call when the
    * overlay hides.
    */
   SlotEntry timer;
   /**
    * Overlay dialog, created on the first onFinish that loads its layout. Both parsers dereference
    * it unconditionally (BringToTop uses its handle), so onFinish has to have built it before any
    * packet is parsed.
    */
   Window chatView;
   Window auxView;
   /**
    * Child with id 1 of chatView. It receives the compact single-line form of each message, and
    * onFinish turns on auto scroll to the end.
    */
   TextBox chatLayer;
   /**
    * Time of the last accepted tap on a dataSource 3 or 4 link. Taps less than 1000 ms later are
    * refused with a message and do not move this value.
    */
   long lastLinkTime;
   /**
    * Set by the constructor, so it refers to the most recently constructed handler.
    */
   public static ChatMessageHandler instance;
   /**
    * Owner of the chat window. Its data_filed array holds the all-messages box at index 0 and
    * per-channel boxes at index chatType, and resetChatWindow and initialize are called on it.
    */
   GameHost host;
   /**
    * The size tables below are indexed by BackGround.sizeIndex. bubbleSizes gives the square
    * avatar size and the left offset of panels for messages from other players; bubbleOffsets
    * gives the third argument of every addPanel call.
    */
   public static final short[] bubbleSizes = new short[]{(short)56, (short)46, (short)84, (short)84, (short)112, (short)112};
   public static final short[] bubbleOffsets = new short[]{(short)240, (short)192, (short)350, (short)350, (short)350};
   /**
    * Emoticon width and height per sizeIndex, used for the #NN codes found in text segments of
    * parseChatPacketV2.
    */
   public static final short[] faceWidths = new short[]{(short)36, (short)28, (short)52, (short)52, (short)64};
   public static final short[] faceHeights = new short[]{(short)32, (short)26, (short)48, (short)48, (short)64};
   public static final short[] lineWidths = new short[]{(short)87, (short)70, (short)130, (short)130, (short)130};
   public static final short[] lineHeights = new short[]{(short)87, (short)70, (short)130, (short)130, (short)130};
   /**
    * Font size per sizeIndex for the voice transcript label that parseChatPacket adds to each box.
    */
   public static final short[] fontSizes = new short[]{(short)44, (short)36, (short)63, (short)63, (short)77};
   /**
    * Replaced by every constructor call. onEvent hands it the IdEntry of a tapped player so it can
    * bind the chat target.
    */
   public static ChatHelper chatHelper;
   /**
    * Read once when the field initializer runs, so a later change of BackGround.netHandler is not
    * seen through this field; onFinish registers chatView with it.
    */
   GameNetHandler dispatcher = BackGround.netHandler;
   /**
    * Item panel shared by all showBubble calls. The constructor clears it, and showBubble opens a
    * new one on first use.
    */
   static ItemPanel chatPanel;
   /**
    * Game state read in onFinish. It supplies the local playerId, which marks messages as
    * self-sent, and objName, which is drawn as the local player's name.
    */
   BattleScene gameInfo;
   /**
    * Page index that, besides page 0, counts as the host window already showing these messages;
    * onFinish compares chatChannelGroup.getPageIndex() with it.
    */
   byte mode;
   /**
    * Indexed by filter type, which is the chat type with 8 and 9 folded onto 1. A true entry drops
    * the message after its header is read and before anything is shown.
    */
   public static boolean[] blockedTypes = new boolean[8];
   /**
    * Also indexed by filter type. In parseChatPacket a true entry queues the message's voice item
    * for download, unless BackGround.voiceMuted is set.
    */
   public static boolean[] typeFlags = new boolean[8];
   /**
    * Messages added since the overlay was last hidden, capped at 5. Once it reaches 5, each
    * further message clears chatLayer first (while tempFlag is 0), so the overlay shows only the
    * newest message until the -7 handler hides it and sets this back to 0.
    */
   byte count = 0;

   /**
    * Registers the new handler as instance and starts with a fresh ChatHelper and no item panel.
    * onFinish must still run to build the overlay.
    */
   public ChatMessageHandler(GameHost host) {
      this.host = host;
      chatHelper = new ChatHelper((short)41, null);
      instance = this;
      chatPanel = null;
   }

   /**
    * Opens the item panel for a sprite link tapped in chat (dataSource 2). A StatusBlock built
    * from the sprite's frame and layer is cached in sprite.texture on the first tap, so later taps
    * on the same link reuse it.
    */
   public static final void showBubble(SpriteFrame2 sprite) {
      if(chatPanel == null) {
         chatPanel = ItemPanel.open((short)0, null, (String)null);
      }

      if(sprite.texture == null) {
         StatusBlock status = new StatusBlock();
         status.itemId = sprite.frame;
         status.slot = sprite.layer;
         sprite.texture = status;
      }

      // The sprite's y and x, read from the link segment, become the panel's source id and slot. A
      // slot of 0 passes 1 as the byte argument and any other slot passes 0; that is the only
      // difference between the two calls.
      chatPanel.sourceId = sprite.y;
      chatPanel.sourceSlot = sprite.x;
      if(chatPanel.sourceSlot == 0) {
         chatPanel.openItemWithLevel(null, sprite.texture, BackGround.gameThread.cursorX, false, (String)null, (short)0, null, new int[0], (byte)1, false);
      } else {
         chatPanel.openItemWithLevel(null, sprite.texture, BackGround.gameThread.cursorX, false, (String)null, (short)0, null, new int[0], (byte)0, false);
      }
   }

   /**
    * Press, state, dialog-finish and cost callbacks ignore their input and return 0.
    */
   @Override
   public final byte onPress(int x, int y, byte flag) {
      return 0;
   }

   @Override
   public final int getState(int id) {
      return 0;
   }

   @Override
   public final int onFinish(Window dialog, short code) {
      return 0;
   }

   @Override
   public final int getCost(Item item) {
      return 0;
   }

   /**
    * Handles taps on tagged items. The casts expect kind 1 to carry an IdEntry, kind 2 a
    * SpriteFrame2, and kinds 3 and 4 an ItemRecord2, which are the tags the parsers pair with those
    * dataSource values.
    */
   @Override
   public final int onEvent(Item item, short kind) {
      // An item without a tag sends command 126 instead of being dispatched by kind.
      if(item.tag == null) {
         BackGround.netHandler.sendCommand(126);
      } else {
         switch(kind) {
         case 1:
            // Taps on the local player's own name, or on id 1, bind nothing. Id 1 is also the
            // sender id that parseChatPacketV2 draws in a fixed color, and on plain channels as a
            // label without a link.
            if(((IdEntry)item.tag).key != this.gameInfo.playerId && ((IdEntry)item.tag).key != 1) {
               chatHelper.bindTarget((IdEntry)item.tag, null);
            }
            break;
         case 2:
            showBubble((SpriteFrame2)item.tag);
            break;
         case 3:
         case 4:
            // Example: an accepted tap at 5000 ms stores 5000. A tap at 5600 is refused because
            // 600 < 1000, and lastLinkTime stays 5000, so a tap at 6000 is accepted again.
            if(System.currentTimeMillis() - this.lastLinkTime < 1000L) {
               BattleScene.showMessage("链接点击太频繁", 0);
            } else {
               this.lastLinkTime = System.currentTimeMillis();
               ItemRecord2 link = (ItemRecord2)item.tag;
               // Sends the link's stored coordinates, kind and payload as parsed. The payload is
               // null when the segment declared no positive length.
               GameNetHandler.socketThread.sendShortBytesPacket(link.posX, link.posY, link.kind, link.payload);
            }
         }
      }

      return 0;
   }

   /**
    * onHit, onHitRange and onRecover return 1 without looking at their arguments.
    */
   @Override
   public final int onHit(Item item, short kind, int value) {
      return 1;
   }

   @Override
   public final int onHitRange(Item item, short kind, int from, int to) {
      return 1;
   }

   @Override
   public final void reset() {
   }

   @Override
   protected final void onEvent(int x, int y, int event, int extra, Object data) {
      switch(event) {
      // Only event -7 does anything. If less than four seconds have passed, the case falls through
      // to the empty default and the timer stays queued. Example: with the last message at 10000
      // ms, a callback at 13000 ms keeps the overlay and one at 14100 ms hides it.
      case -7:
         // hide the chat overlay after four seconds without new messages
         if(System.currentTimeMillis() - this.lastTime >= 4000L) {
            // The slot is marked done and this handler is posted as a QueueTask before the overlay
            // hides. Clearing timer and count afterwards lets the next message start a fresh timer
            // and a fresh run of up to five overlay lines.
            GameNetHandler.scheduler.markDone(this.timer);
            GameNetHandler.backGround.post(new QueueTask(this));
            this.chatView.setVisible(false);
            this.timer = null;
            this.count = 0;
            return;
         }
      default:
      }
   }

   /**
    * Rejects headers whose indices would fall outside the tables the parsers index, so a malformed
    * packet is dropped instead of throwing ArrayIndexOutOfBoundsException. The chat type must
    * first fit chatTagsA and campColors, which every path uses.
    */
   private boolean isKnownHeader(byte chatType, byte tagIndex, byte officeIndex) {
      if(chatType < 0 || chatType >= GameTables.chatTagsA.length || chatType >= GameTables.campColors.length) {
         return false;
      }

      // Types 8 and 9 skip these checks because they are filtered as type 1 and written to
      // data_filed[1]. Every other type, 0 included, indexes blockedTypes, typeFlags and
      // data_filed directly.
      if(chatType != 8 && chatType != 9 && (chatType >= blockedTypes.length || chatType >= typeFlags.length || chatType >= this.host.data_filed.length)) {
         return false;
      }

      // Type 0 reads only chatTagsA and campColors, so its tag and office bytes are not checked.
      if(chatType == 0) {
         return true;
      }

      // Non-zero types also need their fill and line colors and a valid tag and office entry. For
      // example, tagIndex 5 passes only if chatTagsB has at least six entries.
      return chatType < GameTables.fillColors.length && chatType < GameTables.lineColorsB.length
         && tagIndex >= 0 && tagIndex < GameTables.chatTagsB.length
         && officeIndex >= 0 && officeIndex < GameTables.officeNames.length && officeIndex < GameTables.rankColors.length;
   }

   /**
    * Reads the voice-message layout. It holds a type byte at offset, one skipped byte, an 18-byte
    * name field, then voice id, seconds, byte count and server, then sender id and head, then tag
    * and office bytes, a terminated transcript and the target head. Example with offset 10: name
    * at 12, voice id 30, seconds 38, bytes 42, server 46, sender id 50, head 54, tag 56, office
    * 57, transcript 58. A two-character transcript takes 6 bytes, so targetHead is read at 64.
    */
   public final void parseChatPacket(byte[] data, short offset) {
      // Refreshed before validation, so even a dropped packet postpones hiding the overlay.
      this.lastTime = System.currentTimeMillis();
      byte chatType = data[offset];
      short pos = (short)(offset + 2);
      String senderName = GameSocketThread.readUnicodeString(data, pos);
      pos += 18;
      long voiceId = GameSocketThread.readLongLE(data, pos);
      pos += 8;
      int voiceSeconds = GameSocketThread.readIntLE(data, pos);
      pos += 4;
      int voiceBytes = GameSocketThread.readIntLE(data, pos);
      pos += 4;
      int voiceServer = GameSocketThread.readIntLE(data, pos);
      pos += 4;
      int senderId = GameSocketThread.readIntLE(data, pos);
      pos += 4;
      short senderHead = GameSocketThread.readShortLE(data, pos);
      pos += 2;
      byte tagIndex = data[pos++];
      byte officeIndex = data[pos++];
      String voiceText = GameSocketThread.readUnicodeString(data, pos);
      // Advances past the text at two bytes per character plus a two-byte terminator.
      pos += voiceText.length() * 2 + 2;
      short targetHead = GameSocketThread.readShortLE(data, pos);
      pos += 2;
      // Every header field is read before the indices are checked. An invalid header returns
      // without touching any box.
      if(!this.isKnownHeader(chatType, tagIndex, officeIndex)) {
         return;
      }

      // types 8 and 9 share the private chat filter
      byte filterType;
      if(chatType != 8 && chatType != 9) {
         filterType = chatType;
      } else {
         filterType = 1;
      }

      // autoPlay comes from the same folded index, so types 8 and 9 follow type 1's setting.
      if(!blockedTypes[filterType]) {
         boolean autoPlay = typeFlags[filterType];
         // Showing is skipped while tempFlag is 1, but BringToTop below still runs on the
         // overlay's dialog handle either way.
         if(this.tempFlag == 0 && !this.chatView.isVisibleFlag()) {
            this.chatView.setVisible(true);
         }

         Cocos2dxSyGame.BringToTop(this.chatView.dialogHandle);
         // When the top layer's head holds an item, the game thread's current screen is switched
         // to the overlay.
         if(BackGround.netHandler.topLayer.head.item != null) {
            BackGround.gameThread.currentScreen = this.chatView;
         }

         // Target selection, for example: type 0 writes only allBox. Type 3 also writes
         // data_filed[3]. Type 1 writes data_filed[1] plus a private box for the sender. Types 8
         // and 9 write data_filed[1] and a private box, and reset window 1.
         TextBox allBox = this.host.data_filed[0];
         TextBox privateBox = null;
         TextBox channelBox;
         if(chatType != 8 && chatType != 9) {
            if(chatType != 0) {
               channelBox = this.host.data_filed[chatType];
               if(chatType == 1) {
                  // openEntry returns the conversation box with an Integer in its tag. That
                  // Integer goes to advanceEntry and the tag is cleared, because the tag is reused
                  // below to hold the panel this message's items go into.
                  privateBox = ChatScene.openEntry(senderId, senderName, senderHead, false);
                  ChatScene manager = ChatScene.instance;
                  ChatScene.advanceEntry(((Integer)privateBox.tag).intValue());
                  privateBox.tag = null;
                  manager.showPauseOverlay();
               }
            } else {
               channelBox = null;
            }

            // resetChatWindow gets the message's own type here, and 1 for types 8 and 9.
            this.host.resetChatWindow(chatType);
         } else {
            channelBox = this.host.data_filed[1];
            this.host.resetChatWindow((byte)1);
            privateBox = ChatScene.openEntry(senderId, senderName, senderHead, false);
            ChatScene manager = ChatScene.instance;
            ChatScene.advanceEntry(((Integer)privateBox.tag).intValue());
            privateBox.tag = null;
            manager.showPauseOverlay();
         }

         // A full overlay (count 5) is emptied before the new message is added.
         if(this.tempFlag == 0 && this.count == 5) {
            this.chatLayer.removeAllChildren();
         }

         // selfSent selects the layout used for the local player's messages. Type 9 always counts
         // as self-sent, and for it the IdEntry carries targetHead instead of the sender's head,
         // so a later tap binds with that index.
         boolean selfSent = false;
         if(chatType > 0) {
            IdEntry sender = new IdEntry();
            sender.label = senderName;
            sender.key = senderId;
            sender.index = senderHead;
            if(sender.key == this.gameInfo.playerId || chatType == 9) {
               selfSent = true;
               if(chatType == 9) {
                  sender.index = targetHead;
               }
            }

            // The overlay line starts with the channel tag, the tag and the office as plain text,
            // in that order.
            if(this.tempFlag == 0) {
               this.chatLayer.addTextInput(GameTables.chatTagsA[chatType], GameTables.campColors[chatType]);
               this.chatLayer.addTextInput(GameTables.chatTagsB[tagIndex], -20992);
               this.chatLayer.addTextInput(GameTables.officeNames[officeIndex], GameTables.rankColors[officeIndex]);
            }

            // Widths are measured only for self-sent lines and stay 0 otherwise. In the self-sent
            // layout, the channel tag is offset by officeWidth - channelTagWidth - tagWidth -
            // nameWidth. For example, widths 40, 30, 20 and 60 for channel tag, office, tag and
            // name give -40 + 30 - 20 - 60 = -90.
            int nameWidth = 0;
            int channelTagWidth = 0;
            int officeWidth = 0;
            int tagWidth = 0;
            Item avatar;
            if(selfSent) {
               // Self-sent lines use layout code 13 for the avatar and 9 with a negative offset
               // for the office label. Other senders use 8 and 10 with no offset.
               avatar = allBox.addGroupItemAt(senderHead, (short)13, bubbleSizes[BackGround.sizeIndex], bubbleSizes[BackGround.sizeIndex], allBox);
               officeWidth = BackGround.textWidth(GameTables.officeNames[officeIndex]);
               allBox.addLabelSized(GameTables.officeNames[officeIndex], (short)9, (short)(-officeWidth), (short)5, (short)0, GameTables.rankColors[officeIndex], allBox);
               tagWidth = BackGround.textWidth(GameTables.chatTagsB[tagIndex]);
               nameWidth = BackGround.textWidth(this.gameInfo.objName);
               channelTagWidth = BackGround.textWidth(GameTables.chatTagsA[chatType]);
               allBox.addLabelSized(GameTables.chatTagsA[chatType], (short)17, (short)(-channelTagWidth + officeWidth - tagWidth - nameWidth), (short)0, (short)0, GameTables.campColors[chatType], allBox);
               allBox.addLabelSized(GameTables.chatTagsB[tagIndex], (short)10, (short)0, (short)0, (short)0, -20992, allBox);
            } else {
               avatar = allBox.addGroupItemAt(senderHead, (short)8, bubbleSizes[BackGround.sizeIndex], bubbleSizes[BackGround.sizeIndex], allBox);
               allBox.addLabelSized(GameTables.officeNames[officeIndex], (short)10, (short)0, (short)0, (short)0, GameTables.rankColors[officeIndex], allBox);
               allBox.addLabelSized(GameTables.chatTagsA[chatType], (short)17, (short)0, (short)0, (short)0, GameTables.campColors[chatType], allBox);
               allBox.addTextInput(GameTables.chatTagsB[tagIndex], -20992);
            }

            // dataSource 1 tells onEvent to cast the tag to IdEntry and bind it as the chat
            // target.
            avatar.tag = sender;
            avatar.dataSource = 1;
            // The channel and private boxes repeat the same header, reusing the widths measured
            // for allBox.
            if(channelBox != null) {
               Item boxAvatar;
               if(selfSent) {
                  boxAvatar = channelBox.addGroupItemAt(senderHead, (short)13, bubbleSizes[BackGround.sizeIndex], bubbleSizes[BackGround.sizeIndex], channelBox);
                  channelBox.addLabelSized(GameTables.officeNames[officeIndex], (short)9, (short)(-officeWidth), (short)5, (short)0, GameTables.rankColors[officeIndex], channelBox);
                  channelBox.addLabelSized(GameTables.chatTagsA[chatType], (short)17, (short)(-channelTagWidth + officeWidth - tagWidth - nameWidth), (short)0, (short)0, GameTables.campColors[chatType], channelBox);
                  channelBox.addLabelSized(GameTables.chatTagsB[tagIndex], (short)10, (short)0, (short)0, (short)0, -20992, channelBox);
               } else {
                  boxAvatar = channelBox.addGroupItemAt(senderHead, (short)8, bubbleSizes[BackGround.sizeIndex], bubbleSizes[BackGround.sizeIndex], channelBox);
                  channelBox.addLabelSized(GameTables.officeNames[officeIndex], (short)10, (short)0, (short)5, (short)0, GameTables.rankColors[officeIndex], channelBox);
                  channelBox.addLabelSized(GameTables.chatTagsA[chatType], (short)17, (short)0, (short)0, (short)0, GameTables.campColors[chatType], channelBox);
                  channelBox.addTextInput(GameTables.chatTagsB[tagIndex], -20992);
               }

               boxAvatar.tag = sender;
               boxAvatar.dataSource = 1;
            }

            if(privateBox != null) {
               Item boxAvatar;
               if(selfSent) {
                  boxAvatar = privateBox.addGroupItemAt(senderHead, (short)13, bubbleSizes[BackGround.sizeIndex], bubbleSizes[BackGround.sizeIndex], privateBox);
                  privateBox.addLabelSized(GameTables.officeNames[officeIndex], (short)9, (short)(-officeWidth), (short)5, (short)0, GameTables.rankColors[officeIndex], privateBox);
                  privateBox.addLabelSized(GameTables.chatTagsA[chatType], (short)17, (short)(-channelTagWidth + officeWidth - tagWidth - nameWidth), (short)0, (short)0, GameTables.campColors[chatType], privateBox);
                  privateBox.addLabelSized(GameTables.chatTagsB[tagIndex], (short)10, (short)0, (short)0, (short)0, -20992, privateBox);
               } else {
                  boxAvatar = privateBox.addGroupItemAt(senderHead, (short)8, bubbleSizes[BackGround.sizeIndex], bubbleSizes[BackGround.sizeIndex], privateBox);
                  privateBox.addLabelSized(GameTables.officeNames[officeIndex], (short)10, (short)0, (short)5, (short)0, GameTables.rankColors[officeIndex], privateBox);
                  privateBox.addLabelSized(GameTables.chatTagsA[chatType], (short)17, (short)0, (short)0, (short)0, GameTables.campColors[chatType], privateBox);
                  privateBox.addTextInput(GameTables.chatTagsB[tagIndex], -20992);
               }

               boxAvatar.tag = sender;
               boxAvatar.dataSource = 1;
            }

            // The name part differs by type. Type 1 shows the sender as a link, then a fixed
            // suffix in the overlay. Type 9 shows the local name, a fixed word, and then the
            // sender link. The local player's own messages show a plain name label. Any other
            // sender gets a link followed by ":".
            if(chatType == 1) {
               if(this.tempFlag == 0) {
                  Item link = this.chatLayer.addLinkItem(sender.label, GameTables.fillColors[chatType]);
                  link.tag = sender;
                  link.dataSource = 1;
               }

               if(channelBox != null) {
                  Item link = channelBox.addLinkItem(sender.label, GameTables.fillColors[chatType]);
                  link.tag = sender;
                  link.dataSource = 1;
               }

               if(privateBox != null) {
                  Item link = privateBox.addLinkItem(sender.label, GameTables.fillColors[chatType]);
                  link.tag = sender;
                  link.dataSource = 1;
               }

               Item link = allBox.addLinkItem(sender.label, GameTables.fillColors[chatType]);
               link.tag = sender;
               link.dataSource = 1;
               if(this.tempFlag == 0) {
                  this.chatLayer.addTextInput("对你说", GameTables.campColors[chatType]);
               }
            } else if(chatType == 9) {
               if(this.tempFlag == 0) {
                  this.chatLayer.addTextInput("你对", GameTables.campColors[chatType]);
               }

               // nameWidth is passed as the fifth argument here. For type 9 it holds the measured
               // width of objName, since type 9 is always self-sent.
               allBox.addLabelSized(this.gameInfo.objName, (short)10, (short)0, (short)0, (short)nameWidth, GameTables.lineColorsB[chatType], allBox);
               if(channelBox != null) {
                  channelBox.addLabelSized(this.gameInfo.objName, (short)10, (short)0, (short)0, (short)nameWidth, GameTables.lineColorsB[chatType], channelBox);
               }

               if(privateBox != null) {
                  privateBox.addLabelSized(this.gameInfo.objName, (short)10, (short)0, (short)0, (short)nameWidth, GameTables.lineColorsB[chatType], privateBox);
               }

               if(channelBox != null) {
                  channelBox.addLabelSized("对", (short)8, (short)0, (short)0, (short)0, GameTables.lineColorsB[chatType], channelBox);
               }

               allBox.addLabelSized("对", (short)8, (short)0, (short)0, (short)0, GameTables.lineColorsB[chatType], allBox);
               if(this.tempFlag == 0) {
                  Item link = this.chatLayer.addLinkItem(sender.label, GameTables.fillColors[chatType]);
                  link.tag = sender;
                  link.dataSource = 1;
               }

               if(channelBox != null) {
                  Item link = channelBox.addLinkItem(sender.label, GameTables.fillColors[chatType]);
                  link.tag = sender;
                  link.dataSource = 1;
               }

               Item link = allBox.addLinkItem(sender.label, GameTables.fillColors[chatType]);
               link.tag = sender;
               link.dataSource = 1;
               if(this.tempFlag == 0) {
                  this.chatLayer.addTextInput("说：", GameTables.campColors[chatType]);
               }
            } else if(sender.key == this.gameInfo.playerId) {
               if(this.tempFlag == 0) {
                  this.chatLayer.addTextInput(sender.label, GameTables.lineColorsB[chatType]);
               }

               allBox.addLabelSized(this.gameInfo.objName, (short)10, (short)0, (short)0, (short)nameWidth, GameTables.lineColorsB[chatType], allBox);
               if(channelBox != null) {
                  channelBox.addLabelSized(this.gameInfo.objName, (short)10, (short)0, (short)0, (short)nameWidth, GameTables.lineColorsB[chatType], channelBox);
               }
            } else {
               if(this.tempFlag == 0) {
                  TextLinkItem link = this.chatLayer.addLinkItem(sender.label, GameTables.fillColors[chatType]);
                  link.tag = sender;
                  link.dataSource = 1;
               }

               if(channelBox != null) {
                  TextLinkItem link = channelBox.addLinkItem(sender.label, GameTables.fillColors[chatType]);
                  link.tag = sender;
                  link.dataSource = 1;
               }

               TextLinkItem link = allBox.addLinkItem(sender.label, GameTables.fillColors[chatType]);
               link.tag = sender;
               link.dataSource = 1;
               if(this.tempFlag == 0) {
                  this.chatLayer.addTextInput(":", GameTables.campColors[chatType]);
               }
            }

            // addPanel opens the container that the voice item, timestamp and transcript are added
            // to, and its result is kept in each box's tag for the casts below. Self-sent messages
            // use kind 129 at x 0; others use kind 128, offset by the avatar size.
            if(selfSent) {
               if(channelBox != null) {
                  channelBox.tag = channelBox.addPanel((short)129, 0, bubbleOffsets[BackGround.sizeIndex]);
               }

               if(privateBox != null) {
                  privateBox.tag = privateBox.addPanel((short)129, 0, bubbleOffsets[BackGround.sizeIndex]);
               }

               allBox.tag = allBox.addPanel((short)129, 0, bubbleOffsets[BackGround.sizeIndex]);
            } else {
               if(channelBox != null) {
                  channelBox.tag = channelBox.addPanel((short)128, bubbleSizes[BackGround.sizeIndex], bubbleOffsets[BackGround.sizeIndex]);
               }

               if(privateBox != null) {
                  privateBox.tag = privateBox.addPanel((short)128, bubbleSizes[BackGround.sizeIndex], bubbleOffsets[BackGround.sizeIndex]);
               }

               allBox.tag = allBox.addPanel((short)128, bubbleSizes[BackGround.sizeIndex], bubbleOffsets[BackGround.sizeIndex]);
            }
         } else {
            // Type 0 has no sender block, so the byte after targetHead selects the header. A value
            // of 0 or 1 prints the channel tag; any other value prints none.
            byte headerMode = data[pos];
            if(headerMode == 0 || headerMode == 1) {
               if(this.tempFlag == 0) {
                  this.chatLayer.addTextInput(GameTables.chatTagsA[chatType], GameTables.campColors[chatType]);
               }

               if(channelBox != null) {
                  channelBox.addTextInput(GameTables.chatTagsA[chatType], GameTables.campColors[chatType]);
               }

               allBox.addTextInput(GameTables.chatTagsA[chatType], GameTables.campColors[chatType]);
            }

            // Storing the box itself in tag makes the later ScrollContainer casts resolve to the
            // box, so type 0 items go directly into it without a panel.
            if(channelBox != null) {
               channelBox.tag = channelBox;
            }

            allBox.tag = allBox;
            // Type 0 is never treated as self-sent, so addSoundQueued uses the layout for other
            // senders.
            selfSent = false;
         }

         // The overlay gets the voice item and, when non-empty, the transcript inline. The boxes
         // get the transcript as a separate sized label after the timestamp.
         if(this.tempFlag == 0) {
            this.chatLayer.addSound(voiceId, voiceServer, voiceSeconds, voiceBytes);
            if(voiceText.length() > 0) {
               this.chatLayer.addTextInput(voiceText, GameTables.campColors[chatType]);
            }
         }

         if(channelBox != null) {
            channelBox.addSoundQueued(selfSent, voiceId, voiceServer, voiceSeconds, voiceBytes, (ScrollContainer)channelBox.tag);
         }

         if(privateBox != null) {
            privateBox.addSoundQueued(selfSent, voiceId, voiceServer, voiceSeconds, voiceBytes, (ScrollContainer)privateBox.tag);
         }

         // Only the allBox voice item is kept, as the one handed to VoiceManager when autoPlay
         // applies.
         SoundItem voice = allBox.addSoundQueued(selfSent, voiceId, voiceServer, voiceSeconds, voiceBytes, (ScrollContainer)allBox.tag);
         if(this.tempFlag == 0) {
            this.chatLayer.addLineBreak();
         }

         // One timestamp string built from the current timeText is shared by all boxes; the
         // overlay line carries none.
         String timeStamp = "[" + GameNetHandler.backGround.timeText + "]";
         if(channelBox != null) {
            channelBox.addLabel(timeStamp, 1439945683, (ScrollContainer)channelBox.tag);
            if(voiceText.length() > 0) {
               channelBox.addLabelSized(voiceText, (short)0, (short)0, fontSizes[BackGround.sizeIndex], (short)0, -528916, (ScrollContainer)channelBox.tag);
            }

            channelBox.addLineBreak();
         }

         if(privateBox != null) {
            privateBox.addLabel(timeStamp, 1439945683, (ScrollContainer)privateBox.tag);
            if(voiceText.length() > 0) {
               privateBox.addLabelSized(voiceText, (short)0, (short)0, fontSizes[BackGround.sizeIndex], (short)0, -528916, (ScrollContainer)privateBox.tag);
            }

            privateBox.addLineBreak();
         }

         allBox.addLabel(timeStamp, 1439945683, (ScrollContainer)allBox.tag);
         if(voiceText.length() > 0) {
            allBox.addLabelSized(voiceText, (short)0, (short)0, fontSizes[BackGround.sizeIndex], (short)0, -528916, (ScrollContainer)allBox.tag);
         }

         allBox.addLineBreak();
         // count stops at 5, so the clearing check above keeps matching while the overlay stays
         // up.
         if(this.count < 5) {
            ++this.count;
         }

         // Anchors the overlay to the screen bottom: its y becomes screenHeight minus the smaller
         // of content height and clientOrgH. Example with screenHeight 720 and clientOrgH 300:
         // content 150 gives y 570, and content 400 gives y 420.
         if(this.tempFlag == 0) {
            this.chatLayer.calcItemSizeAndPos();
            int height = this.chatLayer.getChildMaxHeight();
            if(height < this.chatView.clientOrgH) {
               this.chatView.setPositionY((short)(BackGround.screenHeight - height));
            } else {
               this.chatView.setPositionY((short)(BackGround.screenHeight - this.chatView.clientOrgH));
            }

            // Only one timer runs at a time. Later messages just refresh lastTime, and the -7
            // handler measures four seconds from the newest one.
            if(this.timer == null) {
               this.chatView.setVisible(true);
               this.timer = GameNetHandler.scheduler.enqueue(this, 100);
            }
         }

         if(autoPlay && !BackGround.voiceMuted) {
            VoiceManager.instance.enqueueDownload(voice);
         }
      }

   }

   /**
    * Prepares the overlay before messages arrive and decides tempFlag. It returns 0 when the
    * layout resource is missing, which leaves chatView null so a later call retries, and also when
    * an existing overlay is suppressed. Otherwise it returns 1.
    */
   @Override
   protected final byte onFinish() {
      this.tempFlag = 0;
      // The whole setup holds this object's monitor, and host.initialize below also holds the
      // host's monitor.
      synchronized(this) {
         if(this.chatView == null) {
            this.gameInfo = GameNetHandler.gameState;
            byte[] layout = BackGround.loadResource(119, (byte)9, new LoadRequest());
            if(layout == null) {
               return 0;
            }

            // The dialog reports to this handler and child 1 becomes chatLayer. The overlay starts
            // hidden, with lastTime reset so the first -7 check counts from now.
            this.chatView = BackGround.netHandler.createDialog(layout, 0, (ActionListener)this);
            this.chatLayer = (TextBox)this.chatView.findChildById(1);
            this.lastTime = System.currentTimeMillis();
            this.chatView.setVisible(false);
            this.chatLayer.setAutoScrollToEnd(true);
            // The host window counts as showing these messages when its root exists and is visible
            // on page 0 or on page mode. The overlay is still registered, but tempFlag 1 keeps the
            // parsers from writing to it.
            if(this.host.root != null && this.host.root.isVisibleFlag() && (this.host.chatChannelGroup.getPageIndex() == 0 || this.host.chatChannelGroup.getPageIndex() == this.mode)) {
               this.tempFlag = 1;
               this.dispatcher.addDialog(this.chatView);
            } else {
               this.dispatcher.addDialog(this.chatView);
               // When the host window has no root yet, it is initialized here under the host's
               // lock.
               if(this.host.root == null) {
                  synchronized(this.host) {
                     this.host.initialize();
                  }
               }
            }

            this.chatView.show();
         } else {
            // On later calls, the same condition sets tempFlag and returns 0 without refreshing
            // lastTime. Otherwise lastTime restarts the four-second window.
            if(this.host.root != null && this.host.root.isVisibleFlag() && (this.host.chatChannelGroup.getPageIndex() == 0 || this.host.chatChannelGroup.getPageIndex() == this.mode)) {
               this.tempFlag = 1;
               return 0;
            }

            this.lastTime = System.currentTimeMillis();
         }

         return 1;
      }
   }

   @Override
   public final int onRemove(Item item, short kind) {
      // Removing any item sends command Integer.MAX_VALUE, whatever the item or kind.
      BackGround.netHandler.sendCommand(Integer.MAX_VALUE);
      return 0;
   }

   @Override
   public final int onRecover(Item item, short kind, int value) {
      return 1;
   }

   /**
    * Reads the compact text layout, which carries no voice data: a type byte, one packed
    * tag/office byte and the sender head. Types above 0 then have an 18-byte name field, the
    * target head and the sender id, followed by body segments. With offset 0: packed byte at 1,
    * head at 2, name at 4, target head at 22, sender id at 24, body from 28. Type 0 instead has
    * one header byte at 4 and its body from 5.
    */
   public final void parseChatPacketV2(byte[] data, short offset) {
      this.lastTime = System.currentTimeMillis();
      short pos = (short)(offset + 1);
      byte chatType = data[offset];
      int packed = data[pos++];
      // Java bytes are signed, so 256 is added to get the 0..255 value before splitting. Without
      // this, a high byte would shift to a negative tag index and fail validation.
      if(packed < 0) {
         packed += 256;
         packed = (short)packed;
      }

      // upper three bits select the tag, lower five bits the office
      byte tagIndex = (byte)(packed >> 5);
      // Example: raw byte -93 becomes 163, binary 10100011, giving tag 5 and office 3.
      byte officeIndex = (byte)(packed & 31);
      short senderHead = GameSocketThread.readShortLE(data, pos);
      pos += 2;
      if(!this.isKnownHeader(chatType, tagIndex, officeIndex)) {
         return;
      }

      // As in parseChatPacket, types 8 and 9 use type 1's filter. No autoPlay is read because this
      // layout has no voice.
      byte filterType = chatType != 8 && chatType != 9 ? chatType : (byte)1;
      if(!blockedTypes[filterType]) {
         if(this.tempFlag == 0 && !this.chatView.isVisibleFlag()) {
            this.chatView.setVisible(true);
         }

         Cocos2dxSyGame.BringToTop(this.chatView.dialogHandle);
         if(BackGround.netHandler.topLayer.head.item != null) {
            BackGround.gameThread.currentScreen = this.chatView;
         }

         TextBox allBox = this.host.data_filed[0];
         TextBox privateBox = null;
         TextBox channelBox;
         if(chatType != 8 && chatType != 9) {
            if(chatType != 0) {
               channelBox = this.host.data_filed[chatType];
               if(chatType == 1) {
                  // The private box is opened from the sender name at pos and the id 20 bytes
                  // later. These are the same fields parsed again below for the sender entry.
                  String name = GameSocketThread.readUnicodeString(data, pos);
                  privateBox = ChatScene.openEntry(GameSocketThread.readIntLE(data, pos + 20), name, senderHead, false);
                  ChatScene manager = ChatScene.instance;
                  ChatScene.advanceEntry(((Integer)privateBox.tag).intValue());
                  privateBox.tag = null;
                  manager.showPauseOverlay();
               }
            } else {
               channelBox = null;
            }

            this.host.resetChatWindow(chatType);
         } else {
            channelBox = this.host.data_filed[1];
            this.host.resetChatWindow((byte)1);
            String name = GameSocketThread.readUnicodeString(data, pos);
            privateBox = ChatScene.openEntry(GameSocketThread.readIntLE(data, pos + 20), name, senderHead, false);
            ChatScene manager = ChatScene.instance;
            ChatScene.advanceEntry(((Integer)privateBox.tag).intValue());
            privateBox.tag = null;
            manager.showPauseOverlay();
         }

         // Same overlay rule as parseChatPacket: a full overlay is emptied before the new message.
         if(this.tempFlag == 0 && this.count == 5) {
            this.chatLayer.removeAllChildren();
         }

         int cursor;
         if(chatType > 0) {
            IdEntry sender = new IdEntry();
            sender.label = GameSocketThread.readUnicodeString(data, pos);
            // The name field is fixed at 18 bytes, so the target head and sender id sit at fixed
            // offsets whatever the name's length. fieldPos ends 24 bytes past pos, where the body
            // starts.
            short fieldPos = (short)(pos + 18);
            short targetHead = GameSocketThread.readShortLE(data, fieldPos);
            fieldPos += 2;
            sender.key = GameSocketThread.readIntLE(data, fieldPos);
            fieldPos += 4;
            sender.index = senderHead;
            boolean selfSent = false;
            if(sender.key == this.gameInfo.playerId || chatType == 9) {
               selfSent = true;
               if(chatType == 9) {
                  sender.index = targetHead;
               }
            }

            if(this.tempFlag == 0) {
               this.chatLayer.addTextInput(GameTables.chatTagsA[chatType], GameTables.campColors[chatType]);
               this.chatLayer.addTextInput(GameTables.chatTagsB[tagIndex], -20992);
               this.chatLayer.addTextInput(GameTables.officeNames[officeIndex], GameTables.rankColors[officeIndex]);
            }

            int nameWidth = 0;
            int channelTagWidth = 0;
            int officeWidth = 0;
            int tagWidth = 0;
            Item avatar;
            if(selfSent) {
               avatar = allBox.addGroupItemAt(senderHead, (short)13, bubbleSizes[BackGround.sizeIndex], bubbleSizes[BackGround.sizeIndex], allBox);
               officeWidth = BackGround.textWidth(GameTables.officeNames[officeIndex]);
               allBox.addLabelSized(GameTables.officeNames[officeIndex], (short)9, (short)(-officeWidth), (short)5, (short)0, GameTables.rankColors[officeIndex], allBox);
               tagWidth = BackGround.textWidth(GameTables.chatTagsB[tagIndex]);
               nameWidth = BackGround.textWidth(this.gameInfo.objName);
               channelTagWidth = BackGround.textWidth(GameTables.chatTagsA[chatType]);
               allBox.addLabelSized(GameTables.chatTagsA[chatType], (short)17, (short)(-channelTagWidth + officeWidth - tagWidth - nameWidth), (short)0, (short)0, GameTables.campColors[chatType], allBox);
               allBox.addLabelSized(GameTables.chatTagsB[tagIndex], (short)10, (short)0, (short)0, (short)0, -20992, allBox);
            } else {
               avatar = allBox.addGroupItemAt(senderHead, (short)8, bubbleSizes[BackGround.sizeIndex], bubbleSizes[BackGround.sizeIndex], allBox);
               allBox.addLabelSized(GameTables.officeNames[officeIndex], (short)10, (short)0, (short)0, (short)0, GameTables.rankColors[officeIndex], allBox);
               allBox.addLabelSized(GameTables.chatTagsA[chatType], (short)17, (short)0, (short)0, (short)0, GameTables.campColors[chatType], allBox);
               allBox.addTextInput(GameTables.chatTagsB[tagIndex], -20992);
            }

            avatar.tag = sender;
            avatar.dataSource = 1;
            if(channelBox != null) {
               Item boxAvatar;
               if(selfSent) {
                  boxAvatar = channelBox.addGroupItemAt(senderHead, (short)13, bubbleSizes[BackGround.sizeIndex], bubbleSizes[BackGround.sizeIndex], channelBox);
                  channelBox.addLabelSized(GameTables.officeNames[officeIndex], (short)9, (short)(-officeWidth), (short)5, (short)0, GameTables.rankColors[officeIndex], channelBox);
                  channelBox.addLabelSized(GameTables.chatTagsA[chatType], (short)17, (short)(-channelTagWidth + officeWidth - tagWidth - nameWidth), (short)0, (short)0, GameTables.campColors[chatType], channelBox);
                  channelBox.addLabelSized(GameTables.chatTagsB[tagIndex], (short)10, (short)0, (short)0, (short)0, -20992, channelBox);
               } else {
                  boxAvatar = channelBox.addGroupItemAt(senderHead, (short)8, bubbleSizes[BackGround.sizeIndex], bubbleSizes[BackGround.sizeIndex], channelBox);
                  channelBox.addLabelSized(GameTables.officeNames[officeIndex], (short)10, (short)0, (short)5, (short)0, GameTables.rankColors[officeIndex], channelBox);
                  channelBox.addLabelSized(GameTables.chatTagsA[chatType], (short)17, (short)0, (short)0, (short)0, GameTables.campColors[chatType], channelBox);
                  channelBox.addTextInput(GameTables.chatTagsB[tagIndex], -20992);
               }

               boxAvatar.tag = sender;
               boxAvatar.dataSource = 1;
            }

            if(privateBox != null) {
               Item boxAvatar;
               if(selfSent) {
                  boxAvatar = privateBox.addGroupItemAt(senderHead, (short)13, bubbleSizes[BackGround.sizeIndex], bubbleSizes[BackGround.sizeIndex], privateBox);
                  privateBox.addLabelSized(GameTables.officeNames[officeIndex], (short)9, (short)(-officeWidth), (short)5, (short)0, GameTables.rankColors[officeIndex], privateBox);
                  privateBox.addLabelSized(GameTables.chatTagsA[chatType], (short)17, (short)(-channelTagWidth + officeWidth - tagWidth - nameWidth), (short)0, (short)0, GameTables.campColors[chatType], privateBox);
                  privateBox.addLabelSized(GameTables.chatTagsB[tagIndex], (short)10, (short)0, (short)0, (short)0, -20992, privateBox);
               } else {
                  boxAvatar = privateBox.addGroupItemAt(senderHead, (short)8, bubbleSizes[BackGround.sizeIndex], bubbleSizes[BackGround.sizeIndex], privateBox);
                  privateBox.addLabelSized(GameTables.officeNames[officeIndex], (short)10, (short)0, (short)0, (short)0, GameTables.rankColors[officeIndex], privateBox);
                  privateBox.addLabelSized(GameTables.chatTagsA[chatType], (short)17, (short)0, (short)0, (short)0, GameTables.campColors[chatType], privateBox);
                  privateBox.addTextInput(GameTables.chatTagsB[tagIndex], -20992);
               }

               boxAvatar.tag = sender;
               boxAvatar.dataSource = 1;
            }

            if(chatType == 1) {
               if(this.tempFlag == 0) {
                  Item link;
                  // Sender id 1 is drawn with the fixed color -1048576 instead of the type's fill
                  // color in the overlay, channel and private links.
                  if(sender.key == 1) {
                     link = this.chatLayer.addLinkItem(sender.label, -1048576);
                  } else {
                     link = this.chatLayer.addLinkItem(sender.label, GameTables.fillColors[chatType]);
                  }

                  link.tag = sender;
                  link.dataSource = 1;
               }

               if(channelBox != null) {
                  Item link;
                  if(sender.key == 1) {
                     link = channelBox.addLinkItem(sender.label, -1048576);
                  } else {
                     link = channelBox.addLinkItem(sender.label, GameTables.fillColors[chatType]);
                  }

                  link.tag = sender;
                  link.dataSource = 1;
               }

               if(privateBox != null) {
                  Item link;
                  if(sender.key == 1) {
                     link = privateBox.addLinkItem(sender.label, -1048576);
                  } else {
                     link = privateBox.addLinkItem(sender.label, GameTables.fillColors[chatType]);
                  }

                  link.tag = sender;
                  link.dataSource = 1;
               }

               Item link = allBox.addLinkItem(sender.label, GameTables.fillColors[chatType]);
               link.tag = sender;
               link.dataSource = 1;
               if(this.tempFlag == 0) {
                  this.chatLayer.addTextInput("对你说", GameTables.campColors[chatType]);
               }
            } else if(chatType == 9) {
               if(this.tempFlag == 0) {
                  this.chatLayer.addTextInput("你对", GameTables.campColors[chatType]);
               }

               allBox.addLabelSized(this.gameInfo.objName, (short)10, (short)0, (short)0, (short)nameWidth, GameTables.lineColorsB[chatType], allBox);
               if(channelBox != null) {
                  channelBox.addLabelSized(this.gameInfo.objName, (short)10, (short)0, (short)0, (short)nameWidth, GameTables.lineColorsB[chatType], channelBox);
               }

               if(privateBox != null) {
                  privateBox.addLabelSized(this.gameInfo.objName, (short)10, (short)0, (short)0, (short)nameWidth, GameTables.lineColorsB[chatType], privateBox);
               }

               if(channelBox != null) {
                  channelBox.addLabelSized("对", (short)8, (short)0, (short)0, (short)0, GameTables.lineColorsB[chatType], channelBox);
               }

               allBox.addLabelSized("对", (short)8, (short)0, (short)0, (short)0, GameTables.lineColorsB[chatType], allBox);
               if(this.tempFlag == 0) {
                  Item link;
                  if(sender.key == 1) {
                     link = this.chatLayer.addLinkItem(sender.label, -1048576);
                  } else {
                     link = this.chatLayer.addLinkItem(sender.label, GameTables.fillColors[chatType]);
                  }

                  link.tag = sender;
                  link.dataSource = 1;
               }

               if(channelBox != null) {
                  Item link;
                  if(sender.key == 1) {
                     link = channelBox.addLinkItem(sender.label, -1048576);
                  } else {
                     link = channelBox.addLinkItem(sender.label, GameTables.fillColors[chatType]);
                  }

                  link.tag = sender;
                  link.dataSource = 1;
               }

               Item link;
               if(sender.key == 1) {
                  link = allBox.addLinkItem(sender.label, -1048576);
               } else {
                  link = allBox.addLinkItem(sender.label, GameTables.fillColors[chatType]);
               }

               link.tag = sender;
               link.dataSource = 1;
               if(this.tempFlag == 0) {
                  this.chatLayer.addTextInput("说：", GameTables.campColors[chatType]);
               }
            } else if(sender.key == this.gameInfo.playerId) {
               if(this.tempFlag == 0) {
                  this.chatLayer.addTextInput(sender.label, GameTables.lineColorsB[chatType]);
               }

               allBox.addLabelSized(this.gameInfo.objName, (short)10, (short)0, (short)0, (short)nameWidth, GameTables.lineColorsB[chatType], allBox);
               if(channelBox != null) {
                  channelBox.addLabelSized(this.gameInfo.objName, (short)10, (short)0, (short)0, (short)nameWidth, GameTables.lineColorsB[chatType], channelBox);
               }
            } else if(sender.key == 1) {
               if(this.tempFlag == 0) {
                  this.chatLayer.addTextInput(sender.label, -1048576);
               }

               allBox.addLabelSized(sender.label, (short)10, (short)0, (short)0, (short)nameWidth, -1048576, allBox);
               if(channelBox != null) {
                  channelBox.addLabelSized(sender.label, (short)10, (short)0, (short)0, (short)nameWidth, -1048576, channelBox);
               }
            } else {
               if(this.tempFlag == 0) {
                  TextLinkItem link = this.chatLayer.addLinkItem(sender.label, GameTables.fillColors[chatType]);
                  link.tag = sender;
                  link.dataSource = 1;
               }

               if(channelBox != null) {
                  TextLinkItem link = channelBox.addLinkItem(sender.label, GameTables.fillColors[chatType]);
                  link.tag = sender;
                  link.dataSource = 1;
               }

               TextLinkItem link = allBox.addLinkItem(sender.label, GameTables.fillColors[chatType]);
               link.tag = sender;
               link.dataSource = 1;
               if(this.tempFlag == 0) {
                  this.chatLayer.addTextInput(":", GameTables.campColors[chatType]);
               }
            }

            // Panels are chosen as in parseChatPacket, and each box's tag now holds the container
            // the body segments are added to.
            if(selfSent) {
               if(channelBox != null) {
                  channelBox.tag = channelBox.addPanel((short)129, 0, bubbleOffsets[BackGround.sizeIndex]);
               }

               if(privateBox != null) {
                  privateBox.tag = privateBox.addPanel((short)129, 0, bubbleOffsets[BackGround.sizeIndex]);
               }

               allBox.tag = allBox.addPanel((short)129, 0, bubbleOffsets[BackGround.sizeIndex]);
            } else {
               if(channelBox != null) {
                  channelBox.tag = channelBox.addPanel((short)128, bubbleSizes[BackGround.sizeIndex], bubbleOffsets[BackGround.sizeIndex]);
               }

               if(privateBox != null) {
                  privateBox.tag = privateBox.addPanel((short)128, bubbleSizes[BackGround.sizeIndex], bubbleOffsets[BackGround.sizeIndex]);
               }

               allBox.tag = allBox.addPanel((short)128, bubbleSizes[BackGround.sizeIndex], bubbleOffsets[BackGround.sizeIndex]);
            }

            // The body starts right after the sender id.
            cursor = fieldPos;
         } else {
            // Type 0's body starts after its single header byte.
            cursor = (short)(pos + 1);
            byte headerMode = data[pos];
            if(headerMode == 0 || headerMode == 1) {
               if(this.tempFlag == 0) {
                  this.chatLayer.addTextInput(GameTables.chatTagsA[chatType], GameTables.campColors[chatType]);
               }

               if(channelBox != null) {
                  channelBox.addTextInput(GameTables.chatTagsA[chatType], GameTables.campColors[chatType]);
               }

               allBox.addTextInput(GameTables.chatTagsA[chatType], GameTables.campColors[chatType]);
            }

            if(channelBox != null) {
               channelBox.tag = channelBox;
            }

            allBox.tag = allBox;
         }

         // message body: a sequence of typed segments until -1 or an unknown type
         while(cursor < data.length) {
            // Each segment starts with its type byte, and every known type skips two bytes before
            // its fields. A -1 type, an unknown type, or a length or index that fails its check
            // moves cursor to data.length, which ends the loop.
            switch(data[cursor]) {
            case -1:
               cursor = (short)data.length;
               break;
            case 1: {
               cursor += 2;
               short textPos = (short)cursor;
               // The text ends two bytes past its last character, which nextPos below relies on.
               String text = GameSocketThread.readUnicodeString(data, textPos);
               short nextPos = (short)(textPos + (text.length() * 2 + 2));
               TextBox layer = this.chatLayer;
               int segmentStart = 0;
               char[] chars = text.toCharArray();
               for(int index = 0; index < chars.length; index++) {
                  // "#NN" below 37 is drawn as an emoticon, any other code stays text
                  if(chars[index] == '#' && index < chars.length - 2 && chars[index + 1] >= '0' && chars[index + 1] <= '9' && chars[index + 2] >= '0' && chars[index + 2] <= '9') {
                     // Text before a code is flushed first. The overlay uses the type's camp color
                     // and the boxes use a fixed color, except allBox for type 0, which keeps the
                     // camp color.
                     if(index > segmentStart) {
                        String segment = text.substring(segmentStart, index);
                        if(this.tempFlag == 0) {
                           layer.addTextInput(segment, GameTables.campColors[chatType]);
                        }

                        if(channelBox != null) {
                           channelBox.addLabel(segment, -528916, (ScrollContainer)channelBox.tag);
                        }

                        if(privateBox != null) {
                           privateBox.addLabel(segment, -528916, (ScrollContainer)privateBox.tag);
                        }

                        if(chatType == 0) {
                           allBox.addLabel(segment, GameTables.campColors[chatType], (ScrollContainer)allBox.tag);
                        } else {
                           allBox.addLabel(segment, -528916, (ScrollContainer)allBox.tag);
                        }
                     }

                     // Example: "#07" gives 7, drawn as armature 7 / 10 + 21901 = 21901 with frame
                     // 7, and "#36" gives 21904 with frame 6. "#42" gives 42, which is not below
                     // 37, so the three characters stay text.
                     short faceCode = (short)((chars[index + 1] - 48) * 10 + (chars[index + 2] - 48));
                     if(37 > faceCode) {
                        if(this.tempFlag == 0) {
                           layer.addArmatureNode((short)(faceCode / 10 + 21901), (byte)(faceCode % 10), faceWidths[BackGround.sizeIndex], faceHeights[BackGround.sizeIndex]);
                        }

                        if(channelBox != null) {
                           channelBox.addGroupItem((short)(faceCode / 10 + 21901), (byte)(faceCode % 10), faceWidths[BackGround.sizeIndex], faceHeights[BackGround.sizeIndex], (ScrollContainer)channelBox.tag);
                        }

                        if(privateBox != null) {
                           privateBox.addGroupItem((short)(faceCode / 10 + 21901), (byte)(faceCode % 10), faceWidths[BackGround.sizeIndex], faceHeights[BackGround.sizeIndex], (ScrollContainer)privateBox.tag);
                        }

                        allBox.addGroupItem((short)(faceCode / 10 + 21901), (byte)(faceCode % 10), faceWidths[BackGround.sizeIndex], faceHeights[BackGround.sizeIndex], (ScrollContainer)allBox.tag);
                     } else {
                        String code = text.substring(index, index + 3);
                        if(this.tempFlag == 0) {
                           layer.addTextInput(code, GameTables.campColors[chatType]);
                        }

                        if(channelBox != null) {
                           channelBox.addLabel(code, -528916, (ScrollContainer)channelBox.tag);
                        }

                        if(privateBox != null) {
                           privateBox.addLabel(code, -528916, (ScrollContainer)privateBox.tag);
                        }

                        if(chatType == 0) {
                           allBox.addLabel(code, GameTables.campColors[chatType], (ScrollContainer)allBox.tag);
                        } else {
                           allBox.addLabel(code, -528916, (ScrollContainer)allBox.tag);
                        }
                     }

                     // Skips the two digits. With "hi#05yo", "hi" is flushed, face 5 is drawn, and
                     // segmentStart lands on 'y', so "yo" is added after the loop.
                     index += 2;
                     segmentStart = index + 1;
                  }
               }

               // Whatever follows the last code, or the whole text when there was no code, is
               // added here.
               if(segmentStart < text.length()) {
                  String rest = text.substring(segmentStart);
                  if(this.tempFlag == 0) {
                     layer.addTextInput(rest, GameTables.campColors[chatType]);
                  }

                  if(channelBox != null) {
                     channelBox.addLabel(rest, -528916, (ScrollContainer)channelBox.tag);
                  }

                  if(privateBox != null) {
                     privateBox.addLabel(rest, -528916, (ScrollContainer)privateBox.tag);
                  }

                  if(chatType == 0) {
                     allBox.addLabel(rest, GameTables.campColors[chatType], (ScrollContainer)allBox.tag);
                  } else {
                     allBox.addLabel(rest, -528916, (ScrollContainer)allBox.tag);
                  }
               }

               // cursor moves to the end of the string as computed from its length, independent of
               // where the emoticon scan stopped.
               cursor = nextPos;
               break;
            }
            // A sprite link: after a two-byte field that is skipped come x and y ints, a frame
            // short, a layer byte and a color index, then the label. dataSource 2 makes a tap call
            // showBubble, which uses x and y as the panel's slot and id.
            case 2: {
               cursor += 2;
               short fieldPos = (short)cursor;
               SpriteFrame2 sprite = new SpriteFrame2();
               GameSocketThread.readShortLE(data, fieldPos);
               fieldPos += 2;
               sprite.x = GameSocketThread.readIntLE(data, fieldPos);
               fieldPos += 4;
               sprite.y = GameSocketThread.readIntLE(data, fieldPos);
               fieldPos += 4;
               sprite.frame = GameSocketThread.readShortLE(data, fieldPos);
               fieldPos += 2;
               sprite.layer = data[fieldPos++];
               byte colorIndex = data[fieldPos++];
               // A color index outside colorTable ends the body, so colorTable is never indexed
               // out of range.
               if(colorIndex < 0 || colorIndex >= GameTables.colorTable.length) {
                  cursor = (short)data.length;
                  break;
               }
               String label = GameSocketThread.readUnicodeString(data, fieldPos);
               fieldPos += label.length() * 2 + 2;
               // When two bytes or fewer remain after the label, the body ends here. For example,
               // with 100 bytes and the label ending at 98, fieldPos jumps to 100.
               if(data.length - fieldPos <= 2) {
                  fieldPos = (short)data.length;
               }

               if(this.tempFlag == 0) {
                  Item link = this.chatLayer.addLinkItem(label, GameTables.colorTable[colorIndex]);
                  link.tag = sprite;
                  link.dataSource = 2;
               }

               if(channelBox != null) {
                  Item link = channelBox.addLinkDlg(label, GameTables.colorTable[colorIndex], (ScrollContainer)channelBox.tag);
                  link.tag = sprite;
                  link.dataSource = 2;
               }

               if(privateBox != null) {
                  Item link = privateBox.addLinkDlg(label, GameTables.colorTable[colorIndex], (ScrollContainer)privateBox.tag);
                  link.tag = sprite;
                  link.dataSource = 2;
               }

               Item link = allBox.addLinkDlg(label, GameTables.colorTable[colorIndex], (ScrollContainer)allBox.tag);
               link.tag = sprite;
               link.dataSource = 2;
               cursor = fieldPos;
               break;
            }
            // A player link: a name, then an id. dataSource 1 lets a tap bind the player through
            // chatHelper, with the same own-id and id-1 exclusions as any sender link.
            case 3: {
               cursor += 2;
               short fieldPos = (short)cursor;
               IdEntry player = new IdEntry();
               player.label = GameSocketThread.readUnicodeString(data, fieldPos);
               fieldPos += player.label.length() * 2 + 2;
               player.key = GameSocketThread.readIntLE(data, fieldPos);
               fieldPos += 4;
               if(this.tempFlag == 0) {
                  Item link = this.chatLayer.addLinkItem(player.label, GameTables.fillColors[3]);
                  link.tag = player;
                  link.dataSource = 1;
               }

               if(channelBox != null) {
                  Item link = channelBox.addLinkDlg(player.label, GameTables.fillColors[3], (ScrollContainer)channelBox.tag);
                  link.tag = player;
                  link.dataSource = 1;
               }

               if(privateBox != null) {
                  Item link = privateBox.addLinkDlg(player.label, GameTables.fillColors[3], (ScrollContainer)privateBox.tag);
                  link.tag = player;
                  link.dataSource = 1;
               }

               Item link = allBox.addLinkDlg(player.label, GameTables.fillColors[3], (ScrollContainer)allBox.tag);
               link.tag = player;
               link.dataSource = 1;
               cursor = fieldPos;
               break;
            }
            // A command link: label, x and y shorts, a kind byte, and a payload with a short
            // length. dataSource 3 makes a tap send these fields back with sendShortBytesPacket,
            // subject to the one-second throttle.
            case 4: {
               cursor += 2;
               short fieldPos = (short)cursor;
               ItemRecord2 linkData = new ItemRecord2();
               String label = GameSocketThread.readUnicodeString(data, fieldPos);
               fieldPos += label.length() * 2 + 2;
               linkData.posX = GameSocketThread.readShortLE(data, fieldPos);
               fieldPos += 2;
               linkData.posY = GameSocketThread.readShortLE(data, fieldPos);
               fieldPos += 2;
               linkData.kind = data[fieldPos++];
               short payloadLength = GameSocketThread.readShortLE(data, fieldPos);
               fieldPos += 2;
               // A length larger than the bytes left ends the body; for example, 10 bytes left and
               // length 12 stops here. A zero or negative length stores a null payload and reads
               // nothing.
               if(payloadLength > data.length - fieldPos) {
                  cursor = (short)data.length;
                  break;
               }

               if(payloadLength > 0) {
                  linkData.payload = new byte[payloadLength];
                  // The payload is copied into its own array, so the link keeps its bytes
                  // independent of the packet buffer.
                  System.arraycopy(data, fieldPos, linkData.payload, 0, payloadLength);
                  fieldPos = (short)(payloadLength + fieldPos);
               } else {
                  linkData.payload = null;
               }

               if(this.tempFlag == 0) {
                  Item link = this.chatLayer.addLinkItem(label, GameTables.colorTable[3]);
                  link.tag = linkData;
                  link.dataSource = 3;
               }

               if(channelBox != null) {
                  Item link = channelBox.addLinkDlg(label, GameTables.colorTable[3], (ScrollContainer)channelBox.tag);
                  link.tag = linkData;
                  link.dataSource = 3;
               }

               if(privateBox != null) {
                  Item link = privateBox.addLinkDlg(label, GameTables.colorTable[3], (ScrollContainer)privateBox.tag);
                  link.tag = linkData;
                  link.dataSource = 3;
               }

               Item link = allBox.addLinkDlg(label, GameTables.colorTable[3], (ScrollContainer)allBox.tag);
               link.tag = linkData;
               link.dataSource = 3;
               cursor = fieldPos;
               break;
            }
            // An icon segment: id, frame, width and height, then a flag byte. When the flag is
            // positive, the same link record as in type 4 follows and the icon gets dataSource 4;
            // otherwise the icon has no tag.
            case 5: {
               cursor += 2;
               short fieldPos = (short)cursor;
               short iconId = GameSocketThread.readShortLE(data, fieldPos);
               fieldPos += 2;
               byte iconFrame = data[fieldPos++];
               short iconWidth = GameSocketThread.readShortLE(data, fieldPos);
               fieldPos += 2;
               short iconHeight = GameSocketThread.readShortLE(data, fieldPos);
               fieldPos += 2;
               byte hasLink = data[fieldPos++];
               ItemRecord2 linkData;
               if(hasLink > 0) {
                  linkData = new ItemRecord2();
                  linkData.posX = GameSocketThread.readShortLE(data, fieldPos);
                  fieldPos += 2;
                  linkData.posY = GameSocketThread.readShortLE(data, fieldPos);
                  fieldPos += 2;
                  linkData.kind = data[fieldPos++];
                  short payloadLength = GameSocketThread.readShortLE(data, fieldPos);
                  fieldPos += 2;
                  if(payloadLength > data.length - fieldPos) {
                     cursor = (short)data.length;
                     // This break leaves the switch, so no icon is added when the payload would
                     // overrun the packet.
                     break;
                  }

                  if(payloadLength > 0) {
                     linkData.payload = new byte[payloadLength];
                     System.arraycopy(data, fieldPos, linkData.payload, 0, payloadLength);
                     fieldPos = (short)(payloadLength + fieldPos);
                  } else {
                     linkData.payload = null;
                  }
               } else {
                  linkData = null;
               }

               if(this.tempFlag == 0) {
                  Item icon = this.chatLayer.addArmatureNode(iconId, iconFrame, iconWidth, iconHeight);
                  if(hasLink > 0) {
                     icon.tag = linkData;
                     icon.dataSource = 4;
                  }
               }

               if(channelBox != null) {
                  Item icon = channelBox.addGroupItem(iconId, iconFrame, iconWidth, iconHeight, (ScrollContainer)channelBox.tag);
                  if(hasLink > 0) {
                     icon.tag = linkData;
                     icon.dataSource = 4;
                  }
               }

               if(privateBox != null) {
                  Item icon = privateBox.addGroupItem(iconId, iconFrame, iconWidth, iconHeight, (ScrollContainer)privateBox.tag);
                  if(hasLink > 0) {
                     icon.tag = linkData;
                     icon.dataSource = 4;
                  }
               }

               Item icon = allBox.addGroupItem(iconId, iconFrame, iconWidth, iconHeight, (ScrollContainer)allBox.tag);
               if(hasLink > 0) {
                  icon.tag = linkData;
                  icon.dataSource = 4;
               }

               cursor = fieldPos;
               break;
            }
            default:
               cursor = (short)data.length;
            }
         }

         // Unlike in parseChatPacket, the timestamp follows the body, and the overlay line ends
         // only after it.
         String timeStamp = "[" + GameNetHandler.backGround.timeText + "]";
         if(channelBox != null) {
            channelBox.addLabel(timeStamp, 1439945683, (ScrollContainer)channelBox.tag);
            channelBox.addLineBreak();
         }

         if(privateBox != null) {
            privateBox.addLabel(timeStamp, 1439945683, (ScrollContainer)privateBox.tag);
            privateBox.addLineBreak();
         }

         allBox.addLabel(timeStamp, 1439945683, (ScrollContainer)allBox.tag);
         allBox.addLineBreak();
         if(this.tempFlag == 0) {
            this.chatLayer.addLineBreak();
         }

         if(this.count < 5) {
            ++this.count;
         }

         // Overlay placement and the single-timer rule work as in parseChatPacket.
         if(this.tempFlag == 0) {
            this.chatLayer.calcItemSizeAndPos();
            int height = this.chatLayer.getChildMaxHeight();
            if(height < this.chatView.clientOrgH) {
               this.chatView.setPositionY((short)(BackGround.screenHeight - height));
            } else {
               this.chatView.setPositionY((short)(BackGround.screenHeight - this.chatView.clientOrgH));
            }

            if(this.timer == null) {
               this.chatView.setVisible(true);
               this.timer = GameNetHandler.scheduler.enqueue(this, 100);
            }
         }
      }

   }

   /**
    * Item start and end callbacks return 0 and change nothing.
    */
   @Override
   public final int onStart(Item item, short kind) {
      return 0;
   }

   @Override
   protected final void onExit() {
   }

   @Override
   public final int onEnd(Item item, short kind) {
      return 0;
   }
}
