/*
 * Drives the character-creation dialog: a choice between two races by tab, one of six role slots,
 * and a name that is checked locally before a create request goes to the server. open replaces any
 * existing instance and calls onEvent(int...), which builds the dialog and marks closed slots from
 * slotWeights. It then replays a random tab and a weighted-random slot through onEvent(Item,
 * short), the handler for all button actions. When protocolMode is 1, a confirmation popup
 * collects a second text before sending; otherwise the request goes out directly. getState turns
 * the confirm button back on and shows an error for codes 1 and 2.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class CreateRoleLayer extends ObjectBase implements ActionListener {
    /**
     * Indexed 1 to 6 for role slots 0 to 5. A zero weight closes that slot, and the nonzero
     * weights set the odds of the starting selection.
     */
    public static short[] slotWeights;
    /**
     * Does nothing when no dialog is open.
     */
    public static void setConfirmEnabled(boolean enabled) {
        if (instance != null) {
            instance.confirmButton.inited = enabled;
        }
    }

    public static void open() {
        if (instance != null) {
            instance.reset();
        }
        instance = new CreateRoleLayer();
        instance.onEvent(0, 0, 0, 0, null);
    }

    public static void close() {
        if (instance != null) {
            instance.reset();
        }
    }

    @Override
    public final int getState(int errorCode) {
        setConfirmEnabled(true);
        switch (errorCode) {
            case 1:
                MessageDialog.show("出错啦", "创建角色超时了!请重试", (byte) 1);
                break;
            case 2:
                MessageDialog.show("出错啦", "创建角色失败，请检查您的网络", (byte) 1);
                break;

            default:
                break;
        }

        return 1;
    }

    /**
     * Reads the name text starting at byte 6 of the packet and puts it in the name box.
     */
    public final void applyServerName(byte[] packet) {
        String serverName = GameSocketThread.readUnicodeString(packet, 6);
        nameInput.setTextAndNotify(serverName);
        statusLabel.setVAlignText(false);
    }

    @Override
    public final int onRemove(Item popupChild, short action) {
        return 1;
    }

    @Override
    public final int onStart(Item popupChild, short action) {
        return 1;
    }

    @Override
    public final int onEnd(Item popupChild, short action) {
        return 1;
    }

    @Override
    public final int onRecover(Item popupChild, short action, int arg7) {
        return 1;
    }

    @Override
    public final byte onPress(int itemIndex, int itemId, byte textType) {
        return 1;
    }

    @Override
    public final int getCost(Item popupChild) {
        return 0;
    }

    public static CreateRoleLayer instance;
    Window uiRoot;
    ActionHandler3 buttonPanel;
    TextBox nameInput;
    TextDlgItem statusLabel;
    String pendingName;
    byte selectedRace;
    byte selectedSlot;
    BitmapItem confirmButton;
    BitmapItem[] tabButtons;
    BitmapItem[] roleButtons;
    Window popupRoot;

    @Override
    protected final byte onFinish() {
        return 1;
    }

    @Override
    protected final void onEvent(int arg1, int arg2, int id, int arg4, Object arg5) {
        byte[] data = BackGround.loadResource(5, (byte) 9, new LoadRequest());
        uiRoot = BackGround.netHandler.createDialog(data, 0, (ActionListener) this);

        buttonPanel = (ActionHandler3) uiRoot.findChildById(20);
        nameInput = (TextBox) uiRoot.findChildById(21);
        nameInput.setTextColor(0xFFF0F0F0);
        statusLabel = (TextDlgItem) uiRoot.findChildById(24);
        confirmButton = (BitmapItem) uiRoot.findChildById(22);
        tabButtons = new BitmapItem[2];
        int i;
        for (i = 0; i < 2; i++) {
            tabButtons[i] = (BitmapItem) uiRoot.findChildById(i + 1);
        }

        roleButtons = new BitmapItem[6];
        int totalWeight = 0;
        for (i = 0; i < 6; i++) {
            roleButtons[i] = (BitmapItem) uiRoot.findChildById(i + 11);
            // A zero weight gives the button rect i+12, a non-null tag and no text4. The non-null
            // tag later makes a tap on it show a tooltip instead of selecting it.
            if (slotWeights[i + 1] == 0) {
                roleButtons[i].setRectId(i + 12);
                roleButtons[i].tag = 0;
                roleButtons[i].text4 = null;
            } else {
                totalWeight += slotWeights[i + 1];
            }
        }

        LoginQueueScene.instance.session.setVisible(false);
        // Picks tab 0 or 1 at random and passes the tab with its dataSource to onEvent(Item,
        // short), so the starting race goes through the same code as a button action.
        int tabIndex = (int) ((Math.random() * 1000.0D) % 2.0D);
        BackGround.netHandler.showDialog(uiRoot, true);
        onEvent(tabButtons[tabIndex], tabButtons[tabIndex].dataSource);
        int randVal = (int) ((Math.random() * 100000.0D) % totalWeight);
        int sum = 0;

        // Weighted random pick of the initially selected role slot
        for (i = 0; i < 6; i++) {
            // With weights 3,0,5,0,2,0 the total is 10. A randVal of 6 gives running sums 3, 3, 8,
            // so the loop stops at slot 2. Zero-weight slots never match, because the sum does not
            // grow there.
            sum += slotWeights[i + 1];
            if (randVal < sum) {
                break;
            }
        }
        if (i >= 6) {
            i = randVal;
        }

        onEvent(roleButtons[i], roleButtons[i].dataSource);
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onFinish(Window dialog, short action) {
        int result;
        // Closing only the confirmation popup clears popupRoot. Closing the main dialog also
        // resets any open popup and drops the static instance, so the next open starts fresh.
        if (dialog == popupRoot) {
            popupRoot = null;
            result = 0;
        } else {
            if (popupRoot != null) {
                popupRoot.reset();
            }

            instance = null;
            uiRoot = null;
            buttonPanel = null;
            nameInput = null;
            confirmButton = null;
            tabButtons = null;
            roleButtons = null;
            statusLabel = null;
            result = 1;
        }

        return result;
    }

    @Override
    public final int onHit(Item popupChild, short action, int arg7) {
        return 1;
    }

    @Override
    public final int onHitRange(Item popupChild, short action, int keyX, int keyY) {
        return 1;
    }

    @Override
    public final int onEvent(Item popupChild, short action) {
        int baseLevel;
        if (popupChild == uiRoot) {
            return 0;
        } else {
            switch (action) {
                // Reached from the confirmation popup. Its field 63 becomes pendingName and the
                // popup is released. The request is then sent with the confirm button off until
                // getState turns it back on.
                case 60: {
                    byte race = selectedRace;
                    // Slots are sent 1-based, so slot 0 goes out as 1.
                    byte slot = (byte) (selectedSlot + 1);
                    pendingName = ((TextBox) popupRoot.findChildById(63)).getItemText();
                    popupRoot.release();
                    setConfirmEnabled(false);
                    GameNetHandler.socketThread.createRole(nameInput.getItemText(), pendingName, race, slot, this);
                    break;
                }
                // Back: closes this dialog and returns the current screen and input to the login
                // queue session.
                case 50:
                    reset();
                    LoginQueueScene.setInputEnabled(true);
                    LoginQueueScene.instance.session.setVisible(true);
                    BackGround.gameThread.currentScreen = LoginQueueScene.instance.session;
                    break;
                case 1:
                    tabButtons[0].setRectId(2);
                    tabButtons[1].setRectId(1);
                    // A new random name is requested only when the race actually changes, so
                    // pressing the active tab keeps the current name.
                    if (selectedRace != 1) {
                        GameNetHandler.socketThread.requestRandomName((byte) 1);
                    }
                    selectedRace = 1;
                    buttonPanel.setActionIndex((byte) 1);
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                    // Closed slots, marked with a non-null tag at setup, show a tooltip and are
                    // not selected.
                    if (popupChild.tag != null) {
                        BackGround.gameThread.showToolTip("此国尚未开放");
                        return 0;
                    }

                    // Open slots get rect index+6 when chosen and rect index otherwise; closed
                    // slots keep their rect. Action 13, for example, gives slot 2 rect 8 and sets
                    // selectedSlot to 2.
                    for (baseLevel = 0; baseLevel < roleButtons.length; baseLevel++) {
                        if (roleButtons[baseLevel].tag == null) {
                            if (action - 11 == baseLevel) {
                                roleButtons[baseLevel].setRectId(baseLevel + 6);
                                selectedSlot = (byte) baseLevel;
                            } else {
                                roleButtons[baseLevel].setRectId(baseLevel);
                            }
                        }
                    }

                    // Each slot has its own dialogue id, 6166 plus the slot index, which is also
                    // stored on the dialog.
                    EventBus.instance.playDialogue1(6166 + (action - 11));
                    uiRoot.playingTalkId = 6166 + (action - 11);
                    break;
                case 61:
                    // Clipboard access is posted to the UI thread through PasteClipboardTask,
                    // which fills field 63 of the confirmation popup.
                    BackGround.activity.RunOnUiThread(new PasteClipboardTask(this));
                    break;
                case 2:
                    tabButtons[0].setRectId(0);
                    tabButtons[1].setRectId(3);
                    if (selectedRace != 2) {
                        GameNetHandler.socketThread.requestRandomName((byte) 2);
                    }
                    selectedRace = 2;
                    buttonPanel.setActionIndex((byte) 0);
                    break;
                case 23: {
                    byte raceCode = selectedRace;
                    GameNetHandler.socketThread.requestRandomName(raceCode);
                    break;
                }
                case 22:
                    // The 2 to 8 length check comes first, which also guarantees that
                    // inputChars[1] exists for the prefix test below.
                    if (nameInput.getItemText().length() <= 8 && nameInput.getItemText().length() >= 2) {
                        String inputName = nameInput.getItemText();
                        char[] inputChars = inputName.toCharArray();
                        char[] reservedChars = "`~!@#$%^&*()_+={[}]|\\;:'\"<,>.?/，＜．＞／？＇＂；：｜＼｝］｛［＋＝）（＊＆＾％＄＃＠！～｀".toCharArray();
                        boolean validName = true;

                        // Reject control characters, spaces and punctuation
                        for (int i = 0; i < inputChars.length; i++) {
                            // Any character at or below space, and DEL (127), fails the name. So
                            // does any character in the ASCII or full-width punctuation list.
                            if (inputChars[i] <= ' ' || inputChars[i] == 127) {
                                validName = false;
                                break;
                            }

                            boolean reserved = false;
                            for (int j = 0; j < reservedChars.length; j++) {
                                if (inputChars[i] == reservedChars[j]) {
                                    reserved = true;
                                    break;
                                }
                            }

                            if (reserved) {
                                validName = false;
                                break;
                            }
                        }

                        // Reject reserved administrator names
                        if (validName && (inputChars[0] != '管' || inputChars[1] != '理') && inputName.indexOf("管理员") < 0 && inputName.indexOf("石勒大帝") < 0 && inputName.indexOf("网管") < 0) {
                            long nameHandle = nameInput.nativeHandle;
                            // A native handle of 0 skips the invisible-character check; otherwise
                            // the native text box is asked whether its text has invisible
                            // characters.
                            if (nameHandle == 0L || !Cocos2dxSyGame.TxtBoxItemTxtHasUnVisibleChar(nameHandle)) {
                                byte race = selectedRace;
                                byte slot = (byte) (selectedSlot + 1);
                                // With protocolMode 1, the request waits for the confirmation
                                // popup (layout 162) and action 60. Returning 0 here also skips
                                // the error dialog below.
                                if (GameSocketThread.protocolMode == 1) {
                                    byte[] confirmData = BackGround.loadResource(162, (byte) 9, new LoadRequest());
                                    popupRoot = BackGround.netHandler.createDialog(confirmData, 0, (ActionListener) this);
                                    popupRoot.onEvent(0, 0, -5, 0, null);
                                    BackGround.netHandler.showDialog(popupRoot, true);
                                    return 0;
                                }
                                setConfirmEnabled(false);
                                GameNetHandler.socketThread.createRole(nameInput.getItemText(), pendingName, race, slot, this);
                                break;
                            }
                        }
                    }

                    // Every failed check ends up here, because only the successful paths break out
                    // of the switch or return early.
                    MessageDialog.show("错误", "名字错误（名字规范：2-8个中文或英文字符，不能包含不可见字符，标点符号，特殊名称等)", (byte) 0);
                    return 0;
            }

            return 1;
        }
    }

    @Override
    public final void reset() {
        if (uiRoot != null) {
            uiRoot.release();
        }
    }
}
