/*
 * Creates a launcher shortcut to the activity named in the launching intent, with either a default
 * resource icon or a custom image. A picked image arrives through onActivityResult from the
 * saved-icon chooser (request 1), the camera (2), the gallery (4) or an external cropper (11).
 * That method decodes a source bitmap and derives rounded, framed and rounded-framed variants from
 * it. The two checkboxes choose among those four bitmaps, both in updateIcon for the preview and
 * in createShortcut, which broadcasts the launcher install intent. imageUri carries the chosen
 * file from starting a pick to handling its result.
 */
package org.veldeza.android.simplenotepad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Shortcut creation activity.
 *
 */
public class ShortcutConfig extends BaseActivity {
	/**
	 * Shortcut label from the launching intent; also used to name the saved icon file and the
	 * camera photo.
	 */
	String title;

	private String className;

	/**
	 * Id of the target item, -1 when the launching intent has no "_id" extra; passed unchanged
	 * into the shortcut intent.
	 */
	private long itemId;

	private ImageButton iconButton;

	/**
	 * Icon edge in pixels, 48 dp scaled by screen density: 96 at density 2.0. Used as the decode
	 * size and as the cropper's output size.
	 */
	private int iconSize;

	/**
	 * Unmodified icon image, null until a pick succeeds. The three bitmaps below are derived from
	 * it in onActivityResult, and all four are recycled in onDestroy.
	 */
	Bitmap sourceBitmap;

	private Bitmap roundedBitmap;

	private Bitmap framedBitmap;

	private Bitmap roundedFramedBitmap;

	private CheckBox roundedCheck;

	private CheckBox frameCheck;

