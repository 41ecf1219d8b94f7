/*
 * Handles a thread's uncaught exception by logging a warning with the thread name and message,
 * then joining the stack trace into one string of class.method()[line]. entries. That string goes
 * to ResourceDownloader.logMessage when serverHost is set; otherwise it is dropped and only
 * GameSocketThread.clearStateB runs.
 */
package com.SybeNex.mGame;

import android.util.Log;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
	@Override
	public final void uncaughtException(Thread thread, Throwable error) {
		Log.w("GameApp", "This is:" + thread.getName() + "Restart ,Message:" + error.getMessage());
		StackTraceElement[] stackTrace = error.getStackTrace();
		String message = "BackGround uncaughtException:==>";

		for (int i = 0; i < stackTrace.length; ++i) {
			message = new StringBuilder(String.valueOf(message)).append(stackTrace[i].getClassName()).append(".")
					.append(stackTrace[i].getMethodName()).append("()[").append(stackTrace[i].getLineNumber())
					.append("].").toString();
		}

		if (ResourceDownloader.serverHost == null) {
			GameSocketThread.clearStateB();
		} else {
			ResourceDownloader.logMessage(message);
		}

	}
}
