/*
 * Runs the login screen before the game starts. start2 builds the single instance, and its
 * onFinish requests the layout resource for screenId. The five-argument onEvent takes a Packet of
 * layout bytes, builds the window, caches its child widgets by id and may fire an automatic login.
 * Widget clicks reach the two-argument onEvent, keyed by widget id; it checks credentials with
 * checkAccount and checkPassword and hands them to the server connection with this controller
 * attached, and getState later restores the UI and reports failures. onServerList parses the
 * server list, picks a server and shows the maintenance countdown or the announcement before the
 * enter widget (116) connects. Widget fields, the static panels and instance stay set until
 * onFinish runs for the controller's own window and clears them.
 */
package com.SybeNex.mGame;

import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.security.SecureRandom;
import java.util.Calendar;

public class LoginController extends ObjectBase implements ActionListener {

	/**
	 * The static panels are looked up by child id when the layout loads (4, 5, 13, 50 and 59) and
	 * are set back to null when the controller's own window finishes.
	 */
	public static ScrollContainer loginPanel;
	public static ScrollContainer thirdPartyPanel;
	public static ScrollContainer serverPanel;
	public static ScrollContainer quickStartPanel;
	public static ScrollContainer auxPanel;
	/**
	 * Created by start2 and cleared in onFinish. onLoginPacket checks its window to tell whether
	 * the screen is still open.
	 */
	public static LoginController instance;

	// When set, the next layout load skips the automatic login once
	public static boolean skipAutoLogin = false;

	/**
	 * Resource id passed to BackGround.requestResource when the layout is requested. It is set by
	 * the private constructor.
	 */
	public static short screenId;

	Window window;

	TextBox accountInput;
	TextBox passwordInput;
	BitmapItem showPasswordButton;
	TextDlgItem accountHint;
	TextDlgItem passwordHint;
	ActionHandler3 loginButton;
	ActionHandler3 wechatButton;
	ActionHandler3 savedLoginButton;
	ActionHandler3 otherLoginButton;
	ActionHandler3 quickStartButton;
	ActionHandler3 quickWechatButton;
	ActionHandler3 quickAccountButton;

	TextDlgItem downloadLabel, updateLabel, updateTextLabel, updateInfoLabel;
	DrawDialogItem downloadBar, updateBar;
	PanelNode downloadPanel, updatePanel;

	BitmapItem urlButton;

	ActionHandler3 serverListButton, agreementHint;
	TextDlgItem serverLabel, serverNameLabel;
	LinkDlgItem serverEntry;
	BitmapItem enterButton, changeServerButton, backButton, agreementCheck;
	PanelNode maintenancePanel;
	TextDlgItem maintenanceLabel;
	/**
	 * Widget that triggered the phone-number login path. It is disabled (inited false) before
	 * loginWithMode runs.
	 */
	Item pendingNode;
	/**
	 * Scheduler entry for the opening countdown. Because of the null check before enqueue, at most
	 * one entry exists at a time; it goes to markDone and is cleared when the countdown reaches
	 * zero or the window finishes.
	 */
	SlotEntry countdownTask;
	/**
	 * Wall-clock milliseconds at which the countdown was last restarted. refreshCountdown
	 * subtracts the whole seconds elapsed since then from the server's iconId.
	 */
	long countdownStart;
	/**
	 * Server picked from the list. A stack value of 0 marks maintenance, and its name prefixes the
	 * record keys for the announcement flags.
	 */
	ServerInfo selectedServer;

	/**
	 * announcementData holds the announcement dialog bytes loaded for the selected server.
	 * serverListData keeps the raw list so the list widget (114) can reopen it.
	 */
	byte[] announcementData, serverListData, cachedData;
	/**
	 * Polled every 50 ms after a prompt dialog is shown. The loader waits while it is 0, and the
	 * app exits when it becomes 2.
	 */
	byte dialogResult;
	Window promptWindow;
	/**
	 * Set just before entering a server so that repeat taps are refused. getState clears it.
	 */
	boolean busy;

	/**
	 * Private, so start2 is the only way to build the controller. The id is stored in the static
	 * screenId, not in the instance.
	 */
	private LoginController(short arg) {
		screenId = arg;
		this.busy = false;
	}

	@Override
	public byte onPress(int arg0, int arg1, byte arg2) {
		return 1;
	}

	/**
	 * Remaining seconds are server.iconId minus the whole seconds since countdownStart. For 100000
	 * remaining: 1 day, then 13600 s gives 03 hours, 2800 s gives 46 minutes, and 40 seconds
	 * remain, so the label ends 1天03时46分40秒. Days appear only when non-zero, while hours, minutes
	 * and seconds are always two digits. At zero or below, the server is marked open, the panel is
	 * hidden, the scheduler entry is released and enter is shown.
	 */
	private void refreshCountdown(ServerInfo server) {
		long timeSeconds = server.iconId - ((System.currentTimeMillis() - this.countdownStart) / 1000);
		if (timeSeconds <= 0) {
			// Setting stack to 1 lets the enter handler (116) pass its maintenance check without
			// reloading the list.
			if (server.stack != 1) {
				server.stack = 1;
			}
			this.maintenancePanel.setVisible(false);
			if (this.countdownTask != null) {
				GameNetHandler.scheduler.markDone(this.countdownTask);
				this.countdownTask = null;
			}
			this.enterButton.setVisible(true);
			this.enterButton.inited = true;
		} else {
			String text = "开服时间倒计时:";
			String displayText;
			long daysPart = timeSeconds / 86400;
			if (daysPart > 0) {
				text = new StringBuilder(String.valueOf(text)).append(daysPart).append("天").toString();
			}
			long daySeconds = timeSeconds % 86400;
			long hoursPart = daySeconds / 3600;
			if (hoursPart > 9) {
				displayText = new StringBuilder(String.valueOf(text)).append(hoursPart).append("时").toString();
			} else {
				displayText = new StringBuilder(String.valueOf(text)).append("0").append(hoursPart).append("时").toString();
			}
			long hourSeconds = daySeconds % 3600;
			long minutesPart = hourSeconds / 60;
			if (minutesPart > 9) {
				displayText = new StringBuilder(String.valueOf(displayText)).append(minutesPart).append("分").toString();
			} else {
				displayText = new StringBuilder(String.valueOf(displayText)).append("0").append(minutesPart).append("分").toString();
			}
			// daySeconds % 60 equals the total seconds % 60 because 86400 is a multiple of 60.
			long distanceSeconds = daySeconds % 60;
			String fullText2;
			if (distanceSeconds > 9) {
				fullText2 = new StringBuilder(String.valueOf(displayText)).append(distanceSeconds).append("秒").toString();
			} else {
				fullText2 = new StringBuilder(String.valueOf(displayText)).append("0").append(distanceSeconds).append("秒").toString();
			}
			this.maintenanceLabel.setItemText(fullText2);
		}
	}

