package com.SybeNex.mGame;

import android.os.SystemClock;

import com.SybeNex.Speex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.cocos2dx.lib.Cocos2dxSyGame;

	public final class ResourceDownloader extends Thread
	{
		public static byte[] sessionKey;
		static int resIndex,resVersionCode,resKind,resVersion,localVersion,latestVersion,latestAppVersion;
		int versionMain,versionSo,versionRes;
		int latestVersionMain,latestVersionSo,latestVersionRes;
		int minKernel,minSo;
		int serverKernel,serverSo;
		long totalSize = 0L,bytesTransferred,filesDone,chunkCount,recordsDone;
		long readPosition;
		protected Socket socket = null;
		protected InputStream inStream = null;
		protected OutputStream outStream = null;
		static String updateToken,mainUrl;
		private byte[] readBuf = new byte[65535], headerBuf = new byte[15];
		private int expectedLength = 4,readCount = 0;
		RandomAccessFile resFile,packFile;
		boolean connected = false,versionChecking,linked = false;
		boolean running = true,pausedDownload = false,fullRefresh = false;
		boolean diskFull = false,chunking = false;
		int packOffset,savedVersion;
		byte resStage;
		public static String serverHost;
		public static int serverPort;
		
		public static void logMessage(final String message){
			final String log="DEVW="+(int)BackGround.screenWidth+",DEVH="+(int)BackGround.screenHeight+",Dev="+ServerConnection.getDeviceInfo()+"PhoneNo="+ServerConnection.phoneNumber+"ChanelID="+(int)BackGround.channelId+":"+message;
			(new SocketSender(log)).start();
		}
	
		private LogBuffer parseStartPacket(byte[] pdata){
			LogBuffer result = null;
			LogBuffer entry = new LogBuffer();
			entry.bufferLimit = (GameSocketThread.readIntBE(pdata, 0) - 14);
			entry.version = GameSocketThread.readShortBE(pdata, 6);
			entry.totalBytes = GameSocketThread.readIntBE(pdata, 8);
			entry.mode = pdata[12];
			entry.state = pdata[13];
			entry.retries = pdata[14];
			entry.file = null; 
			if(!BackGround.activity.CheckDiskSize(entry.bufferLimit)) {
				diskFull = true;
				return result;
			}
			entry.buffer = new byte[(7)];
			entry.header = new ChunkData();
			entry.header.payload = null;
			try{
				if(packFile==null){
					packFile = new RandomAccessFile(new File((BackGround.dataPath)+BackGround.dirNames[16]+resStage+".zv"),"rws");
				}
				packFile.seek(4L);
				totalSize = packFile.readInt();
				packOffset = packFile.readInt();
				bytesTransferred = packOffset;
				filesDone = packFile.readShort();
				chunkCount = packFile.readShort();
				if(filesDone>0){
					entry.closed = true;
					GameSettings.instance.progress = packOffset;
					GameSettings.instance.total = (int)totalSize;
					GameSettings.instance.statusDialog.setItemText("游戏资源整包边下载边解压.."+"("+(resStage+1)+"/3)");
				} else {
					entry.closed = false;
					GameSettings.instance.updateDownloadStatus(entry.version,entry.state,entry.bufferLimit);
				}
			}catch(Exception exception){
				exception.printStackTrace();
			}
			result = entry;
			return result;
		}
		private void dispatchStage(LogBuffer currenTask){
			try{
				if(currenTask.file != null){
					currenTask.file.close();
					currenTask.file = null;
				}else{
					if(currenTask.buffer==null){
						return;
					}
				}
			}catch(Exception exception) {}
			resStage = currenTask.retries;		
			RandomAccessFile fileFrior = null;
			switch (currenTask.state) {
				case 1:
					File speFile = new File((BackGround.dataPath)+BackGround.dirNames[0]+0+BackGround.fileExts[0]);
					try{
						fileFrior = new RandomAccessFile(speFile,"rw");
						fileFrior.seek(14L);
						fileFrior.writeInt(currenTask.totalBytes);
						fileFrior.close();
						GameSettings.instance.setStatus("游戏主程序下载完毕，正在安装...");
						localVersion = currenTask.totalBytes;
						File onlineApk = new File((BackGround.dataPath)+BackGround.dirNames[1]+0+".apk");
						if(onlineApk.exists()){
							if(GameSettings.instance.mainVersion!=0){
								GameSettings.instance.setStatus("首次在线升级，正在安装整理资源包...");
								GameSettings.instance.extractAndInstall();
							}
							BackGround.activity.Install(onlineApk);
							System.exit(0);
						}
					}catch(Exception exception){
						exception.printStackTrace(System.err);
					}
					break;
				case 0:
					File dataFile = new File((BackGround.dataPath)+BackGround.dirNames[0]+(resStage+10)+BackGround.fileExts[0]);
					GameSettings.instance.setStatus("正在准备下载资源..");
					prepareFile(dataFile);
					
					if(readPosition==0){
						if(resStage==2){
							GameSettings.instance.waitForQueue();
							break;
						}else{
							requestVersion((byte)(resStage+1));	
						}
					}else{
						pausedDownload = false;
						if(BackGround.activity.CheckDiskSizeForRun((int)totalSize)){
							GameSettings.instance.startDownloadThread();
							GameSettings.instance.progress = 0;
							GameSettings.instance.total = totalSize;
							recordsDone = 0L;
							chunking = true;
							GameSettings.instance.versionLog.setItemText("0/"+chunkCount);
							resStage = currenTask.retries;
							if(totalSize>=524288L)
								GameSettings.instance.showDownloadDialog(resStage);
							else
								openResourceFile();
						}
					}
					break;
				case 13:{
					// hand the received block to the updater's unpack queue
					GameSettings updater = GameSettings.instance;
					PendingWrite task = new PendingWrite(updater);
					task.path = (BackGround.dataPath)+BackGround.dirNames[currenTask.state]+currenTask.version+BackGround.fileExts[currenTask.state];
					File target = new File(task.path);
					if(target.exists())
						target.delete();
					task.offset = 4;
					task.label = currenTask.version;
					task.length = currenTask.bufferLimit-4;
					task.type = GameSocketThread.readIntBE(currenTask.buffer, 0);
					task.bytes = currenTask.buffer;
					synchronized(updater._lock){
						updater.pendingTasks.add(task);
						updater._lock.notify();
					}
					currenTask.buffer = null;
					if(GameSettings.instance.pendingTasks.size()>=128){
						while(GameSettings.instance.pendingTasks.size()>=32){
							SystemClock.sleep(200L);
						}
					}
					writeRecord(currenTask);
					break;
				}
				case 23:{
					File mainFile = new File((BackGround.dataPath)+BackGround.dirNames[currenTask.state]+currenTask.version+BackGround.fileExts[currenTask.state]);
					byte[] exeFile = null;
					try{
						InputStream fs = new FileInputStream(mainFile);
						exeFile = new byte[fs.available()];
						try {
							fs.read(exeFile);
							fs.close();
						} catch (Exception e) {
						}
					}catch(Exception exception) {
					}
					String filePathNew = (BackGround.dataPath)+BackGround.dirNames[currenTask.state]+1+BackGround.fileExts[currenTask.state];
					BackGround.writeUpdateFile(currenTask.state, exeFile, exeFile.length-16);
					byte[] md5s = new byte[16];
					System.arraycopy(exeFile, 0, md5s, 0, 16);
					Speex.load();
					if(Speex.CheckFileMD5(filePathNew,md5s)!=0){
						(new File(filePathNew)).delete();
						MessageDialog.show("更新失败","校验热更新文件失败(kernels)",(byte)1);
					}else{
						try {
							File md5FileYes = new File((BackGround.dataPath)+"/m/jarso.ver");
							if(md5FileYes.exists()){
								fileFrior = new RandomAccessFile(md5FileYes,"rws");
								fileFrior.seek(40L);
								fileFrior.writeInt(currenTask.totalBytes);
								fileFrior.write(md5s);
								fileFrior.close();
								
								GameSettings.instance.hasPayload = true;
								if(GameNetHandler.backGround.kernelVersion<minKernel)
									GameSettings.instance.showDialog = true;
							}
						}catch(Exception e) {
							if(fileFrior!=null)
								try {
									fileFrior.close();
								} catch (IOException e1) {
								}
						}
						GameNetHandler.backGround.kernelVersion = serverKernel;
						if(GameNetHandler.backGround.soVersion<serverSo){
							GameSettings.instance.setStatus("正在下载热更新文件02...");
							if(sendPlatformInfo()){
								return;
							}else{
								MessageDialog.show("更新失败","下载热更新文件失败(kerneln)",(byte)1);
							}
						}
					}
					GameSettings.instance.enterGame();
					break;
				}case 24:{
					File mainFile = new File((BackGround.dataPath)+BackGround.dirNames[currenTask.state]+currenTask.version+BackGround.fileExts[currenTask.state]);
					byte[] exeFile = null;
					try{
						InputStream fs = new FileInputStream(mainFile);
						exeFile = new byte[fs.available()];
						try {
							fs.read(exeFile);
							fs.close();
						} catch (Exception e) {
						}
					}catch(Exception exception) {
					}
					String filePathNew = (BackGround.dataPath)+BackGround.dirNames[currenTask.state]+1+BackGround.fileExts[currenTask.state];
					byte[] md5s = new byte[16];
					System.arraycopy(exeFile, 0, md5s, 0, 16);
					Speex.load();
					if(Speex.CreateRFile(filePathNew,GameSocketThread.readIntBE(exeFile,16),exeFile,20,exeFile.length)==1){
						if(Speex.CheckFileMD5(filePathNew,md5s)!=0){
							(new File(filePathNew)).delete();
							MessageDialog.show("更新失败","校验热更新文件失败(So)",(byte)1);
						}else{
							try {
								File md5FileYes = new File((BackGround.dataPath)+"/m/jarso.ver");
								if(md5FileYes.exists()){
									fileFrior = new RandomAccessFile(md5FileYes,"rws");
									fileFrior.seek(60L);
									fileFrior.writeInt(currenTask.totalBytes);
									fileFrior.write(md5s);
									fileFrior.close();
									
									GameSettings.instance.hasPayload = true;
									if(GameNetHandler.backGround.soVersion<minSo)
										GameSettings.instance.showDialog = true;
								}
							}catch(Exception e) {
								if(fileFrior!=null)
									try {
										fileFrior.close();
									} catch (IOException e1) {
									}
							}
							GameNetHandler.backGround.soVersion = serverSo;
						}
					}
					GameSettings.instance.enterGame();
					break;
				}
				case 14:{
					try{
						(new File((BackGround.dataPath)+BackGround.dirNames[16]+resStage+BackGround.fileExts[16])).delete();
						packFile.close();
						packFile = null;
					}catch(Exception exception) {
						exception.printStackTrace();
					}
					currentPacket.closed = false;
					GameSettings.instance.setStatus("正在校验资源..");
					requestVersion(resStage);
					break;
				}
				case 15:{
					resStage = 0;
					GameSettings.instance.showNetworkDialog();
					break;
				}
				case 16:{
					try{
						if(packFile!=null){
							try {
								packFile.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						packFile = new RandomAccessFile(new File((BackGround.dataPath)+BackGround.dirNames[16]+resStage+".zv"),"rws");
						byte[] temptByte = new byte[8];
						packFile.read(temptByte);
						totalSize = GameSocketThread.readIntBE(temptByte,4);
						if(BackGround.activity.CheckDiskSize(totalSize)){ 
							packOffset = 0;
							fullRefresh = true;
							resStage = currenTask.retries;
							bytesTransferred = 0L;
							if(resStage==0) {
								GameSettings.instance.showDownloadDialog(resStage);
								return;
							}
							GameSettings.instance.onEvent(null,(short)61);
						}
					}catch(Exception exex){
						exex.printStackTrace();
					}
					break;
				}default:
					writeRecord(currenTask);
					break;
			}
		}
		private void prepareFile(File file){
			RandomAccessFile raf = null;
			readPosition = totalSize = chunkCount = bytesTransferred = filesDone = 0;
			try{
				raf = new RandomAccessFile(file,"rws");
				raf.seek(3L);
				raf.writeInt(resVersion);
				raf.seek(11L);
				raf.writeShort((short)resIndex);
				raf.writeByte(resKind);
				raf.seek(14L);
				raf.writeInt(localVersion);
				raf.writeInt(resVersionCode);
				
				// 11-byte records from offset 22: index(short), kind(byte), version(int), size(int)
				int len = (int)raf.length();
				int startWrite=22;				
				while(startWrite < len){
					raf.seek(startWrite);
					short v = raf.readShort();
					byte s = raf.readByte();
					int ver = raf.readInt();
					int fileLength = raf.readInt();
					if(readPosition==0){
						if(resVersionCode!=0){
							if(ver==resVersionCode){
								if(v==resIndex){
									if(s==resKind){
										readPosition = startWrite + 11L;
										startWrite+=11;
										continue;
									}else{
										if(s<=resKind){
											startWrite+=11;
											continue;
										}else{
											readPosition = startWrite;
										}
									}
								}else{
									if(v<=resIndex){
										startWrite+=11;
										continue;
									}else{
										readPosition = startWrite;
									}
								}
							}else{
								if(ver<=resVersionCode){
									startWrite+=11;
									continue;
								}
								readPosition = startWrite;
							}
						}else{
							if(ver<=resVersion){
								startWrite+=11;
								continue;
							}
							readPosition = startWrite;
						}
					}
					startWrite+=11;
					totalSize += fileLength;
					chunkCount++;
				}
				if(readPosition==0){
					raf.seek(3L);
					raf.writeInt(latestVersion);
					raf.seek(11L);
					raf.writeInt(0);
					raf.seek(14L);
					raf.writeInt(0);
					raf.writeInt(0);
					raf.close();
				}else{					
					raf.close();
				}
				File newFile = new File((BackGround.dataPath)+BackGround.dirNames[0]+resStage+".res");
				if(newFile.exists())
					newFile.delete();
				file.renameTo(newFile);
			}catch(Exception exception){
				try {
					exception.printStackTrace(System.err);
					if(raf!=null)
						raf.close();
				} catch (Exception e) {
				}
			}
		}
		
		private void writeChunk(byte[] sourceBytes, int sourceOffset, int bytesRemaining) {
            LogBuffer ioBuffer = currentPacket;
            if ((ioBuffer.bufferPos + bytesRemaining) < 7) {
                System.arraycopy(sourceBytes, sourceOffset, ioBuffer.buffer, ioBuffer.bufferPos, bytesRemaining);
                ioBuffer.bufferPos += bytesRemaining;
            } else {
                ChunkData currentChunk = ioBuffer.header;
                int idx;
                // 7-byte chunk header: index(short), type(byte), length(int)
                if (currentChunk.payload == null) {
                    idx = 7 - ioBuffer.bufferPos;
                    System.arraycopy(sourceBytes, sourceOffset, ioBuffer.buffer, ioBuffer.bufferPos, idx);
                    readChunkHeader(ioBuffer, currentChunk);
                    sourceOffset += idx;
                    bytesRemaining -= idx;
                    ioBuffer.bufferPos = 7;
                }
                while (true) {
                    if ((currentChunk.offset + bytesRemaining) < currentChunk.length) {
                        System.arraycopy(sourceBytes, sourceOffset, currentChunk.payload, currentChunk.offset, bytesRemaining);
                        currentChunk.offset += bytesRemaining;
                        break;
                    }
                    idx = currentChunk.length - currentChunk.offset;
                    System.arraycopy(sourceBytes, sourceOffset, currentChunk.payload, currentChunk.offset, idx);
                    try {
                        String path = BackGround.dataPath + BackGround.dirNames[currentChunk.type] + currentChunk.code + BackGround.fileExts[currentChunk.type];
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }

                        if (currentChunk.type == 13) {
                            GameSettings.instance.enqueue(path, currentChunk.code, currentChunk.length - 4, GameSocketThread.readIntBE(currentChunk.payload, 0), currentChunk.payload);
                            if (GameSettings.instance.pendingTasks.size() >= 128) {
                                while (GameSettings.instance.pendingTasks.size() >= 32) {
                                    SystemClock.sleep(200L);
                                }
                            }
                        } else {
                            file.createNewFile();
                            GameSettings.instance.cacheView.setItemText(String.valueOf(currentChunk.code) + BackGround.fileExts[currentChunk.type]);
                            FileOutputStream fileos = new FileOutputStream(file);
                            fileos.write(currentChunk.payload);
                            fileos.close();
                        }

                        ++filesDone;
                        packFile.seek(8L);
                        packOffset += (currentChunk.length + 7);
                        packFile.writeInt(packOffset);
                        packFile.writeShort((short) ((int) filesDone));
                        GameSettings.instance.versionLog.setItemText(filesDone + "/" + chunkCount);
                    } catch (Exception exception) {
                        exception.printStackTrace(System.err);
                    }

                    currentChunk.payload = null;
                    sourceOffset += idx;
                    bytesRemaining -= idx;
                    ioBuffer.bufferPos = 0;
                    if (bytesRemaining < 7) {
                        System.arraycopy(sourceBytes, sourceOffset, ioBuffer.buffer, 0, bytesRemaining);
                        ioBuffer.bufferPos = bytesRemaining;
                        break;
                    }

                    System.arraycopy(sourceBytes, sourceOffset, ioBuffer.buffer, 0, 7);
                    readChunkHeader(ioBuffer, currentChunk);
                    sourceOffset += 7;
                    bytesRemaining -= 7;
                    ioBuffer.bufferPos = 7;
                }
            }

        }
		
		private static void readChunkHeader(LogBuffer ioBuffer, ChunkData chunk) {
			chunk.code = GameSocketThread.readShortBE(ioBuffer.buffer, 0);
			chunk.type = ioBuffer.buffer[2];
			chunk.length = GameSocketThread.readIntBE(ioBuffer.buffer, 3);
			if (chunk.length < 0 || chunk.length > ioBuffer.bufferLimit
					|| chunk.type < 0 || chunk.type >= BackGround.dirNames.length
					|| chunk.type >= BackGround.fileExts.length) {
				throw new IllegalStateException("invalid chunk header");
			}
			chunk.payload = new byte[chunk.length];
			chunk.offset = 0;
		}
		
		private boolean connectTo(String host, int port) {
            String[] addresses = host.split(",");
            String rawName = addresses[0];
            byte[] cached = GameSocketThread.loadRecord(rawName);
            if (cached != null) {
                addresses[0] = GameSocketThread.readAsciiString(cached, 0);

                int idx = 1;
                while (true) {
                    if(idx >= addresses.length){
                        idx = 0;
                        break;
                    }else if (addresses[idx].equalsIgnoreCase(addresses[0])) {
                        idx = 1;
                        break;
                    }

                    idx++;
                }

                if(idx == 0) {
                    addresses[0] = GameSocketThread.resolveHost(rawName);
                    if (addresses[0] == null) {
                        addresses[0] = addresses[1];
                    }

                    GameSocketThread.saveRecord(rawName, (byte[]) null);
                }
            } else {
                addresses[0] = GameSocketThread.resolveHost(rawName);
                if (addresses[0] == null) {
                    addresses[0] = addresses[1];
                }
            }

            if (this.linked) {
                this.disconnect(false);
                SystemClock.sleep(500L);
            }

            for (int i = 0; i < addresses.length; ++i) {
                try {
                    if (i <= 0 || !addresses[i].equalsIgnoreCase(addresses[0])) {
                        this.socket = new Socket();
                        this.socket.connect(new InetSocketAddress(addresses[i], port), 30000);
                        this.socket.setTcpNoDelay(true);
                        this.inStream = this.socket.getInputStream();
                        this.outStream = this.socket.getOutputStream();
                        this.linked = true;
                        if (i > 0) {
                            GameSocketThread.saveRecord(rawName, (byte[]) null);
                        }

                        return true;
                    }
                } catch (Exception exception) {
                    this.disconnect(false);
                    if (i == addresses.length - 1 && !addresses[i].equalsIgnoreCase(rawName)) {
                        addresses[i] = rawName;
                        --i;
                    }
                }
            }

            return false;
        }
		
		private static boolean copyFile(String dest,String orig){
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try{
				File file_orig = new File(dest);
				File file_dest = new File(orig);
				if(file_orig.exists())
					file_orig.delete();
				fis = new FileInputStream(file_dest);
				fos = new FileOutputStream(file_orig);
				byte[] buffer = new byte[2048];
				int len=0;
				while(true){
					len=fis.read(buffer);
					if(len==-1)
						break;
					fos.write(buffer,0,len);
				}
				fos.flush();
				return true;
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				if(fos!=null){
					try{ fos.close(); }catch(Exception ext){ ext.printStackTrace(); }
				}
					
				if(fis!=null){
					try{ fis.close(); }catch(Exception ext){ ext.printStackTrace(); }
				}
			}
			return false;
		}
		
		 private static int readLocalVersion(byte nFole)
		  {
		    RandomAccessFile aRecordFile = null;
		    int nLocalversion = 0;
		    try
		    {
		      File file = new File((BackGround.dataPath) + BackGround.dirNames[0] + nFole + ".res");
		      if (file.exists())
		      {
		        aRecordFile = new RandomAccessFile(new File((BackGround.dataPath) + BackGround.dirNames[0] + nFole + ".res"), "rws");
		        aRecordFile.seek(3L);
		        nLocalversion = aRecordFile.readInt();
		        aRecordFile.close();
		        return nLocalversion;
		      }
		      return nLocalversion;
		    }
		    catch (Exception e) {
		      try {
		        if (aRecordFile != null){
		          aRecordFile.close();
		          aRecordFile = null;
		        }
		      }
		      catch (IOException ex) {
		      }
		      nLocalversion = 0;
		    }
		    return nLocalversion;
		  }
		
		private LogBuffer parseFileHeader(byte[] rawBytes){
			LogBuffer result = new LogBuffer();
			result.bufferLimit = (GameSocketThread.readIntBE(rawBytes, 0) - 15);
			result.version = GameSocketThread.readShortBE(rawBytes, 6);
			result.totalBytes = GameSocketThread.readIntBE(rawBytes, 8);
			result.mode = rawBytes[12];
			result.state = rawBytes[13];
			result.retries = rawBytes[14];
			result.file = null;
			result.buffer = null;
			if(!chunking)
				GameSettings.instance.updateDownloadStatus(result.version,result.state,result.bufferLimit);
			if(result.state!=13) {
				File local = new File((BackGround.dataPath)+BackGround.dirNames[result.state]+result.version+BackGround.fileExts[result.state]);
				if(local.exists())
						local.delete();
				try{
					if(local.createNewFile())
						result.file = new FileOutputStream(local);
				}catch(Exception exception) {
					exception.printStackTrace(System.err);
				}
			}else{				
				result.bufferPos = 0;
				result.buffer = new byte[result.bufferLimit];
				if(result.buffer==null){
					MessageDialog.show("内存不足","抱歉，您的手机运行内存不足，请退出程序，关闭其他后台程序然后重试!",(byte)1);
				}
			}
			return result;
		}
		private void writeRecord(LogBuffer encoded){
			GameSettings.instance.versionLog.setItemText(""+(++recordsDone)+"/"+chunkCount);
			readPosition+=11;
			filesDone++;
			try{
				if(readPosition>=resFile.length()){
					resFile.seek(3L);
					resFile.writeInt(latestVersion);
					resVersion = latestVersion;
					resFile.seek(11L);
					resFile.writeShort((short)0);
					resFile.writeByte(0);
					resFile.skipBytes(4);
					resFile.writeInt(0);
					resFile.close();
					readPosition=0;
					chunking = false;
					recordsDone = 0;
					if(resStage==2)
						GameSettings.instance.waitForQueue();
					else
						requestVersion((byte)(resStage+1));
				}else{
					resFile.seek(11L);
					resFile.writeShort(encoded.version);
					resFile.writeByte(encoded.state);
					resFile.skipBytes(4);
					resFile.writeInt(encoded.totalBytes);
					resVersionCode = encoded.totalBytes;
					resIndex = encoded.version;resKind = encoded.state;
					if(savedVersion!=resVersionCode){
						resFile.seek(3L);
						resFile.writeInt(savedVersion);
						savedVersion = resVersionCode;
					}
					String resPath=encoded.version+BackGround.fileExts[encoded.state];
					GameSettings.instance.cacheView.setItemText(resPath);
					resFile.seek(readPosition);
					int nextVersion = resFile.readShort();
					int nextKind = resFile.readByte();
					sendResourceAck((short)nextVersion,(byte)nextKind);
					String status = nextVersion+BackGround.fileExts[nextKind];
					GameSettings.instance.statusDialog.setItemText(status);
				}
			}catch(Exception exception) {
				exception.printStackTrace(System.err);
			}
		}
		
		private LogBuffer parseSetupInfo(byte[] rawBytes){
			connected = true;
			resStage = 0;
			latestAppVersion = GameSocketThread.readIntBE(rawBytes, 8);
			latestVersionMain = GameSocketThread.readIntBE(rawBytes, 12);
			latestVersionSo = GameSocketThread.readIntBE(rawBytes, 16);
			latestVersionRes = GameSocketThread.readIntBE(rawBytes, 20);
			serverKernel = GameSocketThread.readIntBE(rawBytes, 24);
			serverSo = GameSocketThread.readIntBE(rawBytes, 28);
			minKernel = GameSocketThread.readIntBE(rawBytes, 32);
			minSo = GameSocketThread.readIntBE(rawBytes, 36);
			mainUrl = GameSocketThread.readUnicodeString(rawBytes, 40);
			if(localVersion>=latestAppVersion&&versionMain>=latestVersionMain&&versionSo>=latestVersionSo&&versionRes>=latestVersionRes)
				GameSettings.instance.enterGame();
			else
				GameSettings.instance.triggerCheck();
			return null;
		}
		
		private LogBuffer handleResourceList(byte[] rawBytes){
			LogBuffer buffer = null;
			if(totalSize>0){
				if(!fullRefresh){
					try{
						resFile.seek(readPosition);
						short nextSlot = resFile.readShort();
						byte nextKind = resFile.readByte();
						resFile.readInt();
						long sizeToRead = resFile.readInt();
						sendResourceAck((short)nextSlot,(byte)nextKind);
						GameSettings.instance.updateDownloadStatus(nextSlot,nextKind,(int)sizeToRead);

					}catch(Exception exception){
						exception.printStackTrace(System.err);
					}
				}else{
					GameSettings.instance.setStatus("正在下载最新资源压缩包..");
					try {
						packFile.seek(8L);
						bytesTransferred = packFile.readInt();
					} catch (Exception e) {
						e.printStackTrace();
						MessageDialog.show("发生错误", "请重启游戏重试", (byte)1);
						return buffer;
					}
					sendVerifyRequest((int)bytesTransferred);
				}
			}else{
				if(resStage==0||rawBytes[7]!=0){
					resStage = rawBytes[7];
					latestVersion = GameSocketThread.readIntBE(rawBytes, 8);
					GameSettings.instance.verifyResources();
				} else {
					GameSettings.instance.verifyResources();
				}
			}
			return buffer;
		}
		
        LogBuffer currentPacket;

		public static void installLatestApk(){
			try{
				String dirString = BackGround.apkDir;
				  File nfo = new File(dirString);
			      if (!nfo.exists())
			        nfo.mkdir();
				  File local = new File((BackGround.dataPath)+BackGround.dirNames[1]+0+".apk");
				  if(local.exists()){
					  copyFile(dirString+"新征战.apk",(BackGround.dataPath)+BackGround.dirNames[1]+0+".apk");  
					  if(GameSettings.instance.mainVersion!=0){
						GameSettings.instance.setStatus("首次在线升级，正在安装整理资源包...");
						GameSettings.instance.extractAndInstall();
					  }
					 BackGround.activity.Install(local);
					 System.exit(0);
				  }
			}catch(Exception exception){
				exception.printStackTrace(System.err);
			}
		}
		private void loadResourceIndex(){
			int nextFileSize = 0;
			GameSettings.instance.statusDialog.setItemText("正在下载最新资源..");
			GameSettings.instance.showTotalProgress();
			try{
				resFile.seek(readPosition);
				short nextSlot = resFile.readShort();
				byte nextKind = resFile.readByte();
				nextFileSize = resFile.readInt();
				sendResourceAck((short)nextSlot,(byte)nextKind);
				String statusText=""+nextSlot+BackGround.fileExts[nextKind];
				GameSettings.instance.statusDialog.setItemText(statusText);
				savedVersion = nextFileSize;
			}catch(Exception exception){
			}
		}
		
	
		public final void sendHeartbeat() {
            boolean isConnected = this.connected;
            if (isConnected) {
                try {
                    byte[] pdata = new byte[10];
                    GameSocketThread.writeIntLE(10, pdata, 0);
                    GameSocketThread.writeCharLE('\u0002', pdata, 4);
                    pdata[6] = 0;
                    pdata[7] = BackGround.channelId;
                    GameSocketThread.writeShortLE(BackGround.versionCode, pdata, 8);
                    this.outStream.write(pdata);
                    this.outStream.flush();
                } catch (Exception exception) {
                    this.disconnect(false);
                }
            }

        }
		
		public final void requestVersion(byte stage){
			pausedDownload = false;
			RandomAccessFile indexFile = null;
			try{
				File idx = new File((BackGround.dataPath)+BackGround.dirNames[0]+stage+".res");
				if(idx.exists()){
					indexFile = new RandomAccessFile(new File((BackGround.dataPath)+BackGround.dirNames[0]+stage+".res"),"rws");
					indexFile.seek(3L);
					resVersion = indexFile.readInt();
					indexFile.seek(11L);
					resIndex = indexFile.readShort();
					resKind = indexFile.readByte();
					indexFile.seek(18L);
					resVersionCode = indexFile.readInt();
					indexFile.close();
				}else{
					resVersion=resIndex=resKind=resVersionCode=0;
				}
			}catch(Exception exception){
				resVersion=resIndex=resKind=resVersionCode=0;
				if(indexFile!=null)
					try {
						indexFile.close();
					} catch (IOException e) {
					}
			}
			if(connected){
				try{
					byte[] packet = new byte[8];
					totalSize = 0L;
					GameSocketThread.writeIntLE(8,packet,0);
					GameSocketThread.writeCharLE('\u0006',packet,4);
					int nextIndex;
					switch(stage){
						case 0:
							packet[6]=0;
							nextIndex = 7;
							break;
						case 1:
							packet[6]=BackGround.platformGroups[BackGround.platformType];
							nextIndex = 7;
							break;
						case 2:
							packet[6]=BackGround.platformType;
							nextIndex = 7;
							break;
						default:
							nextIndex = 6;
							break;
					}
					packet[nextIndex]=stage;
					outStream.write(packet);
					outStream.flush();
				}catch(Exception ex){
					disconnect(false);
				}
			}
		}
		
		public final void sendVerifyRequest(int compareFileVersion){
			int nextIndex = 7;
			boolean nondument = connected;
			try {
				if(nondument){
					byte[] buffer = new byte[16];
					GameSocketThread.writeIntLE(16, buffer,0);
					GameSocketThread.writeCharLE('\u0005', buffer,4);
					switch(resStage){
						case 0:
							buffer[6]=0;
							break;
						case 1:
							buffer[6]=BackGround.platformGroups[BackGround.platformType];
							break;
						case 2:
							buffer[6]=BackGround.platformType;
							break;
						default:
							nextIndex = 6;
							break;
					}
					buffer[nextIndex] = 14;
					GameSocketThread.writeShortLE((short)0,buffer,nextIndex+1);
					buffer[nextIndex+3] = resStage;
					GameSocketThread.writeIntLE(compareFileVersion,buffer,nextIndex+5);
					outStream.write(buffer);
					outStream.flush();
				}
			}catch(Exception ex) {
				disconnect(false);
			}
		}
		
		public final void sendResourceAck(short version,byte state){
			int backtrace = 7;
			boolean con = connected;
			try {
				if(con){
					byte[] buffer = new byte[11];
					GameSocketThread.writeIntLE(11, buffer,0);
					GameSocketThread.writeCharLE('\u0004', buffer,4);
					switch(resStage){
						case 0:
							buffer[6]=0;
							break;
						case 1:
							buffer[6]=BackGround.platformGroups[BackGround.platformType];
							break;
						case 2:
							buffer[6]=BackGround.platformType;
							break;
						default:
							backtrace = 6;
							break;
					}
					buffer[backtrace] = state;
					GameSocketThread.writeShortLE(version,buffer,backtrace+1);
					buffer[backtrace+3] = resStage;
					outStream.write(buffer);
					outStream.flush();		
				}
			}catch(Exception ex) {
				disconnect(false);
			}
		}
		
		protected final void disconnect(boolean flag){
			try {
				readCount = 0;
				expectedLength = 4;
				if(flag) {
					connected = running = false;
				}
				linked = false;
				if(outStream != null)
					outStream.close();
				outStream = null;
				if(inStream != null)
					inStream.close();
				inStream = null;
				if(socket != null)
					socket.close();
				socket = null;
			} catch(IOException e2){
				e2.printStackTrace();
			} catch(Exception e){
			}
		}
		
		protected final boolean login(ObjectBase scr){
			boolean flag = false;
			if(diskFull) {
				 String diskFlow = "SD卡空间不足，登陆资源服务器失败!";
            	 BackGround.gameThread.showToolTipAt(diskFlow,(short)((Cocos2dxSyGame.DLG_WIDTH-0.8*BackGround.textPaint.measureText(diskFlow))/2),(short)(Cocos2dxSyGame.DLG_HEIGHT/2f-BackGround.fontHeight));
            	 return flag;
			}
			try {
				if(linked||connectTo(serverHost,serverPort)){
					GameSettings.instance.setStatus("正在登陆资源服务器..");
					byte[] buffer = new byte[34];
					GameSocketThread.writeIntLE(34, buffer, 0);
					GameSocketThread.writeCharLE('\u0001', buffer, 4);
					buffer[6] = 0;
					buffer[7] = BackGround.channelId;
					GameSocketThread.writeIntLE(localVersion, buffer,8);
					GameSocketThread.writeIntLE(resVersion,buffer,12);
					GameSocketThread.writeShortLE(BackGround.versionCode,buffer,16);
					System.arraycopy(sessionKey, 0, buffer,18, 16);
					outStream.write(buffer);
					outStream.flush();
					readCount = 0;
					expectedLength = 4;
					flag=true;

				}else{
					disconnect(false);
					if(scr!=null)
						scr.getState(2);
					else{
						 String failedText = "登陆资源服务器失败了!";
						 BackGround.gameThread.showToolTipAt(failedText,(short)((Cocos2dxSyGame.DLG_WIDTH-0.8*BackGround.textPaint.measureText(failedText))/2),(short)(Cocos2dxSyGame.DLG_HEIGHT/2f-BackGround.fontHeight));
					}
				}
			}catch(Exception error){
				disconnect(false);
				if(scr!=null)
					scr.getState(2);
				error.printStackTrace(System.err);
			}
			return flag;
		}
		
		public final void sendStageReport(){
			int backtrance = 7;
			boolean flag = connected;
			try {
				if(flag) {
					byte[] buffer = new byte[10];
					GameSocketThread.writeIntLE(10, buffer,0);
					GameSocketThread.writeCharLE('\u0003', buffer,4);
					switch(resStage){
						case 0:
							buffer[6]=0;
							break;
						case 1:
							buffer[6]=BackGround.platformGroups[BackGround.platformType];
							break;
						case 2:
							buffer[6]=BackGround.platformType;
							break;
						default:
							backtrance = 6;
							break;
					}

					buffer[backtrance] = resStage;
					GameSocketThread.writeShortLE(BackGround.versionCode, buffer,backtrance+1);
					outStream.write(buffer);
					outStream.flush();	

				}
			}catch(Exception ex){
				disconnect(false);
			}
		}
		
		public final boolean sendPing(){
			boolean flag = false; 
			boolean con = connected; 
			if(con) {
				try {
					byte[] buffer = new byte[8];
					GameSocketThread.writeIntLE(8, buffer,0);
					GameSocketThread.writeCharLE('\b', buffer,4);
					outStream.write(buffer);
					outStream.flush();
					flag = true;
				}catch(Exception e){
					disconnect(false);
				}
			}
			return flag;
		}
		
		public final boolean sendPlatformInfo(){
			boolean flag = false;
			boolean con = connected;
			if(con) {
				try {
					byte[] buffer = new byte[8];
					GameSocketThread.writeIntLE(8, buffer,0);
					GameSocketThread.writeCharLE('\t', buffer,4);
					buffer[6] = (byte)(Cocos2dxSyGame.IsArm64v8());
					outStream.write(buffer);
					outStream.flush();
					flag = true;
				}catch(Exception e){
					disconnect(false);
				}
			}
			return flag;
		}
		
		protected final boolean checkVersionOnline(){
			boolean flag = false;
			try{		
				LoadingScreen.open("正在检查版本信息...",null,60000);
				versionMain = readLocalVersion((byte)0);
				versionSo = readLocalVersion((byte)1);
				versionRes = readLocalVersion((byte)2);
				versionChecking = true;
				if(!connectTo(serverHost,serverPort)){
					disconnect(false);
					LoadingScreen.close();
					BackGround.gameThread.showToolTip("连接版本服务器失败了,无法确认游戏版本是否最新!");
					versionChecking = false;
				}else{
					byte[] buffer = new byte[28];
					GameSocketThread.writeIntLE(28,buffer,0);
					GameSocketThread.writeCharLE('\u0007',buffer,4);
					GameSocketThread.writeShortLE(BackGround.versionCode,buffer,6);
					buffer[8] = BackGround.channelId;
					buffer[9] = 0;
					buffer[10] = BackGround.platformType;
					buffer[11] = BackGround.platformGroups[BackGround.platformType];
					System.arraycopy(sessionKey, 0, buffer, 12, 16);
					outStream.write(buffer);
					outStream.flush();

					readCount = 0;
					expectedLength = 4;
					flag = true;
				}
			}catch(Exception exe){
				disconnect(false);
				BackGround.gameThread.showToolTip("连接版本服务器失败了，无法确认游戏版本是否最新!");
				versionChecking = false;
			}
			return flag;
		}

		public final void openResourceFile(){
			try{
				resFile = new RandomAccessFile(new File((BackGround.dataPath)+BackGround.dirNames[0]+resStage+".res"),"rws");
				loadResourceIndex();
			}catch(Exception ex) {
				ex.printStackTrace(System.err);
				if(resFile!=null){
					try{ resFile.close();
					}catch(Exception er){}
				}
			}
		}
		
		@Override
		public final void run() {
			READER : while(running) {
				if(linked){
					if(versionChecking){
						// version reply: 4-byte little-endian length prefix, then body
						try {
							while(readCount<4){
								int len = inStream.read(readBuf,readCount,expectedLength-readCount);
								if(len==-1) {
									disconnect(false);
									continue READER;
								}else{
									readCount+=len;
									if(readCount==4){
										expectedLength = GameSocketThread.readIntLE(readBuf,0);
										headerBuf = new byte[expectedLength];
										System.arraycopy(readBuf, 0, headerBuf, 0, 4);
										break;
									}
								}
							}
							int bytesRead = this.inStream.read(headerBuf, readCount, expectedLength - readCount);
							if (bytesRead == -1) {
								this.disconnect(false);
							} else {
								this.readCount += bytesRead;
								if (this.readCount == expectedLength) {
									parseSetupInfo(headerBuf);
									this.readCount = 0;
									this.expectedLength = 4;
									this.versionChecking = false;
								}
							}

						} catch (IOException exception) {
							disconnect(false);
							continue READER;
						} catch (Exception exception) {
							disconnect(false);
							continue READER;
						}
						continue READER;
					}
					int len;
					try{
						while(readCount<15){
							len = inStream.read(readBuf,readCount,15-readCount);
							if(len==-1) {
								disconnect(false);
								continue READER;
							} else {
								readCount+=len;
							}
							if(readCount==15) {
								expectedLength = GameSocketThread.readIntBE(readBuf,0);
								System.arraycopy(readBuf, 0, headerBuf, 0, 15);
								switch(GameSocketThread.bytesToChar(headerBuf[4], headerBuf[5])){
									case '\uf007':
										currentPacket = parseSetupInfo(headerBuf);
										break;
									case '\uf002':
										if(pausedDownload){
											GameSettings.instance.setStatus("正在下载最新资源..");
											currentPacket = null;
											break;
										}
										currentPacket = handleResourceList(headerBuf);
										break;
									case '\uf004':
										currentPacket = parseFileHeader(headerBuf);
										break;
									case '\uf005':
										currentPacket = parseStartPacket(headerBuf);
										break;
									case '\uf001':
										connected = true;
										if(totalSize<=0){
											if(resStage==0){
												resStage = 0;
												latestAppVersion = GameSocketThread.readIntBE(headerBuf, 8);
												GameSettings.instance.progressView.setVisible(true);
												if(localVersion<latestAppVersion){
													GameSettings.instance.statusDialog.setItemText("游戏主程序有更新，准备下载中..");
													GameSettings.instance.downloadThread.resStage = 2;
													GameSettings.instance.downloadThread.sendResourceAck((short)0,(byte)0xf);
													GameSettings.instance.downloadThread.pausedDownload = true;
												}else{
													GameSettings.instance.versionLog.setItemText("1/4");
												}
											}
										}
									default:
										currentPacket = null;
								}
								if(diskFull){
									disconnect(true);
									continue READER;
								}
								if(currentPacket==null){
									readCount = 0;
									expectedLength = 15;
									continue READER;
								}
								break;
							}
						}						
						int bytesRead = this.inStream.read(readBuf, 0,Math.min(65535, expectedLength - readCount));
						if(bytesRead == -1) {
							this.disconnect(false);
							continue;
						}
							switch (currentPacket.state) {
								case 13:
									System.arraycopy(readBuf, 0, (byte[])currentPacket.buffer,currentPacket.bufferPos, bytesRead);
									currentPacket.bufferPos += bytesRead;
									break;
								case 14:
									if (!currentPacket.closed) {
										if ((currentPacket.bufferPos + bytesRead) < 4) {
											System.arraycopy(readBuf, 0, (byte[]) currentPacket.buffer, currentPacket.bufferPos, bytesRead);
											currentPacket.bufferPos += bytesRead;
											break;
										} else {
											// first 4 bytes of the pack hold the chunk count
											int idx=(4-currentPacket.bufferPos);
											System.arraycopy(readBuf, 0, (byte[]) currentPacket.buffer, currentPacket.bufferPos, idx);
											currentPacket.closed = true;
											chunkCount=GameSocketThread.readIntBE((byte[]) currentPacket.buffer, 0);
											packFile.seek(14L);
											packFile.writeShort((short)chunkCount);
											packFile.seek(12L);
											packFile.writeShort(0);
											packOffset = 4;
											filesDone = 0L;
											GameSettings.instance.versionLog.setItemText("0/"+chunkCount);
											currentPacket.bufferPos = 0;
											writeChunk(readBuf, idx, (bytesRead - idx));
											break;
										}
									}else{
										writeChunk(readBuf, 0, bytesRead);
										break;
									}
								default:{
									currentPacket.file.write(readBuf, 0, bytesRead);
									break;
								}
							}
							bytesTransferred += bytesRead;
							GameSettings dial = GameSettings.instance;
							dial.progress+=bytesRead;
							float pr=((dial.progress*1.0f)/dial.total);
							dial.pageView.setItemText("资源更新"+(int)(100f*pr)+"%");
							dial.statusDialog.setProcess(pr);
							this.readCount += bytesRead;
							if (this.readCount == expectedLength) {
								this.readCount = 0;
								this.expectedLength = 15;
								dispatchStage(currentPacket);
								bytesTransferred = 0L;
							}
							continue READER;
					}catch(IOException ex) {
						if(currentPacket!=null){
							try {
								if(currentPacket.file!=null)
									currentPacket.file.close();
							} catch (IOException e) {
							}
							ex.printStackTrace(System.err);
							currentPacket.buffer = null;
						}
						disconnect(false);
						continue READER;
					}catch(Exception exception) {
						if(currentPacket!=null){
							try{
								if(currentPacket.file!=null)
									currentPacket.file.close();
							}catch(IOException ex) {
								ex.printStackTrace();
							}
							currentPacket.buffer = null;
						}
						exception.printStackTrace(System.err);
						disconnect(false);
						continue READER;
					}
				}else{					
					if(connected)
						login(null);
				}
				BackGround.delay(1000);
			}
			readBuf = null;
		}
  }
