/*
 * Plays scripted story dialogs sent as packed byte records. loadScene and loadSceneDirect parse a
 * record into a StoryPlayer, build its dialog, and either start it at once or leave it waiting in
 * the shared activePlayers queue. Starting a player runs its phase, shows the dialog, fits its
 * duration to the talk length and schedules a timer. onFinish runs the player's pending script,
 * sends its link packet and starts the next waiting players; entries with the same nonzero sceneId
 * run together and are counted in pendingCount. While players are active, other UI stays hidden
 * and recorded in hiddenPanels, and map shifts made to keep panels on screen are undone when the
 * queue empties or stopAll releases everything.
 */
package com.SybeNex.mGame;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class StoryPlayer extends ObjectBase implements ActionListener {
   public static byte flag;
   /**
    * sceneId of the group that is currently running. Players that share it are started together; 0
    * means no group.
    */
   static short lastId;
   static short activeId;
   /**
    * Number of started players in the lastId group that are still open. Every change happens under
    * the activePlayers lock, and only the last member to finish moves the queue on.
    */
   static short pendingCount;
   /**
    * Queue of every loaded player in arrival order. The head is the running one, and entries with
    * started false wait for onFinish to start them.
    */
   public static final ArrayList activePlayers = new ArrayList();
   /**
    * UI elements hidden when the first player started. They are shown again and the list is
    * cleared when the queue empties, in stopAll, or by togglePanels(1).
    */
   public static ArrayList hiddenPanels = new ArrayList();
   /**
    * The five-entry tables here are indexed by BackGround.sizeIndex: entries 0 and 1 hold the
    * small-screen values and entries 2 to 4 the large ones.
    */
   public static final short[] offsetX = new short[]{40, 40, 60, 60, 60};
   public static final short[] charWidth = new short[]{19, 19, 28, 28, 28};
   public static final short[] lineHeight = new short[]{22, 22, 36, 36, 36};
   /**
    * Text-length limits for a bubble of 2, 3, 4, 5 and more lines. The last entry is large enough
    * that almost any length stops the search.
    */
   public static final short[] lengthThresholds = new short[]{14, 27, 48, 75, 32760};
   /**
    * Bubble inner-frame rectangles (x, y, w, h) for 2 to 5 lines, indexed by lineCount - 2. This
    * table is used when sizeIndex is 0 or 1, and panelLayoutsAlt for larger sizes.
    */
   public static final short[][] panelLayouts = new short[][]{{(short)11, (short)6, (short)19, (short)63}, {(short)11, (short)6, (short)19, (short)81}, {(short)11, (short)6, (short)19, (short)107}, {(short)11, (short)6, (short)19, (short)127}};
   public static final short[][] panelLayoutsAlt = new short[][]{{(short)16, (short)9, (short)28, (short)95}, {(short)16, (short)9, (short)28, (short)121}, {(short)16, (short)9, (short)28, (short)160}, {(short)16, (short)9, (short)28, (short)190}};
   public static final short[] panelWidths = new short[]{120, 120, 182, 182, 182};
   public static final short[] panelTops = new short[]{80, 80, 122, 122, 122};
   public static final short[] panelMargins = new short[]{102, 102, 158, 158, 158};
   /**
    * Player most recently started. It is cleared when the queue empties.
    */
   public static StoryPlayer current;
   /**
    * When 0, loadScene handles a bubble record at once (script plus link packet) and shows
    * nothing, and loadSceneDirect ignores its record.
    */
   static byte mode = (byte)1;
   public static long elapsedA;
   public static long elapsedB;
   /**
    * Set to 1 after placePanel or positionPanel moved the map to keep a panel on screen, so
    * restoreMap knows to undo it.
    */
   static byte mapShifted;
   /**
    * Bubble dialog template, loaded on first use and reused for every later bubble record.
    */
   static byte[] panelData;
   /**
    * Dialog template for loadSceneDirect (resource 162), loaded once and cached.
    */
   static byte[] introData;
   /**
    * False from the moment a record is accepted until the queue empties or stopAll runs.
    */
   static boolean idle = true;
   /**
    * Read only from kind-nonzero records. It is copied into the dialog's tag.
    */
   long baseTime;
   long timeOffset;
   short actionType;
   Window mainPanel;
   Item panel;
   TextDlgItem textSink;
   ActionHandler3 optionBox;
   DrawDialogItem headPanel;
   SlotEntry timer;
   /**
    * Time in ms before the scheduler closes the dialog. A value of 0 or less schedules no timer,
    * and the screen prompt asks for a tap instead.
    */
   int durationMs;
   /**
    * When the player was started. onEvent compares taps against it.
    */
   long startMs;
   /**
    * Group key. Players with the same positive sceneId are shown together, and 0 means the player
    * runs alone.
    */
   short sceneId;
   /**
    * Packet id sent when the player finishes. -1 means nothing is sent.
    */
   short linkId;
   short linkSlot;
   byte linkParam;
   short variant;
   short altA;
   short altB;
   /**
    * 1 means a bubble panel (openPanel), 2 means a box from loadSceneDirect (openBox), 3 means a
    * plain dialog with no phase work. Taps are ignored in phase 3.
    */
   byte phaseType;
   byte kind7;
   /**
    * 0 for kind-0 records, 1 for others, 2 when altA and altB are both -1. It picks which updater
    * openPanel or openBox posts.
    */
   byte layoutType;
   byte flagByte;
   /**
    * Set once the dialog has been shown. onFinish starts only entries where this is still false.
    */
   boolean started;
   /**
    * Set by stopAll so that a later onFinish does no queue, script or packet work for this player.
    */
   boolean released = false;
   /**
    * Script bytes moved out of the bubble's voice item. They run when the dialog finishes, or at
    * once in mode 0.
    */
   byte[] pendingData;
   /**
    * 1 when the record carried a duration below -1. Taps are then refused until the whole duration
    * has passed, and the countdown text drops its skip hint.
    */
   byte skippable;

   /**
    * With restore == 1, shows everything in hiddenPanels again and clears the list. With any other
    * value, hides each visible scene element, the first character's root node, and the eligible
    * layer dialogs, and records each one so it can be restored later.
    */
   static void togglePanels(byte restore) {
      if (restore == 1) {
         for(Window dialog : (ArrayList<Window>)hiddenPanels) {
            dialog.setVisible(true);
         }

         hiddenPanels.clear();
         return;
      }

      // Every hidden element is added to hiddenPanels right after setVisible(false), so a later
      // restore touches only what this call actually hid.
      BattleScene scene = GameNetHandler.gameState;
      AdRewardScene adScene = BackGround.netHandler.rewardScene;
      if (adScene.dimmedSprite.visible) {
         adScene.dimmedSprite.setVisible(false);
         hiddenPanels.add(adScene.dimmedSprite);
      }

      if (adScene.shadowSprite.visible) {
         adScene.shadowSprite.setVisible(false);
         hiddenPanels.add(adScene.shadowSprite);
      }

      // The first character slot may be empty or have no root node, so it is checked before the
      // visibility test.
      SessionScene slot = scene.charList[0];
      if (slot != null && slot.rootNode != null && slot.rootNode.visible) {
         slot.rootNode.setVisible(false);
         hiddenPanels.add(slot.rootNode);
      }

      if (adScene.backSprite.visible) {
         adScene.backSprite.setVisible(false);
         hiddenPanels.add(adScene.backSprite);
      }

      if (scene.camera.skillTree.visible) {
         scene.camera.skillTree.setVisible(false);
         hiddenPanels.add(scene.camera.skillTree);
      }

      if (scene.dataSource.page.visible) {
         scene.dataSource.page.setVisible(false);
         hiddenPanels.add(scene.dataSource.page);
      }

      if (BattleScene.hud.packetBuffer.root.visible) {
         BattleScene.hud.packetBuffer.root.setVisible(false);
         hiddenPanels.add(BattleScene.hud.packetBuffer.root);
      }

      for(ItemNode2 node = BackGround.netHandler.panelLayer.end.next; node != BackGround.netHandler.panelLayer.end; node = node.next) {
         // Dialogs whose dataSource is 119, and popups whose dataSource is 21, stay visible. Only
         // dialogs with autoShow set are touched.
         if (node.item != null && ((Window)node.item).dataSource != 119 && ((Window)node.item).isVisibleFlag() && ((Window)node.item).autoShow) {
            ((Window)node.item).setVisible(false);
            hiddenPanels.add((Window)node.item);
         }
      }

      for(ItemNode2 node = BackGround.netHandler.popupLayer.end.next; node != BackGround.netHandler.popupLayer.end; node = node.next) {
         if (node.item != null && ((Window)node.item).dataSource != 21 && ((Window)node.item).isVisibleFlag() && ((Window)node.item).autoShow) {
            ((Window)node.item).setVisible(false);
            hiddenPanels.add((Window)node.item);
         }
      }
   }

   /**
    * Posts a task to the background thread that fills the bubble with a name. The task is chosen
    * by layoutType, and for layoutType 0 also by whether variant is 0. Any layoutType outside 0 to
    * 2 posts nothing.
    */
   private void openPanel(PanelNode panelNode) {
      switch(this.layoutType) {
      case 0:
         if (this.variant == 0) {
            GameNetHandler.backGround.post(new PlayerNameUpdater(this, panelNode));
         } else {
            GameNetHandler.backGround.post(new NpcNameUpdater(this, panelNode));
         }
         break;
      case 1:
         GameNetHandler.backGround.post(new ObjectNameUpdater(this, panelNode));
         break;
      case 2:
         GameNetHandler.backGround.post(new NpcNameSetter(this, panelNode));
      }

   }

   /**
    * Box counterpart of openPanel. It posts a direction-update task chosen the same way, with
    * every layoutType other than 0 and 1 treated like 2, and then sets the box's action index from
    * the record's actionType.
    */
   private void openBox(ActionHandler3 groupItem) {
      if (this.layoutType == 0) {
         if (this.variant == 0) {
            GameNetHandler.backGround.post(new PlayerDirUpdater(this, groupItem));
         } else {
            GameNetHandler.backGround.post(new NpcDirUpdater(this, groupItem));
         }
      } else if (this.layoutType == 1) {
         GameNetHandler.backGround.post(new ObjectDirUpdater(this, groupItem));
      } else {
         GameNetHandler.backGround.post(new NpcDirectionTask(this, groupItem));
      }

      // This runs right after the post, so the action index is set before the queued task
      // executes.
      groupItem.setActionIndex((byte)this.actionType);
   }

   /**
    * Parses one story record and builds its dialog. If kind7 is 1, a speech bubble is sized to its
    * text. Otherwise a dialog is built from a resource or from inline bytes. The player is then
    * queued, and it starts at once if the queue was empty or it belongs to the running sceneId
    * group. A failed load, an unknown dialog type or a bad panel id returns without queueing.
    */
   static void loadScene(byte[] data, int offset, int kind) {
      StoryPlayer spData = new StoryPlayer();
      // header fields are read at fixed positions; the remaining fields follow offset
      spData.durationMs = GameSocketThread.readIntLE(data, 4);
      // A negative duration below -1 marks a skippable record. For example, -3000 becomes 3000 ms
      // with skippable 1, while -1 stays -1 and so schedules no timer.
      if (spData.durationMs < -1) {
         spData.durationMs = -spData.durationMs;
         spData.skippable = 1;
      } else {
         spData.skippable = 0;
      }

      // The fixed header fields use absolute positions. pos and fieldPos track where the variable
      // fields start relative to offset.
      int pos = offset + 4;
      int fieldPos;
      // Kind 0 has one long and a variant short, so the variable fields start at offset + 16.
      // Other kinds add baseTime and the altA/altB pair, so they start at offset + 26.
      if (kind == 0) {
         spData.timeOffset = GameSocketThread.readLongLE(data, 8);
         pos += 8;
         spData.flagByte = data[16];
         spData.layoutType = 0;
         spData.variant = GameSocketThread.readShortLE(data, 18);
         fieldPos = pos + 2 + 2;
      } else {
         spData.layoutType = 1;
         spData.baseTime = GameSocketThread.readLongLE(data, 8);
         pos += 8;
         spData.timeOffset = GameSocketThread.readLongLE(data, 16);
         spData.flagByte = data[24];
         spData.altA = GameSocketThread.readShortLE(data, 26);
         spData.altB = GameSocketThread.readShortLE(data, 28);
         fieldPos = pos + 8 + 2 + 2 + 2;
         // altA and altB both -1 select layoutType 2, which makes openPanel and openBox post the
         // setter or direction task.
         if (spData.altA == -1 && spData.altB == -1) {
            spData.layoutType = 2;
         }
      }

      // Seven bytes follow in order: sceneId, linkId and linkSlot as shorts, then linkParam and
      // kind7 as bytes.
      spData.sceneId = GameSocketThread.readShortLE(data, fieldPos);
      fieldPos += 2;
      spData.linkId = GameSocketThread.readShortLE(data, fieldPos);
      fieldPos += 2;
      spData.linkSlot = GameSocketThread.readShortLE(data, fieldPos);
      fieldPos += 2;
      spData.linkParam = data[fieldPos];
      ++fieldPos;
      spData.kind7 = data[fieldPos];
      ++fieldPos;
      Window dialog;
      // kind7 1 means a speech bubble built from the cached panelData template. The record
      // supplies talk ids, the resource id, a block count and the panel blocks.
      if (spData.kind7 == 1) {
         int talkId = GameSocketThread.readIntLE(data, fieldPos);
         fieldPos += 4;
         int talkIdAlt = GameSocketThread.readIntLE(data, fieldPos);
         fieldPos += 4;
         short resourceId = GameSocketThread.readShortLE(data, fieldPos);
         // The template is loaded only once, so every later bubble reuses the first resource id's
         // data. If it cannot be loaded, the record is dropped.
         if (panelData == null) {
            panelData = BackGround.loadResource(resourceId, (byte)9, new LoadRequest());
            if (panelData == null) {
               return;
            }
         }

         fieldPos += 2;
         int itemPos = fieldPos + 1;
         byte count = data[fieldPos];
         // The first template byte is the dialog type. Only type 2 is accepted; anything else logs
         // an invalid-dialog-type message and drops the record.
         switch(panelData[0]) {
         case 2: {
            dialog = (Window)BackGround.netHandler.createDialog(panelData, 1, null, spData).item;
            dialog.dataSource = resourceId;
            // The record's talk ids are used only when the template did not set its own.
            if (dialog.talkId == 0) {
               dialog.talkId = talkId;
               dialog.talkIdAlt = talkIdAlt;
            }

            // Each block starts with a 4-byte path of child ids. The walk follows ids until it
            // meets one that is 0 or less, or has gone four levels deep. The block then has a
            // panel id byte and the panel content, which readPanelBlock parses and returns the
            // next block's position.
            for(byte index = 0; index < count; ++index) {
               int depth = 0;
               byte childId = data[itemPos];
               ScrollContainer parent = dialog;

               // walk down at most four levels of child ids to the parent container
               while(childId > 0) {
                  ++depth;
                  depth = (byte)depth;
                  parent = (ScrollContainer)parent.findChildById((int)childId);
                  childId = data[itemPos + depth];
                  if (depth == 4) {
                     break;
                  }
               }

               // The path always takes 4 bytes, however many levels were walked.
               itemPos += 4;
               int contentPos = itemPos + 1;
               byte panelId = data[itemPos];
               ScrollContainer target = (ScrollContainer)parent.findChildById((int)panelId);
               // An unknown panel id logs a message and stops reading blocks, but the bubble is
               // still laid out and queued.
               if (target == null) {
                  System.err.println("Panel控件ID无效:" + panelId);
                  break;
               }

               itemPos = BackGround.netHandler.readPanelBlock(data, contentPos, target, spData);
               if (itemPos == -1) {
                  break;
               }

               // Panel 1 carries the voice item as child 2. Its script bytes are moved into
               // pendingData and cleared on the item, so the script runs once, when the dialog
               // finishes.
               if (panelId == 1) {
                  Item voiceItem = target.findChildById(2);
                  if (voiceItem != null) {
                     spData.pendingData = voiceItem.imageData;
                     voiceItem.imageData = null;
                  } else {
                     spData.pendingData = null;
                  }
               }
            }

            // The sizing below needs panel 1 and its text panel, child 2, to exist in the
            // template.
            dialog.setFlagStyle((byte)1);
            spData.panel = dialog.findChildById(1);
            String text = "";
            int extraWidth = 0;
            int extraHeight = 0;
            int[] size = new int[2];
            // lineH is the height of one text line for the current screen size: 22 for sizeIndex 0
            // and 1, 36 above that.
            short lineH = lineHeight[BackGround.sizeIndex];
            ScrollContainer textPanel = (PanelNode)((PanelNode)spData.panel).findChildById(2);
            int lineChars = 0;
            byte lineHint = 0;
            // A byte[] tag on the text panel gives a fixed line width and line count. Without it,
            // both are worked out from the text length.
            if (textPanel.tag != null) {
               lineChars = ((byte[])textPanel.tag)[0];
               lineHint = ((byte[])textPanel.tag)[1];
            }

            // Concatenates each child's string from getPosition and totals the sizes it reports.
            // Widths add up, and any height above one line adds to extraHeight.
            for(Item child = textPanel.topChildren; child != null; child = (Item)child.prev) {
               text = text + child.getPosition(size);
               extraWidth += size[0];
               if (size[1] > lineH) {
                  extraHeight = size[1] - lineH + extraHeight;
               }
            }

            int length = text.length();
            // Non-text width is turned into extra characters, rounded up. For example, with
            // charWidth 19, an extraWidth of 40 adds 2 + 1 = 3 characters.
            if (extraWidth > 0) {
               int extraChars = extraWidth / charWidth[BackGround.sizeIndex];
               length = (extraWidth % charWidth[BackGround.sizeIndex] > 0 ? 1 : 0) + extraChars + length;
            }

            int lineCount;
            // Picks the first length limit that fits, starting at 2 lines and adding one line per
            // limit passed. lineChars is length divided by lineCount, rounded up. For example,
            // length 20 passes 14, fits 27 at 3 lines, and gives 7 characters per line. Length 10
            // gives 2 lines of 5.
            if (lineChars == 0) {
               int step = 0;
               lineCount = 2;

               // If all five limits are passed, the loop leaves lineChars 0 and lineCount 7. The
               // clamps below then give 4 characters per line and 5 lines.
               while(true) {
                  if (step >= 5) {
                     lineChars = 0;
                     break;
                  }

                  if (length <= lengthThresholds[step]) {
                     lineChars = length / lineCount + (length % lineCount > 0 ? 1 : 0);
                     break;
                  }

                  ++lineCount;
                  ++step;
               }
            } else if (lineHint < 2) {
               lineCount = 2;
            } else {
               lineCount = lineHint;
            }

            // These clamps keep the line count between 2 and 5, matching the four rows of the
            // layout tables, and keep a line at least 4 characters wide.
            if (lineChars < 4) {
               lineChars = 4;
            }

            if (lineCount > 5) {
               lineCount = 5;
            }

            // Each character beyond 4 widens the bubble by one charWidth. For example, with
            // sizeIndex 0 and 7 characters: 120 + 3 * 19 = 177.
            if (lineChars > 4) {
               spData.panel.setClientOrgW((short)(panelWidths[BackGround.sizeIndex] + (lineChars - 4) * charWidth[BackGround.sizeIndex]));
            } else {
               spData.panel.setClientOrgW(panelWidths[BackGround.sizeIndex]);
            }

            // Each line beyond 2 adds lineH, plus any oversize-item height. For example, sizeIndex
            // 0 with 3 lines and no extra height: 80 + 22 = 102.
            if (lineCount > 2) {
               spData.panel.setClientOrgH((short)(panelTops[BackGround.sizeIndex] + extraHeight + (lineCount - 2) * lineH));
            } else if (length > 4) {
               spData.panel.setClientOrgH((short)(panelTops[BackGround.sizeIndex] + extraHeight));
            } else {
               spData.panel.setClientOrgH(panelTops[BackGround.sizeIndex]);
               extraHeight = 0;
            }

            final Item middleChild = ((PanelNode)spData.panel).middleChildren;
            // lineCount is now between 2 and 5, so layoutIndex is between 0 and 3.
            int layoutIndex = lineCount - 2;
            if (BackGround.sizeIndex <= 1) {
               middleChild.setClientOrgX(panelLayouts[layoutIndex][0]);
               middleChild.setClientOrgY(panelLayouts[layoutIndex][1]);
               middleChild.setClientOrgW(panelLayouts[layoutIndex][2]);
               middleChild.setClientOrgH(panelLayouts[layoutIndex][3]);
            } else {
               middleChild.setClientOrgX(panelLayoutsAlt[layoutIndex][0]);
               middleChild.setClientOrgY(panelLayoutsAlt[layoutIndex][1]);
               middleChild.setClientOrgW(panelLayoutsAlt[layoutIndex][2]);
               middleChild.setClientOrgH(panelLayoutsAlt[layoutIndex][3]);
            }

            // The background child sits just before the frame, takes the frame's size, and is kept
            // in the panel's tag.
            final Item background = (Item)middleChild.prev;
            background.setClientOrgW(middleChild.clientOrgW);
            background.setClientOrgH(middleChild.clientOrgH);
            spData.panel.tag = background;
            final Item topChild = ((PanelNode)spData.panel).topChildren;
            // The text area is exactly lineChars characters wide and lineCount lines tall, plus
            // any oversize height.
            topChild.setClientOrgW((short)(lineChars * charWidth[BackGround.sizeIndex]));
            topChild.setClientOrgH((short)(lineCount * lineH + extraHeight));
            // In mode 0 the bubble is never shown. Its script and link packet are handled here,
            // and the dialog is reset with its listener cleared, without being queued.
            if (mode == 0) {
               if (spData.pendingData != null) {
                  GameNetHandler.valuesS.runScript(dialog, spData.pendingData, 0, (short)0);
                  spData.pendingData = null;
               }

               if (spData.linkId != -1) {
                  // linkParam -1 sends a plain action with linkSlot as a byte. Any other value
                  // also sends linkParam.
                  if (spData.linkParam == -1) {
                     GameNetHandler.socketThread.sendAction(spData.linkId, (byte)spData.linkSlot, null);
                  } else {
                     GameNetHandler.socketThread.sendShortBytesPacket(spData.linkId, spData.linkSlot, spData.linkParam, null);
                  }
               }

               dialog.listener = null;
               dialog.reset();
               return;
            }

            // The option box is the sibling just before child 11 when its kind is -62. The
            // countdown text is the sibling before that, if its kind is -51 with dataSource 0.
            spData.phaseType = 1;
            spData.headPanel = (DrawDialogItem)dialog.findChildById(11);
            Item nextItem = (Item)spData.headPanel.prev;
            // When dialogue is not paused the box shows state 1 if skippable, else 0; when paused
            // it shows 3 or 2. onEvent toggles between these pairs.
            if (!EventBus.instance.dialoguePaused) {
               if (nextItem != null && nextItem.kind == -62) {
                  spData.optionBox = (ActionHandler3)nextItem;
                  if (spData.skippable == 1) {
                     ((ActionHandler3)nextItem).changeGid(166, 1);
                  } else {
                     ((ActionHandler3)nextItem).changeGid(166, 0);
                  }

                  Item textItem = (Item)nextItem.prev;
                  if (textItem != null && textItem.kind == -51 && textItem.dataSource == 0) {
                     spData.textSink = (TextDlgItem)textItem;
                  }
               }
               // The break leaves the dialog-type switch, and the shared queueing code below runs.
               break;
            }

            if (nextItem != null && nextItem.kind == -62) {
               spData.optionBox = (ActionHandler3)nextItem;
               if (spData.skippable == 1) {
                  ((ActionHandler3)nextItem).changeGid(166, 3);
               } else {
                  ((ActionHandler3)nextItem).changeGid(166, 2);
               }

               Item textItem = (Item)nextItem.prev;
               if (textItem != null && textItem.kind == -51 && textItem.dataSource == 0) {
                  spData.textSink = (TextDlgItem)textItem;
               }
            }
            break;
         }
         default:
            System.err.println("非法的对话框类型");
            return;
         }
      } else {
         int talkId = GameSocketThread.readIntLE(data, fieldPos);
         fieldPos += 4;
         int talkIdAlt = GameSocketThread.readIntLE(data, fieldPos);
         fieldPos += 4;
         short resourceId = GameSocketThread.readShortLE(data, fieldPos);
         fieldPos += 2;
         // A positive resource id takes the dialog from the loader cache. If the entry is missing,
         // it is read directly and a load request is also issued. Zero or negative means the
         // dialog definition is inline in the record.
         if (resourceId > 0) {
            Packet packetEntry = GameNetHandler.resourceLoader.getEntry(resourceId);
            byte[] packetData;
            if (packetEntry == null) {
               packetData = BackGround.loadResource(resourceId, (byte)9, new LoadRequest());
               if (packetData == null) {
                  return;
               }

               BackGround.requestResource(resourceId, (byte)2, -31, null, (short)0, (byte)1, (byte)1);
            } else {
               packetData = (byte[])packetEntry.payload;
            }

            int itemPos = fieldPos + 1;
            byte count = data[fieldPos];
            switch(packetData[0]) {
            case 2:
               dialog = (Window)BackGround.netHandler.createDialog(packetData, 1, null, spData).item;
               if (dialog.talkId == 0) {
                  dialog.talkIdAlt = talkIdAlt;
                  dialog.talkId = talkId;
               }

               dialog.dataSource = resourceId;

               for(byte index = 0; index < count; ++index) {
                  int depth = 0;
                  byte childId = data[itemPos];
                  ScrollContainer parent = dialog;

                  while(childId > 0) {
                     ++depth;
                     depth = (byte)depth;
                     parent = (ScrollContainer)parent.findChildById((int)childId);
                     childId = data[itemPos + depth];
                     if (depth == 4) {
                        break;
                     }
                  }

                  int idPos = itemPos + 4;
                  int contentPos = idPos + 1;
                  byte panelId = data[idPos];
                  ScrollContainer target = (ScrollContainer)parent.findChildById((int)panelId);
                  // In this branch a bad panel id or a failed block read drops the whole record,
                  // and the dialog is never queued.
                  if (target == null) {
                     System.err.println("Panel控件ID无效:" + panelId);
                     return;
                  }

                  itemPos = BackGround.netHandler.readPanelBlock(data, contentPos, target, spData);
                  if (itemPos == -1) {
                     return;
                  }
               }
               break;
            default:
               System.err.println("非法的对话框类型");
               return;
            }
         } else {
            // Inline dialogs are preceded by 7 more bytes. Then comes a type byte, 2 or 7, and the
            // dialog data starts right after it.
            int typePos = fieldPos + 7;
            int dialogPos = typePos + 1;
            DialogListNode listNode;
            switch(data[typePos]) {
            case 2:
               listNode = BackGround.netHandler.createDialog(data, dialogPos, null, spData);
               break;
            case 7:
               listNode = BackGround.netHandler.createDialog(data, dialogPos, null, spData);
               break;
            default:
               System.err.println("非法的对话框类型");
               return;
            }

            dialog = (Window)listNode.item;
            if (dialog.talkId == 0) {
               dialog.talkIdAlt = talkIdAlt;
               dialog.talkId = talkId;
            }
         }

         // Non-bubble dialogs are phase 3: runPhase does no updater work for them, and onEvent
         // ignores taps on them.
         spData.phaseType = 3;
      }

      // Only kind-nonzero records read baseTime, so only they store it in the dialog's tag.
      if (kind != 0) {
         dialog.tag = spData.baseTime;
      }

      spData.mainPanel = dialog;
      idle = false;
      activePlayers.add(spData);
      // The first queued player hides the surrounding UI in the same way as togglePanels(0), then
      // starts at once. Later players start at once only if they join the running sceneId group
      // (see below); otherwise they wait for onFinish.
      if (activePlayers.size() == 1) {
         BattleScene scene = GameNetHandler.gameState;
         AdRewardScene adScene = BackGround.netHandler.rewardScene;
         if (adScene.dimmedSprite.visible) {
            adScene.dimmedSprite.setVisible(false);
            hiddenPanels.add(adScene.dimmedSprite);
         }

         if (adScene.shadowSprite.visible) {
            adScene.shadowSprite.setVisible(false);
            hiddenPanels.add(adScene.shadowSprite);
         }

         SessionScene slot = scene.charList[0];
         if (slot != null && slot.rootNode != null && slot.rootNode.visible) {
            slot.rootNode.setVisible(false);
            hiddenPanels.add(slot.rootNode);
         }

         if (adScene.backSprite.visible) {
            adScene.backSprite.setVisible(false);
            hiddenPanels.add(adScene.backSprite);
         }

         if (scene.camera.skillTree.visible) {
            scene.camera.skillTree.setVisible(false);
            hiddenPanels.add(scene.camera.skillTree);
         }

         if (scene.dataSource.page.visible) {
            scene.dataSource.page.setVisible(false);
            hiddenPanels.add(scene.dataSource.page);
         }

         if (BattleScene.hud.packetBuffer.root.visible) {
            BattleScene.hud.packetBuffer.root.setVisible(false);
            hiddenPanels.add(BattleScene.hud.packetBuffer.root);
         }

         for(ItemNode2 node = BackGround.netHandler.panelLayer.end.next; node != BackGround.netHandler.panelLayer.end; node = node.next) {
            if (node.item != null && ((Window)node.item).dataSource != 119 && ((Window)node.item).isVisibleFlag() && ((Window)node.item).autoShow) {
               ((Window)node.item).setVisible(false);
               hiddenPanels.add((Window)node.item);
            }
         }

         for(ItemNode2 node = BackGround.netHandler.popupLayer.end.next; node != BackGround.netHandler.popupLayer.end; node = node.next) {
            if (node.item != null && ((Window)node.item).dataSource != 21 && ((Window)node.item).isVisibleFlag() && ((Window)node.item).autoShow) {
               ((Window)node.item).setVisible(false);
               hiddenPanels.add((Window)node.item);
            }
         }

         // The order is: finish the pending game action, start the phase updater, stamp the start
         // time, then open the dialog. runPhase stamps startMs, and skippable > 0 stamps it again.
         GameNetHandler.gameState.cancelAction();
         runPhase(spData);
         if (spData.skippable > 0) {
            spData.startMs = System.currentTimeMillis();
         }

         BackGround.netHandler.showDialog(dialog, true);
         current = spData;
         // When the talk has a known duration, the timer follows it plus 500 ms. For example, a
         // 2000 ms talk gives 2500. A talk over 600000 ms instead keeps the record's duration and
         // adds 500.
         if (spData.durationMs > 0 && dialog.talkId > 0) {
            int duration = EventBus.instance.getDialogueDuration(dialog.talkId);
            if (duration > 0) {
               if (duration > 600000) {
                  spData.durationMs += 500;
               } else {
                  duration += 500;
                  spData.durationMs = duration;
               }

               // The box state follows the same pause/skippable mapping used when the bubble was
               // built. changeGid is called only if the state differs.
               if (spData.optionBox != null) {
                  byte x = 0;
                  if (!EventBus.instance.dialoguePaused) {
                     if (spData.skippable == 1) {
                        x = 1;
                     }
                  } else if (spData.skippable == 1) {
                     x = 3;
                  } else {
                     x = 2;
                  }

                  if (spData.optionBox.gid != 166 || spData.optionBox.actionIndex != x) {
                     spData.optionBox.changeGid(166, x);
                  }
               }

               if (spData.textSink != null) {
                  if (spData.skippable == 0) {
                     // The countdown is shown in tenths of a second, cut down rather than rounded.
                     // For example, 3549 ms gives 35 / 10.0 and shows "3.5'". Only non-skippable
                     // records add the tap-to-skip hint.
                     spData.textSink.setItemText(spData.durationMs / 100 / 10.0F + "'(点屏幕跳过)");
                  } else {
                     spData.textSink.setItemText(spData.durationMs / 100 / 10.0F + "'");
                  }
               }
            } else if (spData.textSink != null) {
               // With no talk duration or no timer, the text asks the user to tap the screen to
               // continue.
               spData.textSink.setItemText("点击屏幕进入下一步");
            }
         } else if (spData.textSink != null) {
            spData.textSink.setItemText("点击屏幕进入下一步");
         }

         // The scheduler later calls this player back with the timer entry. onFinish marks that
         // entry done.
         if (spData.durationMs > 0) {
            spData.timer = GameNetHandler.scheduler.enqueue(spData, spData.durationMs);
         }

         // A new group starts with this player's sceneId. With a positive id it counts itself as
         // the one open member.
         lastId = spData.sceneId;
         synchronized(activePlayers) {
            if (lastId > 0) {
               pendingCount = 1;
            }
         }

         spData.started = true;
         dialog.onShow();
         return;
      }

      // A later record joins the running group only when it has the same positive sceneId. It
      // bumps pendingCount and is shown alongside without hiding UI again.
      if (spData.sceneId > 0 && lastId == spData.sceneId) {
         synchronized(activePlayers) {
            ++pendingCount;
         }

         GameNetHandler.gameState.cancelAction();
         runPhase(spData);
         if (spData.skippable > 0) {
            spData.startMs = System.currentTimeMillis();
         }

         BackGround.netHandler.showDialog(dialog, true);
         current = spData;
         if (spData.durationMs > 0 && dialog.talkId > 0) {
            int duration = EventBus.instance.getDialogueDuration(dialog.talkId);
            if (duration > 0) {
               if (duration > 600000) {
                  spData.durationMs += 500;
               } else {
                  duration += 500;
                  spData.durationMs = duration;
               }

               if (spData.optionBox != null) {
                  byte x = 0;
                  if (!EventBus.instance.dialoguePaused) {
                     if (spData.skippable == 1) {
                        x = 1;
                     }
                  } else if (spData.skippable == 1) {
                     x = 3;
                  } else {
                     x = 2;
                  }

                  if (spData.optionBox.gid != 166 || spData.optionBox.actionIndex != x) {
                     spData.optionBox.changeGid(166, x);
                  }
               }

               if (spData.textSink != null) {
                  if (spData.skippable == 0) {
                     spData.textSink.setItemText(spData.durationMs / 100 / 10.0F + "'(点屏幕跳过)");
                  } else {
                     spData.textSink.setItemText(spData.durationMs / 100 / 10.0F + "'");
                  }
               }
            } else if (spData.textSink != null) {
               spData.textSink.setItemText("点击屏幕进入下一步");
            }
         } else if (spData.textSink != null) {
            spData.textSink.setItemText("点击屏幕进入下一步");
         }

         if (spData.durationMs > 0) {
            spData.timer = GameNetHandler.scheduler.enqueue(spData, spData.durationMs);
         }

         spData.started = true;
         // Group members after the first hide their head panel, so only the first one's head is
         // visible.
         if (spData.kind7 == 1) {
            spData.headPanel.setVisible(false);
         }

         dialog.onShow();
      }

   }

   /**
    * Builds a box-style player (phase 2) from the cached intro template. It is never skippable,
    * sends no link packet and runs no script. Queueing and starting follow loadScene's rules,
    * except that the first player resets a visible battle action instead of hiding UI. The record
    * is ignored entirely in mode 0.
    */
   static void loadSceneDirect(byte[] data, int offset, int kind) {
      if (mode != 0) {
         idle = false;
         StoryPlayer spData = new StoryPlayer();
         spData.phaseType = 2;
         spData.durationMs = GameSocketThread.readIntLE(data, 4);
         spData.skippable = 0;
         int pos = offset + 4;
         int fieldPos;
         if (kind == 0) {
            spData.timeOffset = GameSocketThread.readLongLE(data, 8);
            pos += 8;
            spData.flagByte = data[16];
            spData.layoutType = 0;
            spData.variant = GameSocketThread.readShortLE(data, 18);
            fieldPos = pos + 2 + 2;
         } else {
            spData.layoutType = 1;
            spData.baseTime = GameSocketThread.readLongLE(data, 8);
            pos += 8;
            spData.timeOffset = GameSocketThread.readLongLE(data, 16);
            spData.flagByte = data[24];
            spData.altA = GameSocketThread.readShortLE(data, 26);
            spData.altB = GameSocketThread.readShortLE(data, 28);
            fieldPos = pos + 8 + 2 + 2 + 2;
            if (spData.altA == -1 && spData.altB == -1) {
               spData.layoutType = 2;
            }
         }

         spData.sceneId = GameSocketThread.readShortLE(data, fieldPos);
         fieldPos += 2;
         // The header layout matches loadScene, but after sceneId comes the box's actionType in
         // place of the link fields.
         spData.actionType = GameSocketThread.readShortLE(data, fieldPos);
         spData.linkId = -1;
         spData.pendingData = null;
         if (introData == null) {
            introData = BackGround.loadResource(162, (byte)9, new LoadRequest());
         }

         // The template is created with this player as its listener.
         spData.mainPanel = BackGround.netHandler.createDialog(introData, 0, (ActionListener)spData);
         spData.mainPanel.setFlagStyle((byte)1);
         spData.panel = spData.mainPanel.findChildById(1);
         spData.headPanel = (DrawDialogItem)spData.mainPanel.findChildById(11);
         activePlayers.add(spData);
         if (activePlayers.size() == 1) {
            // A visible battle action source is closed before the box appears.
            if (GameNetHandler.gameState.battle.actionSource != null && GameNetHandler.gameState.battle.actionSource.isVisibleFlag()) {
               GameNetHandler.gameState.battle.reset();
            }

            GameNetHandler.gameState.cancelAction();
            runPhase(spData);
            if (spData.skippable > 0) {
               spData.startMs = System.currentTimeMillis();
            }

            BackGround.netHandler.showDialog(spData.mainPanel, true);
            current = spData;
            if (spData.durationMs > 0 && spData.mainPanel.talkId > 0) {
               int duration = EventBus.instance.getDialogueDuration(spData.mainPanel.talkId);
               if (duration > 0) {
                  if (duration > 600000) {
                     spData.durationMs += 500;
                  } else {
                     duration += 500;
                     spData.durationMs = duration;
                  }

                  if (spData.optionBox != null) {
                     byte state = 0;
                     if (!EventBus.instance.dialoguePaused) {
                        if (spData.skippable == 1) {
                           state = 1;
                        }
                     } else if (spData.skippable == 1) {
                        state = 3;
                     } else {
                        state = 2;
                     }

                     if (spData.optionBox.gid != 166 || spData.optionBox.actionIndex != state) {
                        spData.optionBox.changeGid(166, state);
                     }
                  }

                  if (spData.textSink != null) {
                     if (spData.skippable == 0) {
                        spData.textSink.setItemText(spData.durationMs / 100 / 10.0F + "'(点屏幕跳过)");
                     } else {
                        spData.textSink.setItemText(spData.durationMs / 100 / 10.0F + "'");
                     }
                  }
               } else if (spData.textSink != null) {
                  spData.textSink.setItemText("点击屏幕进入下一步");
               }
            } else if (spData.textSink != null) {
               spData.textSink.setItemText("点击屏幕进入下一步");
            }

            if (spData.durationMs > 0) {
               spData.timer = GameNetHandler.scheduler.enqueue(spData, spData.durationMs);
            }

            spData.started = true;
            lastId = spData.sceneId;
            synchronized(activePlayers) {
               if (lastId > 0) {
                  pendingCount = 1;
               }
            }
         } else if (spData.sceneId > 0 && lastId == spData.sceneId) {
            synchronized(activePlayers) {
               ++pendingCount;
            }

            GameNetHandler.gameState.cancelAction();
            runPhase(spData);
            if (spData.skippable > 0) {
               spData.startMs = System.currentTimeMillis();
            }

            BackGround.netHandler.showDialog(spData.mainPanel, true);
            current = spData;
            if (spData.durationMs > 0 && spData.mainPanel.talkId > 0) {
               int duration = EventBus.instance.getDialogueDuration(spData.mainPanel.talkId);
               if (duration > 0) {
                  if (duration > 600000) {
                     spData.durationMs += 500;
                  } else {
                     duration += 500;
                     spData.durationMs = duration;
                  }

                  if (spData.optionBox != null) {
                     byte x = 0;
                     if (!EventBus.instance.dialoguePaused) {
                        if (spData.skippable == 1) {
                           x = 1;
                        }
                     } else if (spData.skippable == 1) {
                        x = 3;
                     } else {
                        x = 2;
                     }

                     if (spData.optionBox.gid != 166 || spData.optionBox.actionIndex != x) {
                        spData.optionBox.changeGid(166, x);
                     }
                  }

                  if (spData.textSink != null) {
                     if (spData.skippable == 0) {
                        spData.textSink.setItemText(spData.durationMs / 100 / 10.0F + "'(点屏幕跳过)");
                     } else {
                        spData.textSink.setItemText(spData.durationMs / 100 / 10.0F + "'");
                     }
                  }
               } else if (spData.textSink != null) {
                  spData.textSink.setItemText("点击屏幕进入下一步");
               }
            } else if (spData.textSink != null) {
               spData.textSink.setItemText("点击屏幕进入下一步");
            }

            if (spData.durationMs > 0) {
               spData.timer = GameNetHandler.scheduler.enqueue(spData, spData.durationMs);
            }

            spData.started = true;
            spData.headPanel.setVisible(false);
         }

      }
   }

   /**
    * Handles UI events on dialogs that are not phase 3. Event 20 switches the option box between
    * its paused and running pair of states and toggles screen sleep to match. Any other event
    * closes the dialog by resetting it, but only after a minimum time: the full duration for
    * skippable records (with a tooltip saying key plot is playing), and 500 ms otherwise.
    */
   @Override
   public final int onEvent(Item source, short eventType) {
      if (this.phaseType != 3) {
         // This reads the pause flag as it is before the change takes effect. Not paused shows 3
         // or 2, and paused replays the talk and shows 1 or 0.
         if (eventType == 20) {
            if (!EventBus.instance.dialoguePaused) {
               GameConfig.setScreenSleep(false);
               if (this.skippable == 1) {
                  ((ActionHandler3)source).changeGid(166, 3);
               } else {
                  ((ActionHandler3)source).changeGid(166, 2);
               }
            } else {
               GameConfig.setScreenSleep(true);
               this.mainPanel.playTalk();
               if (this.skippable == 1) {
                  ((ActionHandler3)source).changeGid(166, 1);
               } else {
                  ((ActionHandler3)source).changeGid(166, 0);
               }
            }
         } else {
            if (this.skippable == 1) {
               if (System.currentTimeMillis() - this.startMs <= (long)this.durationMs) {
                  BackGround.gameThread.showToolTip("关键剧情呈现中...");
                  return 0;
               }
            } else if (System.currentTimeMillis() - this.startMs <= 500L) {
               return 0;
            }

            this.mainPanel.reset();
         }
      }

      return 0;
   }

   /**
    * Ends every active story at once. It restores the map and the hidden UI, then marks each
    * player released before releasing its dialog, so onFinish skips queue and packet work for
    * them. Nothing happens when the queue is already empty.
    */
   static void stopAll() {
      if (activePlayers.size() > 0) {
         restoreMap();

         for(Window dialog : (ArrayList<Window>)hiddenPanels) {
            dialog.setVisible(true);
         }

         hiddenPanels.clear();

         for(StoryPlayer sp : (ArrayList<StoryPlayer>)activePlayers) {
            sp.released = true;
            if (sp.mainPanel != null) {
               sp.mainPanel.release();
            }
         }

         activePlayers.clear();
         idle = true;
         BackGround.gameThread.showToolTip((String)null);
      }
   }

   // value packs the x coordinate in the high 16 bits and y in the low 16 bits
   static void placePanel(int value, Item panel) {
      // Both coordinates are divided by the X scale factor to turn screen points into dialog
      // points. The high half is shifted with sign, and the low half is masked as unsigned.
      int x = (int)((value >> 16) / Cocos2dxSyGame.m_fDlgPtToScrnPtX);
      int y = (int)((0xffff & value) / Cocos2dxSyGame.m_fDlgPtToScrnPtX);
      // Centers the panel on x and puts its bottom edge 15 points above y.
      short finalX = (short)(x - panel.clientOrgW / 2);
      short finalY = (short)(y - panel.clientOrgH - 15);
      int mapXoff = 0;
      int mapYoff = 0;
      // Any part that would leave the screen is clamped, and the overflow is applied as a map
      // offset instead. For example, x = 10 with width 100 gives finalX -40, so mapXoff is -40 and
      // the panel sits at 0.
      if (finalX < 0) {
         mapXoff = finalX;
         finalX = 0;
      } else if (finalX > BackGround.screenWidth - panel.clientOrgW) {
         mapXoff = finalX - (BackGround.screenWidth - panel.clientOrgW);
         finalX = (short)(BackGround.screenWidth - panel.clientOrgW);
      }

      if (finalY < 0) {
         mapYoff = finalY;
         finalY = 0;
      } else if (finalY > BackGround.screenHeight - panel.clientOrgH) {
         mapYoff = finalY - (BackGround.screenHeight - panel.clientOrgH);
         finalY = (short)(BackGround.screenHeight - panel.clientOrgH);
      }

      panel.setClientOrgX(finalX);
      panel.setClientOrgY(finalY);
      panel.resetInited();
      // The map moves only when something was clamped, and mapShifted records this for restoreMap.
      if (mapXoff != 0 || mapYoff != 0) {
         Cocos2dxSyGame.MoveMapOffset(mapXoff, mapYoff, 0.1F);
         mapShifted = 1;
      }

   }

   /**
    * Moves the map back over 0.1 s only if a panel placement shifted it, and clears the marker so
    * a second call does nothing.
    */
   private static void restoreMap() {
      if (mapShifted == 1) {
         Cocos2dxSyGame.RestoreMapOffset(0.1F);
         mapShifted = 0;
      }

   }

   /**
    * Stamps the start time and runs the phase-specific opening. Phase 1 posts the bubble name
    * task, phase 2 posts the box direction task and shows the dialog after the talk, and phase 3
    * needs nothing. Callers stamp startMs again after this for skippable players.
    */
   private static void runPhase(StoryPlayer state) {
      state.startMs = System.currentTimeMillis();
      switch(state.phaseType) {
      case 1:
         state.openPanel((PanelNode)state.panel);
         break;
      case 2:
         state.openBox((ActionHandler3)state.panel);
         state.mainPanel.showAfterTalk();
         break;
      default:
         break;
      }

   }

   /**
    * Returns 0, like the other unused listener callbacks in this class.
    */
   @Override
   public final int getCost(Item item) {
      return 0;
   }

   /**
    * Called when a player's dialog closes. It cancels the timer and, unless stopAll released the
    * player, dequeues, runs the pending script and sends the link packet. If the queue is now
    * empty it restores all shared state. Otherwise it waits for the rest of the running group,
    * then starts the next waiting group.
    */
   @Override
   public final int onFinish(final Window dialog, short msgParam) {
      // Marking the timer done means a close caused by a tap does not leave a timer that fires
      // later.
      if (this.timer != null) {
         GameNetHandler.scheduler.markDone(this.timer);
         this.timer = null;
      }

      if (!this.released) {
         // Removes the first queued entry, so the queue shrinks by one for each finished dialog.
         activePlayers.remove(0);
         if (this.pendingData != null) {
            GameNetHandler.valuesS.runScript(this.mainPanel, this.pendingData, 0, (short)0);
            this.pendingData = null;
         }

         if (this.linkId != -1) {
            if (this.linkParam == -1) {
               GameNetHandler.socketThread.sendAction(this.linkId, (byte)this.linkSlot, null);
            } else {
               GameNetHandler.socketThread.sendShortBytesPacket(this.linkId, this.linkSlot, this.linkParam, null);
            }
         }

         // The last dialog has closed. Group counters, the map offset and the hidden UI are reset,
         // which returns the class to idle.
         if (activePlayers.size() == 0) {
            current = null;
            activeId = 0;
            lastId = 0;
            pendingCount = 0;
            restoreMap();

            for(Window dialog2 : (ArrayList<Window>)hiddenPanels) {
               dialog2.setVisible(true);
            }

            hiddenPanels.clear();
            idle = true;
            BackGround.gameThread.showToolTip((String)null);
            return 0;
         }

         // Within a group, each finish decrements pendingCount and returns while others are still
         // open. For example, a group of 3 starts with count 3, and only the third finish
         // continues. Setting sceneId to 0 then leaves activeId at 0.
         if (this.sceneId > 0 && this.sceneId == lastId) {
            synchronized(activePlayers) {
               --pendingCount;
               if (pendingCount > 0) {
                  return 0;
               }

               this.sceneId = 0;
            }
         }

         activeId = this.sceneId;
         boolean token = false;

         // Starts the next group. The first entry that has not started sets lastId, cancels the
         // pending game action and resets the count to 0. Later unstarted entries join only if
         // they share that positive sceneId, and the first one that does not stops the loop,
         // leaving it queued. For example, with waiting B(7), C(7), D(9): B and C start,
         // pendingCount becomes 2, and D waits.
         for(int idx = 0; idx < activePlayers.size(); ++idx) {
            final StoryPlayer sp = (StoryPlayer)activePlayers.get(idx);
            if (!sp.started) {
               if (!token) {
                  lastId = sp.sceneId;
                  GameNetHandler.gameState.cancelAction();
                  synchronized(activePlayers) {
                     if (lastId > 0) {
                        pendingCount = 0;
                     }

                     token = true;
                  }
               } else {
                  if (lastId == 0 || lastId != sp.sceneId) {
                     return 0;
                  }

                  // Joined phase-3 entries keep their head panel. Other joiners hide it, as in
                  // loadScene.
                  if (sp.phaseType != 3) {
                     sp.headPanel.setVisible(false);
                  }
               }

               // Only a positive group id is counted, so a player with sceneId 0 leaves
               // pendingCount at 0 and runs alone.
               synchronized(activePlayers) {
                  if (lastId > 0) {
                     ++pendingCount;
                  }
               }

               sp.started = true;
               runPhase(sp);
               if (sp.skippable > 0) {
                  sp.startMs = System.currentTimeMillis();
               }

               BackGround.netHandler.showDialog(sp.mainPanel, true);
               current = sp;
               if (sp.durationMs > 0 && sp.mainPanel.talkId > 0) {
                  int duration = EventBus.instance.getDialogueDuration(sp.mainPanel.talkId);
                  if (duration > 0) {
                     if (duration > 600000) {
                        sp.durationMs += 500;
                     } else {
                        duration += 500;
                        sp.durationMs = duration;
                     }

                     if (sp.optionBox != null) {
                        byte optState = 0;
                        if (!EventBus.instance.dialoguePaused) {
                           if (sp.skippable == 1) {
                              optState = 1;
                           }
                        } else if (sp.skippable == 1) {
                           optState = 3;
                        } else {
                           optState = 2;
                        }

                        if (sp.optionBox.gid != 166 || sp.optionBox.actionIndex != optState) {
                           sp.optionBox.changeGid(166, optState);
                        }
                     }

                     if (sp.textSink != null) {
                        if (sp.skippable == 0) {
                           sp.textSink.setItemText(sp.durationMs / 100 / 10.0F + "'(点屏幕跳过)");
                        } else {
                           sp.textSink.setItemText(sp.durationMs / 100 / 10.0F + "'");
                        }
                     }
                  } else if (sp.textSink != null) {
                     sp.textSink.setItemText("点击屏幕进入下一步");
                  }
               } else if (sp.textSink != null) {
                  sp.textSink.setItemText("点击屏幕进入下一步");
               }

               // Here onShow runs before the timer is scheduled. The start paths in loadScene
               // schedule the timer first.
               sp.mainPanel.onShow();
               if (sp.durationMs > 0) {
                  sp.timer = GameNetHandler.scheduler.enqueue(sp, sp.durationMs);
               }
            }
         }
      }

      return 0;
   }

   @Override
   public final int onStart(Item item, short msgParam) {
      return 0;
   }

   /**
    * Any event delivered through this overload closes the main dialog by resetting it.
    */
   @Override
   protected final void onEvent(int eventCode, int evCountX1024, int duration, int param, Object data) {
      this.mainPanel.reset();
   }

   /**
    * Places a speech bubble so that its pointer side sits at the packed screen point. A point in
    * the right half of the screen anchors the bubble's right side with alignment 56; a point in
    * the left half anchors its left side. In both cases offsetX sets the gap from the edge and the
    * bottom edge sits on y. Overflow is clamped like placePanel, but the map moves only when
    * variant is nonzero.
    */
   final void positionPanel(int value, PanelNode panel) {
      int x = (int)((value >> 16) / Cocos2dxSyGame.m_fDlgPtToScrnPtX);
      int y = (int)((0xffff & value) / Cocos2dxSyGame.m_fDlgPtToScrnPtX);
      short top;
      short left;
      if (x > BackGround.screenWidth / 2) {
         left = (short)(x - (panel.clientOrgW - offsetX[BackGround.sizeIndex]));
         top = (short)(y - panel.clientOrgH);
         panel.setAlignment((short)56);
      } else {
         left = (short)(x - offsetX[BackGround.sizeIndex]);
         top = (short)(y - panel.clientOrgH);
      }

      // The top inset is subtracted before clamping, so the vertical check uses the adjusted
      // position.
      short finalY = (short)(top - BackGround.topInset);
      int mapXoff;
      if (left < 0) {
         mapXoff = left;
         left = 0;
      } else if (left > BackGround.screenWidth - panel.clientOrgW) {
         mapXoff = left - (BackGround.screenWidth - panel.clientOrgW);
         left = (short)(BackGround.screenWidth - panel.clientOrgW);
      } else {
         mapXoff = 0;
      }

      int mapYoff;
      if (finalY < 0) {
         mapYoff = finalY;
         finalY = 0;
      } else if (finalY > BackGround.screenHeight - panel.clientOrgH) {
         mapYoff = finalY - (BackGround.screenHeight - panel.clientOrgH);
         finalY = (short)(BackGround.screenHeight - panel.clientOrgH);
      } else {
         mapYoff = 0;
      }

      panel.setClientOrgX(left);
      panel.setClientOrgY(finalY);
      panel.resetInited();
      // With variant 0 the bubble is still clamped, but the map stays put and mapShifted is
      // unchanged.
      if (this.variant != 0 && (mapXoff != 0 || mapYoff != 0)) {
         Cocos2dxSyGame.MoveMapOffset(mapXoff, mapYoff, 0.1F);
         mapShifted = 1;
      }
   }

   @Override
   public final int onEnd(Item item, short msgParam) {
      return 0;
   }

   @Override
   public final int onRemove(Item item, short msgParam) {
      return 0;
   }

   @Override
   public final int getState(int code) {
      return 0;
   }

   @Override
   public final int onHitRange(Item item, short msgParam, int hitX1024, int hitY1024) {
      return 0;
   }

   @Override
   public final byte onPress(int absColMax1024, int absRowMax1024, byte touchState) {
      return 0;
   }

   @Override
   public final int onHit(Item item, short msgParam, int touchState) {
      return 0;
   }

   @Override
   public final int onRecover(Item item, short msgParam, int damage) {
      return 0;
   }

   @Override
   protected final byte onFinish() {
      return 0;
   }

   @Override
   protected final void onExit() {
   }

   @Override
   public final void reset() {
   }
}
