/*
 * Parses a gallery style string of the form "r,g,b[,imageUrl]" and paints it onto the image views
 * inside the given root view. The constructor does all the work at once. With at least three parts
 * it sets a top-to-bottom gradient from transparent to the opaque colour and a solid fill of that
 * colour. With a fourth part it loads the image through AQuery as well. The kept view supplies
 * resources and width to the HTTP bitmap helper and to the nested AsyncTask, which layers a
 * gradient over a width-scaled downloaded image and sets the result as the view's background.
 */
package com.vellefen.pizap.helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.vellefen.pizap.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyPizapBackground {

	private String style;
	/**
	 * Root view set once in the constructor; the background task reads its width and resources and
	 * sets its background.
	 */
	private final View view;

	public MyPizapBackground(View view, String galleryStyle) {

		this.view = view;

		// Style is "r,g,b[,imageUrl]"
		String[] values = galleryStyle.split(",");

		// Set the gradient
		if (values.length >= 3) {

			// Alpha 0 makes the top of the gradient fully transparent; e.g. style "200,100,50"
			// gives 0x00C86432 at the top and 0xFFC86432 at the bottom.
			int color_1 = Color.argb(0, Integer.parseInt(values[0]),
					Integer.parseInt(values[1]), Integer.parseInt(values[2]));
			int color_2 = Color.argb(255, Integer.parseInt(values[0]),
					Integer.parseInt(values[1]), Integer.parseInt(values[2]));

			// With TOP_BOTTOM the first array colour is drawn at the top edge, so the colour fades
			// in toward the bottom.
			Drawable background_color = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
							color_1, color_2 });

			// Set it in the gradient
			ImageView myMedia_header = (ImageView) view
					.findViewById(R.id.mypizap_background_gradient);
			myMedia_header.setImageDrawable(background_color);

			// Set the solid color as well
			Drawable background = new ColorDrawable(color_2);
			// The same variable is reused for the second image view, which gets the opaque colour
			// as a flat fill.
			myMedia_header = (ImageView) view
					.findViewById(R.id.mypizap_background_solid);
			myMedia_header.setImageDrawable(background);

		}

		// Four or more parts also pass the three-part check above, so the image is loaded in
		// addition to the gradient and solid fill.
		if (values.length >= 4) {

			ImageView myMedia_header = (ImageView) view
					.findViewById(R.id.mypizap_background_image);

			AQuery mQuery = new AQuery(myMedia_header);

			try {
				// The two flags are AQuery's memory-cache and file-cache switches, so the image
				// skips the memory cache but may be kept on disk.
				mQuery.id(myMedia_header).image(
						GalleryManager.fixUrl(values[3]), false, true);
			} catch (Exception e) {
				// Any failure from fixUrl or the load is only printed; the gradient and solid
				// views set above stay in place.
				e.printStackTrace();
			}
		}

	}

	/**
	 * Opens an HTTP connection, connects, and wraps the response stream in a BitmapDrawable using
	 * the view's resources; any IOException yields null.
	 */
	private BitmapDrawable getBitmapFromURL(String src) {
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			return new BitmapDrawable(view.getResources(), input);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * doInBackground runs off the UI thread and returns the drawable; onPostExecute then applies
	 * it on the UI thread.
	 */
	private class ApplyBackgroundTask extends
			AsyncTask<String, Integer, LayerDrawable> {
		@Override
		// Actual download method, run in the task thread
		protected LayerDrawable doInBackground(String... params) {

			// Style is "r,g,b[,imageUrl]"
			String[] values = params[0].split(",");

			// Set the gradient
			int color_1 = Color.rgb(0, 0, 0);
			// Both colours default to opaque black when the style has fewer than three parts.
			int color_2 = Color.rgb(0, 0, 0);

			// If there is an actual color we will do our own fade effect going
			// to the background colors
			if (values.length >= 3) {

				// Alpha 48 of 255 (about 19%) lets the image show through the top of the gradient
				// while the bottom is fully the style colour.
				color_1 = Color.argb(48, Integer.parseInt(values[0]),
						Integer.parseInt(values[1]),
						Integer.parseInt(values[2]));
				color_2 = Color.argb(255, Integer.parseInt(values[0]),
						Integer.parseInt(values[1]),
						Integer.parseInt(values[2]));
			}

			if (values.length >= 4) {
				try {
					URL url = new URL(values[3]);
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					connection.setDoInput(true);
					connection.connect();
					InputStream input = connection.getInputStream();
					Bitmap myBitmap = BitmapFactory.decodeStream(input);

					float fileWidth = myBitmap.getWidth();
					float fileHeight = myBitmap.getHeight();

					// Resize the image to the width of the view, keeping its
					// aspect ratio
					float width_scale = (view.getWidth() / fileWidth);
					// Scales to the view's width and keeps the aspect ratio; e.g. view width 1080
					// and a 540x300 image give scale 2.0 and a 1080x600 bitmap.
					Bitmap resizedBitmap = Bitmap.createScaledBitmap(myBitmap,
							view.getWidth(), (int) (fileHeight * width_scale),
							true);

					Resources resources = view.getResources();

					// This is the special bitmap, create a layer drawable
					LayerDrawable layerDrawable = null;

					BitmapDrawable background_image = new BitmapDrawable(
							resources, resizedBitmap);

					// Gradient drawn on top of the image
					Drawable background_color = new GradientDrawable(
							GradientDrawable.Orientation.TOP_BOTTOM,
							new int[] { color_1, color_2 });

					// LayerDrawable draws index 0 first, so the image sits underneath and the
					// gradient covers it.
					Drawable[] layers = new Drawable[2];
					layers[0] = background_image;
					layers[1] = background_color;

					layerDrawable = new LayerDrawable(layers);

					return layerDrawable;

				} catch (IOException e) {
					// A download error returns null, which onPostExecute passes straight to the
					// view, removing its background.
					return null;
				}
			} else {
				// Without an image URL the result is a single gradient layer.
				Drawable background_color = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
								color_1, color_2 });
				Drawable[] layers = new Drawable[1];
				layers[0] = background_color;
				LayerDrawable layerDrawable = new LayerDrawable(layers);
				return layerDrawable;
			}

		}

		/**
		 * Progress is ignored; doInBackground never publishes any.
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		// Run this on the UI thread when the download is finished
		protected void onPostExecute(LayerDrawable result) {
			// Runs on the UI thread, where touching the view is allowed.
			view.setBackgroundDrawable(result);
		}
	}

}
