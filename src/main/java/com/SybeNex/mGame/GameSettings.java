/*
 * Drives the startup resource pipeline. It unpacks bundled assets into the data directory and
 * compares the version headers of the copied .res files with a 12-byte game.dat record and with
 * the downloader's local version. From that it either installs a waiting apk, extracts everything
 * first, or hands control to the ResourceDownloader thread. The downloader calls back into
 * verifyResources, updateDownloadStatus and enqueue while fetching packs in stages, and enqueue
 * wakes a thread waiting on _lock to write them. When everything is current, enterGame checks the
 * kernel and so versions, then passes the stored server payload to the login screens.
 */
package com.SybeNex.mGame;

import android.content.res.AssetManager;
import android.os.SystemClock;

import com.SybeNex.Speex;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * The class is also the ActionListener for the dialogs it builds, so their button presses come
 * back through onEvent(Item, short).
 */
public final class GameSettings extends ObjectBase implements ActionListener { 
	ResourceDownloader downloadThread;
	public static short sequence;
	AssetManager assets;
	PanelNode loadingView;
	PanelNode progressView;
	DrawDialogItem progressDialog;// 解压时的进度
	DrawDialogItem statusDialog;// 下载时的进度
	TextDlgItem pageView;
	TextDlgItem cacheView;
	TextDlgItem versionLog;
	TextDlgItem fileLog;
	boolean showDialog;
	long progress;
	long total;
	boolean downloading; // 是否正在下载.
	int mainVersion; // 主版本
	int savedMainVersion;
	/**
	 * Writes queued by enqueue. The list itself is synchronized for the size polling in
	 * waitForQueue, and _lock carries the wait/notify signal.
	 */
	public List pendingTasks;
	/**
	 * A value of 1 sends the payload to ServerLoginHandler on entry, and any other value sends it
	 * to the server list; start5 sets 2.
	 */
	byte mode;
	/**
	 * Private copy of the start5 argument, handed to the login screens when the game is entered;
	 * reset clears it.
	 */
	byte[] payload;
	int payloadOption;
	byte resIndex;
	String message;
	public Object _lock = new Object();

	byte updateState;// 0:正常 1:需要解压安装
	byte stage;
	/**
	 * When set, enterGame shows the post-update result screen or tooltip, and button 81 is allowed
	 * to continue to login.
	 */
	boolean hasPayload;
	int uiVersion;
	int dlgVersion;
	boolean cancelled;
	int savedUiVersion; // 保存的Ui版本..
	int savedDlgVersion; // 保存的Dlg版本
	public static final String[] jobNames = { "未联网", "WIFI", "手机流量" };
	public static final String[] secondNames = { "未联网,无法下载",
			"点击确定立即下载，体验新版功能", "强烈建议你在WIFI环境下下载" };
	/**
	 * Created by the first start5 call; later calls reuse it.
	 */
	public static GameSettings instance;

	/**
	 * Binds the update panels from LoginController.instance, so that controller must exist first.
	 * The binary is copied, so later changes to the caller's array do not reach payload.
	 */
	private GameSettings(byte[] binary) {
		loadingView = LoginController.instance.downloadPanel;
		progressView = LoginController.instance.updatePanel;
		progressDialog = LoginController.instance.downloadBar;
		statusDialog = LoginController.instance.updateBar;
		pageView = LoginController.instance.updateTextLabel;
		fileLog = LoginController.instance.downloadLabel;
		cacheView = LoginController.instance.updateLabel;
		versionLog = LoginController.instance.updateInfoLabel;
		pendingTasks = Collections.synchronizedList(new LinkedList<Object>());
		
		this.payload = new byte[binary.length];
		System.arraycopy(binary, 0, this.payload, 0, this.payload.length);
		this.payloadOption = 8;
		this.updateState = 0;
		this.stage = 0;
		this.hasPayload = false;
		this.cancelled = false;
		this.downloading = false;
		this.showDialog = false;
		this.resLoaded = false;
		Speex.load();
	}

	/**
	 * 启动更新窗口来更新资源文件
	 * 
	 */
	public static void start5(byte[] binary) {
		// Later calls skip version checking. Default resources are loaded once, guarded by
		// resLoaded, and the new binary goes straight to the server list.
		if (instance != null) {
			if (!instance.resLoaded) {
				Cocos2dxSyGame.LoadDefaultRes();
				instance.resLoaded = true;
			} 
			instance.mode = 2;
			LoginController.instance.onServerList(binary, 8);
		} else {// 初次访问
			// On the first call, checkVersions may itself extract and install, setting updateState
			// to 1; the downloader thread is then created but never started.
			instance = new GameSettings(binary);
			instance.mode = 2;
			instance.downloadThread = new ResourceDownloader();
			instance.checkVersions();
			if (instance.updateState == 0) {
				instance.downloadThread.start();
				if (!instance.downloadThread.checkVersionOnline()) {
					// 没有联网的话,直接进入游戏
					instance.enterGame();
				}
			}
		}
	}

