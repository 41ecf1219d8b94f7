/*
 * Holds the shared state of voice chat and talks to the voice file server on port 8083.
 * startRecording launches RecordUploadTask and RecordingTask, which share lock, pendingRecords and
 * the recording flags. Received voice items go through enqueueDownload to DownloadQueueTask, which
 * calls getCachedFile, and then through enqueueUpload to PlaybackTask. getCachedFile and
 * uploadFile pick a server host the same way, then send a 20-byte little-endian request header and
 * read a length-prefixed reply. Files are stored in the voice data directory as senderId-msgId.
 */
package com.SybeNex.mGame;

import com.SybeNex.Speex;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class VoiceManager {
    /**
     * Guards the hand-off of pendingRecords between the capture and encoder tasks and is the
     * monitor both use to wait and notify.
     */
    public final Object lock = new Object();
    /**
     * The capture loop keeps reading while this stays true; startRecording sets it, and
     * RecordingTask clears it when the recorder fails to start.
     */
    public boolean startedRecording = false;
    /**
     * Captured PCM chunks as short arrays, oldest first, awaiting encoding.
     */
    public final List pendingRecords;
    /**
     * True while a DownloadQueueTask drains downloadQueue; enqueueDownload starts a new one only
     * when it is false.
     */
    public boolean sendingActive;
    /**
     * enqueueUpload starts a PlaybackTask only when this is false.
     */
    public boolean downloadingActive;
    /**
     * True from startRecording until the capture side finishes; RecordUploadTask encodes while it
     * is set, and startRecording refuses a new take until it clears.
     */
    public boolean recording;
    /**
     * Reset to 0 whenever an item is put at the front of uploadQueue.
     */
    public byte nextIndex;
    public final List downloadQueue;
    public final List uploadQueue;
    /**
     * Server-side name from the last upload reply; set to empty at the start of each uploadFile
     * call and sent along with the voice message.
     */
    public String serverFileName;
    /**
     * Set when the recorder could not start; RecordUploadTask then skips the upload.
     */
    public boolean recordFailed;
    /**
     * Shared manager that RecordUploadTask uses for the upload; creating any VoiceManager
     * initializes Speex.
     */
    public static final VoiceManager instance = new VoiceManager();

    public VoiceManager() {
        this.sendingActive = false;
        this.downloadingActive = false;
        this.pendingRecords = Collections.synchronizedList(new LinkedList());
        this.downloadQueue = Collections.synchronizedList(new LinkedList());
        this.uploadQueue = Collections.synchronizedList(new LinkedList());
        Speex.init();
    }

    /**
     * Checks the local cache only, with no network access; for example, sender 12 and message 345
     * give the file name 12-345 in the voice directory.
     */
    public static boolean hasCachedFile(int senderId, long msgId) {
        String fileName = String.valueOf(senderId) + "-" + msgId;
        String path = BackGround.dataPath + BackGround.dirNames[17] + fileName + BackGround.fileExts[17];
        File file = new File(path);
        return file.exists();
    }

    /**
     * Closes each non-null resource in the order file, output, input, socket, logging a close that
     * throws and carrying on, so one failure does not leave the rest open.
     */
    private static void closeAll(Closeable fileStream, InputStream in, OutputStream out, Socket socket) {
        Closeable[] streams = new Closeable[]{fileStream, out, in, socket};
        for (Closeable stream : streams) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the local path of a voice file, downloading it from the voice server first when it
     * is not cached. Returns null on a connect, protocol or I/O failure, and deletes a partly
     * written file.
     */
    public static String getCachedFile(int senderId, long msgId) {
        String fileName = String.valueOf(senderId) + "-" + msgId;
        String path = BackGround.dataPath + BackGround.dirNames[17] + fileName + BackGround.fileExts[17];
        File file = new File(path);
        if (!file.exists()) {
            // Entry 0 is replaced by the host actually used, and entry 1 is the fallback when
            // resolving fails; a saved value is kept only if it matches a later entry.
            String[] hosts = ResourceDownloader.serverHost.split(",");
            String firstHost = hosts[0];
            // Use the cached address only if it is one of the listed hosts, otherwise resolve again.
            byte[] cached = GameSocketThread.loadRecord(firstHost);
            if (cached != null) {
                hosts[0] = GameSocketThread.readAsciiString(cached, 0);
                boolean listed = false;
                for (int index = 1; index < hosts.length; ++index) {
                    if (hosts[index].equalsIgnoreCase(hosts[0])) {
                        listed = true;
                        break;
                    }
                }

                if (!listed) {
                    hosts[0] = GameSocketThread.resolveHost(firstHost);
                    if (hosts[0] == null) {
                        hosts[0] = hosts[1];
                    }

                    GameSocketThread.saveRecord(firstHost, (byte[]) null);
                }
            } else {
                hosts[0] = GameSocketThread.resolveHost(firstHost);
                if (hosts[0] == null) {
                    hosts[0] = hosts[1];
                }
            }

            InputStream in;
            Socket socket;
            OutputStream out;
            if (hosts.length <= 0) {
                in = null;
                socket = null;
                out = null;
            } else {
                in = null;
                socket = null;

                // Only hosts[0] is tried here, with a 30-second connect timeout; unlike uploadFile
                // there is no fallback to other entries.
                try {
                    socket = new Socket();
                    InetSocketAddress address = new InetSocketAddress(hosts[0], 8083);
                    socket.connect(address, 30000);
                    socket.setTcpNoDelay(true);
                    in = socket.getInputStream();
                    out = socket.getOutputStream();
                } catch (Exception e) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }

                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }

                    return null;
                }
            }

            if (out == null) {
                path = null;
            } else {
                FileOutputStream fileOut = null;
                try {
                    // Request header: length, command, type, message id, sender id.
                    byte[] buffer = new byte[2048];
                    GameSocketThread.writeIntLE(20, buffer, 0);
                    GameSocketThread.writeCharLE((char) 11, buffer, 4);
                    buffer[6] = 17;
                    GameSocketThread.writeLongLE(msgId, buffer, 8);
                    GameSocketThread.writeIntLE(senderId, buffer, 16);
                    out.write(buffer, 0, 20);
                    out.flush();
                    // The reply header is 8 bytes, with the total length at 0 and a status short
                    // at 6; the loop below finishes it because a read may return fewer bytes.
                    int read = in.read(buffer, 0, 8);
                    if (read == -1) {
                        out.close();
                        in.close();
                        socket.close();
                        return null;
                    }

                    int more;
                    for (; read != 8; read += more) {
                        more = in.read(buffer, read, 8 - read);
                        if (more == -1) {
                            out.close();
                            in.close();
                            socket.close();
                            return null;
                        }
                    }

                    // A non-zero status aborts before the cache file is created, so nothing is
                    // left behind.
                    if (GameSocketThread.readShortLE(buffer, 6) != 0) {
                        out.close();
                        in.close();
                        socket.close();
                        return null;
                    }

                    // Body length is the total minus the 8 header bytes; for example, a total of
                    // 1032 leaves 1024 bytes to copy.
                    int remaining = GameSocketThread.readIntLE(buffer, 0) - 8;
                    fileOut = new FileOutputStream(file);

                    while (remaining > 0) {
                        int count = in.read(buffer, 0, 2048);
                        // A partial file is deleted so that hasCachedFile does not later report it
                        // as cached.
                        if (count == -1) {
                            fileOut.close();
                            file.delete();
                            out.close();
                            in.close();
                            socket.close();
                            return null;
                        }

                        remaining -= count;
                        fileOut.write(buffer, 0, count);
                    }

                    fileOut.close();
                    out.close();
                    in.close();
                    socket.close();
                    return path;
                } catch (Exception e) {
                    closeAll(fileOut, in, out, socket);
                    // Removes a partial file for the same reason as an early end of stream.
                    if (file.exists()) {
                        file.delete();
                    }

                    e.printStackTrace(System.err);
                    path = null;
                }
            }
        }

        return path;
    }

    /**
     * Sends the recorded file at path to the voice server with msgId as its id. Returns the file
     * length on success, 0 on a connect, protocol or server-status failure, and -1 for an empty or
     * missing file, which is deleted. Also stores the name from the reply in serverFileName.
     */
    public final int uploadFile(String path, long msgId) {
        int result = 0;
        String[] hosts = ResourceDownloader.serverHost.split(",");
        this.serverFileName = "";
        String firstHost = hosts[0];
        // Use the cached address only if it is one of the listed hosts, otherwise resolve again.
        byte[] cached = GameSocketThread.loadRecord(firstHost);
        if (cached != null) {
            hosts[0] = GameSocketThread.readAsciiString(cached, 0);
            boolean listed = false;
            for (int index = 1; index < hosts.length; ++index) {
                if (hosts[index].equalsIgnoreCase(hosts[0])) {
                    listed = true;
                    break;
                }
            }

            if (!listed) {
                hosts[0] = GameSocketThread.resolveHost(firstHost);
                if (hosts[0] == null) {
                    hosts[0] = hosts[1];
                }

                GameSocketThread.saveRecord(firstHost, (byte[]) null);
            }
        } else {
            hosts[0] = GameSocketThread.resolveHost(firstHost);
            if (hosts[0] == null) {
                hosts[0] = hosts[1];
            }
        }

        Socket socket = null;
        InputStream in = null;
        OutputStream out = null;

        // Tries the chosen hosts[0] first, then each other entry in order, until one connects; if
        // all fail out stays null and the result is 0.
        for (int index = 0; index < hosts.length; ++index) {
            // Later entries equal to the chosen host are skipped.
            if (index > 0 && hosts[index].equalsIgnoreCase(hosts[0])) {
                continue;
            }

            in = null;

            try {
                socket = new Socket();
                InetSocketAddress address = new InetSocketAddress(hosts[index], 8083);
                socket.connect(address, 30000);
                socket.setTcpNoDelay(true);
                in = socket.getInputStream();
                out = socket.getOutputStream();
                break;
            } catch (Exception e) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }

                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
        }

        if (out == null) {
            return result;
        } else {
            FileInputStream fileIn = null;
            try {
                byte[] buffer = new byte[2048];
                File file = new File(path);
                // file.length() is also 0 for a missing file, so a failed recording returns -1 and
                // RecordUploadTask shows no send-failed message.
                int length = (int) file.length();
                if (length == 0) {
                    if (file.exists()) {
                        file.delete();
                    }

                    closeAll(null, in, out, socket);
                    return -1;
                }

                // Request header: length, command, type, message id, own role id.
                GameSocketThread.writeIntLE(length + 20, buffer, 0);
                // The length field counts the 20-byte header plus the file, so a 3000-byte file
                // gives 3020; the command is 10 here and 11 for a download.
                GameSocketThread.writeCharLE((char) 10, buffer, 4);
                buffer[6] = 17;
                GameSocketThread.writeLongLE(msgId, buffer, 8);
                int roleId = GameNetHandler.gameState.playerId;
                GameSocketThread.writeIntLE(roleId, buffer, 16);
                out.write(buffer, 0, 20);
                fileIn = new FileInputStream(file);

                // Streams the file after the header in 2048-byte blocks, reusing the same buffer.
                for (int count = fileIn.read(buffer); count > 0; count = fileIn.read(buffer)) {
                    out.write(buffer, 0, count);
                }

                out.flush();
                fileIn.close();
                // The reply starts with a 4-byte total length, read in full before the rest.
                int read = in.read(buffer, 0, 4);
                if (read == -1) {
                    out.close();
                    in.close();
                    socket.close();
                    return result;
                }

                int more;
                for (; read != 4; read += more) {
                    more = in.read(buffer, read, 4 - read);
                    if (more == -1) {
                        out.close();
                        in.close();
                        socket.close();
                        return result;
                    }
                }

                // The rest of the reply goes into buffer right after the length, so offsets stay
                // absolute: a total of 40 reads 36 more bytes into positions 4 to 39.
                int remaining = GameSocketThread.readIntLE(buffer, 0) - 4;
                int position = 4;

                while (remaining > 0) {
                    int count = in.read(buffer, position, remaining);
                    if (count == -1) {
                        out.close();
                        in.close();
                        socket.close();
                        return result;
                    }

                    remaining -= count;
                    position += count;
                }

                // Read before the status check, so serverFileName is set even when the status is
                // non-zero and the result stays 0.
                this.serverFileName = GameSocketThread.readUnicodeString(buffer, 10);
                out.close();
                in.close();
                socket.close();
                // Only a zero status counts as success; the result is then the local file length,
                // which RecordUploadTask sends with the voice message.
                if (GameSocketThread.readShortLE(buffer, 6) == 0) {
                    result = length;
                }
            } catch (Exception e) {
                closeAll(fileIn, in, out, socket);
                e.printStackTrace(System.err);
            }

            return result;
        }
    }

    /**
     * Ignored while a take is starting or still finishing. Once the record and audio-settings
     * permissions are granted, both flags are set before the tasks start, so the encoder loop sees
     * recording as true at once; without permission nothing starts.
     */
    public final void startRecording(byte channel, int targetId) {
        if (!this.startedRecording) {
            if (!this.recording) {
                String[] permissions = new String[]{"android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"};
                boolean granted = BackGround.activity.verifyPermissions(permissions, 6, null);
                if (granted) {
                    this.startedRecording = true;
                    this.recording = true;
                    // Both tasks must run at the same time on the executor, because the encoder
                    // loops until the capture task clears recording.
                    CommandHandler.executor.execute(new RecordUploadTask(this, channel, targetId));
                    CommandHandler.executor.execute(new RecordingTask(this));
                }
            }
        }
    }

    /**
     * Queues a voice item for download and playback. An item already marked ready only gets
     * stopRequested set, which stops its playback. Items flagged queued go to the front.
     */
    public final void enqueueDownload(SoundItem item) {
        if (item.ready) {
            item.stopRequested = true;
        } else {
            item.ready = true;
            if (item.queued) {
                this.downloadQueue.add(0, item);
            } else {
                this.downloadQueue.add(item);
            }

            // Only one drain task runs at a time; it clears sendingActive when the queue is empty.
            if (!this.sendingActive) {
                this.sendingActive = true;
                CommandHandler.executor.execute(new DownloadQueueTask(this));
            }
        }
    }

    /**
     * Hands an item to playback: an item flagged queued goes to the front and resets nextIndex,
     * and a PlaybackTask starts only when downloadingActive is false.
     */
    public final void enqueueUpload(SoundItem item) {
        if (item.queued) {
            this.uploadQueue.add(0, item);
            this.nextIndex = 0;
        } else {
            this.uploadQueue.add(item);
        }

        if (!this.downloadingActive) {
            this.downloadingActive = true;
            CommandHandler.executor.execute(new PlaybackTask(this));
        }
    }
}
