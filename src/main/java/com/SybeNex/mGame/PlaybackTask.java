/*
 * Plays queued voice messages one after another: it pauses the EventBus, opens an 8 kHz stereo
 * 16-bit streaming AudioTrack, and drains VoiceManager.uploadQueue from the front. Each
 * SoundItem's bubble is switched to state 3 while its file is read through Speex.NativeFileRead in
 * buffer-sized chunks and written to the track, then switched back to state 2. An item's playback
 * ends when a read returns nothing, when its stopRequested is set, or when host.nextIndex stops
 * being 1. Afterwards the track is released, downloadingActive is cleared and the EventBus
 * resumed.
 */
package com.SybeNex.mGame;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;

import com.SybeNex.Speex;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class PlaybackTask implements Runnable {
    final VoiceManager host;

    PlaybackTask(VoiceManager manager) {
        host = manager;
    }

    @Override
    public final void run() {
        EventBus.pauseAll();
        // 8 kHz, stereo, 16-bit PCM
        int minBufferSize = AudioTrack.getMinBufferSize(8000, 12, 2);
        AudioTrack track;
        // API 23 and later use the builders; older versions use the legacy constructor with the
        // same rate, channels and encoding, and both use a buffer twice the minimum size.
        if (Build.VERSION.SDK_INT >= 23) {
            track = new AudioTrack.Builder().setAudioAttributes(new AudioAttributes.Builder().setUsage(14).setContentType(1).build()).setAudioFormat(new AudioFormat.Builder().setEncoding(2).setSampleRate(8000).setChannelMask(12).build()).setBufferSizeInBytes(minBufferSize * 2).build();
        } else {
            track = new AudioTrack(3, 8000, 12, 2, minBufferSize * 2, 1);
        }
        track.play();
        short[] buffer = new short[minBufferSize];
        while (host.uploadQueue.size() > 0) {
            SoundItem item = (SoundItem) host.uploadQueue.remove(0);
            long handle;
            // Locking the item matches SoundItem.reset and play, so a reset item (Item.state 1) or
            // one without a native handle is left untouched.
            synchronized (item) {
                handle = item.nativeHandle;
                if (!(((Item) item).state == 1) && handle != 0) {
                    item.phase = (byte) 0;
                    item.state = (byte) 3;
                    Cocos2dxSyGame.SPGroupDlgItemSetCurPlayActionIndex(handle, (byte) 3, (byte) 0, (byte) -1);
                }
            }
            // The path is dataPath, entry 17 of the directory names, senderId-msgId, then entry 17
            // of the extensions.
            String cacheKey = new StringBuilder(String.valueOf(item.senderId)).append("-").append(item.msgId).toString();
            int fileHandle = Speex.NativeFileOpen(new StringBuilder(String.valueOf(BackGround.dataPath)).append(BackGround.dirNames[17]).append(cacheKey).append(BackGround.fileExts[17]).toString(), 0);
            // The read loop runs only while nextIndex stays 1; a zero-length read sets it to -1 to
            // mark a natural end.
            host.nextIndex = 1;
            long start = System.currentTimeMillis();
            while (host.nextIndex == 1 && !item.stopRequested) {
                int readCount = Speex.NativeFileRead(fileHandle, buffer, minBufferSize);
                if (readCount == 0) {
                    host.nextIndex = -1;
                    break;
                }
                track.write(buffer, 0, readCount);
            }
            Speex.NativeFileClose(fileHandle);
            // Only a natural end waits out the announced length and stops the track; for example
            // durationMs 3000 after 1200 ms of writing waits 1800 ms.
            if (host.nextIndex == -1) {
                long elapsed = System.currentTimeMillis() - start;
                // wait out the rest of the announced duration
                if (item.durationMs > elapsed) {
                    BackGround.delay((int) (item.durationMs - elapsed));
                }
                track.stop();
            }
            synchronized (item) {
                handle = item.nativeHandle;
                if (!(((Item) item).state == 1) && handle != 0) {
                    item.phase = (byte) 0;
                    item.state = (byte) 2;
                    Cocos2dxSyGame.SPGroupDlgItemSetCurPlayActionIndex(handle, (byte) 2, (byte) 0, (byte) -1);
                }
            }
            // ready and stopRequested are cleared after every item, so a stop request affects only
            // the message it was set on.
            item.ready = false;
            item.stopRequested = false;
        }
        track.stop();
        track.release();
        host.downloadingActive = false;
        EventBus.resumeAll();
    }
}
