/*
 * A singleton that appends timestamped error, debug and warning lines to a file under external
 * storage, and shows short toasts. The file is written only while the static flag isErrLogOpen is
 * true. openLogFile must run first, because it stores the MobiService that later calls use to
 * reopen the file and to show the close-failure toast. All instances share one static output
 * stream. A null stream means the file is not open or a write failed, and the next e, d or w call
 * reopens it.
 */
package com.fentalix.yoga.log;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.fentalix.yoga.service.MobiService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ErrLog {
	/**
	 * Created in openLogFile, so showToast(int) does nothing before that call.
	 */
	private Toast mToast = null;
	private static final String TAG = "ErrLog";
	private static ErrLog errLog = null;
	private static FileOutputStream fos = null;
	private static MobiService service = null;
	/**
	 * When false, openLogFile only stores the service and toast, and e, d and w skip the file
	 * entirely.
	 */
	public static boolean isErrLogOpen = false;

	private ErrLog() {
	}

	public void showToast(Context mContext, String content) {
		if (content != null) {
			Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(Context mContext, int resID) {
		Toast.makeText(mContext, resID, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int res) {
		if (mToast != null) {
			mToast.setText(res);
			mToast.show();
		}
	}

	/**
	 * Always stores the service and builds the reusable toast, but opens the file only when the
	 * flag is set. An IOException leaves the stream null.
	 */
	public void openLogFile(MobiService serv) {
		service = serv;
		mToast = Toast.makeText(serv, "", Toast.LENGTH_SHORT);
		if (isErrLogOpen) {
			File path;
			try {
				// Log directory lives under external storage
				path = new File(Environment.getExternalStorageDirectory(),
						File.separatorChar + "data" + File.separatorChar
						+ "data" + File.separatorChar + "com.fentalix.yoga"
						+ File.separatorChar + "files");

				path.mkdirs();

				File f = new File(path, "errlog.txt");

				if (!f.exists()) {
					f.createNewFile();
				}

				// Append mode keeps entries from earlier sessions.
				fos = new FileOutputStream(f, true);

			} catch (IOException e) {
				fos = null;
				Log.e(TAG, "Errlog - openLogFile(): you wouldn\'t see me!");
				e.printStackTrace();
			}

		}
	}

	/**
	 * Created on the first call and returned unchanged after that.
	 */
	public static ErrLog getInstance() {
		if (errLog == null) {
			errLog = new ErrLog();
		}
		return errLog;
	}

	/**
	 * Nulls the stream after closing, so a later write reopens the file instead of writing to a
	 * closed stream.
	 */
	public void closeLogFile() {
		if (isErrLogOpen) {

			try {
				if (fos != null) {
					fos.flush();
					fos.close();
					fos = null;
				}
			} catch (IOException e) {

				Log.e(TAG, "ErrLog - closeLogFile(): close log file failed!");
				Toast.makeText(service, "Close log file failed!", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}// end of is error Log file is open

	}

	/**
	 * Always forwards to MyLog first. When the flag is set, writes the message line, then one line
	 * per stack frame with the same timestamp and TAG-function() prefix, then a blank line.
	 */
	public void e(String TAG, String function, Throwable t) {
		MyLog.e(TAG, function, t);
		if (isErrLogOpen) {

			try {
				if (fos == null) {
					openLogFile(service);
				}
				String msg = t.getMessage();

				// The hh plus a pattern gives a 12-hour clock with an AM/PM marker.
				String line = (android.text.format.DateFormat.format(
						"yyyy-MM-dd hh:mm:ss a", new java.util.Date())
						.toString() + " " + TAG + "-" + function + "(): "
						+ msg + "\r\n");
				for (int i = 0; i < t.getStackTrace().length; i++) {
					line = line
							+ (android.text.format.DateFormat.format(
									"yyyy-MM-dd hh:mm:ss a",
									new java.util.Date()).toString()
									+ " " + TAG + "-" + function + "(): " + ((t
									.getStackTrace()[i]).toString()) + "\r\n");
				}
				line = line + "\r\n";

				try {
					fos.write(line.getBytes());
					fos.flush();

				} catch (IOException e) {
					e.printStackTrace();
					fos = null;
				}

				t.printStackTrace();
			} catch (Throwable tt) {
				tt.printStackTrace();
			}
		}// end of is error Log file is open
	}

	/**
	 * Writes a single timestamped line and an extra blank line. Unlike e, it does not forward to
	 * MyLog.
	 */
	public void d(String TAG, String msg) {
		if (isErrLogOpen) {

			String line = android.text.format.DateFormat.format(
					"yyyy-MM-dd hh:mm:ss a", new java.util.Date()).toString()
					+ " " + TAG + " " + msg + "\r\n" + "\r\n";
			try {
				// If reopening fails, fos stays null and the write throws a NullPointerException,
				// which the catch below absorbs.
				if (fos == null) {
					openLogFile(service);
				}
				fos.write(line.getBytes());
				fos.flush();
            } catch (Exception e) {
            	e.printStackTrace();
            	fos = null;
            }
		}// end of is error Log file is open

	}

	public void w(String TAG, String msg) {
		if (isErrLogOpen) {

			String line = android.text.format.DateFormat.format(
					"yyyy-MM-dd hh:mm:ss a", new java.util.Date()).toString()
					+ " " + TAG + " " + msg + "\r\n" + "\r\n";

			try {
				if (fos == null) {
					openLogFile(service);
				}
				fos.write(line.getBytes());
				fos.flush();
			} catch (Exception e) {
				fos = null;

				e.printStackTrace();
			}

		}// end of is error Log file is open

	}

}
