package com.SybeNex.mGame;

import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

public class ServerConnection extends Thread implements ActionListener {
	protected Socket socket;
	protected InputStream inputStream;
	protected OutputStream outputStream;
	private final byte[] headerBuffer;
	private int expectedLength;
	private int bytesRead;
	private byte[] packetBuffer;
	boolean retryPending;
	boolean connected;
	boolean running;
	GameNetHandler packetHandler;
	public static String serverHost;
	public static int serverPort;
	public static String accountName;
	public static String accountPassword;
	public static String phoneNumber = "";
	String loginUser;
	protected String savedUser;
	protected String savedPass;
	protected ObjectBase loginCallback;
	protected char loginMode;

	public ServerConnection(GameNetHandler handler) {
		packetHandler = handler;
		socket = null;
		inputStream = null;
		outputStream = null;
		headerBuffer = new byte[4];
		expectedLength = 4;
		bytesRead = 0;
		packetBuffer = null;
		connected = retryPending = false;
		running = true;
	}

	static String getDeviceInfo() {
		String info;
		try {
			info = "M=" + android.os.Build.MODEL + ",S=" + (int) BackGround.screenWidth + "*" + (int) BackGround.screenHeight;
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
			info = "S=" + (int) BackGround.screenWidth + "*" + (int) BackGround.screenHeight;
		}
		return info;
	}

	private boolean connectToHost(String hosts, int port) {
		String[] hostList = hosts.split(",");
		String original = hostList[0];
		int i;
		byte[] datas = GameSocketThread.loadRecord(original);
		if (datas == null) {
			hostList[0] = GameSocketThread.resolveHost(original);
			if (hostList[0] == null) {
				hostList[0] = hostList[1];
			}
		} else {
			hostList[0] = GameSocketThread.readAsciiString(datas, 0);
			boolean found = false;
			for (i = 1; i < hostList.length; i++) {
				if (hostList[i].equalsIgnoreCase(hostList[0])) {
					found = true;
					break;
				}
			}
			if (!found) {
				hostList[0] = GameSocketThread.resolveHost(original);
				if (hostList[0] == null) {
					hostList[0] = hostList[1];
				}
				GameSocketThread.saveRecord(original, null);
			}
		}
		for (i = 0; i < hostList.length; ++i) {
			try {
				if (i <= 0 || !hostList[i].equalsIgnoreCase(hostList[0])) {
					if (socket != null) {
						closeConnection(false);
						BackGround.delay(1000);
					}
					socket = new Socket();
					socket.connect(new InetSocketAddress(hostList[i], port), 30000);
					socket.setTcpNoDelay(true);
					inputStream = socket.getInputStream();
					outputStream = socket.getOutputStream();
					expectedLength = 4;
					bytesRead = 0;
					connected = true;
					if (i > 0) {
						GameSocketThread.saveRecord(original, null);
					}
					return true;
				}
			} catch (Exception e) {
				closeConnection(false);
				if (i == hostList.length - 1 && !hostList[i].equalsIgnoreCase(original)) {
					hostList[i] = original;
					--i;
				}
			}
		}
		return false;
	}

	@Override
	public final int onFinish(Window dialog, short result) {
		return 1;
	}

	@Override
	public final int getCost(Item item) {
		return 0;
	}

