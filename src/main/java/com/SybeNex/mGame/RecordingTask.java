/*
 * Capture side of voice recording. It reads 8 kHz PCM from the microphone on its own thread and
 * adds each read as a fresh chunk to pendingRecords under the shared lock, notifying
 * RecordUploadTask. It loops while startedRecording stays true, stops early when the game stops
 * running, and caps a take at 60 seconds with a countdown in the last five. On a normal stop or an
 * exception it releases the recorder, resumes the event bus and clears recording with a notify so
 * the encoder can finish. A recorder that fails to initialize instead shows a permission dialog
 * and sets recordFailed.
 */
package com.SybeNex.mGame;

import android.media.AudioRecord;

final class RecordingTask implements Runnable {
    final VoiceManager box;

    RecordingTask(VoiceManager manager) {
        this.box = manager;
    }

    public final void run() {
        // 8000 Hz, mono input (16) and 16-bit PCM (2); the same minimum size sets the array length
        // and the recorder buffer.
        int bufferSize = AudioRecord.getMinBufferSize(8000, 16, 2);
        short[] buffer = new short[bufferSize];
        AudioRecord record = new AudioRecord(1, 8000, 16, 2, bufferSize);
        // 0 is AudioRecord.STATE_UNINITIALIZED, which the dialog attributes to a missing record
        // permission.
        if (record.getState() == 0) {
            record.release();
            MessageDialog.show("录音失败", "启动语音服务失败，请在设置-应用管理-允许新征战录音权限!", (byte) 0);
            // Clearing both flags lets startRecording begin a new take, and recordFailed makes
            // RecordUploadTask skip the upload.
            this.box.startedRecording = false;
            this.box.recording = false;
            this.box.recordFailed = true;
        } else {
            EventBus.pauseAll();
            GameHost.openStage();
            this.box.recordFailed = false;
            // Urgent audio priority while capturing; it is set to 19 again after a normal stop.
            android.os.Process.setThreadPriority(-19);

            try {
                record.startRecording();
                long startTime = System.currentTimeMillis();
                int lastSeconds = 0;
                boolean warned = false;

                while (this.box.startedRecording) {
                    int read = record.read(buffer, 0, bufferSize);
                    if (read == -3) {
                        throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
                    }

                    if (read == -2) {
                        throw new IllegalStateException("read() returned AudioRecord.ERROR_BAD_VALUE");
                    }

                    if (read == -3) {
                        throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
                    }

                    synchronized (this.box.lock) {
                        // A new array for each read, because buffer is overwritten by the next
                        // read while the encoder may still be writing this chunk.
                        short[] chunk = new short[read];
                        System.arraycopy(buffer, 0, chunk, 0, read);
                        this.box.pendingRecords.add(chunk);
                        this.box.lock.notify();
                    }

                    if (!BackGround.running) {
                        break;
                    }

                    // Recording stops after 60 seconds; a countdown is shown during the last 5.
                    long elapsed = System.currentTimeMillis() - startTime;
                    if (elapsed >= 55000L) {
                        if (!warned) {
                            GameHost.showSharedBox();
                            warned = true;
                        }

                        // For example, 57300 ms elapsed gives (60000 - 57300) / 1000 = 2; the
                        // value is sent only when it changes, starting with 5 at 55000 ms.
                        int seconds = (int) ((60000L - elapsed) / 1000L);
                        if (seconds != lastSeconds) {
                            GameHost.sendChatText(seconds);
                            lastSeconds = seconds;
                        }
                    }

                    if (elapsed >= 60000L) {
                        break;
                    }
                }

                GameHost.deactivateStage();
                record.stop();
                record.release();
                EventBus.resumeAll();
                BackGround.delay(300);
                // Cleared under the lock with notify so RecordUploadTask wakes at once, drains the
                // rest and closes the file instead of waiting out its 3-second timeout.
                synchronized (this.box.lock) {
                    this.box.recording = false;
                    this.box.lock.notify();
                }

                android.os.Process.setThreadPriority(19);
            } catch (Exception e) {
                GameHost.deactivateStage();
                e.printStackTrace(System.err);
                // 3 is RECORDSTATE_RECORDING, so stop is called only when recording actually
                // started.
                if (record.getRecordingState() == 3) {
                    record.stop();
                }
                record.release();
                EventBus.resumeAll();
                synchronized (this.box.lock) {
                    this.box.recording = false;
                    this.box.lock.notify();
                }
            }
        }
    }
}
