/*
 * Runs one background thread that plays background music on one MediaPlayer, voice lines on two
 * separate MediaPlayer channels, and short effects through a 16-slot SoundPool. Other threads pass
 * work in through shared fields: static methods parse packets or take requests, then set nextTrack
 * or pendingEffect or append to pendingSounds. The run loop picks these up on each pass. Files are
 * looked up first under BackGround.dataPath and otherwise opened from the app assets, using
 * dirNames/fileExts entry 11 for music, 12 for effects and 25 for voice. Starting either voice
 * channel lowers the music, and static pause, resume, mute and disable switches stop players and
 * empty the caches.
 */
package com.SybeNex.mGame;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxSyGame;

/******************************************************************************************************
 * 描述:后台音频线程,管理背景音乐、对话语音与音效的播放
 ******************************************************************************************************/
public final class EventBus extends Thread implements SoundPool.OnLoadCompleteListener {
    /**
     * Created lazily by flushSoundQueue and set back to null by setSoundPoolDisabled(true), so it
     * stays null until the first queued effect is flushed.
     */
    public SoundPool soundPool;                   // 音效播放器
    /**
     * Keyed by an effect's kind; each value is the record whose offset holds the SoundPool sound
     * ID returned by load. The audio thread and the load callback both use it, hence the
     * synchronized blocks around every access here.
     */
    Map loadedSounds;                             // 已加载的音效映射表
    /**
     * A Vector, so addSound callers on other threads can append while the audio thread drains it;
     * flushSoundQueue removes only the entries it counted at its start.
     */
    Vector pendingSounds;                         // 待处理的音效队列

    AudioManager audioManager;                    // 系统音频管理器
    int maxVolume;                                // 系统最大音量值

    MediaPlayer musicPlayer;                      // 背景音乐播放器
    /**
     * Compared in playMusic to skip restarting a track that is already playing; 0 stands for no
     * track, as set on construction and after muting.
     */
    int currentMusicId;                           // 当前播放的音乐ID

    MediaPlayer dialogue1Player;                  // 对话播放器1
    int dialogue1TrackId;                         // 对话1请求的音轨ID(-1表示按列表播放)
    int[] dialogue1Ids;                           // 对话1的ID数组
    /**
     * Points at the next list entry: playDialogue1 reads ids[index] and then increments it, while
     * a single-track request sets it to -1.
     */
    int dialogue1Index;                           // 对话1当前播放索引
    int dialogue1CurrentId;                       // 对话1当前播放的音轨ID

    MediaPlayer dialogue2Player;                  // 对话播放器2
    int dialogue2TrackId;                         // 对话2请求的音轨ID(-1表示按列表播放)
    int[] dialogue2Ids;                           // 对话2的ID数组
    int dialogue2Index;                           // 对话2当前播放索引
    int dialogue2CurrentId;                       // 对话2当前播放的音轨ID

    boolean musicMuted = false;                     // 背景音乐是否静音
    boolean soundPoolDisabled = false;              // 音效池是否禁用
    boolean allSoundsStopped = false;               // 是否停止所有音效
    boolean musicDucked = true;                     // 背景音乐是否处于正常音量(对话播放时置为false)
    boolean allMusicPaused = false;                 // 是否暂停所有音乐

    PathData currentTrack;                          // 当前音乐轨道数据
    PathData nextTrack;                             // 下一首待播音乐轨道数据

    boolean dialogue1Active = false;                // 对话1是否激活
    boolean dialogue2Active = false;                // 对话2是否激活
    boolean dialogue1Pending = false;               // 对话1停止时是否需要启动后续线程
    boolean dialogue2Pending = false;               // 对话2停止时是否需要启动后续线程
    /**
     * When false, the next voice line on either channel first sets stream 3 to 45% of maxVolume
     * and then sets this back to true.
     */
    boolean volumeRestored = true;                  // 音量是否已恢复
    boolean dialoguePaused = false;                 // 对话是否暂停

    MediaPlayer durationPlayer = null;              // 仅用于获取音频时长的播放器

    /**
     * Sixteen entries, matching the SoundPool stream limit; a slot holds a record while its window
     * (timestamp plus length) is open and is cleared by flushSoundQueue afterwards.
     */
    RecordData3[] soundSlots;                     // 音效槽位数组

    long lastSweepTime = System.currentTimeMillis(); // 上次清理音效缓存的时间

    long lastEffectTime;                            // 上次检查循环音效序列的时间
    UnitRecord currentEffect;                       // 当前正在播放的循环音效序列
    /**
     * Handed over by other threads and swapped into currentEffect by the run loop at its next 500
     * ms check.
     */
    UnitRecord pendingEffect;                       // 等待生效的循环音效序列

    /**
     * Assigned in the constructor before the thread starts, because run reads instance.musicMuted
     * on its very first pass.
     */
    public static EventBus instance = null;         // 单例实例
    /**
     * Cleared by releaseAll; the loop notices it only at the top of its next pass.
     */
    boolean running = true;                           // 线程运行标志