	private Uri imageUri; // store location in here when pick an icon
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The left-icon feature has to be requested before setContentView and its drawable set
		// after it, so the same level check appears on both sides.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			requestWindowFeature(Window.FEATURE_LEFT_ICON);
		}

		setContentView(R.layout.shortcut_conifg);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
					android.R.drawable.ic_dialog_dialer);
		}

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		iconSize = (int) (48f * metrics.density);

		setTitle(R.string.create_shortcut);

		className = getIntent().getStringExtra("className");
		itemId = getIntent().getLongExtra("_id", -1);
		title = getIntent().getStringExtra("title");

		EditText titleEt = (EditText) findViewById(R.id.shortcut_title);
		titleEt.setText(title);
		titleEt.post(new SelectShortcutTextRunnable(this, titleEt));

		iconButton = (ImageButton) findViewById(R.id.icon_btn);

		// The default button background follows the target class and matches the resource icon
		// createShortcut falls back to; any other class gets the folder drawable.
		if (NoteEditor.class.getName().equals(className)) {
			iconButton.setBackgroundResource(R.drawable.shortcut_note);
		} else if (Checklist.class.getName().equals(className)) {
			iconButton.setBackgroundResource(R.drawable.shortcut_checklist);
		} else {
			iconButton.setBackgroundResource(R.drawable.folder_orange);
		}
		iconButton.setOnClickListener(new CreateShortcutIconClickListener(this));

		// Both options start disabled; onActivityResult enables them once a source bitmap is
		// available.
		roundedCheck = (CheckBox) findViewById(R.id.rounded_cb);
		roundedCheck.setEnabled(false);
		roundedCheck.setOnCheckedChangeListener(new ShortcutCheckedChangeListener(this));

		frameCheck = (CheckBox) findViewById(R.id.frame_cb);
		frameCheck.setEnabled(false);
		frameCheck.setOnCheckedChangeListener(new ShortcutOptionCheckedListener(this));

		Button okBtn = (Button) findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new ShortcutSaveClickListener(this, titleEt));

		Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new ShortcutCancelClickListener(this));
	}

	/**
	 * Shows the bitmap matching the checkboxes: frame alone gives framedBitmap, both give
	 * roundedFramedBitmap, rounded alone gives roundedBitmap, neither gives sourceBitmap.
	 * createShortcut repeats this mapping, so the two must change together.
	 */
	final void updateIcon() {
		Bitmap bmp;
		if (frameCheck.isChecked()) {
			if (roundedCheck.isChecked()) {
				bmp = roundedFramedBitmap;
			} else {
				bmp = framedBitmap;
			}
		} else {
			if (roundedCheck.isChecked()) {
				bmp = roundedBitmap;
			} else {
				bmp = sourceBitmap;
			}
		}
		iconButton.setImageBitmap(bmp);
	}

	@Override
	public void onDestroy() {
		recycleBitmaps();
		super.onDestroy();
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed results are ignored entirely, including the call to super.
		if (resultCode == Activity.RESULT_OK) {
			boolean cropped = false;

			switch (requestCode) {
			case 1: // icon chosen from the saved icons
			    // The chooser returns the icon's path in "bmp"; cropped marks it as already stored
			    // in the icons folder, so it is not written there again below.
			    imageUri = FileUtils.toFileUri(data.getStringExtra("bmp"));
				cropped = true;
				break;
			case 4: // picked from gallery
				// Sets imageUri only when the picked item resolves to a file path with an image
				// extension; otherwise imageUri keeps its previous value.
				handlePickedData(data);

				// Processing goes on below with the uncropped file, so an icon is shown and saved
				// even without a cropper. Where one exists, request 11 returns and replaces it.
				launchCropper();
				break;
			case 2: // taken with camera
				// The camera wrote to the file that takePhoto put in imageUri, so the result
				// intent's data is not read; the cropper is offered that file, and processing
				// below continues with it.
				launchCropper();
				break;
			case 11: // cropper result
				// The cropper was asked for return-data, so the cropped square bitmap arrives in
				// the "data" extra rather than as a file.
				Bundle extras = data.getExtras();
				sourceBitmap = (Bitmap) extras.getParcelable("data");
				break;
			default:
				break;
			}

			if (imageUri != null) {
				// The file is decoded unless the bitmap came with the cropper result, so a later
				// pick replaces an earlier one.
				if (requestCode != 11) {
					// Lower-casing lets upper-case extensions pass: "IMG_01.JPG" is checked as
					// "img_01.jpg".
					String path = imageUri.getPath().toLowerCase();
					
					if (!path.endsWith(".png")
							&& !path.endsWith(".jpg")
							&& !path.endsWith(".jpeg")
							&& !path.endsWith(".gif")) {
						getUtils().showErrorToast(this, R.string.unsupported_media_type);

						return;
					}
					// decodeBitmap returns null after its own toast on an I/O or memory failure,
					// and the next check then reports it as well.
					sourceBitmap = decodeBitmap(imageUri);
				}

				if (sourceBitmap == null) {
					getUtils().showErrorToast(this, R.string.unsupported_media_type);

					return;
				}

				// Each variant uses sourceBitmap's own size, and the rounded-framed one is built
				// from framedBitmap, so framing has to come before that rounding.
				int width = sourceBitmap.getWidth();
				int height = sourceBitmap.getHeight();
				FileUtils helper = new FileUtils();
				float radius = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 12f : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? 8f : 6f;
				roundedBitmap = helper.createRoundedBitmap(sourceBitmap, width, height, radius);
				framedBitmap = helper.applyFrame(getResources(),
												 sourceBitmap);
				roundedFramedBitmap = helper.createRoundedBitmap(framedBitmap,
																width,
																height,
																radius);

				// Gallery, camera and cropper results are saved, so the image later appears in the
				// icon chooser, which lists this same icons folder.
				if (!cropped) { // Pick from Gallery or Camera
                    // Save the icon to file
					FileOutputStream fos = null;
					try {
						File folder = new File(getUtils().getFilesDir(), "icons");
						if (!folder.exists()) {
							if (!folder.mkdirs()) {
								getUtils().showErrorToast(this, "Unable to make icon folder.");

								return;
							} else {
								// The empty .nomedia marker is written only when the folder is
								// first created.
								new File(folder, ".nomedia").createNewFile();
							}
						}

						// The name depends only on the title's hashCode, so a later save for the
						// same title overwrites the earlier file; a negative hash gives names such
						// as icon_-42.png.
						File file = new File(folder, "icon_" + title.hashCode() + ".png");
						fos = new FileOutputStream(file);

						// PNG is lossless, so the quality value of 100 has no effect.
						sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					} catch (IOException ioe) {
						ioe.printStackTrace();
						getUtils().showErrorToast(this, R.string.unable_to_create_image_file);
					} finally {
						// Close failures are swallowed; by this point the bitmap has been written
						// or the error has already been shown.
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException ioe) {
							}
						}
					}
				}
			}

			// Runs for every OK result that leaves a bitmap, even when imageUri was null, enabling
			// the options and refreshing the button.
			if (sourceBitmap != null) {
				roundedCheck.setEnabled(true);
				frameCheck.setEnabled(true);

				updateIcon();
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@SuppressLint("DefaultLocale")
	private void handlePickedData(Intent data) {
		Uri uri = data.getData();
		if (uri == null) {
			return;
		}

		String path = FileUtils.getPathFromUri(this, uri);
		if (path == null) {
			getUtils().showErrorToast(this, R.string.unable_to_create_image_file);
		} else {
			String lowerPath = path.toLowerCase();
			if (!lowerPath.endsWith(".png")
					&& !lowerPath.endsWith(".jpg")
					&& !lowerPath.endsWith(".jpeg")
					&& !lowerPath.endsWith(".gif")) {
				getUtils().showErrorToast(this, R.string.unsupported_media_type);
			} else {
                // Convert the path to a file URI
                imageUri = FileUtils.toFileUri(path);
			}
		}
	}

	/**
	 * Starts the crop action on imageUri with a square iconSize output and the bitmap returned
	 * inline, read back under request 11. Returns false and starts nothing when no installed
	 * activity handles the action, so the uncropped image stays in use.
	 */
	private boolean launchCropper() {
		boolean result = false;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");

        intent.putExtra("crop", true);
        intent.putExtra("outputX", iconSize);
        intent.putExtra("outputY", iconSize);

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);

        intent.putExtra("return-data", true);
        List<ResolveInfo> list = getPackageManager().
                queryIntentActivities(intent, 0);

		if (list.size() != 0) {
			startActivityForResult(intent, 11);
			result = true;
		}

		return result;
	}

	/**
	 * Recycles and clears each of the four bitmaps that is set; clearing them makes a repeat call
	 * do nothing.
	 */
	private void recycleBitmaps() {
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		if (roundedBitmap != null) {
			roundedBitmap.recycle();
			roundedBitmap = null;
		}
		if (framedBitmap != null) {
			framedBitmap.recycle();
			framedBitmap = null;
		}
		if (roundedFramedBitmap != null) {
			roundedFramedBitmap.recycle();
			roundedFramedBitmap = null;
		}
	}

	/**
	 * Builds the intent the shortcut will launch (target class, item id, title, an isShortcut
	 * flag, and openFolder for the SimpleNotepad class) and wraps it with the name and icon in a
	 * launcher install broadcast. CLEAR_TOP removes activities above an existing instance of the
	 * target when it is opened.
	 */
	final void createShortcut() {
		Intent shortcutIntent = new Intent();
		if (className.equals(SimpleNotepad.class.getName())) {
			shortcutIntent.putExtra("openFolder", true);
		}
		shortcutIntent.setClassName(this, className);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shortcutIntent.putExtra("_id", itemId);
		shortcutIntent.putExtra("title", title);
		shortcutIntent.putExtra("isShortcut", true);

		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		// With a picked image, the checkbox mapping from updateIcon chooses the bitmap; otherwise
		// a resource icon matching onCreate's default button background is sent.
		if (sourceBitmap != null) {
			if (frameCheck.isChecked()) {
				if (roundedCheck.isChecked()) {
					intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, roundedFramedBitmap);
				} else {
					intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, framedBitmap);
				}
			} else {
				if (roundedCheck.isChecked()) {
					intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, roundedBitmap);
				} else {
					intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, sourceBitmap);
				}
			}
		} else {
			Parcelable shortcutIconResource;
			if (className.equals(NoteEditor.class.getName())) {
				shortcutIconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.shortcut_note);
			} else if (className.equals(Checklist.class.getName())) {
				shortcutIconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.shortcut_checklist);
			} else {
				shortcutIconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.folder_orange);
			}

			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);
		}

		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		sendBroadcast(intent);
		getUtils().showShortToast(this, R.string.shortcut_created);
	}

	/**
	 * Loads the image scaled for iconSize, then crops it to an exact iconSize square with
	 * ThumbnailUtils. Returns null after a toast when loading throws an IOException or runs out of
	 * memory.
	 */
	private Bitmap decodeBitmap(Uri uri) {
		FileUtils fileUtil = new FileUtils();
		Bitmap bmp = null;
		try {
			bmp = fileUtil.loadScaledBitmap(uri, iconSize);
			// recycle the input and allow scaling up
			bmp = ThumbnailUtils.extractThumbnail(bmp,
												  iconSize,
												  iconSize,
												  3);
		} catch (IOException ioe) {
			getUtils().showErrorToast(this, "Failed to create icon. " + ioe.getMessage());
		} catch (OutOfMemoryError ome) {
			getUtils().showErrorToast(this, "Failed to create icon. Image too large?");
		}

		return bmp;
	}

    /**
     * Asks the camera to write the photo to a new file and stores that file in imageUri, because
     * the result for request 2 is processed from imageUri, not from the result intent.
     */
    final void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = createPhotoFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));

        imageUri = Uri.fromFile(photo);

        try {
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException anfe) {
            getUtils().showErrorToast(this, "Camera not found.");
        }
    }

	/**
	 * The gallery result returns under request 4 and is resolved to a file by handlePickedData.
	 */
	final void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK,
							  MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 4);
	}

	/**
	 * Opens the saved-icon chooser class for the running SDK level; its result arrives under
	 * request 1.
	 */
	final void chooseIconFromLibrary() {
		Intent intent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			intent = new Intent(this, ShortcutIconChooserMaterial.class);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			intent = new Intent(this, ShortcutIconChooserHolo.class);
		} else {
			intent = new Intent(this, ShortcutIconChooser.class);
		}
		startActivityForResult(intent, 1);
	}

    private File createPhotoFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir = new File(dir, "Simple Notepad");
        if (!dir.exists() && !dir.mkdirs()) {
            getUtils().logError(new IllegalStateException("Unable to create pic directory"));
        }
        String filename = FileUtils.sanitizeFileName(title);
        File photo = new File(dir, filename + "_shortcut.jpg");
        int suffix = 2;
        while (photo.exists()) {
            photo = new File(dir, filename + "_shortcut (" + suffix + ").jpg");
            suffix++;
        }

        return photo;
    }
}
