/*
 * Permission gatekeeper for the home screen's features. Each start method checks its permission
 * set and either calls the matching MainActivity start method at once or asks for the permissions
 * with its own request code. onPermissionsResult, called from MainActivity, matches that code and
 * starts the feature only if every permission was granted. The rhythm feature is the only one that
 * stores a pending request, because its boolean flag must survive the round trip.
 */
package com.dorvatro.beauty.videoeditor;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class PermissionHelper {
	private static final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
	/**
	 * Holds the same two permissions as galleryPermissions; the two features still use separate
	 * request codes, 1 and 3.
	 */
	private static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
	private static final String[] recordAudioPermissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
	private static final String[] galleryPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

	/**
	 * Set only while a rhythm permission request (code 2) is in flight. It is static, so it is
	 * shared across activity instances, and it is cleared once the result arrives.
	 */
	@Nullable
	private static GrantableRequest pendingRequest;

	static void startPlusCameraWithPermission(@NonNull MainActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, cameraPermissions)) {
			target.startPlusCamera();
		} else {
			ActivityCompat.requestPermissions(target, cameraPermissions, 0);
		}
	}

	/**
	 * Request codes: 0 camera, 1 gallery, 2 rhythm, 3 photo. Codes not listed here are ignored.
	 * For example, a code-0 result with one denied permission starts nothing.
	 */
	static void onPermissionsResult(@NonNull MainActivity target, int requestCode, @NonNull int[] grantResults) {
		switch (requestCode) {
			case 0:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.startPlusCamera();
				}
				break;
			case 2:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					final GrantableRequest request = pendingRequest;
					if (request != null) {
						request.grant();
					}
				}
				// Cleared whether or not permission was granted, so a later result cannot replay a
				// stale request.
				pendingRequest = null;
				break;
			case 1:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.startSingleGallery();
				}
				break;
			case 3:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.startSinglePhoto();
				}
				break;
		}
	}

	static void startRhythmWithPermission(@NonNull MainActivity target, boolean music) {
		if (PermissionUtils.hasSelfPermissions(target, recordAudioPermissions)) {
			target.startRhythm(music);
		} else {
			pendingRequest = new RhythmPermissionRequest(target, music);
			ActivityCompat.requestPermissions(target, recordAudioPermissions, 2);
		}
	}

	static void startSingleGalleryWithPermission(@NonNull MainActivity target) {
		if(PermissionUtils.hasSelfPermissions(target, storagePermissions)) {
			target.startSingleGallery();
		}else{
			ActivityCompat.requestPermissions(target, storagePermissions, 1);
		}
	}

	static void startSinglePhotoWithPermission(@NonNull MainActivity target) {
		if(PermissionUtils.hasSelfPermissions(target, galleryPermissions)) {
			target.startSinglePhoto();
		}else{
			ActivityCompat.requestPermissions(target, galleryPermissions, 3);
		}
	}

	/**
	 * Carries the rhythm flag across the permission dialog. It holds the activity weakly, so a
	 * finished activity is not kept alive; if it is gone, grant() does nothing.
	 */
	private static final class RhythmPermissionRequest implements GrantableRequest {
		private final boolean autoPlay;
		private final WeakReference<MainActivity> activityRef;

		RhythmPermissionRequest(@NonNull MainActivity activity, boolean autoPlay) {
			this.activityRef = new WeakReference<>(activity);
			this.autoPlay = autoPlay;
		}

		@Override
		public void grant() {
			MainActivity target = activityRef.get();
			if (target == null) {
				return;
			}
			target.startRhythm(autoPlay);
		}

		@Override
		public void proceed() {
			MainActivity target = activityRef.get();
			if (target != null) {
				ActivityCompat.requestPermissions(target, recordAudioPermissions, 2);
			}
		}

		/**
		 * Does nothing on cancel; onPermissionsResult clears the pending request instead.
		 */
		@Override
		public void cancel() {
		}
	}

}
