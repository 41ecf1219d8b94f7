/*
 * Encoder side of voice recording. It opens a Speex file named from the player id and the start
 * time, then writes every chunk RecordingTask puts in pendingRecords until recording is cleared,
 * and closes the file. If the game is still running, more than 300 ms have passed and capture did
 * not fail, the file is uploaded. A positive size is announced over the game socket with the
 * server-side file name, and a zero size shows a send-failed message.
 */
package com.SybeNex.mGame;

import com.SybeNex.Speex;

final class RecordUploadTask implements Runnable {
    final VoiceManager box;
    private final byte pet;
    private final int phone;

    RecordUploadTask(VoiceManager manager, byte channel, int targetId) {
        this.box = manager;
        this.pet = channel;
        this.phone = targetId;
    }

    public final void run() {
        long startTime = System.currentTimeMillis();
        // Same senderId-msgId naming as hasCachedFile, with startTime later used as the message
        // id, so the sender's own recording is already in the cache.
        String fileName = String.valueOf(GameNetHandler.gameState.playerId) + "-" + startTime;
        String path = BackGround.dataPath + BackGround.dirNames[17] + fileName + BackGround.fileExts[17];
        int handle = Speex.NativeFileOpen(path, 65);

        while (this.box.recording) {
            synchronized (this.box.lock) {
                try {
                    // Wakes on notify from the capture thread or after 3 seconds. After recording
                    // is cleared with notify, one last pass after the loop drains the remaining
                    // chunks.
                    this.box.lock.wait(3000L);
                } catch (InterruptedException e) {
                    e.printStackTrace(System.err);
                }
            }

            while (this.box.pendingRecords.size() > 0) {
                short[] samples = (short[]) this.box.pendingRecords.remove(0);
                Speex.NativeFileWrite(handle, samples, samples.length);
            }
        }

        // Catches chunks added after the last in-loop drain, such as the last read RecordingTask
        // queues before it clears recording.
        while (this.box.pendingRecords.size() > 0) {
            short[] samples = (short[]) this.box.pendingRecords.remove(0);
            Speex.NativeFileWrite(handle, samples, samples.length);
        }

        Speex.NativeFileClose(handle);
        if (BackGround.running) {
            // Measured from file open; for example, a take of 250 ms is neither uploaded nor
            // reported.
            int duration = (int) (System.currentTimeMillis() - startTime);
            if (duration > 300 && !VoiceManager.instance.recordFailed) {
                // Returns the file length on success, 0 on any failure and -1 for an empty file,
                // which gets no message here.
                int size = VoiceManager.instance.uploadFile(path, startTime);
                if (size > 0) {
                    byte channel = this.pet;
                    int targetId = this.phone;
                    String serverName = this.box.serverFileName;
                    GameNetHandler.socketThread.sendVoice(channel, targetId, startTime, size, duration, serverName);
                } else if (size == 0) {
                    BattleScene.hud.sendSystemMessage("语音数据发送失败！", 0);
                }
            }

        }
    }
}
