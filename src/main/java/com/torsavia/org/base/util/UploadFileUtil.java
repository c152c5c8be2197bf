/*
 * Uploads local files as one multipart/form-data POST and reports the outcome through a listener.
 * Bitmap and path inputs become File lists that flow into uploadFileByFiles. That method checks on
 * the calling thread that every file exists, then builds and sends the request on a
 * ThreadPoolUtils worker. Every outcome, whether from the existence check, the worker or its
 * errors, goes through sendMessage to one Handler. The Handler parses the body, shows a toast on
 * failure, calls the listener, and ends each time with onUploadFinally. One lazily created
 * instance shares the timeouts, listener and Handler across all uploads, so
 * setOnUploadProcessListener must be called before any result is handled.
 */
package com.torsavia.org.base.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.torsavia.org.BaseInterface;
import com.torsavia.org.BaseInterfaceImpl;
import com.torsavia.org.base.circle.util.CcFileUtil;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.base.http.HttpUtils;
import com.torsavia.org.base.model.UploadResultModel;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 上传工具类
 * 
 */
public class UploadFileUtil {
	public static final int UPLOAD_SUCCESS_CODE = 1;// 上传成功

	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;// 文件不存在

	public static final int UPLOAD_SERVER_ERROR_CODE = 3;// 服务器出错

	BaseInterface baseInterface=new BaseInterfaceImpl();

	private static UploadFileUtil uploadUtil;

	/**
	 * Generated once when the class loads, so every upload in the process uses the same boundary.
	 * The Content-Type header and every part delimiter must use this same value.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
																			// 随机生成

	private static final String PREFIX = "--";

	private static final String LINE_END = "\r\n";

	private static final String CONTENT_TYPE = "multipart/form-data"; // 内容类型

	private String filePath;
	
	private static final String TAG = "UploadFileUtil";

	// 拍照图片的 文件路径 文件名称
	private String fileName;

	private static int requestTime = 0;
	CommomUtil commomUtil =CommomUtil.getIns();
	/**
	 * 上传进度页面
	 */

	public interface uploadProcessListener {

	}

	private OnUploadProcessListener onUploadProcessListener;

	/**
	 * get read time out
	 * @return read time out
	 */
	public int getReadTimeOut() {
		return readTimeOut;
	}

	/**
	 * set read time out
	 * @param readTimeOut read time out
	 */
	public void setReadTimeOut(int readTimeOut) {
		// In milliseconds. The worker reads it when it opens the connection, so a change reaches
		// any upload whose worker has not started yet, for every caller of the shared instance.
		this.readTimeOut = readTimeOut;
	}

	/**
	 * get connect time out
	 * @return connect time out
	 */
	public int getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * set connect time out
	 * @param connectTimeout connect time out
	 */
	public void setConnectTimeout(int connectTimeout) {
		// In milliseconds, and applied when the worker connects, like the read timeout.
		this.connectTimeout = connectTimeout;
	}

	/**
	 * read time out
	 */
	private int readTimeOut = 10 * 1000; // 读取超时

	/**
	 * connect time out
	 */
	private int connectTimeout = 10 * 1000; // 超时时间

	/**
	 * Has the value 1, the same as UPLOAD_SUCCESS_CODE, so the worker's message sent with
	 * WHAT_TO_UPLOAD lands in the Handler's success case.
	 */
	protected static final int WHAT_TO_UPLOAD = 1;
	
	protected static final int WHAT_UPLOAD_DONE = 2;

	// 单例模式
	private UploadFileUtil() {
		
	}

    public static UploadFileUtil getInstance() {
		
		// The first caller creates the instance, and with it the Handler field, which binds to
		// that caller's thread Looper. The first call must therefore come from a thread that has a
		// Looper, such as the main thread.
		if (uploadUtil == null) {
			uploadUtil = new UploadFileUtil();
		}
		return uploadUtil;
	}

	/**
	 * 根据Bitmap 文件名称数组 文件数组上传
	 * @param bitmaps 需要上传的bitmap
	 * @param loadUrl 上传的url
	 * @param fileKeys 文件的key值
	 * @param isDelete 是否删除
	 * @param isRecycle 是否回收bitmap
	 */
	public void uploadFileByBitmap(final List<Bitmap> bitmaps, final String loadUrl, final String[] fileKeys,
			final boolean isDelete, final boolean isRecycle) {
		// Each bitmap is written to a .jpg path under CcFileUtil.fileTemporaryDir, and those files
		// are then uploaded like any others.
		List<File> files = new ArrayList<File>();
		for (Bitmap bitmap : bitmaps) {
			// The index keeps bitmaps written in the same millisecond apart.
			String fileName = System.currentTimeMillis() + "_" + files.size() + ".jpg";
			String filePath = CcFileUtil.fileTemporaryDir + File.separator + fileName;
			CcFileUtil.writeBitmapToSD(filePath, bitmap, true);
			files.add(new File(filePath));
		}
		// Recycling happens after every bitmap is written but before the upload starts, so callers
		// that pass isRecycle true must not draw those bitmaps afterwards.
		if(isRecycle){
			for (Bitmap bitmap : bitmaps) {
				bitmap.recycle();
			}
		}
		// The temporary files are removed after the request only when isDelete is true.
		uploadFileByFiles(files, loadUrl, fileKeys, isDelete);
	}

