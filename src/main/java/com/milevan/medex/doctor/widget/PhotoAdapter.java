/*
 * Loads each picked file into a centre-cropped cell with Glide. A tap on any cell asks the hosting
 * screen to start a new pick of up to nine photos, with the camera offered. The context must be an
 * UploadReportConfirmActivity, or the cast in the tap handler throws ClassCastException.
 */
package com.milevan.medex.doctor.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.activity.UploadReportConfirmActivity;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * Thumbnails of the photos picked for upload, one cell per file path.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
	private Context context;
	/**
	 * The caller's list itself, so the count and cells follow it.
	 */
	private ArrayList<String> photoPaths;
	private LayoutInflater inflater;

	public PhotoAdapter(Context context, ArrayList<String> photoPaths) {
		this.context = context;
		this.photoPaths = photoPaths;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.grid_item_photo, parent, false);
		return new PhotoViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(PhotoViewHolder holder, int position) {
		// Glide loads from the file asynchronously. Loading into a recycled view replaces its
		// earlier request, so a cell does not show a stale photo.
		Glide.with(context)
				.load(new File(photoPaths.get(position)))
				.centerCrop()
				.into(holder.photoIv);
		// A tap picks the photos again; the screen's answer replaces this list.
		holder.photoIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoPickerIntent intent = new PhotoPickerIntent(context);
				// The most photos one pick may return.
				intent.setPhotoCount(9);
				intent.setShowCamera(true);
				((UploadReportConfirmActivity) context).previewPhoto(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return photoPaths.size();
	}

	public static class PhotoViewHolder extends RecyclerView.ViewHolder {
		ImageView photoIv;

		public PhotoViewHolder(View itemView) {
			super(itemView);
			photoIv = (ImageView) itemView.findViewById(R.id.iv_photo);
		}
	}
}
