package com.velrodex.sms.privacy;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Multipart request body that reports how many bytes have been written so far while it is sent.
 */
public class ProgressMultipartEntity extends MultipartEntity {

	/**
	 * Upload progress in bytes sent so far.
	 */
	public interface UploadProgressListener {
		void onProgress(long uploaded);
	}

	/**
	 * Transfer progress: bytes sent so far (upload) and percent done (RestClient's downloads).
	 */
	public interface DownloadProgressListener {
		void onProgress(long transferred);

		void onPercent(double percent);
	}

	private final UploadProgressListener uploadListener;
	private final DownloadProgressListener downloadListener;

	public ProgressMultipartEntity(UploadProgressListener listener) {
		this.uploadListener = listener;
		this.downloadListener = null;
	}

	public ProgressMultipartEntity(DownloadProgressListener listener) {
		this.uploadListener = null;
		this.downloadListener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		final long length = getContentLength();
		super.writeTo(new FilterOutputStream(outstream) {
			private long transferred;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				progress(len);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				progress(1);
			}

			private void progress(int len) {
				transferred += len;
				if (uploadListener != null) {
					uploadListener.onProgress(transferred);
				}
				if (downloadListener != null) {
					downloadListener.onProgress(transferred);
					if (length > 0) {
						downloadListener.onPercent(transferred * 100d / length);
					}
				}
			}
		});
	}
}
