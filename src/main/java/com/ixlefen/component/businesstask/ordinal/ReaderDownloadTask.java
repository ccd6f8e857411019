/*
 * Downloads one URL into a local file when run: if the target already exists it counts as done,
 * otherwise the GET response body is streamed into a sibling ".temp" file that is then renamed to
 * the target name. A listener set through setListener before run gets onStart first and
 * onFinish(success) last. onFinish is called from the finally block after the streams are closed
 * and the temp file is removed. Failure text is kept for getExceptionMsg, and getTaskExecTime
 * holds the time until a 200 response arrived.
 */
package com.ixlefen.component.businesstask.ordinal;

import android.annotation.SuppressLint;
import android.content.Context;

import com.qq.reader.component.logger.Logger;
import com.ixlefen.component.task.ordinal.ReaderNetTask;
import com.ixlefen.networking.http.Http;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public class ReaderDownloadTask extends ReaderNetTask {
	private Context mContext;
	private String downloadfilePath;
	public static final String TASKNAME = "ReaderDownloadTask";
	/**
	 * The buffer holds downloadBuffSize * 1024 bytes, so this default of 500 gives 512000 bytes.
	 */
	private static int DOWNLOAD_BUFF_SIZE_KB = 500;  // KB Unit
	private ReaderDownloadTaskListener mListener;
	private int downloadBuffSize;
	private String mExceptionMsg;
	private long mTaskExecTime;

	public ReaderDownloadTask(Context mContext, String downloadfilePath, String mUrl) {
		this(mContext, downloadfilePath, mUrl, DOWNLOAD_BUFF_SIZE_KB);
	}

	public ReaderDownloadTask(Context context, String _downloadfilePath, String mUrl, int downloadBuffSize) {
		this.downloadBuffSize = downloadBuffSize;
		setPriority(1);
		mContext = context;
		downloadfilePath = _downloadfilePath;
		this.mUrl = mUrl;
	}

	/**
	 * Creates missing parent directories before the file. If mkdirs fails, the file is not created
	 * here, and opening the FileOutputStream then throws into the caller's catch.
	 */
	private void createFile(File savefile) throws IOException {
		if (!savefile.exists()) {
			if (savefile.getParentFile() != null && !savefile.getParentFile().exists()) {
				if (savefile.getParentFile().mkdirs()) {
					savefile.createNewFile();
				}
			} else {
				savefile.createNewFile();
			}
		}
	}


	public String getExceptionMsg(){
		return mExceptionMsg;
	}

	public long getTaskExecTime(){
		return mTaskExecTime;
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public void run() {
		long beginTime = System.currentTimeMillis();
		if (mListener != null) {
			mListener.onStart();
		}
		//获取图片失败的处理
		InputStream inputStream = null;
		OutputStream outputStream = null;
		File savefile = null;
		File tempfile = null;
		// reported to the listener after cleanup, also when an error is rethrown
		boolean success = false;
		try {
			// 请求网络数据。
			if (downloadfilePath == null || downloadfilePath.length() == 0 ||
					mUrl == null || mUrl.length() == 0) {
				// An empty or null path or URL ends the task without a request. success stays
				// false, so onFinish(false) still fires from finally.
				return;
			}
			savefile = new File(downloadfilePath);
			if (savefile.exists()) {
				success = true;// 原因:本地文件已存在
				// An existing target means no request is made, and it is reported as success.
				return;
			}else{
				tempfile = new File(downloadfilePath + ".temp");
			}
			if (tempfile.exists()) {
				tempfile.delete();
			}
			Response response = Http.fetch(mUrl, "GET");
			inputStream = response.body().byteStream();
			if (response.code() == 200 && inputStream != null) {
				byte[] buffer = new byte[downloadBuffSize * 1024];
				// This time covers only the wait until a 200 response arrived, not the body
				// transfer.
				mTaskExecTime = System.currentTimeMillis() - beginTime;
				createFile(tempfile);
				outputStream = new BufferedOutputStream(new FileOutputStream(tempfile));
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
				tempfile.renameTo(savefile);
				// These streams are closed here and again in finally; the null checks keep both
				// passes harmless.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (tempfile.exists()) {
					tempfile.delete();
				}
				success = true;// 原因:网络抓取并保存成功
				return;
			} else {
				// A non-200 code is turned into an exception so it takes the same failure path as
				// network errors.
				throw new IOException("Connection cannot be established to : " + mUrl);
			}
		} catch (Exception e) {
			// For an IOException with message m, mExceptionMsg becomes "java.io.IOException:
			// m||m".
			if (savefile != null && savefile.exists()) {
				savefile.delete();
			}
			mExceptionMsg = e.toString()+"||"+e.getMessage();
			Logger.e("net", "ReaderDownloadTask get Icon Failed" + mExceptionMsg);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (tempfile != null && tempfile.exists()) {
				tempfile.delete();
			}
			if (mListener != null) {
				mListener.onFinish(success);
			}
		}
	}

	public void setListener(ReaderDownloadTaskListener listener) {
		mListener = listener;
	}
}
