/*
 * Builds and runs a dialog for picking a game server or a saved role, then starts the server or
 * game entry. open() creates the instance and calls the five-int onEvent with third 0; that parses
 * a little-endian server list from the buffer, clones template widgets into two scroll lists, and
 * builds role rows from LoginController's cached bytes. It then shows the dialog and queues this
 * object on the scheduler. A later call with third -7 only refreshes countdowns. The item
 * callbacks select rows, enter a server or game, or go back. onFinish clears the shared fields
 * when the session window closes. Three tags carry the selection state: roleListWidget.tag (server
 * shown in the info panel), serverListWidget.tag (default server) and each list's parent tag
 * (current marker or role).
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

import org.cocos2dx.lib.Cocos2dxSyGame;

public class ServerLoginHandler extends com.SybeNex.mGame.ObjectBase implements com.SybeNex.mGame.ActionListener {

    /**
     * Child 40 of the session; it holds the eight info labels and roleListWidget, and clicks
     * inside it are treated as enter or login requests rather than row selection.
     */
    com.SybeNex.mGame.ScrollContainer sceneLayer;
    /**
     * Template child 3 of the session. Its tag holds the default server, and it is shown only
     * while the highlighted server is that same object.
     */
    com.SybeNex.mGame.BitmapItem serverListWidget;
    com.SybeNex.mGame.BitmapItem loginWidget;
    /**
     * Template child 4; after a server opens, its action index is set to the server's type if that
     * server is the default.
     */
    com.SybeNex.mGame.ActionHandler3 notifyIcon;
    /**
     * Template child 2; its gid, flags and geometry are copied into every per-row level button,
     * and its action index tracks the default server's level.
     */
    com.SybeNex.mGame.ActionHandler3 enterButton;
    /**
     * Its tag is the ServerInfo whose details showServerInfo prints. Every server or role
     * selection rewrites it, and updateServerStatus compares against it before touching the status
     * label.
     */
    com.SybeNex.mGame.BitmapItem roleListWidget;
    com.SybeNex.mGame.Window session;
    /**
     * Children 2 to 9 of sceneLayer in order. Index 6 is the status or countdown line and index 7
     * the heading.
     */
    com.SybeNex.mGame.TextDlgItem[] infoLabels;
    /**
     * Tab dialog id 30; pageIndex decides which list a server-row click marks (1 the level-1 list,
     * 2 the full list) and whether container-40 clicks log a role in (page 0).
     */
    com.SybeNex.mGame.TabDialog config;
    /**
     * Set when enterServer starts and cleared in getState, so a second enter request is refused
     * until the first reports back.
     */
    boolean busy;
    /**
     * Scheduler handle from the end of the build; onFinish passes it to markDone and drops it.
     */
    com.SybeNex.mGame.SlotEntry requestHandle;
    /**
     * Wall-clock seconds when the dialog was built; each server's iconId counts down from this
     * moment.
     */
    long startTime;
    /**
     * Milliseconds of the last accepted selection click, shared by server rows and role rows. A
     * repeat on the same row within 1000 ms is taken as an enter request.
     */
    long lastClickTime;
    byte[] pendingData;
    com.SybeNex.mGame.ServerInfo[] servers;
    /**
     * Set by open, cleared by close and by onFinish of the session window.
     */
    public static com.SybeNex.mGame.ServerLoginHandler instance;

    /**
     * Builds the whole dialog unless third is -7, in which case it only refreshes the status of
     * servers that have a countdown. first is the byte offset of the server list inside data;
     * second and fourth are unused here.
     */
    @Override
    protected final void onEvent(int first, int second, int third, int fourth, Object data) {
        if (third != -7) {
            byte[] response;
            // The dialog layout comes from resource 2/9, and this object is passed as the listener
            // for every event the dialog raises.
            response = com.SybeNex.mGame.BackGround.loadResource(2, (byte) 9, new com.SybeNex.mGame.LoadRequest());
            startTime = System.currentTimeMillis() / 1000;
            session = com.SybeNex.mGame.BackGround.netHandler.createDialog(response, 0, this);
            // Children 1 to 6 land in temp[0..5] and serve as templates: row background, level
            // button, row marker, status item, name label and quality badge.
            com.SybeNex.mGame.Item[] temp = new com.SybeNex.mGame.Item[6];
            for (int i = 0; i < temp.length; i++) {
                temp[i] = session.findChildById(i + 1);
            }
            ((com.SybeNex.mGame.BitmapItem) session.findChildById(50)).setDrawToBound();
            config = (com.SybeNex.mGame.TabDialog) session.findChildById(30);
            byte[] bufferData = (byte[]) data;
            int position = first;
            // The header holds two little-endian shorts: the server count, then the default index.
            // A negative count makes the array allocation below throw.
            short count = com.SybeNex.mGame.GameSocketThread.readShortLE(bufferData, position);
            position += 2;
            short defaultSelected = com.SybeNex.mGame.GameSocketThread.readShortLE(bufferData, position);
            position += 2;

            servers = new com.SybeNex.mGame.ServerInfo[count];

            // Each record has 26 fixed bytes: 4+4+2+2+1+1+1+1+4+4+1 plus one padding byte. Then
            // come seven UTF-16 strings, each taking two bytes per char plus a two-byte
            // terminator, and one ASCII string taking one byte per char plus a terminator.
            for (int i = 0; i < count; i++) {
                com.SybeNex.mGame.ServerInfo serverInfo = new com.SybeNex.mGame.ServerInfo();
                serverInfo.gid = com.SybeNex.mGame.GameSocketThread.readIntLE(bufferData, position);
                position += 4;
                serverInfo.iconId = com.SybeNex.mGame.GameSocketThread.readIntLE(bufferData, position);
                position += 4;
                serverInfo.col = com.SybeNex.mGame.GameSocketThread.readShortLE(bufferData, position);
                position += 2;
                serverInfo.row = com.SybeNex.mGame.GameSocketThread.readShortLE(bufferData, position);
                position += 2;
                serverInfo.quality = bufferData[position++];
                serverInfo.type = bufferData[position++];
                serverInfo.level = bufferData[position++];
                serverInfo.flags = bufferData[position++];
                serverInfo.price = com.SybeNex.mGame.GameSocketThread.readIntLE(bufferData, position);
                position += 4;
                serverInfo.expire = com.SybeNex.mGame.GameSocketThread.readIntLE(bufferData, position);
                position += 4;
                serverInfo.stack = bufferData[position++];
                // One byte after stack is padding and is never read.
                position += 1; // skip
                serverInfo.hint = com.SybeNex.mGame.GameSocketThread.readUnicodeString(bufferData, position);
                // The advance is recomputed from the decoded length. For example, a hint "AB"
                // moves position by 2*2+2 = 6 bytes, so the next field starts right after its
                // terminator.
                position += (serverInfo.hint.length() * 2 + 2);
                serverInfo.name = com.SybeNex.mGame.GameSocketThread.readUnicodeString(bufferData, position);
                position += (serverInfo.name.length() * 2 + 2);
                serverInfo.description = com.SybeNex.mGame.GameSocketThread.readUnicodeString(bufferData, position);
                position += (serverInfo.description.length() * 2 + 2);
                serverInfo.tip = com.SybeNex.mGame.GameSocketThread.readUnicodeString(bufferData, position);
                position += (serverInfo.tip.length() * 2 + 2);
                serverInfo.extra = com.SybeNex.mGame.GameSocketThread.readUnicodeString(bufferData, position);
                position += (serverInfo.extra.length() * 2 + 2);
                serverInfo.title = com.SybeNex.mGame.GameSocketThread.readUnicodeString(bufferData, position);
                position += (serverInfo.title.length() * 2 + 2);
                serverInfo.subtitle = com.SybeNex.mGame.GameSocketThread.readUnicodeString(bufferData, position);
                position += (serverInfo.subtitle.length() * 2 + 2);
                serverInfo.footer = com.SybeNex.mGame.GameSocketThread.readAsciiString(bufferData, position);
                // The ASCII footer is the last field, so position now points at the next record's
                // gid.
                position += (serverInfo.footer.length() + 1);
                servers[i] = serverInfo;
            }

            serverListWidget = (com.SybeNex.mGame.BitmapItem) temp[2];

            loginWidget = (com.SybeNex.mGame.BitmapItem) temp[4];
            // The font and outline match the per-row name labels cloned below.
            loginWidget.setFontId(0);
            loginWidget.disableOutline();

            sceneLayer = (com.SybeNex.mGame.ScrollContainer) session.findChildById(40);
            infoLabels = new com.SybeNex.mGame.TextDlgItem[8];
            // Children 2..9 map to indices 0..7.
            for (int i = 2; i <= 9; i++) {
                infoLabels[i - 2] = (com.SybeNex.mGame.TextDlgItem) sceneLayer.findChildById(i);
            }

            roleListWidget = (com.SybeNex.mGame.BitmapItem) sceneLayer.findChildById(1);

            com.SybeNex.mGame.TabDialog fullList = (com.SybeNex.mGame.TabDialog) session.findChildById(30);
            com.SybeNex.mGame.BitmapItem selectedBg = (com.SybeNex.mGame.BitmapItem) temp[0];
            notifyIcon = (com.SybeNex.mGame.ActionHandler3) temp[3];
            enterButton = (com.SybeNex.mGame.ActionHandler3) temp[1];

            // Both lists are child 21 of a page in the tab dialog. Page 23 gets one row for every
            // server, page 22 only the servers with level 1.
            com.SybeNex.mGame.ScrollContainer shortList = (com.SybeNex.mGame.ScrollContainer) ((com.SybeNex.mGame.Window) fullList.findChildById(23)).findChildById(21);
            com.SybeNex.mGame.ScrollContainer longList = (com.SybeNex.mGame.ScrollContainer) ((com.SybeNex.mGame.Window) fullList.findChildById(22)).findChildById(21);

            // Running y offsets, one for each list.
            short shortLastHov = 0;
            short longLastHov = 0;
            int longId = 0;

            // Each server adds six children to shortList: background, level button, marker, status
            // item, name and badge. Servers with level 1 add the same six to longList.
            for (int i = 0; i < count; i++) {
                // Even rows use style 16 at y 20 and add 20 to the offset. Odd rows use style 2 at
                // the running offset and add the template height. With height 30, row 0 moves the
                // offset to 20, row 1 sits at 20 and moves it to 50, row 2 moves it to 70, and row
                // 3 sits at 70.
                if (i % 2 == 0) {
                    com.SybeNex.mGame.BitmapItem bg = new com.SybeNex.mGame.BitmapItem(this, null, (short) 16, (short) 5, (short) 5,
                            (byte) 3, selectedBg.kind3, selectedBg.imgData2, selectedBg.offsetX, selectedBg.offsetY,
                            selectedBg.clientOrgX, 20, selectedBg.clientOrgW, selectedBg.clientOrgH, (short) 1, selectedBg.flags,
                            "", shortList, selectedBg.text4, null);
                    // The tag links the row back to its server, and the click handler reads it as
                    // item.tag.
                    bg.tag = servers[i];
                    shortList.addChild(bg);
                    shortLastHov += 20;
                } else {
                    com.SybeNex.mGame.BitmapItem bg = new com.SybeNex.mGame.BitmapItem(this, null, (short) 2, (short) 5, (short) 5,
                            (byte) 3, selectedBg.kind3, selectedBg.imgData2, selectedBg.offsetX, selectedBg.offsetY,
                            selectedBg.clientOrgX, shortLastHov, selectedBg.clientOrgW, selectedBg.clientOrgH, (short) 1, selectedBg.flags,
                            "", shortList, selectedBg.text4, null);
                    bg.tag = servers[i];
                    shortList.addChild(bg);
                    shortLastHov += bg.clientOrgH;
                }

                // The level button copies enterButton but takes the server's level as both action
                // and frame index.
                com.SybeNex.mGame.ActionHandler3 level = new com.SybeNex.mGame.ActionHandler3(this, 0, null, (byte) 0, (byte) 0, enterButton.packFlags(),
                        (short) 0, (short) 0, (byte) 1, (char) enterButton.gid, servers[i].level, servers[i].level,
                        (byte) 0, (byte) 0, enterButton.clientOrgX, enterButton.clientOrgY, enterButton.clientOrgW, enterButton.clientOrgH,
                        enterButton.dataSource, enterButton.flags, "", shortList, null, null);
                shortList.addChild(level);

                // This clone of temp[2] is the per-row marker. It is stored as mainView so the
                // click handler and the default-selection code can show or hide it.
                com.SybeNex.mGame.BitmapItem lock = new com.SybeNex.mGame.BitmapItem(this, null, temp[2].packFlags(), (short) 5, (short) 5,
                        (byte) 0, ((com.SybeNex.mGame.BitmapItem) temp[2]).kind3, ((com.SybeNex.mGame.BitmapItem) temp[2]).imgData2, ((com.SybeNex.mGame.BitmapItem) temp[2]).offsetX, ((com.SybeNex.mGame.BitmapItem) temp[2]).offsetY,
                        ((com.SybeNex.mGame.BitmapItem) temp[2]).clientOrgX, ((com.SybeNex.mGame.BitmapItem) temp[2]).clientOrgY, ((com.SybeNex.mGame.BitmapItem) temp[2]).clientOrgW, ((com.SybeNex.mGame.BitmapItem) temp[2]).clientOrgH,
                        ((com.SybeNex.mGame.BitmapItem) temp[2]).dataSource, ((com.SybeNex.mGame.BitmapItem) temp[2]).flags, "", shortList, null, null);
                shortList.addChild(lock);
                servers[i].mainView = lock;

                // The status item starts at the server's type; updateServerStatus resets its
                // action index to 0 once the server opens.
                servers[i].mainItem = new com.SybeNex.mGame.ActionHandler3(this, 0, null, (byte) 0, (byte) 0, temp[3].packFlags(),
                        (short) 0, (short) 0, (byte) 1, (char) ((com.SybeNex.mGame.ActionHandler3) temp[3]).gid, servers[i].type,
                        servers[i].type, (byte) 0, (byte) 0, temp[3].clientOrgX, temp[3].clientOrgY, temp[3].clientOrgW, temp[3].clientOrgH,
                        temp[3].dataSource, temp[3].flags, "", shortList, null, null);
                shortList.addChild(servers[i].mainItem);

                com.SybeNex.mGame.BitmapItem name = new com.SybeNex.mGame.BitmapItem(this, null, temp[4].packFlags(), (short) 5, (short) 5,
                        (byte) 1, ((com.SybeNex.mGame.BitmapItem) temp[4]).kind3, ((com.SybeNex.mGame.BitmapItem) temp[4]).imgData2, ((com.SybeNex.mGame.BitmapItem) temp[4]).offsetX, ((com.SybeNex.mGame.BitmapItem) temp[4]).offsetY,
                        ((com.SybeNex.mGame.BitmapItem) temp[4]).clientOrgX, ((com.SybeNex.mGame.BitmapItem) temp[4]).clientOrgY, ((com.SybeNex.mGame.BitmapItem) temp[4]).clientOrgW, ((com.SybeNex.mGame.BitmapItem) temp[4]).clientOrgH,
                        ((com.SybeNex.mGame.BitmapItem) temp[4]).dataSource, ((com.SybeNex.mGame.BitmapItem) temp[4]).flags, servers[i].name, shortList, null, null);
                shortList.addChild(name);
                name.setFontId(0);
                name.disableOutline();

                // The badge style is 1 for quality 1 and 0 for any other quality.
                com.SybeNex.mGame.BitmapItem typeBg = new com.SybeNex.mGame.BitmapItem(this, null, temp[5].packFlags(), (short) 5, (short) 5,
                        servers[i].quality == 1 ? (byte) 1 : (byte) 0, ((com.SybeNex.mGame.BitmapItem) temp[5]).kind3, ((com.SybeNex.mGame.BitmapItem) temp[5]).imgData2, ((com.SybeNex.mGame.BitmapItem) temp[5]).offsetX, ((com.SybeNex.mGame.BitmapItem) temp[5]).offsetY,
                        ((com.SybeNex.mGame.BitmapItem) temp[5]).clientOrgX, ((com.SybeNex.mGame.BitmapItem) temp[5]).clientOrgY, ((com.SybeNex.mGame.BitmapItem) temp[5]).clientOrgW, ((com.SybeNex.mGame.BitmapItem) temp[5]).clientOrgH,
                        ((com.SybeNex.mGame.BitmapItem) temp[5]).dataSource, ((com.SybeNex.mGame.BitmapItem) temp[5]).flags, "", shortList, null, null);
                shortList.addChild(typeBg);

                // longId counts only level-1 servers, so their even/odd row styles follow their
                // position in longList, not in servers.
                if (servers[i].level == 1) {
                    if (longId % 2 == 0) {
                        com.SybeNex.mGame.BitmapItem lastBg = new com.SybeNex.mGame.BitmapItem(this, null, (short) 16, (short) 5, (short) 5,
                                (byte) 3, selectedBg.kind3, selectedBg.imgData2, selectedBg.offsetX, selectedBg.offsetY,
                                selectedBg.clientOrgX, 20, selectedBg.clientOrgW, selectedBg.clientOrgH, (short) 1, selectedBg.flags,
                                "", longList, selectedBg.text4, null);
                        lastBg.tag = servers[i];
                        longList.addChild(lastBg);
                        longLastHov += 20;
                    } else {
                        com.SybeNex.mGame.BitmapItem lastBg = new com.SybeNex.mGame.BitmapItem(this, null, (short) 2, (short) 5, (short) 5,
                                (byte) 3, selectedBg.kind3, selectedBg.imgData2, selectedBg.offsetX, selectedBg.offsetY,
                                selectedBg.clientOrgX, longLastHov, selectedBg.clientOrgW, selectedBg.clientOrgH, (short) 1, selectedBg.flags,
                                "", longList, selectedBg.text4, null);
                        lastBg.tag = servers[i];
                        longList.addChild(lastBg);
                        longLastHov += lastBg.clientOrgH;
                    }

                    com.SybeNex.mGame.ActionHandler3 lastLevel = new com.SybeNex.mGame.ActionHandler3(this, 0, null, (byte) 0, (byte) 0, enterButton.packFlags(),
                            (short) 0, (short) 0, (byte) 1, (char) enterButton.gid, servers[i].level, servers[i].level,
                            (byte) 0, (byte) 0, enterButton.clientOrgX, enterButton.clientOrgY, enterButton.clientOrgW, enterButton.clientOrgH,
                            enterButton.dataSource, enterButton.flags, "", longList, null, null);
                    longList.addChild(lastLevel);

                    com.SybeNex.mGame.BitmapItem lastLock = new com.SybeNex.mGame.BitmapItem(this, null, temp[2].packFlags(), (short) 5, (short) 5,
                            (byte) 0, ((com.SybeNex.mGame.BitmapItem) temp[2]).kind3, ((com.SybeNex.mGame.BitmapItem) temp[2]).imgData2, ((com.SybeNex.mGame.BitmapItem) temp[2]).offsetX, ((com.SybeNex.mGame.BitmapItem) temp[2]).offsetY,
                            ((com.SybeNex.mGame.BitmapItem) temp[2]).clientOrgX, ((com.SybeNex.mGame.BitmapItem) temp[2]).clientOrgY, ((com.SybeNex.mGame.BitmapItem) temp[2]).clientOrgW, ((com.SybeNex.mGame.BitmapItem) temp[2]).clientOrgH,
                            ((com.SybeNex.mGame.BitmapItem) temp[2]).dataSource, ((com.SybeNex.mGame.BitmapItem) temp[2]).flags, "", longList, null, null);
                    longList.addChild(lastLock);
                    // subView and subItem are set only for level-1 servers. The page-1 click path
                    // reads subView, and only rows in longList can reach it.
                    servers[i].subView = lastLock;

                    servers[i].subItem = new com.SybeNex.mGame.ActionHandler3(this, 0, null, (byte) 0, (byte) 0, temp[3].packFlags(),
                            (short) 0, (short) 0, (byte) 1, (char) ((com.SybeNex.mGame.ActionHandler3) temp[3]).gid, servers[i].type,
                            servers[i].type, (byte) 0, (byte) 0, temp[3].clientOrgX, temp[3].clientOrgY, temp[3].clientOrgW, temp[3].clientOrgH,
                            temp[3].dataSource, temp[3].flags, "", longList, null, null);
                    longList.addChild(servers[i].subItem);

                    com.SybeNex.mGame.BitmapItem lastType = new com.SybeNex.mGame.BitmapItem(this, null, temp[4].packFlags(), (short) 5, (short) 5,
                            (byte) 1, ((com.SybeNex.mGame.BitmapItem) temp[4]).kind3, ((com.SybeNex.mGame.BitmapItem) temp[4]).imgData2, ((com.SybeNex.mGame.BitmapItem) temp[4]).offsetX, ((com.SybeNex.mGame.BitmapItem) temp[4]).offsetY,
                            ((com.SybeNex.mGame.BitmapItem) temp[4]).clientOrgX, ((com.SybeNex.mGame.BitmapItem) temp[4]).clientOrgY, ((com.SybeNex.mGame.BitmapItem) temp[4]).clientOrgW, ((com.SybeNex.mGame.BitmapItem) temp[4]).clientOrgH,
                            ((com.SybeNex.mGame.BitmapItem) temp[4]).dataSource, ((com.SybeNex.mGame.BitmapItem) temp[4]).flags, servers[i].name, longList, null, null);
                    longList.addChild(lastType);
                    lastType.setFontId(0);
                    lastType.disableOutline();

                    com.SybeNex.mGame.BitmapItem lastLevelBg = new com.SybeNex.mGame.BitmapItem(this, null, temp[5].packFlags(), (short) 5, (short) 5,
                            servers[i].quality == 1 ? (byte) 1 : (byte) 0, ((com.SybeNex.mGame.BitmapItem) temp[5]).kind3, ((com.SybeNex.mGame.BitmapItem) temp[5]).imgData2, ((com.SybeNex.mGame.BitmapItem) temp[5]).offsetX, ((com.SybeNex.mGame.BitmapItem) temp[5]).offsetY,
                            ((com.SybeNex.mGame.BitmapItem) temp[5]).clientOrgX, ((com.SybeNex.mGame.BitmapItem) temp[5]).clientOrgY, ((com.SybeNex.mGame.BitmapItem) temp[5]).clientOrgW, ((com.SybeNex.mGame.BitmapItem) temp[5]).clientOrgH,
                            ((com.SybeNex.mGame.BitmapItem) temp[5]).dataSource, ((com.SybeNex.mGame.BitmapItem) temp[5]).flags, "", longList, null, null);
                    longList.addChild(lastLevelBg);

                    longId++;
                }
            }

            // If the default is -1 or past the end, the templates are hidden and the last server
            // is marked instead; for example, count 3 with default 5 marks index 2. A default
            // below -1 would index out of range in the other branch.
            if (defaultSelected == -1 || defaultSelected >= servers.length) {
                for (int i = 0; i < 6; i++) {
                    temp[i].setVisible(false);
                }
                // With an empty list nothing is marked and roleListWidget.tag stays null, so the
                // info labels keep their layout text.
                if (servers.length > 0) {
                    short lastIndex = (short) (servers.length - 1);
                    servers[lastIndex].mainView.setVisible(true);
                    roleListWidget.tag = servers[lastIndex];
                    shortList.tag = servers[lastIndex].mainView;
                    showServerInfo();
                }
            } else {
                // A valid default fills the login label and enter button from that server. It also
                // stores the server in serverListWidget.tag, which the click handler later
                // compares against.
                loginWidget.setItemText(servers[defaultSelected].name);
                enterButton.setActionIndex(servers[defaultSelected].level);
                temp[0].tag = servers[defaultSelected];
                serverListWidget.tag = servers[defaultSelected];
                serverListWidget.setVisible(true);
                servers[defaultSelected].mainView.setVisible(true);
                shortList.tag = servers[defaultSelected].mainView;
                roleListWidget.tag = servers[defaultSelected];
                showServerInfo();
            }

            com.SybeNex.mGame.LoadingScreen.close();

            // loginMode 0 hides the account, quick-start and server panels; any other mode hides
            // the third-party and server panels. Each closed panel is marked not inited.
            if (com.SybeNex.mGame.BackGround.loginMode == 0) {
                com.SybeNex.mGame.LoginController.loginPanel.inited = false;
                com.SybeNex.mGame.LoginController.loginPanel.setVisible(false);
                com.SybeNex.mGame.LoginController.quickStartPanel.setVisible(false);
                com.SybeNex.mGame.LoginController.serverPanel.setVisible(false);
                com.SybeNex.mGame.LoginController.serverPanel.inited = false;
            } else {
                com.SybeNex.mGame.LoginController.thirdPartyPanel.inited = false;
                com.SybeNex.mGame.LoginController.thirdPartyPanel.setVisible(false);
                com.SybeNex.mGame.LoginController.serverPanel.setVisible(false);
                com.SybeNex.mGame.LoginController.serverPanel.inited = false;
            }

            // The role list is built only when LoginController.instance is set. Its cachedData starts
            // with a little-endian role count.
            if (com.SybeNex.mGame.LoginController.instance != null) {
                byte[] roleData = com.SybeNex.mGame.LoginController.instance.cachedData;
                int rolePos = 0;
                // roleData must be non-null here, since the count is read from offset 0 straight
                // away.
                short roleCount = com.SybeNex.mGame.GameSocketThread.readShortLE(roleData, rolePos);
                rolePos += 2;

                // btn is child 21 of tab page 21. submitList (child 41) is the template row and
                // also becomes the first role's row, with children 1 to 7 as its parts.
                com.SybeNex.mGame.ScrollContainer btn = (com.SybeNex.mGame.ScrollContainer) ((com.SybeNex.mGame.Window) fullList.findChildById(21)).findChildById(21);
                com.SybeNex.mGame.ScrollContainer submitList = (com.SybeNex.mGame.ScrollContainer) btn.findChildById(41);

                com.SybeNex.mGame.ActionHandler3 tbtn = (com.SybeNex.mGame.ActionHandler3) submitList.findChildById(1);
                com.SybeNex.mGame.TextDlgItem label = (com.SybeNex.mGame.TextDlgItem) submitList.findChildById(2);
                com.SybeNex.mGame.TextDlgItem sublabel = (com.SybeNex.mGame.TextDlgItem) submitList.findChildById(3);
                com.SybeNex.mGame.ActionHandler3 close = (com.SybeNex.mGame.ActionHandler3) submitList.findChildById(4);
                com.SybeNex.mGame.TextDlgItem name = (com.SybeNex.mGame.TextDlgItem) submitList.findChildById(5);
                com.SybeNex.mGame.TextDlgItem logoutLabel = (com.SybeNex.mGame.TextDlgItem) submitList.findChildById(6);
                DrawDialogItem prog = (DrawDialogItem) submitList.findChildById(7);

                // With no roles the template row is hidden, and btn.tag stays unset, so the page-0
                // login path shows the choose-a-role tooltip.
                if (roleCount == 0) {
                    submitList.setVisible(false);
                } else {
                    String[] propertyStr = new String[]{"[中]", "[晋]", "[赵]", "[凉]", "[夏]", "[魏]", "[燕]"};
                    // Each role record is a fixed 108 bytes (4+62+2+18+18+1+1+2), whatever the
                    // string lengths. Role 2 therefore starts at 2+2*108 = 218.
                    for (int i = 0; i < roleCount; i++) {
                        com.SybeNex.mGame.RoleInfo role = new com.SybeNex.mGame.RoleInfo();
                        role.id = com.SybeNex.mGame.GameSocketThread.readIntLE(roleData, rolePos);
                        rolePos += 4;
                        role.name = com.SybeNex.mGame.GameSocketThread.readAsciiString(roleData, rolePos);
                        rolePos += 62;
                        role.level = com.SybeNex.mGame.GameSocketThread.readShortLE(roleData, rolePos);
                        rolePos += 2;
                        role.description = com.SybeNex.mGame.GameSocketThread.readUnicodeString(roleData, rolePos);
                        rolePos += 18;
                        role.tip = com.SybeNex.mGame.GameSocketThread.readUnicodeString(roleData, rolePos);
                        rolePos += 18;
                        role.quality = roleData[rolePos++];
                        role.type = roleData[rolePos++];
                        role.level2 = com.SybeNex.mGame.GameSocketThread.readShortLE(roleData, rolePos);
                        rolePos += 2;

                        // A role is linked to the first server whose name equals its tip,
                        // ignoring case. With no match, info stays null and showServerInfo leaves
                        // the labels as they were.
                        for (com.SybeNex.mGame.ServerInfo s : servers) {
                            if (s.name.equalsIgnoreCase(role.tip)) {
                                role.info = s;
                                break;
                            }
                        }

                        // The first role is written into the template row in place. Gid 120 marks
                        // quality 1 and 115 any other quality.
                        if (i == 0) {
                            if (role.quality == 1) {
                                tbtn.changeGid(120, 0);
                            } else {
                                tbtn.changeGid(115, 0);
                            }
                            submitList.tag = role;
                            // type indexes the seven-entry prefix table, so it must be 0 to 6.
                            label.setItemText(propertyStr[role.type] + role.description);
                            sublabel.setItemText(role.level2 + "级");
                            name.setItemText(role.tip);
                            logoutLabel.setItemText("战" + role.id);
                            btn.tag = submitList;
                            prog.setVisible(true);
                            // control is the progress bar that marks the selected role. The role-row
                            // click handler hides the old one and shows the new one.
                            role.control = prog;
                            // btn.tag ends up as the role, replacing submitList set above. The
                            // role click handler and the page-0 login path both read btn.tag as
                            // the current role.
                            btn.tag = role;
                            // The info panel switches to the server the first role belongs to,
                            // which stays unchanged if no server matched.
                            roleListWidget.tag = role.info;
                            showServerInfo();
                        } else {
                            PanelNode box;
                            // Later roles get a new PanelNode row in btn. Because i starts at 1
                            // here, the second role takes the odd branch: style 10 at y 0. Even
                            // ones take style 16 at the template's y.
                            if (i % 2 == 0) {
                                box = new PanelNode(this, submitList.background, (short) 16, (short) 5, (short) 5,
                                        (byte) 3, submitList.layerIndex, (short) 0, (short) 137, 0,
                                        submitList.clientOrgX, submitList.clientOrgY, submitList.clientOrgW, submitList.clientOrgH, submitList.flags, submitList.dataSource,
                                        btn, null, (byte) 0, (byte) 0, (byte) 0, role);
                            } else {
                                box = new PanelNode(this, submitList.background, (short) 10, (short) 5, (short) 5,
                                        (byte) 3, submitList.layerIndex, (short) 0, (short) 137, 0,
                                        submitList.clientOrgX, 0, submitList.clientOrgW, submitList.clientOrgH, submitList.flags, submitList.dataSource,
                                        btn, null, (byte) 0, (byte) 0, (byte) 0, role);
                            }
                            btn.addChild(box);
                            // Uses the same quality-to-gid rule as the first row.
                            int roleGid = role.quality == 1 ? 120 : 115;
                            box.addChild(new com.SybeNex.mGame.ActionHandler3(this, 0, null, tbtn.dirIndex, (byte) 0,
                                    tbtn.packFlags(), (short) 0, (short) 0, (byte) 1, (char) roleGid,
                                    (byte) 0, (byte) 0, (byte) 0, (byte) 0, tbtn.clientOrgX, tbtn.clientOrgY, tbtn.clientOrgW,
                                    tbtn.clientOrgH, tbtn.dataSource, tbtn.flags, "", box, null, null));
                            String roleTitle = propertyStr[role.type] + role.description;
                            box.addChild(new com.SybeNex.mGame.TextDlgItem(null, null, label.styleCode, (short) 0, (short) 0, (byte) 1,
                                    label.value, label.clientOrgX, label.clientOrgY, label.clientOrgW,
                                    label.clientOrgH, label.dataSource, label.flags, roleTitle, box, (byte) 0, null));
                            box.addChild(new com.SybeNex.mGame.TextDlgItem(null, null, sublabel.styleCode, (short) 0, (short) 0, (byte) 1,
                                    sublabel.value, sublabel.clientOrgX, sublabel.clientOrgY, sublabel.clientOrgW,
                                    sublabel.clientOrgH, sublabel.dataSource, sublabel.flags, role.level2 + "级", box, (byte) 0, null));
                            box.addChild(new com.SybeNex.mGame.ActionHandler3(this, 0, null, (byte) 0, (byte) 0,
                                    close.packFlags(), (short) 0, (short) 0, (byte) 1, (char) close.gid,
                                    close.actionIndex, close.frameIndex, (byte) 0, (byte) 0, close.clientOrgX, close.clientOrgY, close.clientOrgW, close.clientOrgH,
                                    close.dataSource, close.flags, "", box, null, null));
                            box.addChild(new com.SybeNex.mGame.TextDlgItem(null, null, name.styleCode, (short) 0, (short) 0, (byte) 1,
                                    name.value, name.clientOrgX, name.clientOrgY, name.clientOrgW,
                                    name.clientOrgH, name.dataSource, name.flags, role.tip, box, (byte) 0, null));
                            box.addChild(new com.SybeNex.mGame.TextDlgItem(null, null, logoutLabel.styleCode, (short) 0, (short) 0, (byte) 1,
                                    logoutLabel.value, logoutLabel.clientOrgX, logoutLabel.clientOrgY, logoutLabel.clientOrgW,
                                    logoutLabel.clientOrgH, logoutLabel.dataSource, logoutLabel.flags, "战" + role.id, box, (byte) 0, null));
                            // Each cloned row gets its own progress bar copied from the template,
                            // and that bar becomes the role's marker.
                            DrawDialogItem clonedRoleProgressBar = new DrawDialogItem(this, null, prog.packFlags(),
                                    (short) 0, (short) 0, prog.layoutFlags, prog.handleId, prog.normalType,
                                    prog.activeType, prog.clientOrgX, prog.clientOrgY, prog.clientOrgW, prog.clientOrgH,
                                    prog.dataSource, prog.flags, "", box, null, prog.itemType,
                                    prog.paramBytes, prog.dataBytes, null);
                            box.addChild(clonedRoleProgressBar);
                            role.control = clonedRoleProgressBar;
                        }
                    }
                }
            }

            com.SybeNex.mGame.BackGround.netHandler.showDialog(session, true);

            // wait up to about one second for the layer to finish initialising
            int i = 0;
            while (true) {
                if (sceneLayer.isInited()) break;
                // The loop ends after 200 sleeps of 5 ms whether or not the layer is ready, and
                // setup continues either way.
                SystemClock.sleep(5);
                i++;
                if (i >= 200) {
                    break;
                }
            }
            com.SybeNex.mGame.GameSettings.instance.reset();

            // The handle is kept so onFinish can mark this request done.
            requestHandle = com.SybeNex.mGame.GameNetHandler.scheduler.enqueue(this, 1000);
        } else {
            // Only servers with a positive iconId have a countdown. A null entry ends the whole
            // pass instead of being skipped.
            if (servers != null) {
                for (int i = 0; i < servers.length; i++) {
                    com.SybeNex.mGame.ServerInfo s = servers[i];
                    if (s == null) {
                        return;
                    }
                    if (s.iconId <= 0) {
                        continue;
                    }
                    updateServerStatus(s);
                }
            }
        }
    }

    @Override
    protected final void onExit() {
    }

    @Override
    protected final byte onFinish() {
        return 1;
    }

    @Override
    public final int onStart(com.SybeNex.mGame.Item item, short id) {
        return 1;
    }

    @Override
    public final int onEnd(com.SybeNex.mGame.Item item, short id) {
        return 1;
    }

    /**
     * Handles a click. id 1 covers server rows and the enter/login requests, 41 role rows, and 50
     * going back. Selection and tooltip paths return 0; a started server entry, any role-row click
     * and going back return 1.
     */
    @Override
    public final int onEvent(com.SybeNex.mGame.Item item, short id) {
        int ret = 0;
        // Events raised by the session window itself are ignored.
        if (item == session) {
            return ret;
        }
        switch (id) {
            case (short) 1:
                // A kind -53 row outside container 40 selects its server if it differs from the
                // shown one or if more than 1000 ms have passed. Clicking the same row again
                // within 1000 ms falls through to the enter logic below, so a quick double click
                // enters. Example: click at t=0 selects, and a second click at t=600 enters.
                if (item.kind == -53 && item.parent.dataSource != 40) {
                    long currentTime = System.currentTimeMillis();
                    if (roleListWidget.tag != item.tag || (currentTime - lastClickTime) > 1000) {
                        lastClickTime = currentTime;
                        // Rows in a list container (dataSource 21) hide the marker recorded in the
                        // parent's tag, show the clicked server's marker for the current page and
                        // record it. Any page other than 1 or 2 changes no marker.
                        if (item.parent.dataSource == 21) {
                            switch (config.pageIndex) {
                                case 1:
                                    if (item.parent.tag != null) {
                                        ((com.SybeNex.mGame.BitmapItem) item.parent.tag).setVisible(false);
                                    }
                                    ((com.SybeNex.mGame.ServerInfo) item.tag).subView.setVisible(true);
                                    item.parent.tag = ((com.SybeNex.mGame.ServerInfo) item.tag).subView;
                                    serverListWidget.setVisible(serverListWidget.tag == item.tag);
                                    break;
                                case 2:
                                    if (item.parent.tag != null) {
                                        ((com.SybeNex.mGame.BitmapItem) item.parent.tag).setVisible(false);
                                    }
                                    item.parent.tag = ((com.SybeNex.mGame.ServerInfo) item.tag).mainView;
                                    ((com.SybeNex.mGame.ServerInfo) item.tag).mainView.setVisible(true);
                                    serverListWidget.setVisible(serverListWidget.tag == item.tag);
                                    break;
                            }
                        } else {
                            // Clicks from any other parent show serverListWidget and make the
                            // clicked server's mainView the only visible one.
                            if (item.parent.dataSource != 40) {
                                serverListWidget.setVisible(true);
                                for (com.SybeNex.mGame.ServerInfo s : servers) {
                                    if (s == item.tag) {
                                        s.mainView.setVisible(true);
                                    } else {
                                        s.mainView.setVisible(false);
                                    }
                                }
                            }
                        }
                        roleListWidget.tag = item.tag;
                        showServerInfo();
                        item.refreshRootXY();
                        com.SybeNex.mGame.ServerInfo info = (com.SybeNex.mGame.ServerInfo) item.tag;
                        if (info.stack == 0) {
                            // The tooltip sits below the item at rootY + height + font height +
                            // 10. Servers with stack 0 show their hint; open servers show the
                            // double-click prompt.
                            com.SybeNex.mGame.BackGround.gameThread.showToolTipAt(info.hint, item.rootX, (short) (item.rootY + item.height + Cocos2dxSyGame.GetDefaultFontHeight() + 10));
                        } else {
                            com.SybeNex.mGame.BackGround.gameThread.showToolTipAt("双击或者点击右边进入按钮进入服务器", item.rootX, (short) (item.rootY + item.height + Cocos2dxSyGame.GetDefaultFontHeight() + 10));
                        }
                        return ret;
                    }
                }

                // On page 0, a click on any item inside container 40 logs in with the role stored
                // in btn.tag. Without one, a tooltip asks for a role.
                if (item.parent.dataSource == 40 && config.pageIndex == 0) {
                    com.SybeNex.mGame.Item it = ((com.SybeNex.mGame.ScrollContainer) config.findChildById(21)).findChildById(21);
                    com.SybeNex.mGame.RoleInfo obj = (com.SybeNex.mGame.RoleInfo) it.tag;
                    if (obj == null) {
                        com.SybeNex.mGame.BackGround.gameThread.showToolTip("请在左边的列表中选择您要登录的角色");
                        return ret;
                    }
                    // Credentials are copied into the socket thread before enterGame, which uses
                    // the role's description, name and level.
                    GameNetHandler.socketThread.userName = ServerConnection.accountName;
                    GameNetHandler.socketThread.password = ServerConnection.accountPassword;
                    GameNetHandler.socketThread.enterGame(obj.description, obj.name, obj.level, 0, item, 0, (short) 0, (short) 0, (short) 0, (short) 0, (byte) 1);
                    return ret;
                }
                // Any other click carrying a server tag tries to enter that server. A server with
                // stack 0 only shows its hint, and a pending request shows a wait message.
                // Otherwise busy is set and enterServer is called, and it reports back through
                // getState.
                if (item.tag != null) {
                    com.SybeNex.mGame.ServerInfo s = (com.SybeNex.mGame.ServerInfo) item.tag;
                    if (s.stack == 0) {
                        com.SybeNex.mGame.BackGround.gameThread.showToolTip(s.hint);
                        return ret;
                    } else {
                        if (busy) {
                            com.SybeNex.mGame.BackGround.gameThread.showToolTip("请等待上一个指令的结束，然后再试!");
                            return ret;
                        } else {
                            busy = true;
                            GameSocketThread.serverNote = s.name;
                            GameNetHandler.socketThread.enterServer(s, ServerConnection.accountName, ServerConnection.accountPassword, this);
                            break;
                        }
                    }
                }
                return ret;
            // Role rows work like server rows. Parent.tag holds the selected role, a change or a
            // click after 1000 ms moves the progress-bar marker, and a repeat within 1000 ms logs
            // that role in. Any exception is printed and swallowed.
            case (short) 41:
                if (item.kind == -102) {
                    try {
                        long currentTime = System.currentTimeMillis();
                        if (item.parent.tag != item.tag || (currentTime - lastClickTime) > 1000) {
                            lastClickTime = currentTime;
                            if (item.parent.tag != null) {
                                ((com.SybeNex.mGame.RoleInfo) item.parent.tag).control.setVisible(false);
                            }
                            // This check runs only when assertions are enabled; otherwise a null
                            // tag fails on the next line inside the try.
                            assert item.tag != null;
                            ((com.SybeNex.mGame.RoleInfo) item.tag).control.setVisible(true);
                            item.parent.tag = item.tag;
                            roleListWidget.tag = ((com.SybeNex.mGame.RoleInfo) item.tag).info;
                            showServerInfo();
                            item.refreshClientXY();
                            // The row is moved one pixel right and down for 100 ms, then put back
                            // at its saved position.
                            short xp = item.clientX;
                            short yp = item.clientY;
                            item.setPositionByWinPos((short) (item.clientX + 1), (short) (item.clientY + 1));
                            com.SybeNex.mGame.BackGround.delay(100);
                            item.setPositionByWinPos(xp, yp);
                            item.refreshRootXY();
                            com.SybeNex.mGame.BackGround.gameThread.showToolTipAt("双击或者点击右边进入按钮登录角色", item.rootX, (short) (item.rootY + item.height + Cocos2dxSyGame.GetDefaultFontHeight() + 10));
                            return ret;
                        }

                        com.SybeNex.mGame.RoleInfo info = (com.SybeNex.mGame.RoleInfo) item.tag;
                        GameNetHandler.socketThread.userName = ServerConnection.accountName;
                        GameNetHandler.socketThread.password = ServerConnection.accountPassword;
                        GameNetHandler.socketThread.enterGame(info.description, info.name, info.level, 0, item, 0, (short) 0, (short) 0, (short) 0, (short) 0, (byte) 1);
                    } catch (Exception e) {
                        e.printStackTrace(System.err);
                    }
                }
                break;
            // Going back releases the session through reset and shows the server panel again. The
            // panel also becomes the hover item of LoginController's window, which must be
            // non-null.
            case (short) 50:
                reset();
                com.SybeNex.mGame.LoginController.serverPanel.setVisible(true);
                com.SybeNex.mGame.LoginController.serverPanel.inited = true;
                com.SybeNex.mGame.LoginController.instance.window.hoverItem = com.SybeNex.mGame.LoginController.serverPanel;
                break;
        }
        return 1;
    }

    /**
     * On role rows (id 41, kind -102), press, move and release are passed to the parent container
     * so the list can scroll by drag. They return 1 only when passed on.
     */
    @Override
    public final int onHit(com.SybeNex.mGame.Item item, short id, int p) {
        int ret = 0;
        if (id == 41 && item.kind == -102) {
            item.parent.markScrollable();
            ret = 1;
        }
        return ret;
    }

    @Override
    public final int onHitRange(com.SybeNex.mGame.Item item, short id, int p1, int p2) {
        int ret = 0;
        if (id == 41 && item.kind == -102) {
            item.parent.scrollIfPending(p1, p2);
            ret = 1;
        }
        return ret;
    }

    @Override
    public final int onRecover(com.SybeNex.mGame.Item item, short id, int p) {
        int ret = 0;
        if (id == 41 && item.kind == -102) {
            item.parent.consumeScrollable();
            ret = 1;
        }
        return ret;
    }

    @Override
    public final int onRemove(com.SybeNex.mGame.Item item, short id) {
        return 1;
    }

    /**
     * Any item passed in other than the session is cast to Window and released; an item of another
     * type would fail the cast.
     */
    @Override
    public final int getCost(com.SybeNex.mGame.Item item) {
        if (session != item) {
            ((com.SybeNex.mGame.Window) item).release();
        }
        return 1;
    }

    /**
     * Only the close of the session window counts. It clears the shared fields and the static
     * instance and hands the scheduler handle to markDone, so a later -7 refresh finds servers
     * null and does nothing.
     */
    @Override
    public final int onFinish(com.SybeNex.mGame.Window win, short actionId) {
        int ret = 0;
        if (session != win) {
            return ret;
        }
        session = null;
        instance = null;
        servers = null;
        serverListWidget = null;
        notifyIcon = null;
        sceneLayer = null;
        roleListWidget = null;
        infoLabels = null;
        loginWidget = null;
        config = null;
        if (requestHandle != null) {
            com.SybeNex.mGame.GameNetHandler.scheduler.markDone(requestHandle);
            requestHandle = null;
        }
        ret = 1;
        return ret;
    }

    /**
     * Releases the session window but leaves the fields in place; they are cleared only in
     * onFinish. pendingData is cleared only when a session exists.
     */
    @Override
    public final void reset() {
        if (session != null) {
            session.release();
            pendingData = null;
        }
    }

    /**
     * iconId is the number of seconds after startTime at which the server opens, so diff is the
     * seconds still left. Example: iconId 3700 with 100 s elapsed gives diff 3600 and the text
     * "01时00分00秒".
     */
    private void updateServerStatus(com.SybeNex.mGame.ServerInfo server) {
        long currentTime = System.currentTimeMillis();
        long diff = server.iconId - (currentTime / 1000 - startTime);
        // On first reaching zero the server is marked open (stack 1), and its status item is
        // reset. The default server's notify icon and enter button also update. Later passes only
        // rewrite the message.
        if (diff <= 0) {
            if (server.stack == 1) {
                if (roleListWidget.tag == server) {
                    infoLabels[6].setItemText("服务器已经可以登录！");
                }
                return;
            }
            server.stack = 1;
            server.mainItem.setActionIndex((byte) 0);
            if (serverListWidget.tag == server) {
                notifyIcon.setActionIndex(server.type);
                enterButton.setActionIndex(server.level);
            }
            if (roleListWidget.tag == server) {
                infoLabels[6].setItemText("服务器已经可以登录！");
            }
        } else if (diff <= 7200) {
            // Within two hours of opening, a stack of 0 becomes 2, and the focused server shows a
            // zero-padded countdown.
            if (server.stack == 0) {
                server.stack = 2;
            }
            if (roleListWidget.tag == server) {
                String str = "";
                // Each part is padded to two digits. Since diff is at most 7200, hours never
                // exceed 2.
                long tmp = (long) (diff / 3600);
                if (tmp > 9) {
                    str = str + tmp + "时";
                } else {
                    str = str + "0" + tmp + "时";
                }
                tmp = (long) ((diff % 3600) / 60);
                if (tmp > 9) {
                    str = str + tmp + "分";
                } else {
                    str = str + "0" + tmp + "分";
                }
                tmp = (long) (diff % 60);
                if (tmp > 9) {
                    str = str + tmp + "秒";
                } else {
                    str = str + "0" + tmp + "秒";
                }
                infoLabels[6].setItemText("开服倒计时：" + str);
            }
        } else {
            // More than two hours away, only the hint is shown.
            if (roleListWidget.tag == server) {
                infoLabels[6].setItemText(server.hint);
            }
        }
    }

    /**
     * Result of an enterServer attempt. 1 (timeout) and 2 (connection failure) show an error
     * dialog, and any other value shows nothing. busy is cleared in every case so the user can try
     * again.
     */
    @Override
    public final int getState(int result) {
        busy = false;
        switch (result) {
            case 1:
                com.SybeNex.mGame.MessageDialog.show("出错啦", "登陆失败，登陆超时了!请重试", (byte) 1);
                break;
            case 2:
                com.SybeNex.mGame.MessageDialog.show("出错啦", "连接服务器失败，请检查您的网络", (byte) 1);
                break;
        }
        return 1;
    }

    /**
     * Drops any earlier dialog, then builds a new one. Passing third as 0 selects the build
     * branch, and offset becomes the parse start.
     */
    public static void open(byte[] data, int offset) {
        if (instance != null) {
            instance.reset();
        }
        instance = new com.SybeNex.mGame.ServerLoginHandler();
        instance.busy = false;
        instance.onEvent(offset, 0, 0, 0, data);
    }

    public static void close() {
        if (instance != null) {
            instance.reset();
            instance = null;
        }
    }

    @Override
    public final byte onPress(int first, int second, byte flag) {
        return 1;
    }

    /**
     * Fills the labels from roleListWidget.tag and does nothing when it is null. A title or
     * subtitle of "--" shows "--" without the stat. Label 6 shows the hint, or is hidden if the
     * hint is empty, when there is no countdown; otherwise updateServerStatus fills it.
     */
    private void showServerInfo() {
        com.SybeNex.mGame.ServerInfo info = (com.SybeNex.mGame.ServerInfo) roleListWidget.tag;
        if (info != null) {
            infoLabels[7].setItemText("《" + info.name + "》服务器简介");
            infoLabels[0].setItemText(info.description);
            infoLabels[1].setItemText(info.tip);
            infoLabels[2].setItemText(info.extra);
            infoLabels[3].setItemText(info.title);
            if (info.title.equalsIgnoreCase("--")) {
                infoLabels[4].setItemText("--");
            } else {
                infoLabels[4].setItemText("战力值:" + info.price);
            }
            if (info.subtitle.equalsIgnoreCase("--")) {
                infoLabels[5].setItemText("--");
            } else {
                infoLabels[5].setItemText(info.subtitle + "[国力:" + info.expire + "]");
            }
            if (info.iconId <= 0) {
                if (info.hint.length() == 0) {
                    infoLabels[6].setVisible(false);
                } else {
                    infoLabels[6].setVisible(true);
                    infoLabels[6].setItemText(info.hint);
                }
            } else {
                infoLabels[6].setVisible(true);
                updateServerStatus(info);
            }
        }
    }
}