	/**
	 * Replaces any earlier instance and immediately requests the layout, so the window fields are
	 * filled only after the layout callback arrives.
	 */
	public static void start2(short arg0) {
		instance = new LoginController(arg0);
		instance.onFinish();
	}

	/**
	 * Accepts only 6 to 8 characters, each an ASCII digit or letter. On the first failure it shows
	 * an error dialog and returns false, and a null argument throws when length is called.
	 */
	public static boolean checkPassword(String password) {
		boolean passwordValid = false;
		int passwordLength = password.length();
		if (passwordLength < 6 || passwordLength > 8) {
			MessageDialog.show("出错啦", "密码长度不合法,密码长度需要6-8位", (byte) -1);
			return passwordValid;
		}
		// The nested range tests reject any character outside 0-9, a-z and A-Z, so accented or
		// non-Latin letters fail.
		for (int i = 0; i < passwordLength; i++) {
			char character = password.charAt(i);
			if (character < '0' || character > '9') {
				if (character < 'a' || character > 'z') {
					if (character < 'A' || character > 'Z') {
						MessageDialog.show("出错啦", "密码错误,需要6-8位数字或英文字母", (byte) -1);
						return passwordValid;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Same rule as checkPassword, but the caller chooses the minimum and the maximum is 16. The
	 * login widget handler passes 6.
	 */
	public static boolean checkAccount(String account, int accountMinLength) {
		boolean accountValid = false;
		int accountLength = account.length();
		if (accountLength < accountMinLength || accountLength > 16) {
			MessageDialog.show("出错啦", "账号长度不合法,账号长度需要" + accountMinLength + "-16位", (byte) -1);
			return accountValid;
		}
		for (int i = 0; i < accountLength; i++) {
			char accountChar = account.charAt(i);
			if (accountChar < '0' || accountChar > '9') {
				if (accountChar < 'a' || accountChar > 'z') {
					if (accountChar < 'A' || accountChar > 'Z') {
						MessageDialog.show("出错啦", "账号错误,账号需要6至16位数字或英文字母", (byte) -1);
						return accountValid;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Undoes what a login or server-entry attempt set up: it re-enables the window, clears busy so
	 * enter can be tapped again, and shows the login buttons that layout loading hid when it
	 * filled in saved credentials. Codes 1 to 6 each show their own message; any other code shows
	 * nothing.
	 */
	@Override
	public int getState(int loginError) {
		this.window.inited = true;
		this.busy = false;
		if (loginPanel.visible) {
			this.loginButton.setVisible(true);
			this.wechatButton.setVisible(true);
			this.savedLoginButton.setVisible(true);
			this.otherLoginButton.setVisible(true);
		}
		switch (loginError) {
		case 1:
			MessageDialog.show("出错啦", "登陆失败，登陆超时了，请检查网络!请重试", (byte) 1);
			break;
		case 2:
			MessageDialog.show("出错啦", "哦！亲，登陆失败了，请检查网络！", (byte) 1);
			break;
		case 3:
			MessageDialog.show("微信登陆", "您已经取消登陆，请尝试账号密码登陆方式", (byte) 1);
			break;
		case 4:
			MessageDialog.show("微信登陆", "用户限制登陆，请尝试账号密码登陆方式", (byte) 1);
			break;
		case 5:
			MessageDialog.show("微信登陆", "登陆失败,请尝试账号密码登陆方式", (byte) 1);
			break;
		case 6:
			MessageDialog.show("出错啦", "游戏权限不够，请开启网络和读取手机状态权限", (byte) 1);
			break;
		}
		return 1;
	}

	/**
	 * When a different window finishes, one with dataSource 175 (the announcement) brings back
	 * enter unless maintenance is showing, and the method returns 0. When the own window finishes,
	 * every widget reference, the static panels and instance are nulled and any countdown entry is
	 * released, so refreshServerStatus afterwards finds a null window and returns.
	 */
	@Override
	public int onFinish(Window arg0, short arg1) {
		if (this.window != arg0) {
			if (arg0.dataSource == 175 && !this.maintenancePanel.isVisibleFlag()) {
				this.enterButton.setVisible(true);
			}
			return 0;
		}
		this.loginButton = null;
		this.wechatButton = null;
		instance = null;
		this.window = null;
		this.accountInput = null;
		this.passwordInput = null;
		this.showPasswordButton = null;
		this.accountHint = null;
		this.passwordHint = null;
		this.downloadLabel = null;
		this.updateLabel = null;
		this.updateTextLabel = null;
		this.downloadBar = null;
		this.updateBar = null;
		this.downloadPanel = null;
		this.updatePanel = null;
		this.urlButton = null;
		this.pendingNode = null;
		loginPanel = null;
		thirdPartyPanel = null;
		serverPanel = null;
		quickStartPanel = null;
		auxPanel = null;
		this.quickStartButton = null;
		this.quickWechatButton = null;
		this.quickAccountButton = null;
		this.serverListButton = null;
		this.serverLabel = null;
		this.serverNameLabel = null;
		this.serverEntry = null;
		this.enterButton = null;
		this.changeServerButton = null;
		this.backButton = null;
		this.maintenancePanel = null;
		this.maintenanceLabel = null;
		if (this.countdownTask != null) {
			GameNetHandler.scheduler.markDone(this.countdownTask);
			this.countdownTask = null;
		}
		this.selectedServer = null;
		this.announcementData = null;
		this.serverListData = null;
		this.cachedData = null;
		return 1;
	}

	/**
	 * Releases any item other than the own window. The item must be a Window, or the cast throws.
	 */
	@Override
	public int getCost(Item arg0) {
		if (this.window != arg0) {
			((Window) arg0).release();
		}
		return 0;
	}

	/**
	 * Dispatches on the widget id in arg1, and events from the window itself return 0. arg0 may be
	 * null when the layout loader fires an automatic login with id 11, so that case reads only the
	 * text boxes. Id 41 without a saved user, and id 51, break out of the switch into the
	 * phone-number login below it.
	 */
	@Override
	public int onEvent(Item arg0, short arg1) {
		Item clickNode;
		if (arg0 != this.window) {
			switch (arg1) {
			case 1:
				this.accountHint.setVisible(false);
				return 1;
			case 2:
				this.passwordHint.setVisible(false);
				return 1;
			case 3:
				// A null tag means the password is masked. The first tap unmasks it and shows
				// image 0; the next tap masks it again with image 1.
				if (arg0.tag == null) {
					arg0.tag = 1;
					((BitmapItem) arg0).setRectId(0);
					this.passwordInput.setPasswordMode(false);
					return 1;
				}
				arg0.tag = null;
				((BitmapItem) arg0).setRectId(1);
				this.passwordInput.setPasswordMode(true);
				return 1;
			// An empty account gets its own message before the length check. Once both checks
			// pass, window.inited stays false until getState turns it back on.
			case 11:
				String account = this.accountInput.getItemText();
				String password = this.passwordInput.getItemText();
				if (account.length() == 0) {
					MessageDialog.show("出错啦", "请输入帐号", (byte) -1);
					return 0;
				} else if (!checkAccount(account, 6) || !checkPassword(password)) {
					return 0;
				} else {
					this.window.inited = false;
					GameNetHandler.serverConnection.login(account, password, this);
					return 1;
				}
			case 12:
			case 53:
				LoginScene.showLogin();
				return 1;
			case 30:
				BackGround.activity.ThirdPartLogin();
				return 1;
			case 31:
			case 32:
				BackGround.activity.ThirdPartLogin(arg1);
				return 1;
			case 40:
			case 52:
				BattleScene.showMessage("启动微信登陆，这大约需要10秒钟...", 0);
				BackGround.activity.ThirdPartLogin();
				return 1;
			case 41:
				// Saved credentials are copied into the fields, and id 11 is re-entered to check
				// and send them. With no saved user, the case breaks into the phone-number path
				// instead.
				byte[] userNameRecord = GameSocketThread.loadRecord("user");
				if (userNameRecord == null || userNameRecord.length <= 0) {
					break;
				}
				this.accountInput.setItemText(GameSocketThread.readBoundedString(userNameRecord, 0, userNameRecord.length));
				byte[] passwordRecord = GameSocketThread.loadRecord("pass");
				this.passwordInput.setItemText(GameSocketThread.readBoundedString(passwordRecord, 0, passwordRecord.length));
				onEvent(arg0, (short) 11);
				return 0;
			case 51:
				break;
			case 54:
				quickStartPanel.setVisible(false);
				loginPanel.inited = true;
				loginPanel.setVisible(true);
				this.window.hoverItem = loginPanel;
				return 1;
			// Checked: the announcement bytes and today's month and day (Calendar fields 2 and 5)
			// are saved under the server name, and onServerList compares them to skip the
			// announcement for the rest of the day. Unchecked: two zero bytes go into both
			// records, and since DATE is never 0 the date test fails and the announcement shows
			// next time.
			case 100:
				if (((CheckBoxItem) arg0).isChecked()) {
					if (this.announcementData != null) {
						GameSocketThread.saveRecord(new StringBuilder(String.valueOf(this.selectedServer.name)).append("ShowGGGFLAG").toString(),
								this.announcementData);
					}
					Calendar rightNow = Calendar.getInstance();
					byte[] todayDate = new byte[]{(byte) rightNow.get(2), (byte) rightNow.get(5)};
					GameSocketThread.saveRecord(new StringBuilder(String.valueOf(this.selectedServer.name)).append("ShowGGGFLAG_ShowToday").toString(),
							todayDate);
					return 1;
				}
				byte[] todayDate = new byte[2];
				GameSocketThread.saveRecord(new StringBuilder(String.valueOf(this.selectedServer.name)).append("ShowGGGFLAG").toString(),
						todayDate);
				GameSocketThread.saveRecord(new StringBuilder(String.valueOf(this.selectedServer.name)).append("ShowGGGFLAG_ShowToday").toString(),
						todayDate);
				return 1;
			case 101:
				// Walks up to the root item so the whole dialog is released, then restores enter
				// unless the maintenance panel is up.
				clickNode = arg0;
				while (clickNode.parent != null) {
					clickNode = clickNode.parent;
				}
				if (this.enterButton != null && !this.maintenancePanel.isVisibleFlag()) {
					this.enterButton.setVisible(true);
				}
				((Window) clickNode).release();
				return 1;
			case 114:
				// The play-time dialog is raised when playTimeAllowed is false, but the agreement
				// check and list reopening below still run.
				if (!GameNetHandler.backGround.playTimeAllowed) {
					MessageDialog.showDialogWithListener((short) 10, "温馨提示", "退出游戏",
							"根据国家相关规定，未成年人仅可在周五、周六、周日和法定节假日20:00-21:00进行游戏,谢谢理解。",
							new ExitHandler(this));
				}
				// A non-null agreement tag means unchecked, so the server list stays closed and
				// the hint is shown.
				if (this.agreementCheck.tag != null) {
					BackGround.gameThread.showToolTip("请先【勾选】下方的我已经详细阅读并同意隐私协议!");
					this.agreementHint.setVisible(true);
					return 0;
				}
				if (this.serverListData != null) {
					ServerLoginHandler.open(this.serverListData, 8);
					return 1;
				}
				return 1;
			case 116:
				if (!GameNetHandler.backGround.playTimeAllowed) {
					MessageDialog.showDialogWithListener((short) 10, "温馨提示", "退出游戏",
							"根据国家相关规定，未成年人仅可在周五、周六、周日和法定节假日20:00-21:00进行游戏,谢谢理解。",
							new ExitConfirmHandler(this));
				}
				// Checks run in this order: no server, maintenance (stack 0), an entry already
				// pending, and an unchecked agreement. busy is set before enterServer, so repeat
				// taps are refused until getState clears it, and serverNote records the chosen
				// server name.
				if (this.selectedServer == null) {
					MessageDialog.show("出错啦", "账号异常，请退出游戏重新登录！", (byte) -1);
					return 0;
				} else if (this.selectedServer.stack == 0) {
					BackGround.gameThread.showToolTip("抱歉!服务器维护中...");
					return 0;
				} else if (this.busy) {
					BackGround.gameThread.showToolTip("请等待上一个指令的结束，然后再试!");
					return 0;
				} else if (this.agreementCheck.tag != null) {
					BackGround.gameThread.showToolTip("请先【勾选】下方的我已经详细阅读并同意隐私协议!");
					this.agreementHint.setVisible(true);
					return 0;
				} else {
					this.busy = true;
					GameSocketThread.serverNote = this.selectedServer.name;
					GameNetHandler.socketThread.enterServer(this.selectedServer, ServerConnection.accountName, ServerConnection.accountPassword, this);
					return 1;
				}
			case 117:
				// Back widget: hides the server panel and returns to the account panel with its
				// buttons shown when loginMode is 0, otherwise to the third-party panel.
				serverPanel.setVisible(false);
				serverPanel.inited = false;
				if (BackGround.loginMode == 0) {
					quickStartPanel.setVisible(false);
					loginPanel.inited = true;
					loginPanel.setVisible(true);
					this.window.hoverItem = loginPanel;
					this.loginButton.setVisible(true);
					this.wechatButton.setVisible(true);
					this.savedLoginButton.setVisible(true);
					this.otherLoginButton.setVisible(true);
					return 1;
				}
				thirdPartyPanel.inited = true;
				thirdPartyPanel.setVisible(true);
				this.window.hoverItem = thirdPartyPanel;
				return 1;
			case 118:
				// Toggle. A null tag (checked) becomes unchecked, with image 0 and a tooltip 30
				// pixels right of the cursor, and unchecking is not saved. Checking saves
				// IsAcceptXY = 1 and hides the hint.
				if (this.agreementCheck.tag == null) {
					this.agreementCheck.tag = 1;
					this.agreementCheck.setRectId(0);
					BackGround.gameThread.showToolTipAt("不同意隐私协议，您将不能进入游戏哦", (short)(BackGround.gameThread.cursorX + 30), BackGround.gameThread.cursorY);
					return 1;
				}
				this.agreementCheck.tag = null;
				this.agreementCheck.setRectId(1);
				GameSocketThread.saveRecord("IsAcceptXY", new byte[]{1});
				this.agreementHint.setVisible(false);
				return 1;
			case 175:
				// Releases arg0, which must be a Window, and brings back enter unless maintenance
				// is showing.
				clickNode = arg0;
				if (this.enterButton != null && !this.maintenancePanel.isVisibleFlag()) {
					this.enterButton.setVisible(true);
				}
				((Window) clickNode).release();
				return 1;
			case 217:
				// Message 1108 goes to the activity, then the screen returns to the third-party
				// panel as the back widget does. onServerList gives the back widget this id on
				// channel 18 in mode 1.
				Message msg = new Message();
				msg.what = 1108;
				BackGround.activity.sendMessage(msg);
				serverPanel.setVisible(false);
				serverPanel.inited = false;
				thirdPartyPanel.inited = true;
				thirdPartyPanel.setVisible(true);
				this.window.hoverItem = thirdPartyPanel;
				return 1;
			default:
				return 1;
			}
			// Reached only through the breaks above. With a stored phone number, mode 2 runs at
			// once. Otherwise READ_PHONE_STATE is requested with code 4, and mode 1 runs here only
			// if verifyPermissions returns true.
			this.pendingNode = arg0;
			arg0.inited = false;
			if (ServerConnection.phoneNumber.length() > 0) {
				loginWithMode(2);
			} else if (BackGround.activity.verifyPermissions(
					new String[]{"android.permission.READ_PHONE_STATE"}, 4, this)) {
				loginWithMode(1);
			}
			return 1;
		}
		return 0;
	}

	@Override
	public int onHit(Item arg0, short arg1, int arg2) {
		return 0;
	}

	@Override
	public int onHitRange(Item arg0, short arg1, int arg2, int arg3) {
		return 0;
	}

	@Override
	public void reset() {
		// Does nothing once onFinish has nulled the window.
		if (this.window != null) {
			this.window.release();
		}
	}

	/**
	 * Has two jobs. When arg2 is -7, it only redraws the countdown while the server panel is
	 * visible. Any other call treats arg4 as a Packet of layout bytes, builds the window and
	 * caches widgets by child id. Any exception during that setup, such as a failed cast or a
	 * missing child, triggers one retry with a local dialog file for the current skin; arg2 10000
	 * marks the retry, so a second failure returns instead of recursing.
	 */
	@Override
	protected void onEvent(int arg0, int arg1, int arg2, int arg3,
			Object arg4) {
		if (arg2 == -7) {
			if (serverPanel.visible) {
				refreshCountdown(this.selectedServer);
				return;
			}
			return;
		}
		try {
			byte[] data = (byte[]) ((Packet) arg4).payload;
			this.window = BackGround.netHandler.createDialog(data, 0, (ActionListener) this);
			loginPanel = (ScrollContainer) this.window.findChildById(4);
			thirdPartyPanel = (ScrollContainer) this.window.findChildById(5);
			serverPanel = (ScrollContainer) this.window.findChildById(13);
			this.serverListButton = (ActionHandler3) serverPanel.findChildById(111);
			this.serverLabel = (TextDlgItem) serverPanel.findChildById(112);
			this.serverNameLabel = (TextDlgItem) serverPanel.findChildById(113);
			this.serverEntry = (LinkDlgItem) serverPanel.findChildById(114);
			this.changeServerButton = (BitmapItem) serverPanel.findChildById(115);
			this.enterButton = (BitmapItem) serverPanel.findChildById(116);
			this.backButton = (BitmapItem) serverPanel.findChildById(117);
			this.agreementCheck = (BitmapItem) serverPanel.findChildById(118);
			this.agreementHint = (ActionHandler3) serverPanel.findChildById(119);
			this.maintenancePanel = (PanelNode) serverPanel.findChildById(14);
			this.maintenanceLabel = (TextDlgItem) this.maintenancePanel.findChildById(1);
			this.accountInput = (TextBox) loginPanel.findChildById(1);
			// Background -1 is set on both text boxes before display, and the two progress bars
			// get matching fonts and colours below.
			this.accountInput.setBgColor(-1);
			this.passwordInput = (TextBox) loginPanel.findChildById(2);
			this.showPasswordButton = (BitmapItem) loginPanel.findChildById(3);
			this.passwordInput.setBgColor(-1);
			this.accountHint = (TextDlgItem) loginPanel.findChildById(24);
			this.passwordHint = (TextDlgItem) loginPanel.findChildById(25);
			this.loginButton = (ActionHandler3) loginPanel.findChildById(11);
			this.wechatButton = (ActionHandler3) loginPanel.findChildById(40);
			this.savedLoginButton = (ActionHandler3) loginPanel.findChildById(41);
			this.otherLoginButton = (ActionHandler3) loginPanel.findChildById(12);
			auxPanel = (PanelNode) this.window.findChildById(59);
			quickStartPanel = (PanelNode) this.window.findChildById(50);
			this.quickStartButton = (ActionHandler3) quickStartPanel.findChildById(51);
			this.quickWechatButton = (ActionHandler3) quickStartPanel.findChildById(52);
			this.quickAccountButton = (ActionHandler3) quickStartPanel.findChildById(53);
			this.urlButton = (BitmapItem) this.window.findChildById(1);
			this.downloadPanel = (PanelNode) this.window.findChildById(12);
			this.updatePanel = (PanelNode) this.window.findChildById(11);
			this.downloadLabel = (TextDlgItem) this.downloadPanel.findChildById(2);
			this.downloadBar = (DrawDialogItem) this.downloadPanel.findChildById(6);
			this.updateLabel = (TextDlgItem) this.updatePanel.findChildById(2);
			this.updateTextLabel = (TextDlgItem) this.updatePanel.findChildById(1);
			this.updateInfoLabel = (TextDlgItem) this.updatePanel.findChildById(3);
			this.updateBar = (DrawDialogItem) this.updatePanel.findChildById(6);
			this.updateBar.setCutModule(false);
			this.updateBar.setProcessOpModule(true);
			this.downloadBar.setCutModule(false);
			this.downloadBar.setProcessOpModule(true);
			this.updateBar.setFontHeight(this.updateTextLabel.clientOrgH);
			this.downloadBar.setFontHeight(this.updateTextLabel.clientOrgH);
			this.updateBar.setItemColor(-330571);
			this.downloadBar.setItemColor(-330571);
			this.urlButton.setItemText(ResourceDownloader.mainUrl);
			BackGround.netHandler.showDialog(this.window, true);
			// Wait up to about a second for the window to finish initialising
			int i = 0;
			while (!this.window.isInited()) {
				SystemClock.sleep(50);
				if (++i > 20) {
					break;
				}
			}
			// Third-party modes show only their panel. On channel 48, button 30 is hidden and
			// buttons 31 and 32 are shown in its place.
			if (BackGround.loginMode > 0) {
				thirdPartyPanel.setVisible(true);
				if (BackGround.channelId == 48) {
					thirdPartyPanel.findChildById(30).setVisible(false);
					thirdPartyPanel.findChildById(31).setVisible(true);
					thirdPartyPanel.findChildById(32).setVisible(true);
				}
				loginPanel.setVisible(false);
			} else {
				// With no saved user, an optional prompt dialog blocks this thread in 50 ms steps
				// until dialogResult changes, and then saved switch-account details are tried.
				// Either source of credentials fills the fields, hides the hints and buttons, and
				// sets loginPanel.tag, and the hidden account hint then triggers the automatic
				// login further down.
				byte[] accountData = GameSocketThread.loadRecord("user");
				if (accountData == null || accountData.length <= 0) {
					if (GameNetHandler.backGround.promptDialogId > 0 && GameConfig.settings[9] == 0) {
						this.dialogResult = (byte) 0;
						data = BackGround.loadResource((short) GameNetHandler.backGround.promptDialogId, (byte) 9, new LoadRequest());
						this.promptWindow = BackGround.netHandler.createDialog(data, 0, new GameFlowHandler(this));
						BackGround.netHandler.showDialog(this.promptWindow, true);
						while (this.dialogResult == 0) {
							SystemClock.sleep(50);
						}
						if (this.dialogResult == 2) {
							BackGround.activity.exit();
							return;
						}
					}
					String[] switchAccount = GameSocketThread.loadAccountInfo();
					if (switchAccount != null) {
						this.accountInput.setItemText(switchAccount[0]);
						this.passwordInput.setItemText(switchAccount[1]);
						this.accountHint.setVisible(false);
						this.passwordHint.setVisible(false);
						this.loginButton.setVisible(false);
						this.wechatButton.setVisible(false);
						this.savedLoginButton.setVisible(false);
						this.otherLoginButton.setVisible(false);
						loginPanel.tag = 1;
					}
				} else {
					this.accountInput.setItemText(GameSocketThread.readBoundedString(accountData, 0, accountData.length));
					byte[] password = GameSocketThread.loadRecord("pass");
					this.passwordInput.setItemText(GameSocketThread.readBoundedString(password, 0, password.length));
					this.accountHint.setVisible(false);
					this.passwordHint.setVisible(false);
					this.loginButton.setVisible(false);
					this.wechatButton.setVisible(false);
					this.savedLoginButton.setVisible(false);
					this.otherLoginButton.setVisible(false);
					loginPanel.tag = 1;
				}
				// With nothing filled in, the quick-start panel replaces the account panel.
				if (loginPanel.tag == null) {
					loginPanel.setVisible(false);
					quickStartPanel.setVisible(true);
				}
			}
		} catch (Exception e) {
			if (arg2 != 10000) {
				BackGround backGround = GameNetHandler.backGround;
				byte[] fallbackData = BackGround.readResFile("dlg/" + (int) BackGround.skinId + "/d/", 1, ".d");
				if (fallbackData != null) {
					Packet packet = new Packet();
					packet.payload = fallbackData;
					onEvent(0, 0, 10000, 0, (Object) packet);
				}
			}
			return;
		}
		// skipAutoLogin suppresses this block once and is then reset. Mode 1 may show the same
		// blocking prompt before OnAutoLogin, and mode 3 calls OnSwitchLogin. Mode 0 logs in only
		// when the account hint is hidden, which the code above does whenever it fills in
		// credentials.
		if (skipAutoLogin) {
			skipAutoLogin = false;
		} else {
			if (BackGround.loginMode == 1) {
				if (GameNetHandler.backGround.promptDialogId > 0 && GameConfig.settings[9] == 0) {
					this.dialogResult = (byte) 0;
					byte[] dialogData = BackGround.loadResource((short) GameNetHandler.backGround.promptDialogId, (byte) 9, new LoadRequest());
					this.promptWindow = BackGround.netHandler.createDialog(dialogData, 0, new SetupFlowHandler(this));
					BackGround.netHandler.showDialog(this.promptWindow, true);
					while (this.dialogResult == 0) {
						SystemClock.sleep(50);
					}
					if (this.dialogResult == 2) {
						BackGround.activity.exit();
						return;
					}
				}
				BackGround.activity.OnAutoLogin();
			} else if (BackGround.loginMode == 3) {
				BackGround.activity.OnSwitchLogin();
			}
			if (BackGround.loginMode == 0 && !this.accountHint.visible) {
				onEvent(null, (short) 11);
			}
		}
	}

	/**
	 * Ignored once the screen is closed. A non-zero short at offset 4 restarts the third-party
	 * login. Otherwise two two-byte-per-character strings follow at offset 6, each ended by a
	 * two-byte terminator, so a six-character account puts the password at 6 + 12 + 2 = 20.
	 */
	public void onLoginPacket(byte[] data) {
		if (instance.window != null) {
			if (GameSocketThread.readShortLE(data, 4) != 0) {
				BackGround.activity.ThirdPartLogin();
				return;
			}
			String account = GameSocketThread.readUnicodeString(data, 6);
			String password = GameSocketThread.readUnicodeString(data, (account.length() * 2) + 2 + 6);
			this.passwordHint.setVisible(false);
			this.accountHint.setVisible(false);
			this.accountInput.setItemText(account);
			this.passwordInput.setItemText(password);
			GameNetHandler.serverConnection.login(account, password, this);
		}
	}

	/**
	 * Switches to the server panel, sets the agreement checkbox, parses the list starting at index
	 * and selects a server. It then shows maintenance, the countdown or the announcement. Nothing
	 * happens if serverPanel was nulled by onFinish.
	 */
	public void onServerList(byte[] data, int index) {
		if (serverPanel != null) {
			this.serverListData = data;
			LoadingScreen.close();
			// In mode 1, channel 18 turns the back widget into id 217 with other images; other
			// channels hide it.
			if (BackGround.loginMode == 1) {
				if (BackGround.channelId == 18) {
					this.backButton.setRectUpDown(12, 13, 12);
					this.backButton.dataSource = 217;
				} else {
					this.backButton.setVisible(false);
				}
			}
			if (loginPanel.visible) {
				loginPanel.setVisible(false);
			}
			if (quickStartPanel.visible) {
				quickStartPanel.setVisible(false);
			}
			if (thirdPartyPanel.visible) {
				thirdPartyPanel.setVisible(false);
			}
			serverPanel.setVisible(true);
			serverPanel.inited = true;
			this.enterButton.setVisible(true);
			this.enterButton.inited = true;
			// On first run the stored default is 0 on channel 14 and 1 elsewhere; the initial
			// imgData2[0] value is always overwritten before saving. A stored 0, or channel 18,
			// shows the box unchecked (tag 1, image 0).
			byte[] isAgreedRecord = GameSocketThread.loadRecord("IsAcceptXY");
			if (isAgreedRecord == null) {
				isAgreedRecord = new byte[]{this.agreementCheck.imgData2[0]};
				if (BackGround.channelId == 14) {
					isAgreedRecord[0] = (byte) 0;
				} else {
					isAgreedRecord[0] = (byte) 1;
				}
				GameSocketThread.saveRecord("IsAcceptXY", isAgreedRecord);
			}
			if (isAgreedRecord[0] == 0 || BackGround.channelId == 18) {
				this.agreementCheck.setRectId(0);
				this.agreementCheck.tag = 1;
			} else {
				this.agreementCheck.setRectId(1);
				this.agreementCheck.tag = null;
			}
			int serverCount = 0;
			int defaultServerIndex = -1;
			// Count and default index are read only when four bytes fit after index. Otherwise the
			// count stays 0 and no record is parsed.
			if (index >= 0 && index + 4 <= data.length) {
				serverCount = GameSocketThread.readShortLE(data, index);
				index += 2;
				defaultServerIndex = GameSocketThread.readShortLE(data, index);
				index += 2;
			}
			this.selectedServer = null;
			int i = 0;
			ServerInfo serverInfo = null;
			// Each record is a fixed-size header followed by variable-length strings
			while (i < serverCount) {
				// 26-byte header plus the terminators of seven unicode strings and one ascii string
				if (index < 0 || index + 26 + 15 > data.length) {
					break;
				}
				serverInfo = new ServerInfo();
				serverInfo.gid = GameSocketThread.readIntLE(data, index);
				index += 4;
				serverInfo.iconId = GameSocketThread.readIntLE(data, index);
				index += 4;
				serverInfo.col = GameSocketThread.readShortLE(data, index);
				index += 2;
				serverInfo.row = GameSocketThread.readShortLE(data, index);
				index += 2;
				// Quality and type take one byte each; level, flags and the four-byte price then
				// take the next six bytes.
				int index2 = index + 1;
				serverInfo.quality = data[index];
				index = index2 + 1;
				serverInfo.type = data[index2];
				serverInfo.level = data[index];
				serverInfo.flags = data[index + 1];
				serverInfo.price = GameSocketThread.readIntLE(data, index + 2);
				index += 6;
				serverInfo.expire = GameSocketThread.readIntLE(data, index);
				index += 4;
				// stack is read and one more byte is stepped over, which completes the 26 fixed
				// bytes before the strings.
				index2 = index + 1;
				serverInfo.stack = data[index];
				index = index2 + 1;
				serverInfo.hint = GameSocketThread.readUnicodeString(data, index);
				index += (serverInfo.hint.length() * 2) + 2;
				serverInfo.name = GameSocketThread.readUnicodeString(data, index);
				index += (serverInfo.name.length() * 2) + 2;
				serverInfo.description = GameSocketThread.readUnicodeString(data, index);
				index += (serverInfo.description.length() * 2) + 2;
				serverInfo.tip = GameSocketThread.readUnicodeString(data, index);
				index += (serverInfo.tip.length() * 2) + 2;
				serverInfo.extra = GameSocketThread.readUnicodeString(data, index);
				index += (serverInfo.extra.length() * 2) + 2;
				serverInfo.title = GameSocketThread.readUnicodeString(data, index);
				index += (serverInfo.title.length() * 2) + 2;
				serverInfo.subtitle = GameSocketThread.readUnicodeString(data, index);
				index += (serverInfo.subtitle.length() * 2) + 2;
				serverInfo.footer = GameSocketThread.readAsciiString(data, index);
				index += serverInfo.footer.length() + 1;
				// Parsing stops at the default index. Example: count 3 with default 1 parses
				// records 0 and 1 and selects record 1.
				if (i != defaultServerIndex) {
					i++;
				} else {
					this.selectedServer = serverInfo;
					break;
				}
			}
			// If the default was never reached (-1, beyond the count, or a truncated record broke
			// the loop), the last parsed record is used.
			if (this.selectedServer == null) {
				this.selectedServer = serverInfo;
			}
			// An empty or unreadable list is shown as maintenance, with enter hidden and disabled.
			if (this.selectedServer == null) {
				this.enterButton.setVisible(false);
				this.enterButton.inited = false;
				this.maintenancePanel.setVisible(true);
				BackGround.showNotice("游戏服务器正在维护中，请详情关注官方通知！");
				this.maintenanceLabel.setItemText("游戏服务器正在维护中，请详情关注官方通知！");
				return;
			}
			// stack 0 is maintenance. A positive iconId is taken as seconds until opening and
			// drives a 1000 ms scheduler entry, which is created only once but restarted from now
			// on every call.
			if (this.selectedServer.stack == 0) {
				this.enterButton.setVisible(false);
				this.enterButton.inited = false;
				this.maintenancePanel.setVisible(true);
				if (this.selectedServer.iconId > 0) {
					if (this.countdownTask == null) {
						this.countdownTask = GameNetHandler.scheduler.enqueue(this, 1000);
					}
					this.countdownStart = System.currentTimeMillis();
					refreshCountdown(this.selectedServer);
				} else {
					BackGround.showNotice("游戏服务器正在维护中，请详情关注官方通知！");
					this.maintenanceLabel.setItemText("游戏服务器正在维护中，请详情关注官方通知！");
				}
			} else {
				this.maintenancePanel.setVisible(false);
			}
			this.serverNameLabel.setItemText(this.selectedServer.name);
			// Runs only when GameSettings has no payload. The announcement (resource 217 in
			// third-party modes, 175 otherwise) shows unless both records exist, the saved bytes
			// match its length, and the saved month and day are today's. While it is up, enter is
			// hidden until it closes.
			if (!GameSettings.instance.hasPayload) {
				byte[] hasAnnouncementShownBytes = GameSocketThread.loadRecord(new StringBuilder(String.valueOf(this.selectedServer.name)).append("ShowGGGFLAG").toString());
				byte[] hasAnnouncementShownTodayBytes = GameSocketThread.loadRecord(new StringBuilder(String.valueOf(this.selectedServer.name)).append("ShowGGGFLAG_ShowToday").toString());
				if (BackGround.loginMode > 0) {
					this.announcementData = BackGround.loadResource((short) 217, (byte) 9, new LoadRequest());
				} else {
					this.announcementData = BackGround.loadResource((short) 175, (byte) 9, new LoadRequest());
				}
				Calendar rightNow = Calendar.getInstance();
				if (hasAnnouncementShownTodayBytes == null || hasAnnouncementShownBytes == null
						|| hasAnnouncementShownBytes.length != this.announcementData.length
						|| hasAnnouncementShownTodayBytes[0] != rightNow.get(Calendar.MONTH)
						|| hasAnnouncementShownTodayBytes[1] != rightNow.get(Calendar.DATE)) {
					Window w = BackGround.netHandler.createDialog(this.announcementData, 0, (ActionListener) this);
					w.dataSource = 175;
					BackGround.netHandler.showDialog(w, true);
					this.enterButton.setVisible(false);
				} else if (!this.maintenancePanel.isVisibleFlag()) {
					this.enterButton.setVisible(true);
				}
			}
			// reset runs whether or not the announcement branch ran, and focus then moves to the
			// server panel.
			GameSettings.instance.reset();
			this.window.hoverItem = serverPanel;
		}
	}

	@Override
	protected void onExit() {
	}

	/**
	 * Asks for the layout resource identified by screenId, passing this controller as the
	 * listener.
	 */
	@Override
	protected byte onFinish() {
		BackGround.requestResource(screenId, (byte) 2, -31, this, (short) 0, (byte) 1, (byte) 3);
		return 1;
	}

	@Override
	public int onStart(Item arg0, short arg1) {
		return 1;
	}

	/**
	 * After a text item of kind -58 is edited, its hint follows its text: hidden when non-empty,
	 * shown when empty. arg1 1 means the account box; any other value means the password box.
	 */
	@Override
	public int onEnd(Item arg0, short arg1) {
		if (arg0.kind == -58) {
			if (((TextBox) arg0).getItemText().length() > 0) {
				if (arg1 == 1) {
					this.accountHint.setVisible(false);
				} else {
					this.passwordHint.setVisible(false);
				}
			} else if (arg1 == 1) {
				this.accountHint.setVisible(true);
			} else {
				this.passwordHint.setVisible(true);
			}
		}
		return 1;
	}

	@Override
	public int onRemove(Item arg0, short arg1) {
		return 1;
	}

	@Override
	public int onRecover(Item arg0, short arg1, int arg2) {
		return 0;
	}

	/**
	 * Mode 2 reuses the stored phone number. Mode 1 reads the device line number and stores it,
	 * and a number longer than 10 characters that starts with + loses the +, plus a following 86.
	 * If the account box already equals that number, ReconnectThread starts; otherwise fresh
	 * credentials are made and ConnectThread starts. Any exception shows a generic error dialog.
	 */
	public void loginWithMode(int mode) {
		try {
			String phoneNumber = "";
			if (mode == 2) {
				phoneNumber = ServerConnection.phoneNumber;
			} else if (mode == 1) {
				phoneNumber = ((TelephonyManager) BackGround.context.getSystemService("phone")).getLine1Number();
				if (phoneNumber == null) {
					phoneNumber = "";
				} else if (phoneNumber.length() > 10 && phoneNumber.charAt(0) == '+') {
					if (phoneNumber.charAt(1) == '8' && phoneNumber.charAt(2) == '6') {
						phoneNumber = phoneNumber.substring(3);
					} else {
						phoneNumber = phoneNumber.substring(1);
					}
				}
				ServerConnection.phoneNumber = phoneNumber;
			}
			String accountNumber = this.accountInput.getItemText();
			// An empty account, or one that differs from the phone number, gets new credentials.
			// The six-digit SecureRandom password always passes checkPassword's 6 to 8 rule.
			if (accountNumber.length() <= 0 || !accountNumber.equals(phoneNumber)) {
				int i;
				char[] characters = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
				SecureRandom random = new SecureRandom();
				String password = "";
				for (i = 0; i < 6; i++) {
					password = new StringBuilder(String.valueOf(
							password)).append(characters[random.nextInt(characters.length)])
							.toString();
				}
				if (phoneNumber.length() == 0) {
					// Without a phone number, build an account from a letter, the current time and a digit
					accountNumber = "" + ((char) (65 + ((int) ((Math.random() * 1000.0d) % 20.0d))));
					accountNumber = new StringBuilder(
							String.valueOf(accountNumber)).append(String.valueOf(
									(int) (System.currentTimeMillis() / 1000))).toString();
					accountNumber = new StringBuilder(String.valueOf(
							accountNumber)).append(characters[(int) ((Math.random() * 1000.0d) % 10.0d)])
							.toString();
				} else {
					accountNumber = phoneNumber;
				}
				this.accountInput.setItemText(accountNumber);
				// accountInput.tag keeps the phone number that was used; it is empty when the
				// account was generated.
				this.accountInput.tag = phoneNumber;
				this.passwordInput.setItemText(password);
				this.accountHint.setVisible(false);
				this.passwordHint.setVisible(false);
				// Both fields are filled and the hints hidden before the thread starts, so it can
				// read them from the boxes.
				new ConnectThread(this).start();
				return;
			}
			new ReconnectThread(this).start();
		} catch (Exception e) {
			MessageDialog.show("出错了", "抱歉:发生未知错误", (byte) 1);
		}
	}

	/**
	 * Reapplies onServerList's maintenance rules to the current server. It returns without change
	 * when no server is chosen or onFinish has nulled the window, and each call restarts the
	 * countdown from now using iconId.
	 */
	public void refreshServerStatus() {
		if (this.selectedServer != null && this.window != null) {
			if (this.selectedServer.stack == 0) {
				this.enterButton.setVisible(false);
				this.enterButton.inited = false;
				this.maintenancePanel.setVisible(true);
				if (this.selectedServer.iconId > 0) {
					if (this.countdownTask == null) {
						this.countdownTask = GameNetHandler.scheduler.enqueue(this, 1000);
					}
					this.countdownStart = System.currentTimeMillis();
					refreshCountdown(this.selectedServer);
				} else {
					BackGround.showNotice("游戏服务器正在维护中，请详情关注官方通知！");
					this.maintenanceLabel.setItemText("游戏服务器正在维护中，请详情关注官方通知！");
				}
			} else {
				this.maintenancePanel.setVisible(false);
			}
		}
	}
}
