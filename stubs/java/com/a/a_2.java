// Stand-in for the app's obfuscated image loader: loads a picture off the main thread, else the fallback.
package com.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class a_2 {
	private ImageView imageView;

	public a_2(View view) {
		imageView = (ImageView) view;
	}

	public a_2 a(View view) {
		imageView = (ImageView) view;
		return this;
	}

	public void a(final String url, boolean memCache, boolean fileCache,
			int targetWidth, final int fallbackId) {
		final ImageView target = imageView;
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try (InputStream in = new URL(url).openStream()) {
					return BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					target.setImageBitmap(bitmap);
				} else if (fallbackId != 0) {
					target.setImageResource(fallbackId);
				}
			}
		}.execute();
	}
}