	@Override
	public final int onEvent(Item item, short eventId) {
		switch (eventId) {
		case 1:
			try {
				BackGround.activity.OnUrl(loginUser);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return 0;
	}

	@Override
	public final int onHit(Item item, short hitType, int damage) {
		return 1;
	}

	@Override
	public final int onHitRange(Item item, short hitType, int damageMin, int damageMax) {
		return 1;
	}

	@Override
	public final int onRemove(Item item, short reason) {
		return 1;
	}

	@Override
	public final int onRecover(Item item, short recoverType, int amount) {
		return 1;
	}

	@Override
	public final int onStart(Item item, short startType) {
		return 1;
	}

	@Override
	public final int onEnd(Item item, short endType) {
		return 1;
	}

	public final void requestPhoneNumber(int type) {
		if (type == 1) {
			try {
				TelephonyManager tm = (TelephonyManager) BackGround.context.getSystemService("phone");
				String number = tm.getLine1Number();
				if (number == null) {
					number = "";
				} else if (number.length() > 10 && number.charAt(0) == '+') {
					if (number.charAt(1) == '8' && number.charAt(2) == '6') {
						number = number.substring(3);
					} else {
						number = number.substring(1);
					}
				}

				phoneNumber = number;
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}
		}
		new LoginThread(this).start();
	}

	protected final void closeConnection(boolean stopThread) {
		try {
			bytesRead = 0;
			expectedLength = 4;
			if (stopThread) {
				running = false;
				retryPending = false;
			}
			connected = false;
			if (outputStream != null) {
				outputStream.close();
			}
			outputStream = null;
			if (inputStream != null) {
				inputStream.close();
			}
			inputStream = null;
			if (socket != null) {
				socket.close();
			}
			socket = null;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception ignored) {
		}
	}

	@Override
	public void run() {
		readLoop:
		while (running) {
			if (!connected) {
				if (retryPending) {
					login(accountName, accountPassword, null);
				}
				BackGround.delay(1000);
			} else {
				try {
					// a packet starts with its 4-byte total length
					while (bytesRead < 4) {
						int read = inputStream.read(headerBuffer, bytesRead, expectedLength - bytesRead);

						if (read == -1) {
							closeConnection(false);
							continue readLoop;
						}
						bytesRead += read;
						if (bytesRead == 4) {
							expectedLength = GameSocketThread.readIntLE(headerBuffer, 0);
							if (expectedLength < 6) {
								closeConnection(false);
								continue readLoop;
							}
							packetBuffer = new byte[4];
							System.arraycopy(headerBuffer, 0, packetBuffer, 0, 4);
							break;
						}
					}
					// the buffer grows with the data received, up to the announced length
					if (bytesRead == packetBuffer.length) {
						packetBuffer = Arrays.copyOf(packetBuffer, (int) Math.min(expectedLength, packetBuffer.length * 2L));
					}
					int read = inputStream.read(packetBuffer, bytesRead, packetBuffer.length - bytesRead);

					if (read == -1) {
						closeConnection(false);
					} else {
						bytesRead += read;
						if (bytesRead == expectedLength) {
							byte[] packet = packetBuffer;
							char type = GameSocketThread.readCommandCode(packet, 4);

							switch (type) {
							case '\u000f':
								packetHandler.handleFlagPacket(packet, 6, true);
								break;
							case '\u0010':
								GameNetHandler.handleStaticPacket(packet, 6);
								break;
							case '\u0011':
								packetHandler.handleNotifyPacket(packet, 6);
								break;
							case '\u0012':
								if (LoginController.instance != null) {
									LoginController controller = LoginController.instance;
									int length = packet.length - 6;
									controller.cachedData = new byte[length];
									System.arraycopy(packet, 6, controller.cachedData, 0, length);
								}
								break;
							case '\uf002':
								GameNetHandler.handleLoginResult(packet);
								if (packet[6] == 0 && packet[7] == 0) {
									String user = accountName;
									String pass = accountPassword;
									try {
										String filePath = BackGround.dataPath;
										File parentDir = new File(filePath);
										if (!parentDir.exists()) {
											parentDir.mkdir();
										}
										File accountFile = new File(filePath + "Gameinfo.dat");
										if (!accountFile.exists()) {
											accountFile.createNewFile();
										}
										FileOutputStream fos = new FileOutputStream(accountFile);
										// the account is stored with each byte shifted by a time-based key
										byte xorKey = (byte) (int) (System.currentTimeMillis() % 255L);
										byte[] accountData = new byte[user.length() * 2 + 2 + pass.length() * 2 + 2 + 2];
										accountData[0] = (byte) (xorKey / 10);
										accountData[1] = xorKey;
										System.arraycopy(GameSocketThread.toUnicodeBytes(user), 0, accountData, 2, user.length() * 2);
										System.arraycopy(GameSocketThread.toUnicodeBytes(pass), 0, accountData, 2 + user.length() * 2 + 2, pass.length() * 2);
										for (int i = 2; i < accountData.length; i++) {
											accountData[i] = (byte) (accountData[i] + (xorKey + i));
										}
										fos.write(accountData);
										fos.close();
									} catch (Exception e) {
										e.printStackTrace(System.err);
									}
								}
								break;
							default:
								break;
							}
							bytesRead = 0;
							expectedLength = 4;
							packetBuffer = null;
						}
					}
				} catch (IOException ioe) {
					closeConnection(false);
				} catch (Exception e) {
					closeConnection(false);
				}
			}
		}
		packetBuffer = null;
	}

	protected final boolean login(String user, String pass, ObjectBase callback) {
		boolean success = true;
		try {
			if (BackGround.channelId == 18) {
				success = sendLoginPacket(user, pass, callback, '\u0002');
			} else if (phoneNumber.length() == 0) {
				savedUser = user;
				savedPass = pass;
				loginCallback = callback;
				loginMode = '\u0002';
				if (android.os.Build.VERSION.SDK_INT >= 30) {
					if (BackGround.activity.verifyPermissions(new String[] { "android.permission.READ_PHONE_NUMBERS" }, 4, this)) {
						requestPhoneNumber(1);
					}
				} else if (BackGround.activity.verifyPermissions(new String[] { "android.permission.READ_PHONE_STATE" }, 4, this)) {
					requestPhoneNumber(1);
				}
			} else {
				success = sendLoginPacket(user, pass, callback, '\u0002');
			}
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
			LoadingScreen.close();
			if (callback != null) {
				callback.getState(2);
			}
			success = false;
		}
		return success;
	}

	// tag is the phone number that goes with the account ("" when none is known)
	protected final boolean login(String user, String pass, String tag, ObjectBase callback) {
		phoneNumber = tag;
		return login(user, pass, callback);
	}

	protected final boolean sendLoginPacket(String user, String pass, ObjectBase callback, char loginType) {
		boolean success = false;
		String deviceInfo = null;
		try {
			LoadingScreen.open("\u6b63\u5728\u8fde\u63a5\u670d\u52a1\u5668...", callback, 60000);
			if (!connectToHost(serverHost, serverPort)) {
				closeConnection(false);
				LoadingScreen.close();
				if (callback != null) {
					callback.getState(2);
				}
			} else {
				deviceInfo = getDeviceInfo() + ",PN:" + phoneNumber;
				// length, command, ids and versions, then user at 18, password at 52, device info at 70
				byte[] packet = new byte[70 + deviceInfo.length() * 2 + 2];
				GameSocketThread.writeIntLE(packet.length, packet, 0);
				GameSocketThread.writeCharLE(loginType, packet, 4);
				packet[6] = BackGround.platformType;
				packet[7] = BackGround.channelId;
				GameSocketThread.writeIntLE(ResourceDownloader.localVersion, packet, 8);
				GameSocketThread.writeIntLE(ResourceDownloader.resVersion, packet, 12);
				GameSocketThread.writeShortLE(BackGround.versionCode, packet, 16);
				GameSocketThread.writeUnicodeString(user, packet, 18);
				GameSocketThread.writeUnicodeString(pass, packet, 52);
				GameSocketThread.writeUnicodeString(deviceInfo, packet, 70);
				if (loginType == '\u0002') {
					LoadingScreen.open("\u6b63\u5728\u83b7\u53d6\u670d\u52a1\u5668\u5217\u8868...", callback, 60000);
				} else {
					LoadingScreen.open("\u6b63\u5728\u767b\u5f55...", callback, 60000);
				}
				byte[] u = GameSocketThread.toUnicodeBytes(user);
				byte[] p = GameSocketThread.toUnicodeBytes(pass);
				GameSocketThread.saveRecord("user", u);
				GameSocketThread.saveRecord("pass", p);
				// reset before the send: the reader may take the reply at once
				bytesRead = 0;
				expectedLength = 4;
				outputStream.write(packet);
				outputStream.flush();
				accountName = user;
				accountPassword = pass;
				success = true;
			}
		} catch (Exception ex) {
			if (deviceInfo == null) {
				closeConnection(false);
				LoadingScreen.close();
				if (callback != null) {
					callback.getState(6);
				}
			} else {
				closeConnection(false);
				LoadingScreen.close();
				if (callback != null) {
					callback.getState(2);
				}
			}
		}
		return success;
	}
}
