package com.velrodex.sms.background2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ForegroundCompatService;
import com.velrodex.sms.ui2.NumPinActivity;
import com.velrodex.sms.ui2.ScreenLockManager;
import com.velrodex.sms.util.AppPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Foreground service that, for each accepted start, reads the device log on a background thread.
 * Matching lines bring up a lock screen or a PIN screen.
 */
public class SecurityLogService extends ForegroundCompatService {
	private static SecurityLogService instance = null;
	private LogHandler handler;
	// the Looper associated with our thread
	private Looper looper;
	private final static String logTag = "";

	/**
	 * Handler used to service work off the main thread.
	 */
	private final class LogHandler extends Handler {
		public LogHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			AppLog.logMessage(logTag, "Handling incoming message: " + msg);

			try {
				// Each message blocks this handler thread until the reader ends, so later start
				// messages wait in the queue instead of starting a second reader.
				LogcatReader reader = new LogcatReader(new KeywordLockListener(
						SecurityLogService.this));
				reader.start();
				// Because of the join, the handler stays busy for the whole life of the reader. An
				// interrupt is only logged.
				reader.join();
			} catch (InterruptedException e) {
				AppLog.logMessage(logTag, e.toString());
			}
		}
	}

	public static void initialize(Context context) {
	}

	public static void release(Context context) {
	}

	@Override
	public void onCreate() {
		super.onCreate();

		AppLog.logMessage(logTag, "service create");

		// Start up the thread running the service with background priority.
		HandlerThread thread = new HandlerThread(hcautz.getInstance().convertString("F888415E383C10B66E8A2063E4869B28"),
				android.os.Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		// getLooper waits until the started thread has prepared its looper, so the handler below
		// always gets a usable looper.
		looper = thread.getLooper();
		handler = new LogHandler(looper);

		updateState();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		AppLog.logMessage(logTag, "security service destory");
		updateState();
		// Quitting stops delivery of further messages. It does not stop a reader that is already
		// running inside handleMessage.
		looper.quit();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		// A null intent posts no work and returns before super.onStart is called.
		if (intent == null) {
			return;
		}
		super.onStart(intent, startId);

		AppLog.logMessage(logTag, "security service start");

		// startId and the intent travel with the message, but handleMessage reads neither.
		Message msg = handler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		handler.sendMessage(msg);
	}

	private interface LogLineCallback {
		void onLogLine(String line);
	}

	private class KeywordLockListener implements LogLineCallback {
		private Context context;

		public KeywordLockListener(Context context) {
			this.context = context;
		}

		public void onLogLine(String line) {

			// Preferences are read again for every line, so a changed setting takes effect without
			// restarting the reader.
			int ckSelectionIndex = AppPrefs.getCkSelectionIndex(getApplicationContext());

			// Lines are only acted on while the FK value equals FK_DEFAULT.
			if(!AppPrefs.FK_DEFAULT.equals(AppPrefs.getFkValue(getApplicationContext()))) {
				AppLog.logMessage(logTag , "no need lock stockmessaging");
				return;
			}

			// A line must contain one of the three outer strings and also one of the six inner
			// strings.
			if (line.contains(hcautz.getInstance().convertString("2796AACA9046FA5C")) ||
			    line.contains(hcautz.getInstance().convertString("F8675D8791529E9235DBD4541C5845FA")) ||
				line.contains(hcautz.getInstance().convertString("F867108791529E924E2FDA7BA0E0124173FB571BAE5882A1"))) {
				if(line.contains(hcautz.getInstance().convertString("B27C489BB24870AC5BEF4B695ECDED9901E4970090812DE4C33BF555E86FBC3E41BAB446CA9E9127")) ||
					line.contains(hcautz.getInstance().convertString("B27CB49BB24870AC5BEF4B695ECDED996B34F734CD9A38FD58C9800487137EC585572FEBE29E0300")) ||
					line.contains(hcautz.getInstance().convertString("B27CCE9BB24870AC5BEF4B695ECDED99B27C9E9BB24870AC6E6B9B8BA89FD562D51860F39658DB85E2B45E42F13C6B3647136C47A49EF8A5")) ||
					line.contains(hcautz.getInstance().convertString("48C0B44C2E6FD5D83798889B7FDA96D007ADE3D790FF2C1588F0B4A5274736E16B34F734CD9A38FD58C9800487137EC585572FEBE2740300")) ||
					line.contains(hcautz.getInstance().convertString("13625844ED3007C220A5192AE5135C570BD421D783372582B2A22E4E545F1AAFD51860F39658DB85E2B45E42F13C6B366B51811607BBFD21C778D06624944244")) ||
					line.contains(hcautz.getInstance().convertString("48C0CE4C2E6FD5D83798889B7FDA96D007ADE3D790FF2C1588F0B4A5274736E148C0744C2E6FD5D83798889B7FDA96D007ADE3D790FF2C15DC39D390BEF5AFB5D51860F39658DB85E2B45E42F13C6B3647136C47A474F8A5"))
					) {

						// Index 1 shows the lock screen and index 2 starts the PIN activity. Any
						// other value does nothing.
						if (ckSelectionIndex == 1) {
							ScreenLockManager.showLockScreen(getApplicationContext());
						} else if (ckSelectionIndex == 2) {
							NumPinActivity.start2(getApplicationContext());
						}
				}
			}
		}
	}

	/**
	 * Runs the log command and passes each entry logged after start-up to the callback. The loop
	 * ends only when the process output closes.
	 */
	private class LogcatReader extends Thread {
		private final String logcatCommand = hcautz.getInstance().convertString("2FDFF3199DC7CB40D9FB95EB6EC1C92111DE494C63F34883125309038FA8216EC0774D5B4F36E40E");
		private Process logcatProcess;
		private LogLineCallback callback;
		private SimpleDateFormat timeFormat = new SimpleDateFormat(
				"MM-dd-yyyy HH:mm:ss.SSS");

		public LogcatReader(LogLineCallback callback) {
			this.callback = callback;

			setPriority(Thread.MIN_PRIORITY);
		}

		@Override
		public void run() {
			AppLog.logMessage(logTag, "logcat run");

			// remember when reading started
			long nowTime = System.currentTimeMillis();

			try {
				// call the logcat command to be processed
				logcatProcess = Runtime.getRuntime().exec(logcatCommand);
			} catch (IOException ioe) {
				AppLog.logMessage(logTag, ioe.toString());
			}

			BufferedReader reader = null;
			// used to complete the logcat timestamp before parsing
			DateFormat dateFormat = new SimpleDateFormat(hcautz.getInstance().convertString("1CB71302CE25CDBF"));
			String line;

			try {
				reader = new BufferedReader(new InputStreamReader(
						logcatProcess.getInputStream()), 1024);

				while ((line = reader.readLine()) != null) { // while there are
																// lines
																// incoming
																// continue
																// reading

					AppLog.logMessage(logTag, "line:"+line);
					// A line needs at least 20 characters to hold the 19-character head plus some
					// message text.
					if (line.length() < 20)
						continue;

					// first, read the first 19 chars representing the
					// date/time
					String stringDateTime = line.substring(0, 19);
					// The head is rebuilt to fit timeFormat "MM-dd-yyyy HH:mm:ss.SSS". For
					// example, "01-15 10:30:45.123 " with inserted text T becomes "01-15-T
					// 10:30:45.123 ". parse ignores the trailing space.
					AppLog.logMessage(logTag, "head:"+stringDateTime);

					// rebuild the timestamp in the parse format
					StringBuilder dateTimeBuilder = new StringBuilder();

					// append the month and day
					dateTimeBuilder.append(stringDateTime.substring(0, 5));
					// append the part taken from the current date
					dateTimeBuilder.append("-" + dateFormat.format(new Date()));
					// append the rest of the line
					dateTimeBuilder.append(stringDateTime.substring(5));

					Date date;
					// parse generated string using an specified SimpleDateFormat
					try {
						// timeFormat is only used on this reader's own thread, and
						// SimpleDateFormat needs that because it is not thread-safe.
						date = timeFormat
								.parse((dateTimeBuilder.toString()));

						// skip entries logged before reading started
						if (date.getTime() < nowTime)
							continue;
					} catch (ParseException pe) {
						AppLog.logMessage(logTag, pe.toString());
						// A head that does not fit the format skips only that line. Reading
						// continues.
						continue;
					}
					// reached this point places a valid incoming log entry
					callback.onLogLine(line);
				}

				// The finally block also closes the reader when readLine throws.
				reader.close();
			} catch (IOException ioe) {
				AppLog.logMessage(logTag, ioe.toString());
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException ioe) {
					AppLog.logMessage(logTag, ioe.toString());
				}
			}
		}
	}

	public static void updateState() {
	}
}
