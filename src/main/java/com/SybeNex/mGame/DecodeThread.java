/*
 * Runs a background loop that writes queued PendingWrite tasks to files. Each time it wakes, on a
 * notify of owner._lock or after three seconds, it takes tasks from the front of
 * owner.pendingTasks. Type -1 tasks are stored as they are, and all others go to
 * Speex.CreateRFile. Progress and errors are reported through owner.cacheView and MessageDialog.
 * Once owner.cancelled is true, the thread pauses, drains the queue one last time, clears it and
 * ends.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

import com.SybeNex.Speex;

import java.io.File;
import java.io.FileOutputStream;

final class DecodeThread extends Thread {
    /**
     * Shared with the producer: _lock to wait on, pendingTasks as the queue, cacheView for
     * progress text and cancelled to stop.
     */
    final GameSettings owner;
    
    DecodeThread(GameSettings owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        while(true) {
            try {
                while(true) {
                    synchronized(owner._lock) {
                        // Returns after at most 3000 ms even without a notify, so tasks queued
                        // without one are picked up on the next timeout.
                        owner._lock.wait(3000);
                    }

                    // Drains in FIFO order. The size is checked again on each pass, so tasks added
                    // meanwhile are handled in this same drain.
                    while(owner.pendingTasks.size() > 0) {
                        PendingWrite task = (PendingWrite)owner.pendingTasks.remove(0);
                        // Type -1 means the bytes are stored as they are.
                        if((task.type) == -1) {
                            writeRaw(task);
                            continue;
                        }

                        // Result -3 reports this file as bad and goes on. Results -2 and -1 show a
                        // dialog and set cancelled, but the rest of the queue is still processed
                        // in this pass. Result 1 updates progress, and 0 and other values do
                        // nothing.
                        switch(Speex.CreateRFile(task.path, task.type, task.bytes, task.offset, task.length)) {
                            case -3: {
                                if(owner.cacheView != null) {
                                    owner.cacheView.setItemText(task.path + " 数据错误，解压失败");
                                }

                                break;
                            }
                            case -2: {
                                MessageDialog.show("解压错误", "内存不足，导致无法正常解压，请退出程序，然后重试", ((byte)1));
                                owner.cancelled = true;
                                break;
                            }
                            case -1: {
                                MessageDialog.show("解压错误", "创建文件失败，请退出并重启程序，请允许读写SD卡权限，并检查手机存储空间是否足够，然后重试", ((byte)1));
                                owner.cancelled = true;
                                break;
                            }
                            case 0: {
                                break;
                            }
                            case 1: {
                                if(owner.cacheView != null) {
                                    // Shows the label with the number of tasks still queued. For
                                    // example, label 12 with two tasks left gives "12.r(2)".
                                    owner.cacheView.setItemText(task.label + ".r(" + owner.pendingTasks.size() + ")");
                                }

                                break;
                            }
                            default:
                                break;
                        }
                    }

                    // Checked only after the queue is empty, so a cancel never stops a drain
                    // partway. Tasks queued during the one-second pause are still written by the
                    // final drain below.
                    if(owner.cancelled) {
                        SystemClock.sleep(1000);
                        break;
                    }
                }

                // Final drain after a cancel, with the same handling, except that success progress
                // shows the path instead of the label.
                while(owner.pendingTasks.size() > 0) {
                    PendingWrite task = (PendingWrite)owner.pendingTasks.remove(0);
                    if((task.type) == -1) {
                        writeRaw(task);
                        continue;
                    }

                    switch(Speex.CreateRFile(task.path, task.type, task.bytes, task.offset, task.length)) {
                        case -3: {
                            if(owner.cacheView != null) {
                                owner.cacheView.setItemText(task.path + " 数据错误，解压失败");
                            }

                            break;
                        }
                        case -2: {
                            MessageDialog.show("解压错误", "内存不足，导致无法正常解压，请退出程序，然后重试", ((byte)1));
                            owner.cancelled = true;
                            break;
                        }
                        case -1: {
                            MessageDialog.show("解压错误", "创建文件失败，请退出并重启程序，请允许读写SD卡权限，并检查手机存储空间是否足够，然后重试", ((byte)1));
                            owner.cancelled = true;
                            break;
                        }
                        case 0: {
                            break;
                        }
                        case 1: {
                            if(owner.cacheView != null) {
                                owner.cacheView.setItemText(task.path + "(" + owner.pendingTasks.size() + ")");
                            }

                            break;
                        }
                        default:
                            break;
                    }
                }

                break;
            }
            catch(Exception e) {
                e.printStackTrace(System.err);
                continue;
            }
        }

        // Reached only after the final drain; anything queued since then is discarded.
        owner.pendingTasks.clear();
    }

    // Stores the bytes of a type -1 task as they are. Any existing file is replaced. If
    // createNewFile still returns false, nothing is written and no error is shown.
    private void writeRaw(PendingWrite task) {
        File file = new File(task.path);
        if(file.exists()) {
            file.delete();
        }

        try {
            if(file.createNewFile()) {
                FileOutputStream stream = new FileOutputStream(file);
                try {
                    stream.write(task.bytes, ((int)task.offset), task.length);
                } finally {
                    // Closes even if write throws; that exception then reaches the catch below.
                    stream.close();
                }
            }
        }
        catch(Exception e) {
            // A failure shows the same data-error text as result -3 and skips the progress update.
            if(owner.cacheView != null) {
                owner.cacheView.setItemText(task.path + " 数据错误，解压失败");
            }

            return;
        }

        // Also reached when createNewFile returned false, so the progress count moves on even
        // though nothing was written.
        if(owner.cacheView != null) {
            owner.cacheView.setItemText(task.label + ".r(" + owner.pendingTasks.size() + ")");
        }
    }
}
