/*
 * Downloads the document named by the "document" extra and shows it one page at a time as a
 * bitmap. onCreate builds the URL and starts a background download into the cache folder.
 * onPostExecute opens a PdfRenderer on that file and shows page 0, and each tap on the page image
 * moves one page on. renderer and pageIndex are the state shared by showPage and the click
 * handler.
 */
package com.ralvotor.whitelabel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotor.whitelabel.campfire.R;
import com.ralvotor.whitelabel.config.AppConstants;
import com.ralvotor.whitelabel.logging.AppLogger;
import com.ralvotor.whitelabel.model.UserSession;
import com.ralvotor.whitelabel.viewer.DocumentExtra;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class PdfViewerActivity extends Activity implements View.OnClickListener {
	private TextView pageView;
	private ImageView pageImage;
	private PdfRenderer renderer;
	private int pageIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_viewer);
		DocumentExtra document = (DocumentExtra) getIntent().getSerializableExtra("document");
		((TextView) findViewById(R.id.tv_issue_name)).setText(document.issueName);
		pageView = (TextView) findViewById(R.id.tv_page);
		pageImage = (ImageView) findViewById(R.id.iv_page);
		pageImage.setOnClickListener(this);
		String url = AppConstants.documentUrl + document.path;
		UserSession user = UserSession.from(this);
		// Logged-out users request the document with no id or token appended.
		if (user != null) {
			url += "?userId=" + user.getUserId() + "&token=" + user.getUserToken();
		}
		new DownloadTask().execute(url);
	}

	private class DownloadTask extends AsyncTask<String, Void, File> {
		@Override
		protected File doInBackground(String... params) {
			// A fixed name in the cache folder, so each download replaces the previous document.
			File file = new File(getCacheDir(), "document.pdf");
			try (InputStream in = new URL(params[0]).openStream()) {
				// Runs on the task's thread, so the network read stays off the main thread.
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				return file;
			} catch (Exception e) {
				AppLogger.log("PdfViewerActivity :: " + e);
				// With a null file, opening fails in onPostExecute, and that catch shows the error
				// text.
				return null;
			}
		}

		@Override
		protected void onPostExecute(File file) {
			try {
				// Runs on the main thread, so renderer is set before any tap can read it.
				renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
				showPage(0);
			} catch (Exception e) {
				pageView.setText("Sorry, the document could not be downloaded.");
			}
		}
	}

	private void showPage(int index) {
		// Only one page may be open at a time in PdfRenderer, so it is closed below before the
		// next openPage.
		PdfRenderer.Page page = renderer.openPage(index);
		// The bitmap takes the page's own width and height, one pixel per unit.
		Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
		page.close();
		pageImage.setImageBitmap(bitmap);
		pageIndex = index;
		// One-based for display: index 0 of a 3-page document reads "1 of 3".
		pageView.setText((index + 1) + " of " + renderer.getPageCount());
	}

	@Override
	public void onClick(View v) {
		// Taps before the document opens do nothing. On the last page they also do nothing: with 3
		// pages and pageIndex 2, 2 + 1 < 3 is false.
		if (renderer != null && pageIndex + 1 < renderer.getPageCount()) {
			showPage(pageIndex + 1);
		}
	}
}
