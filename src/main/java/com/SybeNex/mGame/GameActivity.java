package com.SybeNex.mGame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.SybeNex.Speex;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's only Activity. It starts the game (sets BackGround's statics from the device and the
 * bundled settings file, creates the engine-side and UI-manager objects, starts the threads, loads
 * the settings record and opens the login window), feeds touches to GameThread, and is the host
 * that the code reaches through BackGround.activity. Third-party sign-in, payment and the SMS
 * service belong to outside SDKs that this app does not contain: those members do nothing.
 */
public class GameActivity extends Activity {
    /** Set by a deep link; read and cleared on entering the world. */
    public String m_strDeepLinkGifCode;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 601:
                    openWebPage((Object[]) msg.obj, msg.arg1);
                    break;
                case 602:
                    closeWebPage((WebView) msg.obj);
                    break;
                default:
                    System.out.println("GameActivity: message " + msg.what);
                    break;
            }
        }
    };

    /**
     * Message 601 (PendingMessageTask, DelayedMessageTask): obj holds the address, the window, the
     * item whose place the page takes and, from a script, the page's hide script and focus script.
     * The view keeps the item in its tag (the listeners read it), the window keeps the view in its
     * tag (Window.reset sends it back with 602). A page of type 2 (DelayedMessageTask's, which
     * BackGround owns as it owns the payment client) is a payment page: AlipayWebViewClient hands its
     * payment links to the payment app or the browser.
     */
    private void openWebPage(Object[] args, int type) {
        String url = (String) args[0];
        Window window = (Window) args[1];
        Item item = (Item) args[2];
        String hideScript = args.length > 3 && args[3] != null ? (String) args[3] : "";
        String focusScript = args.length > 4 && args[4] != null ? (String) args[4] : "";
        if (window == null || window.state == 1) {
            return;
        }
        int x = 0;
        int y = 0;
        for (Item n = item; n != null; n = n.parent) {
            x += n.clientOrgX;
            y += n.clientOrgY;
        }
        WebView view = new WebView(this);
        view.getSettings().setJavaScriptEnabled(true);
        view.setTag(item);
        view.setWebViewClient(type == 2 ? new AlipayWebViewClient(GameNetHandler.backGround)
                : new HideItemWebViewClient(GameNetHandler.backGround, hideScript));
        view.setOnTouchListener(focusScript.length() > 0
                ? new HideItemTouchListener(GameNetHandler.backGround, focusScript)
                : new RootTagTouchListener(GameNetHandler.backGround));
        FrameLayout.LayoutParams place = new FrameLayout.LayoutParams(item.clientOrgW, item.clientOrgH);
        place.leftMargin = x;
        place.topMargin = y;
        addContentView(view, place);
        window.tag = view;
        view.loadUrl(url);
        System.out.println("GameActivity: web page " + url + " at " + x + "," + y + " size "
                + item.clientOrgW + "*" + item.clientOrgH);
    }

    /** Message 602 (Window.reset): the page's view is taken off the screen and destroyed. */
    private void closeWebPage(WebView view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.destroy();
        System.out.println("GameActivity: web page closed");
    }

    private short lastX;
    private short lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.loadLibrary("game");
        Speex.load();
        // uncaught exceptions are logged and sent to the resource server (SocketSender)
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        BackGround.activity = this;
        BackGround.context = this;
        BackGround.assetManager = getAssets();
        BackGround.dataPath = getFilesDir().getAbsolutePath() + "/";
        for (String dir : BackGround.dirNames) {
            if (dir != null) {
                new File(BackGround.dataPath + dir).mkdirs();
            }
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        BackGround.screenWidth = (short) Math.max(metrics.widthPixels, metrics.heightPixels);
        BackGround.screenHeight = (short) Math.min(metrics.widthPixels, metrics.heightPixels);
        loadServerSettings();

        GameNetHandler.backGround = new BackGround();
        BackGround.netHandler = new GameNetHandler();
        BackGround.running = true;
        GameNetHandler.scheduler = new AniMovieThread(-7);
        GameNetHandler.scheduler.start();
        GameNetHandler.resourceLoader = new ResourceLoaderThread();
        GameNetHandler.resourceLoader.start();
        new EventBus();
        GameNetHandler.gameState = new BattleScene(GameNetHandler.backGround);
        // the side menu of the world's HUD; its panels are built on entering the world
        BackGround.netHandler.rewardScene = new AdRewardScene(BackGround.netHandler);
        GameNetHandler.valuesS = new CommandHandler();
        BackGround.gameThread = new GameThread(GameNetHandler.backGround);
        BackGround.gameThread.host = GameNetHandler.gameState;
        BackGround.gameThread.start();
        GameNetHandler.socketThread = new GameSocketThread();
        GameNetHandler.socketThread.start();
        GameNetHandler.serverConnection = new ServerConnection(BackGround.netHandler);
        GameNetHandler.serverConnection.start();

        GameConfig.loadSettings();
        // the saved settings (GameConfig): screen kept on (index 2, 0 = on), music, sound
        // effects and voice-over (1 = off), as GameThread restores them after dimming
        SetScreenONOff(GameConfig.settings[2] == 0);
        EventBus.setMusicMuted(GameConfig.settings[1] == 1);
        EventBus.setSoundPoolDisabled(GameConfig.settings[0] == 1);
        EventBus.setDialoguePaused(GameConfig.settings[8] == 1);
        LoginController.start2(LoginController.screenId);
    }

    /** Reads the bundled settings file: the servers' hosts and ports, and the build's channel. */
    private void loadServerSettings() {
        Properties settings = new Properties();
        try (InputStream in = getAssets().open("settings.properties")) {
            settings.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("settings.properties is missing", e);
        }
        ServerConnection.serverHost = settings.getProperty("login.hosts");
        ServerConnection.serverPort = Integer.parseInt(settings.getProperty("login.port"));
        ResourceDownloader.serverHost = settings.getProperty("resource.hosts");
        ResourceDownloader.serverPort = Integer.parseInt(settings.getProperty("resource.port"));
        // The version and resource requests carry a 16-byte session key that nothing in the app
        // assigns; an empty one lets them go out.
        ResourceDownloader.sessionKey = new byte[16];
        GameSocketThread.loginHost = ServerConnection.serverHost;
        GameSocketThread.loginPort = ServerConnection.serverPort;
        BackGround.channelId = Byte.parseByte(settings.getProperty("channel"));
        BackGround.platformType = Byte.parseByte(settings.getProperty("platform"));
        BackGround.platformGroups = byteList(settings.getProperty("platform.groups"));
        BackGround.uiSkins = byteList(settings.getProperty("ui.skins"));
        BackGround.versionCode = Short.parseShort(settings.getProperty("version"));
        LoginController.screenId = Short.parseShort(settings.getProperty("login.screen"));
    }

    /** A comma list of numbers as bytes. */
    private static byte[] byteList(String list) {
        String[] items = list.split(",");
        byte[] out = new byte[items.length];
        for (int i = 0; i < items.length; i++) {
            out[i] = Byte.parseByte(items[i].trim());
        }
        return out;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        short x = (short) event.getX();
        short y = (short) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                BackGround.gameThread.enqueueEvent((byte) 4, x, y);
                BackGround.gameThread.handleTouch(x, y, true);
                break;
            case MotionEvent.ACTION_MOVE:
                BackGround.gameThread.enqueueEvent((byte) 5, (short) (x - lastX), (short) (y - lastY));
                BackGround.gameThread.enqueueEvent((byte) 16, x, y);
                // the pointer follows the finger (a release reads it: the voice button's slide-up cancel)
                BackGround.gameThread.cursorX = x;
                BackGround.gameThread.cursorY = y;
                break;
            case MotionEvent.ACTION_UP:
                BackGround.gameThread.handleTouch(x, y, false);
                break;
            default:
                return false;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.pauseAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.resumeAll();
    }

    @Override
    protected void onDestroy() {
        if (BackGround.activity == this) {
            BackGround.running = false;
            EventBus.releaseAll();
        }
        super.onDestroy();
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public void RunOnUiThread(Runnable task) {
        runOnUiThread(task);
    }

    public void exit() {
        BackGround.running = false;
        finish();
    }

    public void restart() {
        Intent intent = new Intent(this, GameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        exit();
        // the new activity's onCreate runs before this one's onDestroy, which leaves its sound alone
        EventBus.releaseAll();
        startActivity(intent);
    }

    /** The callback of the permission request in progress (verifyPermissions). */
    private ActionListener permissionCallback;

    /**
     * True when every permission is already granted; otherwise asks for them and returns false, and
     * onRequestPermissionsResult goes on for the callback.
     */
    public boolean verifyPermissions(String[] permissions, int requestCode, ActionListener callback) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionCallback = callback;
                requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * The answer to verifyPermissions. The callers go on right after a true answer with mode 1 (read
     * the phone number): LoginController.loginWithMode(1), ServerConnection.requestPhoneNumber(1);
     * here they go on the same way, with mode 0 (no phone number) when the permission was refused.
     * No listener method of theirs takes the answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ActionListener callback = permissionCallback;
        permissionCallback = null;
        int mode = grantResults.length > 0 ? 1 : 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                mode = 0;
            }
        }
        if (callback instanceof LoginController) {
            ((LoginController) callback).loginWithMode(mode);
        } else if (callback instanceof ServerConnection) {
            ((ServerConnection) callback).requestPhoneNumber(mode);
        }
    }

    public void SetScreenONOff(boolean on) {
        runOnUiThread(() -> {
            if (on) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    /** -1 restores the system brightness; 0 and up dim the screen to that level out of 255. */
    public void setBrightness(int level) {
        runOnUiThread(() -> {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.screenBrightness = level < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.max(level, 1) / 255f;
            getWindow().setAttributes(params);
        });
    }

    public boolean CheckDiskSize(long bytes) {
        return new StatFs(BackGround.dataPath).getAvailableBytes() > bytes;
    }

    public boolean CheckDiskSizeForRun(int bytes) {
        return CheckDiskSize(bytes);
    }

    /** 0 no network, 1 Wi-Fi, 2 mobile data. */
    public int IsUseWifi() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public void Install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("content://" + UpdateProvider.AUTHORITY + "/" + apk.getName()),
            "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    public void OnUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void ThirdPartLogin() {
        System.out.println("GameActivity: third-party sign-in is not available");
    }

    public void ThirdPartLogin(short kind) {
        ThirdPartLogin();
    }

    public void ThirdPartPay(int orderId, int amount) {
        System.out.println("GameActivity: payment is not available");
    }

    public void OnAutoLogin() {
        ThirdPartLogin();
    }

    public void OnSwitchLogin() {
        ThirdPartLogin();
    }

    public void OnGoInGame() {
    }

    public void OnSubmitUserData(long timeStamp, int kind) {
    }

    public void SendSmsVerificationCode(String phone) {
        System.out.println("GameActivity: no SMS service, no code sent to " + phone);
    }

    public void UnInitSMSSDK() {
    }
}