    //* 在对话播放器2上播放指定音轨(-1表示播放列表中的下一条)
    final synchronized void playDialogue2(int trackId)
    {
        //* 若对话已暂停,则不执行
        if (dialoguePaused) return;
        // Created once and reused; the reset() call below returns it to idle before each new data
        // source.
        if (dialogue2Player == null)
        {
            dialogue2Player = new MediaPlayer();
            //* 注册完成监听器
            dialogue2Player.setOnCompletionListener(new SoundCompletionListener(this));
        }
        try
        {
            //* 恢复系统音量
            if (!volumeRestored)
            {
                // Stream 3 is set to 45% of its maximum, truncated: a maximum of 15 gives 6.75,
                // stored as 6.
                int vol = (int) (maxVolume * 0.45);
                audioManager.setStreamVolume(3, vol, 0);
                volumeRestored = true;
            }
            // Set before loading, so the channel counts as active even if the file then fails to
            // open.
            dialogue2Active = true;
            //* 降低背景音乐音量
            if (musicPlayer != null && musicPlayer.isPlaying() && musicDucked)
                musicPlayer.setVolume(0.08f, 0.08f);
            // Cleared even when no music is playing, so music started later through playMusic also
            // comes up at 0.08 instead of 0.35.
            musicDucked = false;
            //* 重置播放器状态
            dialogue2Player.reset();
            // Records whether this call was list-driven (-1), which stopDialogue2(-1) uses to tell
            // list playback from single lines.
            dialogue2TrackId = trackId;
            //* 音轨ID为-1时从列表中取下一条
            if (trackId == -1)
            {
                // Reads the current entry and advances: with ids {7, 9} and index 0 this plays 7
                // and leaves index at 1. Reading past the end throws, and the generic catch below
                // handles it.
                trackId = dialogue2Ids[dialogue2Index++];
            }
            else
            {
                // A direct request leaves list mode.
                dialogue2Index = -1;
            }
            // Kept for stopDialogue2, which ignores stop requests carrying any other positive ID.
            dialogue2CurrentId = trackId;
            //* 准备资源(优先使用本地文件,否则从assets读取)
            boolean foundFile = false;
            // The path is dataPath + dirNames[25] + ID + fileExts[25]; a file there takes
            // precedence over the asset with the same relative name.
            File file = new File(BackGround.dataPath + BackGround.dirNames[25] + trackId + BackGround.fileExts[25]);
            if (file.exists())
            {
                FileInputStream fis = new FileInputStream(file);
                try
                {
                    // The descriptor is handed to MediaPlayer before the finally block closes the
                    // stream.
                    dialogue2Player.setDataSource(fis.getFD());
                }
                finally
                {
                    fis.close();
                }
                foundFile = true;
            }
            if (!foundFile)
            {
                // Falls back to the asset; if it is missing too, openFd throws and the generic
                // catch stops the player.
                AssetFileDescriptor afd = BackGround.assetManager.openFd(BackGround.dirNames[25] + trackId + BackGround.fileExts[25]);
                dialogue2Player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
            //* 准备并开始播放
            dialogue2Player.prepare();
            // prepare() runs synchronously, so the calling thread waits for decoder setup while
            // holding this object's monitor.
            dialogue2Player.start();
            dialogue2Player.setVolume(1.0f, 1.0f);
        }
        catch (IllegalArgumentException e)
        {
            // Stack traces are assembled and printed to stderr only in debug mode.
            if (BackGround.debugMode)
            {
                StackTraceElement[] elements = e.getStackTrace();
                String errorLog = "PlayDialogue1:" + e.toString() + ":==>";
                for (int i = 0; i < elements.length; i++)
                {
                    errorLog += elements[i].getClassName() + "." + elements[i].getMethodName() + "()["
                            + elements[i].getLineNumber() + "].";
                }
                System.err.println(errorLog);
            }
            dialogue2Player.stop();
        }
        catch (IllegalStateException e)
        {
            if (BackGround.debugMode)
            {
                StackTraceElement[] elements = e.getStackTrace();
                String errorLog = "PlayDialogue2:" + e.toString() + ":==>";
                for (int i = 0; i < elements.length; i++)
                {
                    errorLog += elements[i].getClassName() + "." + elements[i].getMethodName() + "()["
                            + elements[i].getLineNumber() + "].";
                }
                System.err.println(errorLog);
            }
            dialogue2Player.stop();
        }
        catch (Exception e)
        {
            // Only exceptions of types other than the two caught above are sent through
            // CrashReport.
            CrashReport.postCatchedException(e);
            if (BackGround.debugMode)
            {
                StackTraceElement[] elements = e.getStackTrace();
                String errorLog = "PlayDialogue3:" + e.toString() + ":==>";
                for (int i = 0; i < elements.length; i++)
                {
                    errorLog += elements[i].getClassName() + "." + elements[i].getMethodName() + "()["
                            + elements[i].getLineNumber() + "].";
                }
                System.err.println(errorLog);
            }
            dialogue2Player.stop();
        }
    }

    //* 停止对话播放器2,并在2500ms后执行后续任务
    final synchronized void stopDialogue2(int trackId)
    {
        // There is nothing to stop before the first playDialogue2 call creates the player.
        if (dialogue2Player == null) return;
        //* 指定了音轨ID时只停止该音轨
        if (trackId > 0 && dialogue2CurrentId != trackId) return;
        //* -1只停止按列表播放的对话
        if (trackId == -1 && dialogue2TrackId != -1) return;
        // dialogue2Pending decides whether a follow-up thread starts at all; which thread starts
        // depends on whether the line was still playing or had already ended.
        if (dialogue2Player.isPlaying())
        {
            dialogue2Player.stop();
            if (dialogue2Pending)
            {
                new RequestSenderThread(this).start();
                dialogue2Pending = false;
            }
        }
        else
        {
            if (dialogue2Pending)
            {
                new SendStatusThread(this).start();
                dialogue2Pending = false;
            }
        }
        // reset() returns the player to idle whether or not it was playing; VolumeFadeTask then
        // runs 2500 ms later on CommandHandler.timer.
        dialogue2Player.reset();
        CommandHandler.timer.schedule(new VolumeFadeTask(this), 2500L);
    }

    //* 设置对话1的播放列表并从头开始播放
    final synchronized void playDialogue1List(int[] ids)
    {
        // Replaces the list and rewinds it to 0, so playDialogue1(-1) plays ids[0]; an empty array
        // throws inside playDialogue1's try and is reported there.
        dialogue1Ids = ids;
        dialogue1Index = 0;
        playDialogue1(-1);
    }

    //* 设置对话2的播放列表并从头开始播放
    final synchronized void playDialogue2List(int[] ids)
    {
        this.dialogue2Ids = ids;
        dialogue2Index = 0;
        playDialogue2(-1);
    }

    //* 获取指定音轨的时长
    public final int getDialogueDuration(int trackId)
    {
        // playDialogue1/2 refuse to start while voice is paused, so the length is measured by
        // preparing the separate durationPlayer on the same file path and resetting it afterwards.
        if (dialoguePaused)
        {
            // ID 0 yields 0 without touching any file.
            if (trackId == 0) return 0;
            int duration = 0;
            try
            {
                if (durationPlayer == null)
                    durationPlayer = new MediaPlayer();
                boolean foundFile = false;
                File file = new File(BackGround.dataPath + BackGround.dirNames[25] + trackId + BackGround.fileExts[25]);
                if (file.exists())
                {
                    FileInputStream fis = new FileInputStream(file);
                    try
                    {
                        durationPlayer.setDataSource(fis.getFD());
                    }
                    finally
                    {
                        fis.close();
                    }
                    foundFile = true;
                }
                if (!foundFile)
                {
                    AssetFileDescriptor afd = BackGround.assetManager.openFd(BackGround.dirNames[25] + trackId + BackGround.fileExts[25]);
                    durationPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                }
                durationPlayer.prepare();
                // Milliseconds as reported by MediaPlayer.getDuration; this stays 0 if any earlier
                // step throws.
                duration = durationPlayer.getDuration();
                durationPlayer.reset();
            }
            catch (Exception e)
            {
                e.printStackTrace(System.err);
                if (durationPlayer != null)
                    durationPlayer.reset();
            }
            return duration;
        }
        // Outside the paused state the argument is ignored and the length of whatever channel 1
        // has loaded is returned.
        return dialogue1Player.getDuration();
    }

    //* 构造器:初始化状态并启动音频线程
    public EventBus()
    {
        // Published first because run(), started a few lines below, reads instance on its first
        // pass.
        instance = this;
        //* 初始化ID跟踪变量
        this.currentMusicId = 0;
        // Empty lists with index -1 mean there is no list playback until playDialogue1List or
        // playDialogue2List supplies one.
        this.dialogue1Ids = new int[0];
        this.dialogue1Index = -1;
        this.dialogue2Ids = new int[0];
        this.dialogue2Index = -1;
        //* 初始化队列和映射表
        this.pendingSounds = new Vector();
        this.loadedSounds = new HashMap();

        //* 启动音频处理线程
        this.start();

        //* 初始化音频管理器以控制系统音量
        audioManager = (AudioManager) BackGround.context.getSystemService(Context.AUDIO_SERVICE);
        // Cached maximum for stream 3, used to compute the 45% level when a voice line starts.
        maxVolume = audioManager.getStreamMaxVolume(3);
    }

    //* 释放所有资源并结束线程
    public static void releaseAll()
    {
        // Returns at once if the instance was never constructed. running is cleared first, so the
        // loop ends after its current pass; the players are released but the fields still hold the
        // released objects.
        if (instance != null)
        {
            instance.running = false;
            if (instance.musicPlayer != null)
            {
                instance.musicPlayer.release();
            }
            if (instance.dialogue1Player != null)
            {
                instance.dialogue1Player.release();
            }
            if (instance.dialogue2Player != null)
            {
                instance.dialogue2Player.release();
            }
            if (instance.soundPool != null)
            {
                instance.soundPool.release();
            }
            if (instance.durationPlayer != null)
            {
                instance.durationPlayer.release();
            }
        }
    }

    //* 开始播放排队的音乐轨道,或重新播放当前轨道
    private void playQueuedMusic(boolean restart)
    {
        // false promotes nextTrack (set by queueTrack or setMusicMuted) and empties the queue
        // slot; true keeps currentTrack and clears its key, which switches off the run loop's
        // timer check (key > 0).
        if (!restart)
        {
            //* 切换到新轨道
            currentTrack = nextTrack;
            nextTrack = null;
        }
        else
        {
            currentTrack.key = 0;
        }
        if (musicPlayer == null)
        {
            musicPlayer = new MediaPlayer();
            // The completion listener is attached only when the player is created here; playMusic
            // reuses the same object.
            musicPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        }
        // speed is the position in points for sequential mode, so a fresh start always begins at
        // entry 0.
        currentTrack.speed = 0;
        int[] ids = currentTrack.points;
        int playId;
        if (currentTrack.dirY != 0)
        {
            //* 随机播放模式
            int idx = new Random().nextInt();
            // Negative draws are negated before the remainder is taken: with 3 IDs, a draw of -8
            // becomes 8 and picks ids[2].
            if (idx < 0) idx = -idx;
            playId = ids[idx % ids.length];
        }
        else
        {
            // Sequential mode starts at the first ID; the run loop plays ids[speed] for later
            // steps.
            playId = ids[0];
        }
        playMusic(playId);
    }

    //* 将音乐轨道排入播放队列
    static void queueTrack(int[] points, int index, int dirX, int dirY)
    {
        // Ignored before the singleton exists. The new PathData replaces any track still waiting,
        // so only the latest request survives until the run loop takes it.
        if (instance != null)
        {
            PathData path = new PathData();
            // Both values are narrowed to bytes; playQueuedMusic and the run loop treat a non-zero
            // dirY as random order.
            path.dirX = (byte) dirX;
            path.dirY = (byte) dirY;
            path.points = points;
            path.speed = 0;
            path.key = 0;
            path.index = index;
            instance.nextTrack = path;
        }
    }

    //* 更改背景音乐静音状态
    static void setMusicMuted(boolean muted)
    {
        // Reads instance without a null check, so the constructor must already have run; a call
        // with the current value does nothing.
        if (instance.musicMuted != muted)
        {
            instance.musicMuted = muted;
            //* 若静音则停止并释放当前播放器
            if (muted)
            {
                // Muting tears the player down only while it is playing; a paused player stays
                // allocated and keeps its ID.
                if (instance.musicPlayer != null && instance.musicPlayer.isPlaying())
                {
                    instance.musicPlayer.stop();
                    instance.musicPlayer.release();
                    instance.musicPlayer = null;
                    // Resetting the ID lets a later playMusic call for the same track start it
                    // again.
                    instance.currentMusicId = 0;
                }
            }
            else
            {
                //* 恢复静音前播放的轨道
                if (instance.nextTrack == null)
                    instance.nextTrack = instance.currentTrack;
            }
        }
    }

    //* 在对话播放器1上播放指定音轨(-1表示播放列表中的下一条)
    final synchronized void playDialogue1(int trackId)
    {
        if (dialoguePaused) return;
        if (dialogue1Player == null)
        {
            dialogue1Player = new MediaPlayer();
            dialogue1Player.setOnCompletionListener(new MusicCompletionListener(this));
        }
        try
        {
            //* 恢复系统音量
            if (!volumeRestored)
            {
                int vol = (int) (maxVolume * 0.45);
                audioManager.setStreamVolume(3, vol, 0);
                volumeRestored = true;
            }
            dialogue1Active = true;
            //* 降低背景音乐音量
            if (musicPlayer != null && musicPlayer.isPlaying() && musicDucked)
                musicPlayer.setVolume(0.08f, 0.08f);
            musicDucked = false;
            //* 重置播放器状态
            dialogue1Player.reset();
            dialogue1TrackId = trackId;
            // Example: with ids {4, 5, 6} and index 1, this plays 5 and stores index 2.
            if (trackId == -1)
            {
                int[] ids = dialogue1Ids;
                int p = dialogue1Index;
                trackId = ids[p];
                p++;
                dialogue1Index = p;
            }
            else
            {
                dialogue1Index = -1;
            }
            dialogue1CurrentId = trackId;
            //* 加载资源
            boolean foundFile = false;
            File file = new File(BackGround.dataPath + BackGround.dirNames[25] + trackId + BackGround.fileExts[25]);
            if (file.exists())
            {
                FileInputStream fis = new FileInputStream(file);
                try
                {
                    dialogue1Player.setDataSource(fis.getFD());
                }
                finally
                {
                    fis.close();
                }
                foundFile = true;
            }
            if (!foundFile)
            {
                AssetFileDescriptor afd = BackGround.assetManager.openFd(BackGround.dirNames[25] + trackId + BackGround.fileExts[25]);
                dialogue1Player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
            //* 准备并播放资源
            dialogue1Player.prepare();
            dialogue1Player.start();
            //* 设置左右声道音量
            dialogue1Player.setVolume(1.0f, 1.0f);
        }
        catch (IllegalArgumentException e)
        {
            if (BackGround.debugMode)
            {
                StackTraceElement[] elements = e.getStackTrace();
                String errorLog = "PlayDialogue1:" + e.toString() + ":==>";
                for (int i = 0; i < elements.length; i++)
                {
                    errorLog = errorLog + elements[i].getClassName() + "." + elements[i].getMethodName() + "()["
                            + elements[i].getLineNumber() + "].";
                }
                System.err.println(errorLog);
            }
            dialogue1Player.stop();
        }
        catch (IllegalStateException e)
        {
            if (BackGround.debugMode)
            {
                StackTraceElement[] elements = e.getStackTrace();
                String errorLog = "PlayDialogue2:" + e.toString() + ":==>";
                for (int i = 0; i < elements.length; i++)
                {
                    errorLog = errorLog + elements[i].getClassName() + "." + elements[i].getMethodName() + "()["
                            + elements[i].getLineNumber() + "].";
                }
                System.err.println(errorLog);
            }
            dialogue1Player.stop();
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
            if (BackGround.debugMode)
            {
                StackTraceElement[] elements = e.getStackTrace();
                String errorLog = "PlayDialogue3:" + e.toString() + ":==>";
                for (int i = 0; i < elements.length; i++)
                {
                    errorLog = errorLog + elements[i].getClassName() + "." + elements[i].getMethodName() + "()["
                            + elements[i].getLineNumber() + "].";
                }
                System.err.println(errorLog);
            }
            dialogue1Player.stop();
        }
    }

    //* 为音效分配槽位并播放(已缓存则直接播放,否则开始加载)
    private boolean loadAndPlaySound(RecordData3 soundData)
    {
        //* 查找空闲槽位
        int soundIndex = 0;
        // Linear scan for the first free slot among the 16; a full table returns false, which
        // makes flushSoundQueue discard its batch.
        while (soundIndex < 16)
        {
            if (soundSlots[soundIndex] == null)
                break;
            soundIndex++;
        }
        if (soundIndex == 16) return false;
        try
        {
            // The cache is looked up and updated under the same lock that onLoadComplete and the
            // idle sweep use.
            synchronized (loadedSounds)
            {
                // A hit reuses the cached record itself, so several slots can point at one object
                // and share its count and ratio.
                RecordData3 cachedSound = (RecordData3) loadedSounds.get(soundData.kind);
                if (cachedSound != null)
                {
                    //* 更新时间戳
                    cachedSound.timestamp = System.currentTimeMillis();
                    soundSlots[soundIndex] = cachedSound;
                    //* 使用本次请求的音量
                    cachedSound.ratio = soundData.ratio;
                    //* 标记为已加载
                    soundData.level = 1;
                    // On a hit the request record never enters a slot, but it gets level 1 and the
                    // cached timestamp, so a caller holding it, such as the effect loop, sees the
                    // sound as loaded and started now.
                    soundData.timestamp = cachedSound.timestamp;
                    // A loop value of 2 plays the sound three times in all and 0 plays it once;
                    // the returned stream ID, 0 on failure, is kept in count for later stop calls.
                    if (soundData.enabled)
                        cachedSound.count = soundPool.play(cachedSound.offset, cachedSound.ratio, cachedSound.ratio, 1, 2, 1);
                    else
                        cachedSound.count = soundPool.play(cachedSound.offset, cachedSound.ratio, cachedSound.ratio, 1, 0, 1);
                    return true;
                }
            }
            //* 加载声音并占用槽位,加载完成后在onLoadComplete中播放
            soundData.offset = 0;
            soundData.level = 0;
            boolean foundFile = false;
            //* 检查是否存在本地音频文件
            File file = new File(BackGround.dataPath + BackGround.dirNames[12] + soundData.kind + BackGround.fileExts[12]);
            if (file.exists())
            {
                FileInputStream fis = new FileInputStream(file);
                // Loads the whole file, using available() as the length.
                soundData.offset = soundPool.load(fis.getFD(), 0, fis.available(), 1);
                soundData.timestamp = System.currentTimeMillis();
                soundSlots[soundIndex] = soundData;
                fis.close();
                foundFile = true;
            }
            if (!foundFile)
            {
                AssetFileDescriptor afd = BackGround.assetManager.openFd(BackGround.dirNames[12] + soundData.kind + BackGround.fileExts[12]);
                soundData.offset = soundPool.load(afd, 1);
                soundData.timestamp = System.currentTimeMillis();
                soundSlots[soundIndex] = soundData;
                afd.close();
                foundFile = true;
            }
            // Both paths set foundFile, so true here means the load was started, not that it
            // succeeded.
            return foundFile;
        }
        catch (Exception e)
        {
            if (BackGround.debugMode)
            {
                StackTraceElement[] elements = e.getStackTrace();
                String errorLog = "PlaySound1:" + e.toString() + ":==>";
                for (int i = 0; i < elements.length; i++)
                {
                    errorLog = errorLog + elements[i].getClassName() + "." + elements[i].getMethodName() + "()["
                            + elements[i].getLineNumber() + "].";
                }
                System.err.println(errorLog);
            }
        }
        // Reached only after an exception, for example when neither a local file nor an asset
        // exists.
        return false;
    }

    //* 停止对话播放器1,并在2500ms后执行后续任务
    final synchronized void stopDialogue1(int trackId)
    {
        if (dialogue1Player == null) return;
        //* 指定了音轨ID时只停止该音轨
        if (trackId > 0 && dialogue1CurrentId != trackId) return;
        //* -1只停止按列表播放的对话
        if (trackId == -1 && dialogue1TrackId != -1) return;
        if (dialogue1Player.isPlaying())
        {
            dialogue1Player.stop();
            if (dialogue1Pending)
            {
                new PacketSendThread(this).start();
                dialogue1Pending = false;
            }
        }
        else
        {
            if (dialogue1Pending)
            {
                new PacketSender(this).start();
                dialogue1Pending = false;
            }
        }
        //* 重置播放器状态
        dialogue1Player.reset();
        // The delayed task is scheduled on every stop that passes the ID checks, whether or not
        // anything was playing.
        CommandHandler.timer.schedule(new VolumeFadeTask2(this), 2500L);
    }

    //* 暂停所有播放
    public static void pauseAll()
    {
        // Returns immediately if the instance was never constructed.
        if (instance != null)
        {
            try
            {
                //* 暂停背景音乐播放器
                if (instance.musicPlayer != null && instance.musicPlayer.isPlaying())
                {
                    instance.musicPlayer.pause();
                }
                // With allSoundsStopped set, addSound and addSoundWithVolume drop new requests;
                // allMusicPaused makes the run loop skip music handling.
                instance.allSoundsStopped = true;
                instance.allMusicPaused = true;
                //* 停止当前播放的所有循环音效
                if (instance.soundSlots != null)
                {
                    try
                    {
                        long now = System.currentTimeMillis();
                        for (int i = 0; i < 16; i++)
                        {
                            // Only looping sounds (enabled) whose window is still open and that
                            // got a stream ID are stopped, leaving one-shot sounds to run out;
                            // every slot is cleared either way.
                            if (instance.soundSlots[i] != null
                                    && instance.soundSlots[i].enabled
                                    && now - instance.soundSlots[i].timestamp < instance.soundSlots[i].length
                                    && instance.soundSlots[i].count != 0)
                            {
                                instance.soundPool.stop(instance.soundSlots[i].count);
                            }
                            instance.soundSlots[i] = null;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Voice is paused last, which stops any line that is still playing on either
                // channel.
                setDialoguePaused(true);
            }
            catch (Exception ex)
            {
                ex.printStackTrace(System.err);
            }
        }
    }

    //* 启用或禁用音效池,禁用时释放所有音效资源
    static void setSoundPoolDisabled(boolean disabled)
    {
        // Acts only when the state changes and, like the other switches, reads instance without a
        // null check.
        if (instance.soundPoolDisabled != disabled)
        {
            instance.soundPoolDisabled = disabled;
            if (disabled)
            {
                //* 停止正在播放的音效并卸载缓存
                if (instance.soundPool != null)
                {
                    // Slots and cache are emptied under the same lock the load callback takes when
                    // it adds cache entries.
                    synchronized (instance.loadedSounds)
                    {
                        try
                        {
                            long now = System.currentTimeMillis();
                            for (int i = 0; i < 16; i++)
                            {
                                if (instance.soundSlots[i] != null
                                        && instance.soundSlots[i].enabled
                                        && now - instance.soundSlots[i].timestamp < instance.soundSlots[i].length
                                        && instance.soundSlots[i].count != 0)
                                {
                                    instance.soundPool.stop(instance.soundSlots[i].count);
                                }
                                instance.soundSlots[i] = null;
                            }
                            Iterator it = instance.loadedSounds.entrySet().iterator();
                            while (it.hasNext())
                            {
                                Map.Entry entry = (Map.Entry) it.next();
                                RecordData3 sound = (RecordData3) entry.getValue();
                                // Each cached record's offset is the SoundPool sound ID to unload.
                                instance.soundPool.unload(sound.offset);
                            }
                            instance.loadedSounds.clear();
                        }
                        catch (Exception e)
                        {
                            CrashReport.postCatchedException(e);
                            e.printStackTrace();
                        }
                    }
                    // Releasing the pool and setting it to null makes flushSoundQueue build a new
                    // one, and clear every slot, once effects are enabled and queued again.
                    instance.soundPool.release();
                    instance.soundPool = null;
                }
                // The native side is told whether effects may play; this happens even if no pool
                // had been created yet.
                Cocos2dxSyGame.SetPlayEffectFlag(false);
            }
            else
            {
                Cocos2dxSyGame.SetPlayEffectFlag(true);
            }
        }
    }

    //* 恢复所有播放
    public static void resumeAll()
    {
        if (instance != null)
        {
            try
            {
                //* 恢复背景音乐播放器
                if (instance.musicPlayer != null && !instance.musicPlayer.isPlaying())
                {
                    // start() resumes a paused player from the position where it was paused.
                    instance.musicPlayer.start();
                }
                instance.allSoundsStopped = false;
                instance.allMusicPaused = false;
                // Voice stays paused when GameConfig.settings[8] equals 1; any other value
                // unpauses it.
                setDialoguePaused(GameConfig.settings[8] == 1);
            }
            catch (Exception e)
            {
                e.printStackTrace(System.err);
            }
        }
    }

    /**
     * Acts only on a change of state. Pausing stops each playing channel by passing its current
     * ID, which passes the ID checks in stopDialogue1/2; unpausing restarts nothing.
     */
    static void setDialoguePaused(boolean paused)
    {
        if (instance.dialoguePaused != paused)
        {
            instance.dialoguePaused = paused;
            if (paused)
            {
                //* 停止正在播放的对话
                if (instance.dialogue1Player != null && instance.dialogue1Player.isPlaying())
                {
                    instance.stopDialogue1(instance.dialogue1CurrentId);
                }
                if (instance.dialogue2Player != null && instance.dialogue2Player.isPlaying())
                {
                    instance.stopDialogue2(instance.dialogue2CurrentId);
                }
            }
        }
    }

    //* 线程主循环:处理背景音乐切换、音效队列、音效缓存清理与循环音效序列
    @Override
    public final void run()
    {
        // Each pass handles music first, then the effect queue, and does housekeeping only on a
        // pass that did neither; passes are separated by BackGround.delay(50).
        while (running)
        {
            boolean activity = false;
            // Reads through instance, which the constructor sets before start().
            if (!instance.musicMuted && !instance.allMusicPaused)
            {
                if (nextTrack != null)
                {
                    playQueuedMusic(false);
                    activity = true;
                }
                else
                {
                    // key holds a start time in ms and count a wait; once count ms have passed
                    // since key, the list either restarts (done) or moves on to a next entry, and
                    // key 0 disables the check.
                    if (currentTrack != null && currentTrack.key > 0
                            && System.currentTimeMillis() - currentTrack.key >= currentTrack.count)
                    {
                        if (currentTrack.done)
                        {
                            playQueuedMusic(true);
                            currentTrack.done = false;
                            activity = true;
                        }
                        else
                        {
                            int[] ids = currentTrack.points;
                            int playId;
                            if (currentTrack.dirY != 0)
                            {
                                int idx = new Random().nextInt();
                                if (idx < 0) idx = -idx;
                                playId = ids[idx % ids.length];
                            }
                            else
                            {
                                // Sequential mode plays points[speed]; this branch does not change
                                // speed itself.
                                playId = ids[currentTrack.speed];
                            }
                            // Clearing key stops the timer until key is set again, so each expiry
                            // leads to exactly one playMusic call.
                            currentTrack.key = 0;
                            playMusic(playId);
                            activity = true;
                        }
                    }
                }
            }
            // Checked after music, so an effect batch is processed on the same pass as a track
            // change.
            if (!soundPoolDisabled && pendingSounds.size() > 0)
            {
                flushSoundQueue();
                activity = true;
            }
            // Housekeeping waits for an idle pass, so a steady stream of effects or track changes
            // postpones both the cache sweep and the looping sequence.
            if (!activity)
            {
                long now = System.currentTimeMillis();
                if (now - lastSweepTime >= 10000)                           // 10s
                {
                    lastSweepTime = now;
                    synchronized (loadedSounds)
                    {
                        try
                        {
                            Iterator iterator = loadedSounds.entrySet().iterator();
                            while (iterator.hasNext())
                            {
                                Map.Entry entry = (Map.Entry) iterator.next();
                                RecordData3 sound = (RecordData3) entry.getValue();
                                // Example: a sound last played at 1,000,000 ms is unloaded by the
                                // first sweep at or after 1,300,000 ms.
                                if (now - sound.timestamp >= 300000)        // 300s
                                {
                                    soundPool.unload(sound.offset);
                                    iterator.remove();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            CrashReport.postCatchedException(e);
                        }
                    }
                }
                // The looping-sequence logic runs at most about twice per second.
                if (now - lastEffectTime > 500)
                {
                    try
                    {
                        // A handed-over sequence first stops the old sequence's sound if it is
                        // still inside its window and has a stream ID; then it replaces the old
                        // sequence, and a unitType of 0 simply clears the current one.
                        if (pendingEffect != null)
                        {
                            if (currentEffect != null && currentEffect.shape != null)
                            {
                                RecordData3 soundData = currentEffect.shape;
                                if (now - soundData.timestamp < soundData.length
                                        && soundData.count != 0)
                                {
                                    soundPool.stop(soundData.count);
                                    // A timestamp of 0 makes later window checks fail, so the
                                    // sound counts as finished.
                                    soundData.timestamp = 0;
                                }
                            }
                            if (pendingEffect.unitType == 0)
                            {
                                currentEffect = null;
                            }
                            else
                            {
                                currentEffect = pendingEffect;
                            }
                            pendingEffect = null;
                        }
                        UnitRecord effect = currentEffect;
                        // Updated before the waits below, so even a pass that ends in continue
                        // postpones the next check by 500 ms.
                        lastEffectTime = now;
                        if (effect != null)
                        {
                            // visible marks a rest period: after a full round, the sequence waits
                            // hp ms from handle before starting the next round.
                            if (effect.visible && now - effect.handle < effect.hp)
                            {
                                BackGround.delay(50);
                                // The delay is repeated here because continue skips the one at the
                                // end of the loop.
                                continue;
                            }
                            effect.visible = false;
                            RecordData3 soundData = effect.shape;
                            if (soundData != null)
                            {
                                // The previous sound blocks the next step for mp ms while it is
                                // loaded (level 1) or during the first 5000 ms after its step
                                // began, so a sound that never loads stops blocking after 5 s.
                                if (soundData.level == 1 || now - effect.handle < 5000)
                                {
                                    if (now - soundData.timestamp < effect.mp)
                                    {
                                        BackGround.delay(50);
                                        continue;
                                    }
                                }
                            }
                            // After unitType steps the counter resets and a rest period begins.
                            if (effect.state >= effect.unitType)
                            {
                                effect.handle = now;
                                effect.visible = true;
                                effect.state = 0;
                            }
                            else
                            {
                                effect.handle = now;
                                byte index;
                                // camp 1 picks a random entry, which may repeat, while any other
                                // value walks rects in order; example: with unitType 3, a draw of
                                // 10 gives index 1.
                                if (effect.camp == 1)
                                {
                                    int idx = new Random().nextInt();
                                    if (idx < 0) idx = -idx;
                                    index = (byte) (idx % effect.unitType);
                                }
                                else
                                {
                                    index = effect.state;
                                }
                                // Queued at priority 0 with length offsets[index] * 3, and marked
                                // as looping on the next line.
                                effect.shape = addSound((short) effect.rects[index], (short) 0, effect.offsets[index] * 3);
                                effect.shape.enabled = true;
                                // mp is the wait before the next step: with offsets[index] of 400
                                // and level 100, length is 1200 and mp is 3700 ms.
                                effect.mp = effect.shape.length * 3 + effect.level;
                                effect.state++;
                            }
                        }
                    }
                    catch (Exception ignored)
                    {
                    }
                }
            }
            BackGround.delay(50);
        }
    }

    //* 播放指定的背景音乐(同一音轨正在播放时不重复播放)
    private void playMusic(int trackId)
    {
        // Skips only when the same ID is already playing; the same ID while paused or stopped is
        // loaded again from the start.
        if (currentMusicId == trackId)
        {
            if (musicPlayer.isPlaying())
                //* 无需重新播放当前音轨
                return;
        }
        try
        {
            //* 重置播放器状态并准备资源
            musicPlayer.reset();
            boolean found = false;
            // Music uses entry 11 of dirNames and fileExts, with the same rule as voice: a local
            // file comes first, then the asset.
            File file = new File(BackGround.dataPath + BackGround.dirNames[11] + trackId + BackGround.fileExts[11]);
            if (file.exists())
            {
                FileInputStream fis = new FileInputStream(file);
                try
                {
                    musicPlayer.setDataSource(fis.getFD());
                }
                finally
                {
                    fis.close();
                }
                found = true;
            }
            if (!found)
            {
                AssetFileDescriptor afd = BackGround.assetManager.openFd(BackGround.dirNames[11] + trackId + BackGround.fileExts[11]);
                musicPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
            // Recorded before prepare(), so a track that then fails still counts as current.
            currentMusicId = trackId;
            musicPlayer.prepare();
            musicPlayer.start();
            //* 设置音量,对话播放期间使用较低音量
            if (!musicDucked)
            {
                musicPlayer.setVolume(0.08f, 0.08f);
            }
            else
            {
                musicPlayer.setVolume(0.35f, 0.35f);
            }

        }
        catch (IllegalArgumentException ex)
        {
            if (BackGround.debugMode)
            {
                StackTraceElement[] elements = ex.getStackTrace();
                String errorLog = "PlayMusic1:" + ex.toString() + ":==>";
                for (int i = 0; i < elements.length; i++)
                {
                    errorLog = errorLog + elements[i].getClassName() + "." + elements[i].getMethodName() + "()["
                            + elements[i].getLineNumber() + "].";
                }
                System.err.println(errorLog);
            }
            // Any playback error mutes music, and the run loop then skips music until
            // setMusicMuted(false) requeues the last track.
            setMusicMuted(true);
        }
        catch (IllegalStateException ex)
        {
            if (BackGround.debugMode)
            {
                StackTraceElement[] elements = ex.getStackTrace();
                String errorLog = "PlayMusic2:" + ex.toString() + ":==>";
                for (int i = 0; i < elements.length; i++)
                {
                    errorLog = errorLog + elements[i].getClassName() + "." + elements[i].getMethodName() + "()["
                            + elements[i].getLineNumber() + "].";
                }
                System.err.println(errorLog);
            }
            setMusicMuted(true);
        }
        catch (Exception ex)
        {
            CrashReport.postCatchedException(ex);
            if (BackGround.debugMode)
            {
                StackTraceElement[] elements = ex.getStackTrace();
                String errorLog = "PlayMusic3:" + ex.toString() + ":==>";
                for (int i = 0; i < elements.length; i++)
                {
                    errorLog = errorLog + elements[i].getClassName() + "." + elements[i].getMethodName() + "()["
                            + elements[i].getLineNumber() + "].";
                }
                System.err.println(errorLog);
            }
            setMusicMuted(true);
        }
    }

    //* 从数据包解析背景音乐列表并排入播放队列,列表为空时静音
    public static void queueDialogue1(byte[] data, int offset)
    {
        // The fixed fields are read at absolute positions 4, 8, 9 and 11 of data, while the ID
        // list starts at offset + 8; with offset 4 and a count of 2, the IDs come from bytes 12
        // and 16.
        int index = GameSocketThread.readIntLE(data, 4);
        byte dirX = data[8];
        byte dirY = data[9];
        int pos = offset + 8;
        byte pathLen = data[11];
        // A count of 0 mutes music instead of queueing an empty list.
        if (pathLen != 0)
        {
            int[] points = new int[pathLen];
            for (int i = 0; i < pathLen; i++)
            {
                points[i] = GameSocketThread.readIntLE(data, pos);
                pos += 4;
            }
            queueTrack(points, index, dirX, dirY);
            return;
        }
        setMusicMuted(true);
    }

    //* 创建空的待生效循环音效序列
    static void createPendingEffect()
    {
        // The run loop takes this fresh record at its next 500 ms check and stops the previous
        // sequence's sound first.
        if (instance != null)
        {
            instance.pendingEffect = new UnitRecord();
        }
    }

    //* 从数据包解析循环音效序列,设为待生效序列
    public static void loadEffectFromBytes(byte[] data, int offset)
    {
        // hp, level, camp and the entry count come from absolute positions 4, 8, 14 and 15, and
        // the two arrays follow from offset + 12; with 3 entries, rects are read at offset+12,
        // +16, +20 and offsets at +24, +28, +32.
        int hp = GameSocketThread.readIntLE(data, 4);
        int level = GameSocketThread.readIntLE(data, 8);
        byte camp = data[14];
        int pos = offset + 12;
        byte unitType = data[15];
        UnitRecord effect = new UnitRecord();
        effect.unitType = unitType;
        effect.camp = camp;
        effect.rects = new int[unitType];
        effect.offsets = new int[unitType];
        effect.hp = hp;
        effect.level = level;
        for (int i = 0; i < unitType; i++)
        {
            effect.rects[i] = GameSocketThread.readIntLE(data, pos);
            pos += 4;
        }
        for (int i = 0; i < unitType; i++)
        {
            effect.offsets[i] = GameSocketThread.readIntLE(data, pos);
            pos += 4;
        }
        // Handed to the run loop, which installs it at its next check; instance must already
        // exist.
        instance.pendingEffect = effect;
    }

    //* 处理待播放的音效队列
    private void flushSoundQueue()
    {
        //* 获取或创建SoundPool
        if (soundPool == null)
        {
            // API 21 and later build the pool with SoundPool.Builder and audio attributes, older
            // versions with the legacy constructor; both allow 16 streams, matching the slot
            // table.
            if (Build.VERSION.SDK_INT >= 21)
            {
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(16);
                builder.setAudioAttributes(new AudioAttributes.Builder().setUsage(14).setContentType(2).build());
                soundPool = builder.build();
            }
            else
            {
                soundPool = new SoundPool(16, 3, 0);
            }
            // Slots left over from a released pool are cleared, because their sound IDs belonged
            // to that pool.
            if (soundSlots == null)
            {
                soundSlots = new RecordData3[16];
            }
            else
            {
                for (int i = 0; i < 16; i++)
                {
                    soundSlots[i] = null;
                }
            }
            // Registered before any load, so onLoadComplete receives every result from this pool.
            soundPool.setOnLoadCompleteListener(this);
        }
        //* 释放已播放完毕的槽位
        long now = System.currentTimeMillis();
        for (int i = 0; i < 16; i++)
        {
            // A slot is free once length ms have passed since its timestamp: timestamp 1000,
            // length 500 and now 1600 free it.
            if (soundSlots[i] != null
                    && now - soundSlots[i].timestamp >= soundSlots[i].length)
            {
                soundSlots[i] = null;
            }
        }
        //* 先处理优先级为0的音效
        int queued = pendingSounds.size();
        for (int i = 0; i < queued; i++)
        {
            RecordData3 sound = (RecordData3) pendingSounds.elementAt(i);
            // size is a priority: 0 is handled first, then 1, and any other value is never played.
            // Any failure, such as a full slot table or a missing file, discards every entry this
            // flush started with, including entries not yet tried.
            if (sound.size == 0 && !loadAndPlaySound(sound))
            {
                pendingSounds.subList(0, queued).clear();
                return;
            }
        }
        //* 再处理优先级为1的音效
        for (int i = 0; i < queued; i++)
        {
            RecordData3 sound = (RecordData3) pendingSounds.elementAt(i);
            if (sound.size == 1 && !loadAndPlaySound(sound))
            {
                pendingSounds.subList(0, queued).clear();
                return;
            }
        }
        // Only the counted prefix is removed, so entries added meanwhile survive.
        pendingSounds.subList(0, queued).clear();
    }

    //* 音效加载完成:成功则播放并缓存,失败则释放槽位
    @Override
    public final void onLoadComplete(SoundPool pool, int soundId, int status)
    {
        // status 0 means success. The slot is found by matching the new sound ID against offset;
        // if the slot was cleared in the meantime, for example by pauseAll, nothing plays and
        // nothing is cached.
        if (status == 0)
        {
            for (int i = 0; i < 16; i++)
            {
                RecordData3 sound = soundSlots[i];
                if (sound != null && sound.offset == soundId)
                {
                    //* 标记为已加载
                    sound.level = 1;
                    if (sound.enabled)
                    {
                        sound.count = soundPool.play(sound.offset, sound.ratio, sound.ratio, 1, 2, 1);
                    }
                    else
                    {
                        sound.count = soundPool.play(sound.offset, sound.ratio, sound.ratio, 1, 0, 1);
                    }
                    // The slot's window restarts now that playback has actually begun.
                    sound.timestamp = System.currentTimeMillis();
                    synchronized (loadedSounds)
                    {
                        // Cached by kind, so later requests for the same kind skip loading; an
                        // earlier entry for that kind is replaced.
                        loadedSounds.put(sound.kind, sound);
                    }
                    break;
                }
            }
        }
        else
        {
            //* 加载失败,释放槽位
            for (int i = 0; i < 16; i++)
            {
                // A failed load frees its slot, and the request is not retried.
                if (soundSlots[i] != null && soundSlots[i].offset == soundId)
                {
                    soundSlots[i] = null;
                    break;
                }
            }
        }
    }

    //* 将音效加入播放队列(默认音量)
    public static RecordData3 addSound(short soundId, short level, int duration)
    {
        // Returns the queued record so callers such as the effect loop can watch its level,
        // timestamp and count; returns null when there is no instance, effects are disabled or
        // everything is paused.
        if (instance != null && !instance.soundPoolDisabled && !instance.allSoundsStopped)
        {
            RecordData3 soundData = new RecordData3();
            soundData.offset = 0;
            soundData.kind = soundId;
            // The level argument becomes the queue priority (size), not the loaded flag, which
            // starts at 0 below.
            soundData.size = level;
            soundData.length = duration;
            soundData.ratio = 0.2625F;
            soundData.enabled = false;
            soundData.level = 0;
            instance.pendingSounds.addElement(soundData);
            return soundData;
        }
        return null;
    }

    //* 从数据包解析音效并加入播放队列
    public static void playSoundFromBytes(byte[] data)
    {
        // Duration comes from byte 4, the sound ID from byte 8 and the priority from byte 12, each
        // read with readIntLE; the last two are narrowed to short.
        int duration = GameSocketThread.readIntLE(data, 4);
        addSound((short) GameSocketThread.readIntLE(data, 8), (short) GameSocketThread.readIntLE(data, 12), duration);
    }

    //* 将音效按指定音量加入播放队列
    public static void addSoundWithVolume(short kind, short size, int offset, float ratio)
    {
        // The caller's ratio is scaled by 0.75: 0.5 becomes 0.375, and 0.35 becomes 0.2625, the
        // default that addSound uses. Unlike addSound, this returns nothing.
        if (instance != null)
        {
            if (!instance.soundPoolDisabled && !instance.allSoundsStopped)
            {
                RecordData3 sound = new RecordData3();
                sound.level = 0;
                sound.offset = 0;
                sound.kind = kind;
                sound.size = size;
                sound.length = offset;
                sound.ratio = 0.75f * ratio;
                sound.enabled = false;
                instance.pendingSounds.addElement(sound);
            }
        }
    }

}
