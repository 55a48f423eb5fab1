/*
 * Downloads one file over HTTP into a fixed save path, resuming from a byte offset that is kept as
 * decimal text in a separate breakpoint file. downloadFile does blocking network and disk I/O on
 * the calling thread, so it must be called off Android's main thread. Call setTempFile and
 * setOnDownloadListener before it. Each outcome is posted to the main looper through
 * notifyListener. Another thread can call setState(STATE_PAUSE) to stop the read loop after the
 * current chunk.
 */
package cc.sylerel.framework.updateplugin.network;

import static cc.sylerel.framework.updateplugin.inter.StringConstant.TAG;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cc.sylerel.framework.updateplugin.utils.ToolsUtils;
import cc.sylerel.framework.util.AKLogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * 支持断点续传的apk下载
 */
public class NetworkManager {
	private String mFileUrl;// 下载文件地址
	
	private File mSaveFilePath;// 保存下载文件路径
	
	/**
	 * 0 means unknown. It is used only to discard a breakpoint at or past the end, and it is
	 * overwritten from the server's reported length.
	 */
	private int mApkSize;// apk文件大小

	// 状态,以供外界参考
	public static final int STATE_START = 0;
	public static final int STATE_PAUSE = 1;
	public static final int STATE_COMPLETE = 2;
	public static final int STATE_DOWNLOAD = 3;
	public static final int STATE_FAIL = 4;
	public static final int STATE_ERROR = 5;
	public static final int STATE_UNKNOW_APK_SIZE = 6;
	
	// 状态的记录和切换
	private int mState;

	// 断点文件
	private File mTempFile;

	// 暂时保存大小
	private int mStart;
	
	// 监听
	private NetworkCallback listener;

	/**
	 * @param fileUrl
	 *            文件地址
	 * @param saveFilePath
	 *            绝对路径
	 */
	public NetworkManager(String fileUrl, File saveFilePath, int apkSize) {
		mFileUrl = fileUrl;
		mSaveFilePath = saveFilePath;
		mApkSize = apkSize;
		mState = STATE_START;
	}

	public NetworkManager(String fileUrl, File saveFilePath) {
		this(fileUrl, saveFilePath, 0);
	}

	public void setTempFile(File tempFile) {
		mTempFile = tempFile;
	}

	/**
	 * Kept as a field so the 1500 ms progress throttle carries across downloadFile calls.
	 */
	private long lastTime = 0;

	private int lastPos; // 记录上次下载结束的位置

	/**
	 * 读取断点的文件.
	 */
	private int readBreakpointFile() {
		// This local hides the field. A file that is missing, empty or not a number yields 0,
		// because the exception is caught.
		int lastPos = 0;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(mTempFile));
			String line = reader.readLine();
			if (!TextUtils.isEmpty(line)) {
				lastPos = Integer.parseInt(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ToolsUtils.closeStream (reader);
		}
		return lastPos;
	}

	/**
	 * 实时更新断点文件.
	 */
	private void updateBreakpointFile() {
		RandomAccessFile accessFile = null;
		try {
			// Mode "rwd" writes each change to the content synchronously to storage, so the saved
			// offset matches the chunks already written.
			accessFile = new RandomAccessFile(mTempFile, "rwd");
			accessFile.write((lastPos + "").getBytes());
			// For example, overwriting "123456" with "0" would leave "023456" without this cut.
			accessFile.setLength(accessFile.getFilePointer()); // 截去旧断点较长时剩下的数字
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ToolsUtils.closeStream (accessFile);
		}
	}