	/**
	 * Replaces target with the whole asset, read in one call into a buffer sized by available().
	 * Any exception ends the copy quietly.
	 */
	private void copyAsset(String path, String target) {
		try {
			File target_file = new File(target);
			if (target_file.exists()) {
				target_file.delete();
			}
			target_file.createNewFile();
			FileOutputStream outFile = new FileOutputStream(target_file);
			InputStream inFile =assets.open(path);
			byte[] buffer = new byte[inFile.available()];
			inFile.read(buffer);
			inFile.close();
			outFile.write(buffer);
			outFile.close();
		} catch (Exception e) {
		}
	}
	/**
	 * Returns the whole file, or null if it cannot be opened or read; the caller treats null like
	 * a missing file.
	 */
	private static byte[] readFile(File file){
		byte[] buffer;
		try {
		 FileInputStream in =new FileInputStream(file);
		 buffer=new byte[in.available()];
		 in.read(buffer);
		 in.close();	 
		} catch (Exception e) {
			buffer=null;
		}
		return buffer;
	}
	/**
	 * 检测版本文件是否正确.失败,则需要重新校正 
	 */
	private int checkVersions() {
		this.assets = BackGround.assetManager;
		// the hot-update version record that ResourceDownloader writes into (hasPayload): extractAsset
		// makes the file before it copies the app's asset (none ships, so it stays empty)
		extractAsset("m/", "jarso.ver", -1);
		// Bundled versions come from the asset headers, each a big-endian int at byte 3 of a .res
		// file. A missing ui or dlg header counts as 0, and a missing main header zeroes all
		// three.
		if (this.stage == 0) {
			byte[] buf0 = GameNetHandler.backGround.readResFile("m/",
					0, ".res");
			if (buf0 != null) {
				this.mainVersion = (int) GameSocketThread.readIntBE(buf0, 3);
				byte[] buf1 = BackGround.readResFile("ui/"
						+ (int) BackGround.uiSkins[BackGround.skinId] + "/", 1,
						".res");
				byte[] buf2 = GameNetHandler.backGround.readResFile("dlg/"
						+ (int) BackGround.skinId + "/", 2,
						".res");
				if (buf1 == null) {
					this.uiVersion = 0;
				} else {
					this.uiVersion = (int) GameSocketThread.readIntBE(buf1, 3);
				}
				if (buf2 == null) {
					this.dlgVersion = 0;
				} else {
					this.dlgVersion = (int) GameSocketThread.readIntBE(buf2, 3);
				}
			} else {// 资源文件不存在时,版本均记为0
				this.mainVersion = 0;
				this.uiVersion = 0;
				this.dlgVersion = 0;
			}
		} else if (this.stage == 1) {
			this.mainVersion = 0;
			this.uiVersion = 0;
			this.dlgVersion = 0;
		} else {
			this.mainVersion = 0;
			this.uiVersion = 0;
			this.dlgVersion = 0;
		}
		
		// game.dat holds three big-endian ints: main, ui and dlg at bytes 0, 4 and 8. A file
		// shorter than 12 bytes is handled as absent and rewritten with the bundled versions.
		File file = new File(BackGround.dataPath + "game.dat");
		byte[] savedData = file.exists() ? readFile(file) : null;
		if (savedData != null && savedData.length >= 12) {// 读取已保存的版本
			byte[] buffer=savedData;
			savedMainVersion = (int) GameSocketThread.readIntBE(buffer,0);
			savedUiVersion = (int) GameSocketThread.readIntBE(buffer,4);
			savedDlgVersion = (int) GameSocketThread.readIntBE(buffer,8);
		} else {
			byte[] buffer=new byte[12];
			GameSocketThread.writeIntBE(this.mainVersion, buffer,0);
			GameSocketThread.writeIntBE(this.uiVersion,buffer,4);
			GameSocketThread.writeIntBE(this.dlgVersion,buffer,8);
			savedMainVersion = this.mainVersion;
			savedUiVersion = this.uiVersion;
			savedDlgVersion = this.dlgVersion;
			try {
				file.createNewFile();
				DataOutputStream out = new DataOutputStream(
						new FileOutputStream(file));
				out.write(buffer);
				out.close();
				// A first run with a real bundle also seeds the 0.res, 1.res and 2.res copies from
				// the assets.
				if (this.mainVersion != 0) {
					copyAsset("m/0.res",
							BackGround.dataPath
									+ BackGround.dirNames[0]
									+ "0.res");
					// ui资源文件
					copyAsset("ui/"
							+ (int) BackGround.uiSkins[BackGround.skinId]
							+ "/1.res",
							BackGround.dataPath
									+ BackGround.dirNames[0]
									+ "1.res");
					copyAsset("dlg/"
							+ (int) BackGround.skinId + "/2.res",
							BackGround.dataPath
									+ BackGround.dirNames[0]
									+ "2.res");
				}
			} catch (Exception e1) {
			}
		}
		// In the header of the copied main .res, the int at byte 14 is the version code compared
		// with the app's localVersion. Bytes 3 to 21 also supply resVersion, resIndex, resKind and
		// resVersionCode, and the length check keeps those reads inside the buffer.
		File resFile=new File(BackGround.dataPath+
				BackGround.dirNames[0] + "0.res");
		ResourceDownloader.resVersionCode=0;
		if(resFile.exists()) {
			byte[] buffer=BackGround.loadResource(0, (byte) 0, new LoadRequest());
			if(buffer.length>22) {
				try {
					int versionCode=GameSocketThread.readIntBE(buffer,14);
					// A version code newer than the app means the apk must be updated first. If a
					// downloaded apk is present, the process installs it and exits here,
					// extracting the bundle first when there is one.
					if(ResourceDownloader.localVersion<versionCode) {
						//必须要先更新游戏安装包,然后才能更新资源文件
						File apkFile = new File(BackGround.dataPath + BackGround.dirNames[1] +"0.apk");
						if(apkFile.exists()) {
							LoadingScreen.close();
							if (this.mainVersion != 0) {// 先解压内置资源再安装
								this.updateState = 0x01;
								this.extractAndInstall();
								return 0;
							}
							BackGround.activity.Install(apkFile);
							System.exit(0);
							return 0;
						}
					} else if(ResourceDownloader.localVersion>versionCode) {// 用本地版本号修正资源文件
						RandomAccessFile fileChannelData=new RandomAccessFile(resFile, "rw");
						fileChannelData.seek(14);
						fileChannelData.writeInt(ResourceDownloader.localVersion);
						fileChannelData.close();
						buffer[0] = 0x00;
					}
					// An exception anywhere in this block is ignored, leaving resVersionCode at
					// the 0 set above.
					ResourceDownloader.resIndex =GameSocketThread.readShortBE(buffer, 11);
					ResourceDownloader.resKind=buffer[13];
					ResourceDownloader.resVersionCode=GameSocketThread.readIntBE(buffer,18);
					ResourceDownloader.resVersion=(int)GameSocketThread.readIntBE(buffer,3);
				} catch(Exception e) {
					
				}
			}
		}
		// Here the bundle and game.dat disagree. The copied .res files are replaced only when one
		// side is 0. For example, saved 0 and bundled 5 deletes and recopies them and sets
		// resVersion to 5. game.dat is then rewritten with the bundled versions on every mismatch.
		if(savedMainVersion!=this.mainVersion) {
			if (this.mainVersion == 0 || savedMainVersion == 0) {
				File resFile1=new File(BackGround.dataPath+ BackGround.dirNames[0]+ "0.res");
				if(resFile1.exists()) {
					resFile1.delete();
				}
				ResourceDownloader.resVersion = this.mainVersion;
				resFile1=new File(BackGround.dataPath+ BackGround.dirNames[0]+ "1.res");
				if(resFile1.exists()) {
					resFile1.delete();
				}
				resFile1=new File(BackGround.dataPath+ BackGround.dirNames[0]+ "2.res");
				if(resFile1.exists()) {
					resFile1.delete();
				}
				if (this.mainVersion != 0) {
					copyAsset("m/0.res",
							BackGround.dataPath
									+ BackGround.dirNames[0]
									+ "0.res");
					// ui资源文件
					copyAsset("ui/"
							+ (int) BackGround.uiSkins[BackGround.skinId]
							+ "/1.res",
							BackGround.dataPath
									+ BackGround.dirNames[0]
									+ "1.res");
					copyAsset("dlg/"
							+ (int) BackGround.skinId + "/2.res",
							BackGround.dataPath
									+ BackGround.dirNames[0]
									+ "2.res");	
				}
			}
			file = new File(BackGround.dataPath + "game.dat");
			if (file.exists()) {
				file.delete();
			}
			byte[] buffer=new byte[12];
			GameSocketThread.writeIntBE(this.mainVersion, buffer,0);
			GameSocketThread.writeIntBE(this.uiVersion,buffer,4);
			GameSocketThread.writeIntBE(this.dlgVersion,buffer,8);
			try {
				file.createNewFile();
				DataOutputStream out = new DataOutputStream(
						new FileOutputStream(file));
				out.write(buffer);
				out.close();
			} catch (Exception e) {
			}
		}
		return 0;
	}
	/**
	 * Runs twelve phases, each over one asset folder. Every phase resets chunkCount and filesDone,
	 * so the bar restarts at 0 and the label counts files within that phase only. The third
	 * argument to extractAsset picks the dirNames entry the files go to.
	 */
	private void extractAllResources() {
		try {
			int count = 0;
			String[] mFiles = this.assets.list("m");
			// count is 0, so this phase counts just the entries of the m folder.
			this.downloadThread.chunkCount = (int) (count + mFiles.length);
			this.downloadThread.filesDone = 0;
			this.progressDialog
					.setItemText("资源整理中..(1/12)");
			this.progressDialog.setProcess(0);
			for (int g = 0; g < mFiles.length; g++) {
				extractAsset("m/", mFiles[g], -1);
				this.downloadThread.filesDone = (this.downloadThread.filesDone + 1);
				updateProgress();
			}
			String[] cFiles = this.assets.list("c");
			this.downloadThread.chunkCount = (int) cFiles.length;
			downloadThread.filesDone = 0;
			progressDialog
					.setItemText("资源整理中..(2/12)");
			progressDialog.setProcess(0);
			for (int i = 0; i < cFiles.length; i++) {
				extractAsset("c/", cFiles[i], 8);
				this.downloadThread.filesDone = (this.downloadThread.filesDone + 1);
				updateProgress();
			}

			String[] gFiles = this.assets.list("g");
			this.downloadThread.chunkCount = (int) (gFiles.length);
			downloadThread.filesDone = 0;
			progressDialog
					.setItemText("资源整理中..(3/12)");
			progressDialog.setProcess(0);
			for (int i = 0; i < gFiles.length; i++) {
				extractAsset("g/", gFiles[i], 10);
				this.downloadThread.filesDone = (this.downloadThread.filesDone + 1);
				updateProgress();
			}
			String[] musicFiles = this.assets.list("Music");
			this.downloadThread.chunkCount = (int) musicFiles.length;
			downloadThread.filesDone = 0;
			progressDialog.setItemText("资源整理中..(4/12)");
			progressDialog.setProcess(0);
			for (int i = 0; i < musicFiles.length; i++) {
				extractAsset("Music/", musicFiles[i], 11);
				this.downloadThread.filesDone = (this.downloadThread.filesDone + 1);
				updateProgress();
			}
			String[] dlgsFiles = assets.list("dlgs");
			this.downloadThread.chunkCount = (int) dlgsFiles.length;
			downloadThread.filesDone = 0;
			progressDialog.setItemText("资源整理中..(5/12)");
			progressDialog.setProcess(0);
			for (int i = 0; i < dlgsFiles.length; i++) {
				extractAsset("dlgs/", dlgsFiles[i], 25);
				this.downloadThread.filesDone = (this.downloadThread.filesDone + 1);
				updateProgress();
			}
			
			String[] oggFiles = assets.list("ogg");
			this.downloadThread.chunkCount = (int) oggFiles.length;
			downloadThread.filesDone = 0;
			progressDialog.setItemText("资源整理中..(6/12)");

			progressDialog.setProcess(0);
			for (int i = 0; i < oggFiles.length; i++) {
				extractAsset("ogg/", oggFiles[i], 12);
				this.downloadThread.filesDone = (this.downloadThread.filesDone + 1);
				updateProgress();
			}
			String[] rFiles = assets.list("r");
			// One slot more than the folder holds, for the 0.res extracted after the loop; with 4
			// files the label ends at 5/5. The ui r and dlg d phases do the same for 1.res and
			// 2.res.
			this.downloadThread.chunkCount = (rFiles.length + 1);
			downloadThread.filesDone = 0;
			progressDialog
					.setItemText("资源整理中..(7/12)");
			progressDialog.setProcess(0);
			for (int i = 0; i < rFiles.length; i++) {
				extractAsset("r/", rFiles[i], 13);
				this.downloadThread.filesDone = (this.downloadThread.filesDone + 1);
				updateProgress();
			}
			extractAsset("m/", "0.res", 0);
			downloadThread.filesDone = (this.downloadThread.filesDone + 1);
			updateProgress();
			String subDir = "ui/"
					+ (int) BackGround.uiSkins[BackGround.skinId]
					+ "/g";
			String[] g1Files = assets.list(subDir);
			this.downloadThread.chunkCount = (int) g1Files.length;
			downloadThread.filesDone = 0;
			progressDialog.setItemText("资源整理中..(8/12)");
			subDir = subDir + "/";
			progressDialog.setProcess(0);
			for (int i = 0; i < g1Files.length; i++) {
				extractAsset(subDir, g1Files[i], 10);
				this.downloadThread.filesDone = (this.downloadThread.filesDone + 1);
				updateProgress();
			}
			String subDirR = "ui/" + (int) BackGround.uiSkins[BackGround.skinId] + "/r";
			String[] r1Files = assets.list(subDirR);
			this.downloadThread.chunkCount = (r1Files.length + 1);
			downloadThread.filesDone = 0;
			progressDialog.setItemText("资源整理中..(9/12)");
			subDirR = subDirR + "/";
			progressDialog.setProcess(0);
			for (int i = 0; i < r1Files.length; i++) {
				extractAsset(subDirR, r1Files[i], 13);
				this.downloadThread.filesDone = (this.downloadThread.filesDone + 1);
				updateProgress();
			}
			extractAsset("ui/"+ (int) BackGround.uiSkins[BackGround.skinId] + "/", "1.res", 0);
			downloadThread.filesDone = (this.downloadThread.filesDone + 1);
			updateProgress();
			String subDir1 = "dlg/"+ (int) BackGround.skinId + "/d";
			String[] d1Files = assets.list(subDir1);
			downloadThread.chunkCount = (d1Files.length + 1);
			downloadThread.filesDone = 0;
			progressDialog.setItemText("资源整理中..(10/12)");

			subDir1 = subDir1 + "/";
			progressDialog.setProcess(0);
			for (int i = 0; i < d1Files.length; i++) {
				extractAsset(subDir1, d1Files[i], 9);
				downloadThread.filesDone = (this.downloadThread.filesDone + 1);
				updateProgress();
			}
			extractAsset("dlg/" + (int) BackGround.skinId + "/",
					"2.res", 0);
			downloadThread.filesDone = (this.downloadThread.filesDone + 1);
			updateProgress();
			String[] s9Files = assets.list("e");
			this.downloadThread.chunkCount = (int) s9Files.length;
			downloadThread.filesDone = 0;
			progressDialog
					.setItemText("资源整理中..(11/12)");
			progressDialog.setProcess(0);
			for (int i = 0; i < s9Files.length; i++) {
				extractAsset("e/", s9Files[i], 19);
				this.downloadThread.filesDone = (this.downloadThread.filesDone + 1);
				updateProgress();
			}
			String[] i13Files = assets.list("fonts");
			this.downloadThread.chunkCount = (int) i13Files.length;
			downloadThread.filesDone = 0;
			progressDialog
					.setItemText("资源整理中..(12/12)");
			progressDialog.setProcess(0);
			for (int i = 0; i < i13Files.length; i++) {
				extractAsset("fonts/", i13Files[i],
						21);
				this.downloadThread.filesDone = (this.downloadThread.filesDone + 1);
				updateProgress();
			}
			// After a full extraction, game.dat becomes 12 zero bytes and the in-memory versions
			// are 0, so the next checkVersions reads a saved main version of 0.
			File savedGame=new File(BackGround.dataPath + "game.dat");
			if(savedGame.exists()) {
				byte[] buffer=new byte[12];
				this.mainVersion = 0;
				this.uiVersion = 0;
				this.dlgVersion = 0;
				DataOutputStream out = new DataOutputStream(new FileOutputStream(savedGame));
				out.write(buffer);
				out.close();
			} else {
				byte[] buffer=new byte[12];
				this.mainVersion = 0;
				this.uiVersion = 0;
				this.dlgVersion = 0;
				savedGame.createNewFile();
				DataOutputStream out = new DataOutputStream(new FileOutputStream(savedGame));
				out.write(buffer);
				out.close();
			}
		} catch (Exception e1) {
			this.progressDialog.setItemText("解压过程中出现异常，请理SD卡，然后重新启动程序:"+e1.getMessage());
		}
	}
	/**
	 * Copies one asset unless its target already exists, so repeated runs only fill in missing
	 * files. Type -1 is the m folder: names without a dot become directories directly under
	 * dataPath, and other names go to dataPath/m/. Any other type indexes BackGround.dirNames for
	 * the target folder.
	 */
	private void extractAsset(String path, String name, int type) {
		try {
			File dFile =null;
			if(type==-1) {
				if(name.indexOf('.')<0) {//目录
					dFile = new File(BackGround.dataPath + name);
					if(!dFile.exists()) {
						dFile.mkdir();
					}
					return;
				} else {
					dFile = new File(BackGround.dataPath +"m/"+name);
				}	
			} else {
				dFile = new File(BackGround.dataPath + BackGround.dirNames[type] + name);
			}
			if (!dFile.exists()) {
				dFile.createNewFile();
				InputStream iFile = this.assets.open(path + name);
				byte[] buffer = new byte[iFile.available()];
				iFile.read(buffer);
				iFile.close();
				// Publishes the current file name and its size in the shared progress fields.
				this.progress = 0;
				this.message = name;
				this.total = buffer.length;
				FileOutputStream oFile = new FileOutputStream(dFile);
				// A failed write deletes the partial file, so a later run copies it again.
				try {
					oFile.write(buffer);
				} catch (Exception e) {
					dFile.delete();
				}
				oFile.close();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Shows filesDone/chunkCount and the matching fraction; 3 of 12 gives 0.25. Callers invoke it
	 * only after at least one file in the phase, so chunkCount is above 0.
	 */
	private void updateProgress() {
		this.fileLog.setItemText(this.downloadThread.filesDone + "/"
				+ this.downloadThread.chunkCount);
		this.progressDialog.setProcess(this.downloadThread.filesDone * 1.0F
				/ (float) this.downloadThread.chunkCount);
	}

	@Override
	protected final void onEvent(int m1, int m2, int m3, int m4, Object param) {
		switch (m3) {
		
		case -31:{//调用业务相关逻辑的处理
			this.assets = BackGround.assetManager;
			if (downloadThread == null) {
				downloadThread = new ResourceDownloader();
				downloadThread.start();
			}
			downloadThread.login(this);
			LoadingScreen.close();
			if (BackGround.loginMode == 0) {
				LoginController.quickStartPanel.inited = false;
				LoginController.quickStartPanel.setVisible(false);
				if(LoginController.loginPanel.visible){
					LoginController.loginPanel.setVisible(false);
				}
			} else {
				LoginController.thirdPartyPanel.inited = false;
				LoginController.thirdPartyPanel.setVisible(false);
			}
		}break;
		default:
			break;
		}
	}
	/**
	 * 仅仅尝试启动一次下载线程
	 */
	boolean resLoaded;
	/**
	 * Posts code -31 synchronously; if start5 has not created the downloader, that step creates
	 * and starts one.
	 */
	public final void triggerCheck() {
		 this.onEvent(0,0, -31, 0, 0);
	}
	boolean started=false;
	/**
	 * 进入游戏
	 */
	public final void enterGame() {
		// Hot-update files come before entry. If the server reports a newer kernel or so version,
		// the matching request is sent, and a true result returns so that entry waits for a later
		// call. A false result shows an error and carries on, so the game is entered with the old
		// files.
		if(GameNetHandler.backGround.kernelVersion<this.downloadThread.serverKernel
				|| GameNetHandler.backGround.soVersion<this.downloadThread.serverSo) {// 需要先下载热更新文件
			if (!this.progressView.visible) {
				this.progress = 0;
				this.statusDialog.setProcess(0);
				this.progressView.setVisible(true);
				LoadingScreen.close();
			}
			this.versionLog.setItemText("1/1");
			LoginController.quickStartPanel.setVisible(false);
			LoginController.loginPanel.setVisible(false);
			LoginController.thirdPartyPanel.setVisible(false);
			if (GameNetHandler.backGround.kernelVersion < this.downloadThread.serverKernel) {
				statusDialog.setItemText("正在下载热更新文件01...");
				if(this.downloadThread.sendPing()) {
					return;
				} else {
					MessageDialog.show("更新失败", "下载更新文件失败(kernel)", (byte) 1);
				}
			}
			if (GameNetHandler.backGround.soVersion < this.downloadThread.serverSo) {
				statusDialog.setItemText("正在下载热更新文件02...");
				if(this.downloadThread.sendPlatformInfo()){
					return;
				} else {
					MessageDialog.show("更新失败", "下载热更新文件失败(kernel)", (byte) 1);
				}
			}
		} 
		// For a normal entry, default resources load, the downloader connection closes, and the
		// stored payload goes to the login screen chosen by mode.
		Cocos2dxSyGame.LoadDefaultRes();
		instance.resLoaded=true;
		this.downloadThread.disconnect(true);
		if (progressView.visible) {
			progressView.setVisible(false);
		}
		if (mode == 1) {
			ServerLoginHandler.open(payload, payloadOption);
		} else {
			LoginController.instance.onServerList(payload,payloadOption);
		}
		if (LoginController.thirdPartyPanel != null && LoginController.thirdPartyPanel.isInited()) {
			LoginController.thirdPartyPanel.inited = true;
		}
		// After an update, showDialog selects the result screen; otherwise a non-empty updateToken
		// is shown as a tooltip. Its x is (DLG_WIDTH - width*0.8)/2, so an 800-wide screen with
		// 200 px of text gives 320, and its y sits one font height above mid-height.
		if(this.hasPayload) {	
			if(showDialog) {
				new ResultScreen().onFinish();
			} else {
				String buf=ResourceDownloader.updateToken;
				if(buf.length()>0) {
					BackGround.gameThread.showToolTipAt(buf,
							(short)((int) ((Cocos2dxSyGame.DLG_WIDTH- BackGround.textPaint.measureText(buf)* 0.8)/ 2)),
							(short)((int) (Cocos2dxSyGame.DLG_HEIGHT / 2.0F - BackGround.fontHeight)));
				}
			}
		}
	}

	/**
	 * The downloading flag keeps a second DecodeThread from starting. It is cleared by
	 * waitForQueue and reset.
	 */
	public final void startDownloadThread() {
		if (!this.downloading) {
			this.downloading = true;
			this.cancelled = false;
			new DecodeThread(this).start();
		}
	}

	/**
	 * Runs the whole extraction on the calling thread, then installs the downloaded apk and ends
	 * the process if the apk exists. Without an apk it returns with the extracted files in place.
	 */
	public final void extractAndInstall() {
		try {
			if (BackGround.loginMode == 0) {
				LoginController.quickStartPanel.inited = false;
				LoginController.quickStartPanel.setVisible(false);
				LoginController.loginPanel.setVisible(false);
			} else {
				LoginController.thirdPartyPanel.inited = false;
				LoginController.thirdPartyPanel.setVisible(false);
			}
			this.loadingView.setVisible(true);
			this.progressView.setVisible(false);
			extractAllResources();
			File apkFile = new File(BackGround.dataPath + BackGround.dirNames[1] +"0.apk");
			if (apkFile.exists()) {
				BackGround.activity.Install(apkFile);
				System.exit(0);
			}
		} catch (Exception e) {
			this.progressDialog.setItemText("解压过程中出现异常，请理SD卡，然后重新启动程序:"
					+e.getMessage());
		}
	}

	/**
	 * 释放指定内存
	 */
	@Override
	public final void reset() {
		// Drops the panels and the downloader. Any later call that touches them throws
		// NullPointerException, so the object cannot drive updates afterwards.
		this.loadingView = null;
		this.progressView = null;
		this.progressDialog = null;
		this.statusDialog = null;
		this.fileLog = null;
		this.cacheView = null;
		this.versionLog = null;
		this.pageView = null;
		this.cancelled = true;
		this.downloading = false;
		this.downloadThread = null;
		this.payload = null;
	}

	/**
	 * 直接显示另外一个对话框
	 */
	public final void showDownloadDialog(byte resourceKind) {
		// Shows the size still to download in megabytes and the network type; 3,670,016 bytes left
		// formats as 3.5M. IsUseWifi indexes jobNames and secondNames, so it must return 0, 1 or
		// 2. Any failure, a bad index included, skips the dialog and starts the download through
		// button 61.
		Window dialog = null;
		try {
			byte[] buf = BackGround.loadResource(66, (byte) 9,
					new LoadRequest());
			dialog = BackGround.netHandler.createDialog(buf, 0, this);
			int netType = BackGround.activity.IsUseWifi();
			DecimalFormat df = new DecimalFormat("####.##");
			dialog.findChildById(1)
			.setItemText(df.format(((downloadThread.totalSize - downloadThread.bytesTransferred) / (1024.0 * 1024))) + "M");
			dialog.findChildById(2)
			.setItemText(jobNames[netType]);
			dialog.findChildById(3)
					.setItemText(secondNames[netType]);
			// resIndex is set only once the dialog has been built.
			this.resIndex = resourceKind;
			BackGround.netHandler.showDialog(dialog, true);
		} catch (Exception e) {
			// 弹框失败之后,默认直接下载.
			this.onEvent(null,(short) 61);
		}
	}

	/**
	 * 显示网络类型对话框.
	 */
	public final void showNetworkDialog() {
		// Follows the same pattern for the network warning; a failure acts like button 51 and
		// sends the heartbeat.
		Window dialog = null;
		try {
			byte[] buf = BackGround.loadResource(0, (byte) 15,
					new LoadRequest());
			dialog = BackGround.netHandler.createDialog(buf, 0, this);
			int netType = BackGround.activity.IsUseWifi();
			dialog.findChildById(2).setItemText(jobNames[netType]);
			dialog.findChildById(3).setItemText(secondNames[netType]);
			BackGround.netHandler.showDialog(dialog, true);
		} catch (Exception e) {
			this.onEvent(null,(short) 51);
		}
	}

	public final void setStatus(String statusBar) {
		this.statusDialog.setItemText(statusBar);
	}

	/**
	 * 将待写入的任务加入队列,并唤醒等待的线程.
	 */
	public final void enqueue(String fileName, int downloadBytes, int fileSize,
			int fileId, byte[] fullFileName) {
		// The offset is fixed at 4, downloadBytes is stored as label and fullFileName as bytes.
		// Adding under _lock before notify means a thread waiting on _lock cannot miss the new
		// task.
		PendingWrite task = new PendingWrite(this);
		task.path = fileName;
		task.offset = 4;
		task.length = fileSize;
		task.type = fileId;
		task.bytes = fullFileName;
		task.label = downloadBytes;
		synchronized (_lock) {
			pendingTasks.add(task);
			_lock.notify();// 有待写入的文件..
		}
	}
	/**
	 * 切换当前下载的文件并重置进度
	 */
	public final void updateDownloadStatus(short resourceId, byte resourceKind,
			int totalSize) {
		// Kind 14 is the staged full pack, shown as stage resStage+1 of 3, and 23 and 24 are the
		// core files. Any other kind shows the id followed by fileExts[kind], so id 12 shows as
		// "12" plus that extension, and the kind must be a valid fileExts index.
		this.progress = 0;
		this.total = totalSize;
		this.statusDialog.setProcess(0);
		switch(resourceKind) {
			case 14:
				this.message = "游戏资源整包边下载边解压..("
				+ (this.downloadThread.resStage + 1) + "/3)";
				break;
			case 23:
				this.message = "正在下载核心更新文件1...";
				break;
			case 24:
				this.message = "正在下载核心更新文件2...";
				break;
			default:
				this.message=String.valueOf(resourceId)+BackGround.fileExts[resourceKind];
				break; 
		}
		this.statusDialog.setItemText(this.message);
	}
	/**
	 * 检查临时资源包是否存在,并决定下一步的下载
	 */
	public final void verifyResources() {
		// Decides the next download step for the current resStage. A leftover pack file starts
		// with a 16-byte header of big-endian ints: pack version at 0, total size at 4 and bytes
		// already written at 8.
		try {
			String fileName = BackGround.dirNames[16] + this.downloadThread.resStage
					+ BackGround.fileExts[16];
			File file = new File(BackGround.dataPath + fileName);
			if (file.exists()) {// 存在临时文件
				try{
					if(this.downloadThread.packFile!=null) {
						this.downloadThread.packFile.close();
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				this.downloadThread.packFile = new RandomAccessFile(
						new File(BackGround.dataPath
								+ BackGround.dirNames[16]
								+ this.downloadThread.resStage
								+ ".zv"), "rws");
				byte[] buffer=new byte[16];
				this.downloadThread.packFile.read(buffer);
				this.downloadThread.packOffset = (int) GameSocketThread.readIntBE(buffer, 8);
				// With the same version, an unfinished pack resumes from the saved offset and asks
				// the user first only in stage 0. A finished pack is deleted and the next version
				// check is requested with resIndex.
				if ((int) GameSocketThread.readIntBE(buffer, 0)
						== ResourceDownloader.latestVersion) {// 资源包版本一致
					this.downloadThread.totalSize=(int) GameSocketThread.readIntBE(buffer, 4);
					this.downloadThread.bytesTransferred=this.downloadThread.packOffset;
					if (this.downloadThread.bytesTransferred < this.downloadThread.totalSize) {// 未下载完,断点续传
						this.downloadThread.fullRefresh = true;
						if(this.downloadThread.resStage==0) {
							this.showDownloadDialog(this.downloadThread.resStage);
							return;
						}
						this.onEvent(null,(short) 61);
						return;
					}
					try {
						String name=BackGround.dirNames[16] + this.downloadThread.resStage
						+ BackGround.fileExts[16];
						file = new File(BackGround.dataPath + name);

						file.delete();
						this.downloadThread.packOffset = 0;
						this.downloadThread.bytesTransferred=0;
						this.downloadThread.packFile.close();
						this.downloadThread.packFile = null;
					} catch(Exception e) {
						e.printStackTrace();
					}
					setStatus("正在校验资源..");
					this.downloadThread.requestVersion(this.resIndex);
					return;
				}
				// 版本不一致,重新下载
				this.downloadThread
						.sendResourceAck((short) 0x00,
								(byte) 0x10);
				return;
			}
		} catch (Exception e) {
		}
		// With no pack file, or after an exception while opening it, the resource versions decide.
		// Version 0 requests the full pack and an older one sends a stage report. When current,
		// the next stage is requested; stage 2 is the last, after which the write queue is drained
		// and the game entered.
		if (ResourceDownloader.resVersion < ResourceDownloader.latestVersion) {
			if(ResourceDownloader.resVersion==0) {
				this.downloadThread.sendResourceAck(
						(short) 0,
						(byte) 0x10);
				this.statusDialog.setItemText("正在检查新资源..");
			} else {
				this.downloadThread.sendStageReport();
				this.statusDialog.setItemText("正在检查新资源..");
			}
		} else {
			statusDialog.setProcess(1);
			this.statusDialog.setItemText("游戏资源目前是最新的");
			if (this.downloadThread.resStage == 2) {
				this.waitForQueue();
			} else {
				this.downloadThread
						.requestVersion((byte) (this.downloadThread.resStage + 1));
			}
		}
	}
	/**
	 * 等待队列写完之后进入游戏
	 */
	public final void waitForQueue() {
		// Wakes a thread waiting on _lock, then blocks the caller, checking every 100 ms, until
		// the write queue is empty. It returns only after enterGame has run.
		synchronized (this._lock) {
			this._lock.notify();
		}
		while (this.pendingTasks.size() > 0) {
			SystemClock.sleep(100);
		}
		this.loadingView.setVisible(false);
		this.progressView.setVisible(false);
		this.downloading = false;
		this.enterGame();
	}
	/**
	 * 显示总进度
	 */
	public final void showTotalProgress() {
		// The label starts at 0 of totalSize bytes.
		this.progress = 0;
		this.statusDialog.setProcess(0);
		this.statusDialog.setItemText("总进度:"+0+"/"+this.downloadThread.totalSize);
		this.progressView.setVisible(true);
		LoginController.quickStartPanel.setVisible(false);
		LoginController.loginPanel.setVisible(false);
		LoginController.thirdPartyPanel.setVisible(false);
	}

	@Override
	public final int getState(int error) {
		// Error 2 reports a failed connection on the status bar; every code returns 0.
		if (error == 2) {
			setStatus("连接资源下载服务器失败,请检查您的网络");
		}
		return 0;
	}
	
	/**
	 * The remaining listener callbacks do nothing and return 0.
	 */
	@Override
	public final byte onPress(int to, int from, byte handleId) {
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
	public final int getCost(Item button) {
		return 0;
	}

	@Override
	public final int onStart(Item button, short type) {
		return 0;
	}

	@Override
	public final int onEnd(Item button, short type) {
		return 0;
	}

	@Override
	public final int onRecover(Item button, short type, int idx) {
		return 0;
	}

	@Override
	public final int onRemove(Item button, short type) {
		return 0;
	}

	@Override
	public final int onFinish(Window dialog, short buttonId) {
		return 0;
	}

	@Override
	public final int onEvent(Item button, short type) {
		// Handles button codes from this object's dialogs. Only 51 and 61 accept a null button,
		// which is how the fallbacks in showNetworkDialog, showDownloadDialog and verifyResources
		// call them.
		switch (type) {
		case 51:
			if(button!=null) {
				((Window) button.parent).release();
			}
			this.downloadThread.sendHeartbeat();
			break;
		case 62:
		case 52:
			GameNetHandler.backGround.OnExit((short) 0);
			break;
		case 61: {// 开始下载
			if(button!=null) {
				((Window) button.parent).release();
			}
			progressView.setVisible(true);
			// A fresh download opens the pack file. A resumed one restores the bar from the saved
			// byte counts (3 MB of 12 MB shows 0.25), asks the server to continue from that offset
			// and starts the DecodeThread.
			if(!this.downloadThread.fullRefresh) {
				this.downloadThread.openResourceFile();
			} else {
				// 断点续传
				progress=downloadThread.bytesTransferred;
				total=downloadThread.totalSize;
				statusDialog.setProcess(downloadThread.bytesTransferred * 1.0F
						/ (float) downloadThread.totalSize);
				this.statusDialog.setItemText("正在下载最新资源包...");
				this.downloadThread.sendVerifyRequest(
						(int)downloadThread.bytesTransferred);
				cancelled=false;
				startDownloadThread();
			}
			break;
		}
		case 71:{
				((Window) button.parent).release();
				BackGround.activity.restart();
			} break;
		// Code 81 repeats the login hand-off from enterGame, and acts only when hasPayload is set.
		case 81: {
			if (hasPayload) {
				((Window) button.parent).release();
				if (progressView.visible) {
					progressView.setVisible(false);
				}
				if (mode == 1) {
					ServerLoginHandler.open(payload, payloadOption);
				} else {
					LoginController.instance.onServerList(payload,payloadOption);
				}
				if (LoginController.thirdPartyPanel != null && LoginController.thirdPartyPanel.isInited()) {
					LoginController.thirdPartyPanel.inited = true;
				}
			}
		} break;
		default:
			break;
		}
		return 0;
	}

	@Override
	public final int onHit(Item button, short type, int arg1) {
		return 0;
	}

	@Override
	public final int onHitRange(Item button, short ignored, int from, int to) {
		return 0;
	}
}