	/**
	 * 通用的上传工具
	 * 
	 * @param filePaths
	 *            List 文件路径列表
	 * @param loadUrl
	 *            String 要上传到的web地址
	 * @param fileKeys
	 *            String[] 对应的 参数名数组
	 * @param isDelete
	 *            boolean 是否需要删除文件，true则删除
	 */
	public void uploadFileByPath(List<String> filePaths, final String loadUrl,
			String[] fileKeys, boolean isDelete) {
		List<File> files = new ArrayList<File>();
		// new File does not touch the disk, so only a null list or a null path throws here, and
		// that is reported as a missing file. Paths that do not exist are caught by the existence
		// check in uploadFileByFiles.
		try {
			for (String path : filePaths) {
				files.add(new File(path));
			}
		} catch (Exception e) {
			sendMessage(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在!");
			e.printStackTrace();
			return;
		}
		uploadFileByFiles(files, loadUrl, fileKeys, isDelete);
	}

	/**
	 * 通用的上传工具
	 * 
	 * @param files
	 *            List 文件列表
	 * @param loadUrl
	 *            String 要上传到的web地址
	 * @param fileKeys
	 *            String[] 对应的 参数名数组
	 * @param isDelete
	 *            boolean 是否需要删除文件，true则删除
	 */
	public void uploadFileByFiles(final List<File> files, final String loadUrl,
			final String[] fileKeys, final boolean isDelete) {
		// All files are checked before anything is sent, and one missing file stops the whole
		// upload with UPLOAD_FILE_NOT_EXISTS_CODE. An empty list passes and posts a body that
		// holds only the closing boundary.
		for (int i = 0; i < files.size(); i++) {
			if (!files.get(i).exists()) {
				sendMessage(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在!");
				return;
			}
		}
		// The network work runs off the calling thread, and its results come back only through
		// sendMessage.
		ThreadPoolUtils.execute(new Runnable() { // 在线程池中上传
					@Override
					public void run() {
						// Resets the static counter read by getRequestTime. The requestTime on the
						// next line is a local start timestamp that hides the static field inside
						// run.
						requestTime = 0;
						long requestTime = System.currentTimeMillis();
						try {
							URL url = new URL(loadUrl);
							HttpURLConnection conn = (HttpURLConnection) url
									.openConnection();
							conn.setReadTimeout(readTimeOut); // 设置超时时间，单位毫秒
							conn.setConnectTimeout(connectTimeout);
							conn.setDoInput(true); // 允许输入
							conn.setDoOutput(true); // 允许输出
							conn.setUseCaches(false); // 不使用缓存
							conn.setRequestMethod("POST"); // 请求方式为post
							conn.setRequestProperty("Charset", "utf-8");
							conn.setRequestProperty("connection", "keep-alive");
							conn.setRequestProperty("user-agent",
									"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
							// The boundary declared here must match the delimiters written into
							// the body below.
							conn.setRequestProperty("Content-Type",
									CONTENT_TYPE + ";boundary=" + BOUNDARY);

							DataOutputStream dos = new DataOutputStream(
									conn.getOutputStream());
							/*** 文件部分 **/
							/** 将文件转成字节数组 **/
							for (int i = 0; i < files.size(); i++) {
								// Each part is --boundary, a Content-Disposition line naming
								// fileKeys[i] and the file name, a Content-Type line, a blank
								// line, the raw bytes and a CRLF. fileKeys needs an entry for
								// every file. A shorter array throws
								// ArrayIndexOutOfBoundsException, which run does not catch, so no
								// result message is sent.
								StringBuffer sb = new StringBuffer();
								// 每个文件部分以边界开始
								sb.append(PREFIX).append(BOUNDARY)
										.append(LINE_END);
								sb.append("Content-Disposition: form-data; name=\"" + fileKeys[i]
												+ "\"; filename=\""
												+ files.get(i).getName() + "\""
												+ LINE_END);
								sb.append("Content-Type: application/octet-stream; charset=utf-8"
												+ LINE_END);
								sb.append(LINE_END);
								String params = sb.toString();
								System.out.println(params);
								dos.write(params.getBytes());

								InputStream is = new FileInputStream(files.get(i));
								// Bytes are copied in 1024-byte chunks, writing only the count
								// that each read returns.
								byte[] bytes = new byte[1024];
								int curLen = 0;
								int len = 0;
								while ((len = is.read(bytes)) != -1) {
									curLen += len;
									dos.write(bytes, 0, len);
								}
								is.close();
								dos.write(LINE_END.getBytes());
							}

							// The closing delimiter adds a trailing -- to mark the end of the
							// body, as in --<boundary>--\r\n.
							byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
									.getBytes();
							dos.write(end_data);
							dos.flush();
							// getResponseCode sends the request and waits for the status, bounded
							// by the read timeout. An IOException here skips deletion and is
							// reported as a server error.
							int res = conn.getResponseCode();
							long elapsedSeconds = (int) ((System.currentTimeMillis() - requestTime) / 1000);
							// Once a response code has arrived, files are deleted whatever that
							// code is.
							if (isDelete) {
								for (int i = 0; i < files.size(); i++) {
									files.get(i).delete();
								}
							}
							XLogUtil.E(TAG,"response code:" + res);
							if (res == HttpURLConnection.HTTP_OK) {
								XLogUtil.E(TAG,"request success");
								InputStream input = conn.getInputStream();
								BufferedReader in = new BufferedReader(
										new InputStreamReader(input, "utf-8"));
								StringBuffer resultBuilder = new StringBuffer();
								String line = null;
								// readLine strips line breaks, so a multi-line body is joined into
								// one string.
								while ((line = in.readLine()) != null) {
									resultBuilder.append(line);
								}
								String result = resultBuilder.toString();
								XLogUtil.E(TAG,"result : " + result);
								if (CcStringUtil.checkNotEmpty(result)) {
									// Only a non-empty body goes on as a success, and its resCode
									// is judged on the Handler thread.
									UploadFileUtil.this.sendMessage(WHAT_TO_UPLOAD, result);
								} else {
									XLogUtil.E(TAG,"result error");
									UploadFileUtil.this.sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败："+"result is null");
								}
							} else {
								XLogUtil.E(TAG,"request error");
								UploadFileUtil.this.sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败："+"code="+res);
							}
						} catch (MalformedURLException e) {
							// Only URL and I/O errors are caught here. Each one becomes a server
							// error that carries the exception message.
							UploadFileUtil.this.sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败："+"error="+e.getMessage());
							e.printStackTrace();
						} catch (IOException e) {
							UploadFileUtil.this.sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败："+"error="+e.getMessage());
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 将上传结果发送到handler处理
	 * 
	 * @param responseCode
	 *            返回码
	 * @param responseMessage
	 *            返回信息
	 */

	private void sendMessage(int responseCode, String responseMessage) {
		// Message.obtain reuses a pooled message. Sending it moves the outcome from the worker to
		// the thread whose Looper the Handler is bound to, and the listener callbacks run there.
		Message msg = Message.obtain();
		msg.what = responseCode;
		msg.obj = responseMessage;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int responseCode = msg.what;
			// obj is always the String passed to sendMessage, so toString returns it unchanged.
			String responseMessage = msg.obj.toString();
			// Every message is parsed, including error texts, but uploadResult is read only on success. A
			// resCode of "0" counts as success.
			UploadResultModel uploadResult = new HttpUtils().getObject(responseMessage, UploadResultModel.class);
			switch (responseCode) {
			case UPLOAD_SUCCESS_CODE: // 上传成功
				// If onUploadSuccess itself throws, the catch below also calls onUploadFail, so
				// one upload can report both.
				try {
					if(uploadResult!=null){
						if ("0".equals(uploadResult.resCode) ) {
							onUploadProcessListener.onUploadSuccess(responseMessage, uploadResult);
						} else { // 上传失败
							commomUtil.showToast("上传失败");
							onUploadProcessListener.onUploadFail(responseMessage);
						}
					}else {
						commomUtil.showToast("上传失败");
						onUploadProcessListener.onUploadFail( responseMessage);
					}
				} catch (Exception e) {
					onUploadProcessListener.onUploadFail(responseMessage);
					e.printStackTrace();
				}
				break;
			case UPLOAD_FILE_NOT_EXISTS_CODE: // 文件不存在
				commomUtil.showToast("上传失败,文件不存在");
				onUploadProcessListener.onUploadNoFile(responseMessage);
				break;
			case UPLOAD_SERVER_ERROR_CODE: // 上传失败
				commomUtil.showToast("上传失败");
				onUploadProcessListener.onUploadFail(responseMessage);
				break;
			}
			// Runs after every handled message, whatever its code. Like the other callbacks, it
			// needs a listener set first, or it throws NullPointerException.
			onUploadProcessListener.onUploadFinally();
		};
	};
	
	/** 设置监听方法 */
	public void setOnUploadProcessListener(
			OnUploadProcessListener onUploadProcessListener) {
		// Replaces any earlier listener on the shared instance, so results from uploads still
		// running go to the newest listener.
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * get request time
	 * @return request time
	 */
	public static int getRequestTime() {
		// Returns the static counter, which each upload worker resets to 0 when it starts.
		return requestTime;
	}

	/**
	 * 上传结果回调
	 */

	public interface OnUploadProcessListener {
		/**
		 * 上传成功的回调
		 * 
		 * @param responseMessage
		 *            响应消息
		 */
		public void onUploadSuccess(String responseMessage, UploadResultModel uploadResult);
		
		/**
		 * Called after every result, following the success, failure or no-file callback.
		 */
		public void onUploadFinally();

		/**
		 * 上传失败的回调
		 * @param responseMessage
		 *            响应消息
		 */
		public void onUploadFail(String responseMessage);

		/**
		 * 没有文件
		 * @param responseMessage
		 *            响应消息
		 */
		public void onUploadNoFile(String responseMessage);
	}
}
