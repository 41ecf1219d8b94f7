/*
 * Parses a family-member packet from a byte buffer and builds one row per member under the owner's
 * rootPanel. Each row copies its layout from the owner's template widgets. Each member becomes a
 * TaskButton stored in clanInfo.buttons at index clanInfo.alpha. That index keeps counting across
 * calls, so repeated runs append members rather than replace them. Every row gets an icon and four
 * text labels, greyed when the member is offline. The whole parse holds the ClanManager.instance
 * lock, and any exception during it shows an error message.
 */
package com.SybeNex.mGame;

final class FamilyMemberLoader implements Runnable {
   /**
    * Supplies the session check, the template widgets, the target panel and the clanInfo record
    * that this parse fills.
    */
   final ClanManager owner;
   /**
    * Set to 4 by the constructor, so parsing always skips the first four bytes of data.
    */
   private final short offset;
   private final byte[] data;

   FamilyMemberLoader(ClanManager owner, byte[] data) {
      this.owner = owner;
      this.offset = 4;
      this.data = data;
   }

   @Override
   public final void run() {
      // Locks the shared ClanManager.instance rather than this runnable, so two loaders of this
      // kind never write clanInfo at the same time.
      synchronized(ClanManager.instance) {
         try {
            // With no session the packet is ignored and nothing is changed.
            if(this.owner.session != null) {
               // pos is a short, so an offset past 32767 wraps negative and the next array read
               // throws, which the catch below turns into the error message.
               short pos = this.offset;
               this.owner.inputPanel.setVisible(false);
               this.owner.clanInfo.width = GameSocketThread.readShortLE(this.data, pos);
               pos = (short)(pos + 2);
               // count is a signed byte, so a value above 127 reads as negative and the loop body
               // never runs.
               byte count = this.data[pos++];
               this.owner.clanInfo.columns = this.data[pos++];
               this.owner.lockedA = true;
               PanelNode memberList = this.owner.rootPanel;

               for(int i = 0; i < count; ++i) {
                  TaskButton member = new TaskButton();
                  member.zIndex = this.owner.clanInfo.width;
                  // Each member starts with three little-endian ints (12 bytes) and four single
                  // bytes, followed by the name.
                  member.key = GameSocketThread.readIntLE(this.data, pos);
                  pos = (short)(pos + 4);
                  member.x = GameSocketThread.readIntLE(this.data, pos);
                  pos = (short)(pos + 4);
                  member.y = GameSocketThread.readIntLE(this.data, pos);
                  pos = (short)(pos + 4);
                  member.state = this.data[pos++];
                  member.type = this.data[pos++];
                  member.pressed = this.data[pos++];
                  member.online = this.data[pos++];
                  member.label = GameSocketThread.readUnicodeString(this.data, pos);
                  // the name is stored as UTF-16 characters after a 2-byte length
                  pos = (short)(member.label.length() * 2 + 2 + pos);
                  // alpha is both the next free slot in buttons and the number of rows added so
                  // far; a slot past the array's end throws and ends the parse.
                  this.owner.clanInfo.buttons[this.owner.clanInfo.alpha] = member;
                  PanelNode rowTemplate = this.owner.infoPanel;
                  PanelNode row;
                  // Only the first button ever stored (alpha 0) gets 0 for the third constructor
                  // argument; every later row gets 16, whichever call adds it.
                  if(this.owner.clanInfo.alpha == 0) {
                     row = new PanelNode(this.owner.infoPanel.listener, null, (short)0, (short)0, (short)0, rowTemplate.layoutFlags, rowTemplate.layerIndex, rowTemplate.innerOffset, rowTemplate.itemKind, this.owner.infoPanel.groupId, rowTemplate.clientOrgX, rowTemplate.clientOrgY, rowTemplate.clientOrgW, rowTemplate.clientOrgH, rowTemplate.flags, rowTemplate.dataSource, memberList, null, (byte)0, (byte)0, (byte)0, member);
                  } else {
                     row = new PanelNode(this.owner.infoPanel.listener, null, (short)16, (short)0, (short)0, rowTemplate.layoutFlags, rowTemplate.layerIndex, rowTemplate.innerOffset, rowTemplate.itemKind, this.owner.infoPanel.groupId, rowTemplate.clientOrgX, rowTemplate.clientOrgY, rowTemplate.clientOrgW, rowTemplate.clientOrgH, rowTemplate.flags, rowTemplate.dataSource, memberList, null, (byte)0, (byte)0, (byte)0, member);
                  }

                  // Linking the member to its row lets ProgressUpdater later remove the row
                  // through member.widget.
                  member.widget = row;
                  this.owner.clanInfo.alpha++;
                  memberList.addChild(row);
                  row.calcItemSizeAndPos();
                  ActionHandler3 iconTemplate = this.owner.iconItem;
                  // The icon index is member.pressed + 1 for offline members and member.pressed - 1 for
                  // online ones.
                  ActionHandler3 icon = new ActionHandler3(null, -1, null, (byte)0, iconTemplate.visible2 ? (byte)1 : (byte)0, iconTemplate.styleCode, iconTemplate.anchorX, iconTemplate.anchorY, iconTemplate.layoutFlags, (char)iconTemplate.gid, (byte)(member.online == 0 ? member.pressed + 1 : member.pressed - 1), (byte)-1, (byte)0, (byte)0, iconTemplate.clientOrgX, iconTemplate.clientOrgY, iconTemplate.clientOrgW, iconTemplate.clientOrgH, iconTemplate.dataSource, iconTemplate.flags, "", row, "", null);
                  row.addChild(icon);
                  icon.disableClip((byte)2);
                  TextDlgItem levelTemplate = this.owner.roleLabel;
                  // The four labels copy layout from the roleLabel, dateLabel, cityLabel and
                  // countLabel templates and show, in that order, x as text, the role name, y as
                  // text and the name.
                  TextDlgItem levelLabel = new TextDlgItem(null, null, levelTemplate.styleCode, (short)0, (short)0, levelTemplate.layoutFlags, levelTemplate.value, levelTemplate.clientOrgX, levelTemplate.clientOrgY, levelTemplate.clientOrgW, levelTemplate.clientOrgH, levelTemplate.dataSource, levelTemplate.flags, String.valueOf(member.x), row, (byte)0, null);
                  row.addChild(levelLabel);
                  TextDlgItem roleTemplate = this.owner.dateLabel;
                  // state indexes ROLE_NAMES directly, so a value outside the array throws and
                  // ends the parse through the catch.
                  TextDlgItem roleLabel = new TextDlgItem(null, null, roleTemplate.styleCode, (short)0, (short)0, roleTemplate.layoutFlags, roleTemplate.value, roleTemplate.clientOrgX, roleTemplate.clientOrgY, roleTemplate.clientOrgW, roleTemplate.clientOrgH, roleTemplate.dataSource, roleTemplate.flags, ClanManager.ROLE_NAMES[member.state], row, (byte)0, null);
                  row.addChild(roleLabel);
                  TextDlgItem scoreTemplate = this.owner.cityLabel;
                  TextDlgItem scoreLabel = new TextDlgItem(null, null, scoreTemplate.styleCode, (short)0, (short)0, scoreTemplate.layoutFlags, scoreTemplate.value, scoreTemplate.clientOrgX, scoreTemplate.clientOrgY, scoreTemplate.clientOrgW, scoreTemplate.clientOrgH, scoreTemplate.dataSource, scoreTemplate.flags, String.valueOf(member.y), row, (byte)0, null);
                  row.addChild(scoreLabel);
                  TextDlgItem nameTemplate = this.owner.countLabel;
                  TextDlgItem nameLabel = new TextDlgItem(null, null, nameTemplate.styleCode, (short)0, (short)0, nameTemplate.layoutFlags, nameTemplate.value, nameTemplate.clientOrgX, nameTemplate.clientOrgY, nameTemplate.clientOrgW, nameTemplate.clientOrgH, nameTemplate.dataSource, nameTemplate.flags, member.label, row, (byte)0, null);
                  row.addChild(nameLabel);
                  // offline members are shown in grey
                  if(member.online == 0) {
                     roleLabel.setItemTextColor(-8421505);
                     levelLabel.setItemTextColor(-8421505);
                     scoreLabel.setItemTextColor(-8421505);
                     nameLabel.setItemTextColor(-8421505);
                  } else {
                     // Online members take their text colour from owner.labelWidth.
                     roleLabel.setItemTextColor(this.owner.labelWidth);
                     levelLabel.setItemTextColor(this.owner.labelWidth);
                     scoreLabel.setItemTextColor(this.owner.labelWidth);
                     nameLabel.setItemTextColor(this.owner.labelWidth);
                  }
               }

               // roleFlag is 1 while columns exceeds the rows loaded so far: columns 30 with alpha
               // 20 gives 1, and with alpha 30 gives 0.
               this.owner.roleFlag = (byte)(this.owner.clanInfo.columns > this.owner.clanInfo.alpha ? 1 : 0);
               this.owner.clanInfo.visibleCount = 1;
            }
         } catch (Exception e) {
            // Rows and buttons added before a failure stay in place, because nothing here removes
            // them.
            BattleScene.showMessage("抱歉！加载家族成员失败！请联系GM解决！", 0);
         }

      }
   }
}