	/**
	 * 下载文件.
	 */
	public void downloadFile() {
		lastPos = 0;
		RandomAccessFile raf = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(mFileUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(8 * 1000);
			connection.setReadTimeout(8 * 1000);

			mStart = 0;// 总长度重置为0
			// A breakpoint left by an earlier run makes the request resume. mTempFile must already
			// be set here.
			if (mTempFile.exists() && mTempFile.length() > 0) {
				mStart = readBreakpointFile();
				if (mStart <= 0) {
					mStart = 0;
				}
				if (mApkSize > 0 && mStart >= mApkSize) {
					mStart = 0; // 超过文件大小时重新开始下载
				}
			}
			if (mStart > 0) {
				connection.setRequestProperty("Connection", "Keep-Alive");
			}
			// An uncompressed body keeps the counted bytes equal to the file offsets.
			connection.setRequestProperty("Accept-Encoding", "identity");
			// Sent even when starting fresh: a breakpoint of 5000 gives "bytes=5000-", and no
			// breakpoint gives "bytes=0-".
			connection.setRequestProperty("Range", "bytes=" + mStart + "-");
			int resCode = connection.getResponseCode();
			if (resCode == HttpURLConnection.HTTP_OK) {
				mStart = 0; // 服务器不支持Range时返回整个文件，从头写入
			}
			if (resCode == HttpURLConnection.HTTP_PARTIAL || resCode == HttpURLConnection.HTTP_OK) {
				// A 206 length covers only the remainder, so adding mStart gives the full size.
				// Resuming at 5000 with 15000 remaining gives 20000. getContentLength returns -1
				// when the header is absent.
				mApkSize = connection.getContentLength() + mStart;
				if (mApkSize <= 0) {
					notifyListener(STATE_UNKNOW_APK_SIZE);
				}
				AKLogUtil.e(TAG, "NetworkManager:开始下载");
				// 随机读写文件,读写需要
				raf = new RandomAccessFile(mSaveFilePath, "rwd");
				// With an unknown size the file is not preallocated, but the download still
				// continues.
				if (mApkSize > 0) {
					raf.setLength(mApkSize);
				}
				// Bytes before this offset stay in place. After a 200, mStart is 0, so the whole
				// file is rewritten from the start.
				raf.seek(mStart);// 跳到上次下载的位置继续写文件
				byte[] buffer = new byte[1024 * 1024];
				int len;
				int total = 0;
				InputStream inputStream = connection.getInputStream();
				// Uses 1 MB chunks, and every chunk rewrites the breakpoint file, so the saved
				// offset never runs ahead of the bytes written.
				while ((len = inputStream.read(buffer)) != -1) {
					raf.write(buffer, 0, len);// 写入
					total += len;
					lastPos = mStart + total;
					updateBreakpointFile(); // 实时更新
					long currentTime = System.currentTimeMillis();
					// Progress is reported at most once per 1500 ms, so a short download can
					// finish without any STATE_DOWNLOAD callback.
					if (currentTime - lastTime >= 1500) {
						lastTime = System.currentTimeMillis();

						// apk长度和当前位置
						notifyListener(STATE_DOWNLOAD, mApkSize, lastPos);
					}

					// 暂停 防止有多余信息继续写入
					if (mState == STATE_PAUSE) {
						// A pause is seen only after the chunk is written and recorded, so the
						// breakpoint matches the data on disk.
						notifyListener(STATE_PAUSE);
						AKLogUtil.e(TAG, "NetworkManager: 下载暂停");
						break;
					}
				}
				// 读写文件完成
				if (mState != STATE_PAUSE) {
					// Any end of stream that was not a pause is reported as complete, with the
					// save path as the result.
					mState = STATE_COMPLETE;
					notifyListener(STATE_COMPLETE, mSaveFilePath);
					AKLogUtil.e(TAG, "NetworkManager: 下载完成");
				}
			} else {
				// 找不到服务服务器文件，或断点超出文件大小(416)
				AKLogUtil.e(TAG, "NetworkManager: 下载出错：resCode =" + resCode);
				// 416 means the start lies beyond the server's file. Deleting the breakpoint makes
				// the next call request bytes=0-.
				if (resCode == 416) {
					mTempFile.delete(); // 断点失效，重连时从头下载
				}
				mState = STATE_ERROR;
				notifyListener(STATE_ERROR);
			}
		} catch (UnknownHostException ue) {
			ue.printStackTrace();
			mState = STATE_FAIL;
			notifyListener(STATE_FAIL, ue); // 失败回调
			AKLogUtil.e(TAG, "NetworkManager: 下载出错。未知host");
		} catch (MalformedURLException e) {
			e.printStackTrace();
			mState = STATE_FAIL;
			notifyListener(STATE_FAIL, e); // 失败回调
			AKLogUtil.e(TAG, "NetworkManager: 下载出错。url 协议不合法或者字符串无法被解析");
		} catch (Exception e) {
			e.printStackTrace();
			mState = STATE_FAIL;
			notifyListener(STATE_FAIL, e); // 失败回调
			AKLogUtil.e(TAG, "NetworkManager: 下载出错。稍后会自动重连.");
		} finally {
			// Runs on every path, pause included, so the file and the connection are released
			// before returning.
			ToolsUtils.closeStream (raf);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 *　获取状态
	 * @return
	 */
	public int getState() {
		return mState;
	}

	/**
	 * 设置状态
	 * @param state
	 */
	public void setState(int state) {
		mState = state;
	}

	public void setOnDownloadListener(NetworkCallback listener) {
		this.listener = listener;
	}

	/**
	 * Runnables run on the UI thread in posting order. obj carries the arguments cast per state;
	 * for example, STATE_DOWNLOAD carries the boxed size and then the position. The listener must
	 * be set before the first event arrives.
	 */
	private void notifyListener(final int what, final Object... obj) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// STATE_START has no case and falls to default.
				switch (what) {
				case STATE_COMPLETE:
					listener.onSuccess((File) obj[0]);
					break;
				case STATE_DOWNLOAD:
					listener.onDownloadListener((Integer) obj[0], (Integer) obj[1]);
					break;
				case STATE_PAUSE:
					listener.onPause();
					break;
				case STATE_FAIL:
					listener.onFail((Throwable) obj[0]);
					break;
				case STATE_ERROR:
					listener.onError();
					break;
				case STATE_UNKNOW_APK_SIZE:
					listener.unKnowApkSizeListen();
					break;
				default:
					break;
				}
			}
		});
	}
}
