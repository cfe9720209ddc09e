/*
 * Keeps one value of type T in a data file named by the subclass, converting it through the
 * subclass's string form on load and save. Remote fetching is left to subclasses, which report
 * through RemoteCallback and share one RequestSender from getScheduler.
 */
package comm.cchong.BloodAssistant.manager;

import android.content.Context;

import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.Common.Utility.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class DataStore<T> {

	public interface RemoteCallback {
		public void onGetRemoteDataFinish(Object result, Exception e);
	};

	abstract protected String getDataFileName();

	/**
	 * Static, so all DataStore subclasses share one RequestSender, built from the Context of the
	 * first caller.
	 */
	private static RequestSender sScheduler = null;

	public T getLocalData() {
		return loadLocalData();
	}

	abstract public void getRemoteData(Context context, RemoteCallback callBack);

	protected RequestSender getScheduler(Context context) {
		if (sScheduler == null) {
			sScheduler = new RequestSender(context);
		}
		return sScheduler;
	}

	/**
	 * 加载本地数据
	 * 
	 * @return
	 */
	protected T loadLocalData() {
		String dataFromFile = null;
		try {
			File df = StorageUtils.getDataFile(getDataFileName());
			FileInputStream inputStream = new FileInputStream(df);
			try {
				// Bytes are decoded with the platform default charset, matching getBytes() in
				// saveToFile.
				byte[] bt = new byte[inputStream.available()];
				inputStream.read(bt);
				dataFromFile = new String(bt);
			} finally {
				inputStream.close();
			}

		} catch (IOException e) {
			// A missing or unreadable file is only printed, and localDataFromString then receives
			// null, so subclasses must handle null.
			e.printStackTrace();
		}
		return localDataFromString(dataFromFile);
	}

	abstract protected T localDataFromString(String data);

	abstract protected String localDataToString(T data);

	protected void saveToFile(T data) {
		try {
			File f = StorageUtils.getDataFile(getDataFileName());

			File dataPath = f.getParentFile();
			// The parent directory is created first, since FileOutputStream fails when it is
			// missing.
			if (!dataPath.exists()) {
				dataPath.mkdirs();
			}

			FileOutputStream fos = new FileOutputStream(f);
			try {
				fos.write(localDataToString(data).getBytes());
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setLocalData(T data) {
		saveToFile(data);
	}
}
