package org.pelrirel.android.v6.distribution;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.entity.chooseRealm.ChooseRealmEntity;
import org.pelrirel.android.v6.util.Tags;

/**
 * Downloads image packs into the expansion folder: the URL at each position of execute(...) is
 * saved under the name at the same position. A progress dialog counts the bytes against the
 * announced total. The listener hears once, after the last file or the first failure; a file that
 * failed half way is deleted, so it does not pass for an installed pack.
 */
public class DownloadAdditionalObb extends AsyncTask<String, Integer, Boolean> {

	public interface DownloadDialogListener {
		void onSuccess(ChooseRealmEntity.ViewConfig viewConfig);

		void onFailure(ChooseRealmEntity.ViewConfig viewConfig);
	}

	private static final String TAG = Tags.getTag(DownloadAdditionalObb.class);
	private static final int TIMEOUT_MILLIS = 25000;
	private static final int BUFFER_SIZE = 8192;

	private final Context context;
	private final DownloadDialogListener listener;
	private final String[] names;
	private final long totalSize;
	private final ChooseRealmEntity.ViewConfig viewConfig;
	private ProgressDialog progressDialog;

	/**
	 * @param context an activity, which the progress dialog needs
	 * @param names the file names to save the downloads under
	 * @param totalSize the announced byte count of all files; 0 or less shows no percentage
	 * @param viewConfig handed back to the listener
	 */
	public DownloadAdditionalObb(Context context, DownloadDialogListener listener, String[] names,
			long totalSize, ChooseRealmEntity.ViewConfig viewConfig) {
		this.context = context;
		this.listener = listener;
		this.names = names;
		this.totalSize = totalSize;
		this.viewConfig = viewConfig;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.downloading_images));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(totalSize <= 0);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		File folder = new File(XAPKHelper.getApkExpansionPath(context));
		folder.mkdirs();
		long downloaded = 0;
		for (int i = 0; i < urls.length; i++) {
			File target = new File(folder, names[i]);
			try {
				downloaded = download(urls[i], target, downloaded);
			} catch (IOException e) {
				Log.e(TAG, "Download failed: " + urls[i], e);
				target.delete();
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the byte count downloaded so far, this file included.
	 */
	private long download(String url, File target, long downloadedBefore) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		try {
			int status = connection.getResponseCode();
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status);
			}
			long downloaded = downloadedBefore;
			InputStream in = connection.getInputStream();
			try {
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[BUFFER_SIZE];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						downloaded += read;
						if (totalSize > 0) {
							publishProgress((int) Math.min(100, downloaded * 100 / totalSize));
						}
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return downloaded;
		} finally {
			connection.disconnect();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (success) {
			listener.onSuccess(viewConfig);
		} else {
			listener.onFailure(viewConfig);
		}
	}
}
