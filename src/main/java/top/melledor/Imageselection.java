/*
 * Shows a photo in a square editing area under a chosen overlay picture. The user can move, pinch,
 * rotate and flip the photo and apply one of twenty filters, then the area is written to a file
 * and the share screen opens. onCreate decodes the image from the URI in the intent and scales it
 * so its shorter side matches the screen width. It stores a JPEG copy as Base64 in default shared
 * preferences, and each filter starts from that stored copy. Touches on the photo drive four
 * gesture detectors that update shared scale, rotation, centre and alpha fields, and onTouch
 * rebuilds one matrix from them. Saving reads the root layout's drawing cache, so the file holds
 * what is on screen, overlay included.
 */
package top.melledor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.AdConfig;
import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.AlphaGestureDetector;
import unnamed.BannerAdView;
import unnamed.BlurFilter;
import unnamed.ColorTintFilter;
import unnamed.CurveFilter;
import unnamed.CurvePoint;
import unnamed.ExposureFilter;
import unnamed.FilterChain;
import unnamed.InterstitialAdManager;
import unnamed.InterstitialLoadListener;
import unnamed.MoveGestureDetector;
import unnamed.RotationGestureDetector;
import unnamed.SaturationFilter;
import unnamed.VignetteFilter;

public class Imageselection extends Activity implements OnClickListener, OnTouchListener {

	//Declaring variables of layouts,images,uri's of images
	ImageButton selectSuitButton, shareButton;
	ImageButton flipButton, effectButton;
	ImageView topImageView;
	ImageView bottomImageView;
	private RelativeLayout rootLayout;
	HorizontalScrollView imageScrollView;
	HorizontalScrollView filterScrollView;
	boolean adPending = false;
	/**
	 * True while the bottom view shows savedBitmap as it is, false while it shows the mirrored
	 * copy; it starts true because the loaded image is unflipped.
	 */
	Boolean flipped = true;
	/**
	 * The current unmirrored picture: the stored copy after loading, or the latest filter result;
	 * FlipListener always mirrors from this, never from what the view shows.
	 */
	Bitmap savedBitmap;

	/**
	 * Set in onCreate to the screen width in pixels.
	 */
	static int screenWidth = 0;
	static Uri imageUri = null;
	Uri inputUri = null;
	/**
	 * Becomes 1 in the static block below, once the class has loaded.
	 */
	public static int initialized = 0;
	Bitmap sourceBitmap;
	/**
	 * Mutable ARGB copy of the stored image, rebuilt by loadFilterSource before every filter.
	 */
	Bitmap filterSource = null;

	static {
		// Runs once when the class loads, before any instance exists; if the native library can't
		// be loaded, loadLibrary throws an UnsatisfiedLinkError and the class fails to initialize.
		initialized = 1;
		System.loadLibrary("NativeImageProcessor");
	}

	/**
	 * onTouch feeds every touch on the bottom view to these four detectors; their listeners only
	 * change the fields below, and onTouch turns those fields into the matrix.
	 */
	private ScaleGestureDetector pinchDetector;
	private RotationGestureDetector rotationDetector;
	private MoveGestureDetector moveDetector;
	private AlphaGestureDetector alphaDetector;

	/**
	 * Size of the bitmap shown in the bottom view, set by scaleImageToScreen; onTouch halves it,
	 * times scale, to find the pivot.
	 */
	private int imageWidth, imageHeight;

	private Matrix imageMatrix = new Matrix();

	/**
	 * Starts at 0.4, the same factor onCreate applies before the first touch; PinchListener keeps
	 * it between 0.1 and 10.
	 */
	private float scale = 0.4f;
	/**
	 * Rotation is in degrees, as postRotate takes it; the centre is in view pixels and starts at
	 * half the display size; alpha is on the 0 to 255 scale of ImageView.setAlpha(int).
	 */
	private float rotation = 0.0f;
	private float centerX = 0.0f;
	private float centerY = 0.0f;
	private int alpha = 255;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Below API 16 the window is made full screen through the flag; newer versions skip this.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.imageselection);

		// Add a BannerAdView in the view hierarchy
		if (AdConfig.isAdEnabled(Imageselection.this)) {
			BannerAdView bannerAdView = new BannerAdView(this);
			bannerAdView.setAdSize(AdSize.BANNER);
			bannerAdView.setAdUnitId(AdConfig.ADMOB_BANNER_ID);
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);
			layout.addView(bannerAdView);
	
			AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
	
			// Load an ad into the BannerAdView
			bannerAdView.loadAd(adRequest);
		}
		//Identifying the objects of layouts
		bottomImageView = (ImageView) findViewById(R.id.bottom);
		topImageView = (ImageView) findViewById(R.id.top);
		selectSuitButton = (ImageButton) findViewById(R.id.selectsuitbutton);
		shareButton = (ImageButton) findViewById(R.id.shareimagebutton);
		flipButton = (ImageButton) findViewById(R.id.flip);
		effectButton = (ImageButton) findViewById(R.id.effect);

		imageScrollView = (HorizontalScrollView) findViewById(R.id.scrollViewImages);
		imageScrollView.setVisibility(HorizontalScrollView.VISIBLE);

		filterScrollView = (HorizontalScrollView) findViewById(R.id.FilterEffectView);
		filterScrollView.setVisibility(HorizontalScrollView.INVISIBLE);

		// The root layout becomes a square whose side is the screen width in pixels, and the saved
		// picture has this size because it is taken from that layout's drawing cache.
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		Display display = getWindowManager().getDefaultDisplay();
		centerX = display.getWidth() / 2.0f;
		centerY = display.getHeight() / 2.0f;

		rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
		rootLayout.getLayoutParams().width = width;
		rootLayout.getLayoutParams().height = width;
		ImageView imageView = (ImageView) findViewById(R.id.bottom);

		// Before the first touch the bottom view uses a plain 0.4 scale with no rotation or
		// offset; onTouch replaces this matrix on every event.
		imageView.setOnTouchListener(Imageselection.this);
		imageMatrix.postScale(scale, scale);
		imageView.setImageMatrix(imageMatrix);

		pinchDetector = new ScaleGestureDetector(this.getApplicationContext(),
				new PinchListener());
		rotationDetector = new RotationGestureDetector(
				this.getApplicationContext(), new RotateListener());
		moveDetector = new MoveGestureDetector(this.getApplicationContext(),
				new MoveListener());
		alphaDetector = new AlphaGestureDetector(this.getApplicationContext(),
				new AlphaGestureListener());
		// scaleMatrix and scaleDetector serve onTouchEvent, which only sees touches that no view
		// consumed; touches on the bottom view go to onTouch instead.
		scaleMatrix = new Matrix();
		scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
		
		screenWidth = width;
		// The intent must carry "image_Uri". The same string is opened here as a content URI and
		// is passed as a file path to ExifInterface in scaleImageToScreen.
		String imagepath = getIntent().getStringExtra("image_Uri");

		inputUri = Uri.parse(imagepath);
		
		//Getting the inputstream from uri of file
		InputStream inputStream = null;
		try {
			inputStream = getContentResolver().openInputStream(inputUri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// If opening the stream failed, or the file is no image, sourceBitmap comes out null and the
		// editor closes.
		sourceBitmap = BitmapFactory.decodeStream(inputStream);
		if (sourceBitmap == null) {
			Toast.makeText(getApplicationContext(), "Image Not Loaded", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// This has to come after the null check, because scaleImageToScreen reads sourceBitmap's
		// size.
		scaleImageToScreen(imagepath);

		
		//Applying the listeners to buttons
		shareButton.setOnClickListener(new ShareListener());
		flipButton.setOnClickListener(new FlipListener());
		effectButton.setOnClickListener(new EffectToggleListener());
		selectSuitButton.setOnClickListener(new SuitToggleListener());
	}

	//Class for toggling between list of image selection views and effects toggle
	class SuitToggleListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The two strips share one place, so this always hides the filter strip first; a
			// second tap on the same button hides the overlay strip too.
			filterScrollView.setVisibility(HorizontalScrollView.INVISIBLE);
			if (imageScrollView.getVisibility() == HorizontalScrollView.VISIBLE) {
				imageScrollView.setVisibility(HorizontalScrollView.INVISIBLE);
			} else {
				imageScrollView.setVisibility(HorizontalScrollView.VISIBLE);
			}
		}
	}

	class EffectToggleListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Same as SuitToggleListener with the strips swapped: it hides the overlay strip, then
			// toggles the filter strip.
			imageScrollView.setVisibility(HorizontalScrollView.INVISIBLE);
			if (filterScrollView.getVisibility() == HorizontalScrollView.VISIBLE) {
				filterScrollView.setVisibility(HorizontalScrollView.INVISIBLE);
			} else {
				filterScrollView.setVisibility(HorizontalScrollView.VISIBLE);
			}
		}
	}

	
	//Class for flip listeners start
	class FlipListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Does nothing until the bottom view has an image. Both branches start from
			// savedBitmap, so two taps give back the same picture, and a filter applied since the
			// last flip is kept.
			if (bottomImageView.getDrawable() != null) {
				if (flipped) {
					flipped = false;
					// Type 2 mirrors left to right; while mirrored the button shows flip_1, and
					// flip_2 once it is back.
					bottomImageView.setImageBitmap(Imageselection.flipBitmap(savedBitmap, 2));
					flipButton.setImageResource(R.drawable.flip_1);
				} else {
					flipped = true;
					bottomImageView.setImageBitmap(savedBitmap);
					flipButton.setImageResource(R.drawable.flip_2);
				}

			}
		}
	}

	/**
	 * Returns a new bitmap mirrored top to bottom for type 1 or left to right for type 2, and null
	 * for any other type. preScale by -1 puts one axis into negative coordinates, and createBitmap
	 * with a matrix places the result back at the origin, so the copy keeps the source size; the
	 * last argument turns on filtering.
	 */
	public static Bitmap flipBitmap(Bitmap source, int type) {
		Matrix matrix = new Matrix();
		switch (type) {
		case 1:
			matrix.preScale(1.0f, -1.0f);
			break;
		case 2:
			matrix.preScale(-1.0f, 1.0f);
			break;
		default:
			return null;
		}
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}// Class for flip listeners end

	//Class for sharing button listeners starts
	class ShareListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			
	        // A new interstitial is built on each tap. isLoaded is checked right after loadAd in
	        // case the ad is ready at once; otherwise the listener shows it when loading ends.
	        // saveImage runs straight away and does not wait for the ad.
	        InterstitialAdManager interstitial = new InterstitialAdManager(Imageselection.this);
	        interstitial.setAdUnitId(AdConfig.ADMOB_INTERSTITIAL_ID);
	        // Load ads into Interstitial Ads
	        interstitial.loadAd(new AdRequest.AdRequestBuilder()
	        .addTestDevice("YOUR_TEST_DEVICE_ID_2")
	        .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
	        .build());
	        if (interstitial.isLoaded()) interstitial.show();
	        interstitial.setAdListener(new InterstitialLoadListener() {
	        	@Override
	        	public void onAdLoaded() {
	        		if (interstitial.isLoaded()) interstitial.show();
	        	}
	        	@Override
	        	public void onAdFailedToLoad(int error) {}
	        });
			saveImage();
		}
	}

	/**
	 * Renders rootLayout, which holds the photo and the overlay, through its drawing cache. The
	 * image goes into the AdConfig folder on external storage, named after the current time in
	 * milliseconds. It then asks the media scanner to index the file and opens Share_activity,
	 * leaving the path and URI in AdConfig's static fields.
	 */
	private void saveImage() {
		// getDrawingCache builds a bitmap only while the cache is enabled, so this has to come
		// before the read on the next line.
		rootLayout.setDrawingCacheEnabled(true);
		AdConfig.drawingCache = rootLayout.getDrawingCache();
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/" + AdConfig.folderName);
		// If the folder can't be made, createNewFile throws an IOException and the catch shows
		// Save Failed.
		myDir.mkdirs();
		String timeStamp = String
				.valueOf(System.currentTimeMillis());
		String fname = timeStamp + ".jpg";
		File file = new File(myDir, fname);

		// These values are set before the write is attempted. If writing fails, the share screen
		// is not opened.
		AdConfig.savedPath = file.getPath();
		AdConfig.savedUri = Uri.parse(AdConfig.savedPath);
		// A file with the same name is removed and created again, so the stream writes into an
		// empty file.
		if (file.exists())
			file.delete();
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream ostream = new FileOutputStream(file);
			try {
				// compress reports failure by returning false rather than throwing; turning that
				// into an IOException sends it down the same path as other errors. PNG is
				// lossless, so the quality of 80 has no effect on the output.
				if (!AdConfig.drawingCache.compress(CompressFormat.PNG, 80, ostream))
					throw new IOException("Image not written");
			} finally {
				// Closed in finally so the stream is released even when compress fails.
				ostream.close();
			}
			rootLayout.setDrawingCacheEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Save Failed",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(getApplicationContext(), "Save Successfully",
				Toast.LENGTH_SHORT).show();

		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		AdConfig.savedUri = Uri.fromFile(new File(AdConfig.savedPath));
		intent.setData(AdConfig.savedUri);
		this.sendBroadcast(intent);
		Intent shareImageIntent = new Intent(this, Share_activity.class);
		// CLEAR_TOP only matters if Share_activity is already in the task: the activities above it
		// close and that instance comes to the front.
		shareImageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(shareImageIntent);
	}

	//Class for sharing button listeners stops 
	
	// Class for rotate over images listener starts        
	class RotateListener extends RotationGestureDetector.Listener {

		private RotateListener() {}

		@Override
		public boolean onRotationChange(RotationGestureDetector detector) {
			// rotateBy subtracts the delta, so the angle turns opposite to the detector's sign;
			// the value it returns is not used, since onTouch reads the field.
			rotateBy(Imageselection.this, detector.getRotationDelta());
			return true;
		}
	}

	/**
	 * Like the other static helpers below, this takes the activity explicitly, changes one field
	 * and returns the new value.
	 */
	static float rotateBy(Imageselection imageeditor, float rotationDelta) {
		imageeditor.rotation -= rotationDelta;
		return imageeditor.rotation;
	}

	class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		private PinchListener() {}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Multiplies scale by this step's factor and then clamps it. For example, 0.4 × 1.1
			// gives 0.44, and 9.5 × 1.2 = 11.4 becomes 10.
			applyScaleDelta(Imageselection.this, detector.getScaleFactor());
			scale = Math.max(0.1f, Math.min(scale, 10.0f));
			return true;
		}
	}

	static float applyScaleDelta(Imageselection imageeditor, float scaleDelta) {
		imageeditor.scale *= scaleDelta;
		return imageeditor.scale;
	}

	class MoveListener extends MoveGestureDetector.Listener {

		private MoveListener() {}

		@Override
		public boolean onMoveChange(MoveGestureDetector detector) {
			// The deltas are added to the centre in view pixels, so the photo's centre follows the
			// finger by the same distance.
			PointF moveDelta = detector.getMoveDelta();
			translateX(Imageselection.this, moveDelta.x);
			translateY(Imageselection.this, moveDelta.y);
			return true;
		}

	}

	static float translateX(Imageselection imageEditor, float dX) {
		imageEditor.centerX += dX;
		return imageEditor.centerX;
	}

	static float translateY(Imageselection imageEditor, float dY) {
		imageEditor.centerY += dY;
		return imageEditor.centerY;
	}

	class AlphaGestureListener extends AlphaGestureDetector.Listener {

		private AlphaGestureListener() {}

		@Override
		public boolean onAlphaChange(AlphaGestureDetector detector) {
			adjustAlpha(Imageselection.this, detector.getAlphaDelta());
			if (alpha > 255) {
				alpha = 255;
			} else if (alpha < 0) {
				alpha = 0;
			}
			alpha = 255;
			return true;
		}
	}

	/**
	 * Adding a float to an int with += narrows the sum back to int and drops the fraction; for
	 * example, 200 + 10.7 gives 210.
	 */
	static int adjustAlpha(Imageselection imageeditor, float alphaDelta) {
		imageeditor.alpha += alphaDelta;
		return imageeditor.alpha;
	}

	

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Every event goes to all four detectors, so one two-finger gesture can scale, rotate and
		// move at once; the matrix is then rebuilt from the fields instead of being changed step
		// by step.
		pinchDetector.onTouchEvent(event);
		rotationDetector.handleTouch(event);
		moveDetector.handleTouch(event);
		alphaDetector.handleTouch(event);
		// Half the scaled image size serves both as the rotation pivot and as the offset that puts
		// the image centre at (centerX, centerY). For example, a 1080x1440 image at scale 0.4
		// gives 216,288, and with centre 540,960 the translation is 324,672.
		float normalizedCenterX = imageWidth * scale / 2.0f;
		float normalizedCenterY = imageHeight * scale / 2.0f;

		// The order matters: scale first, then rotate about the scaled centre, then translate.
		// Translating earlier would let the later scale and rotation move the offset as well.
		imageMatrix.reset();
		imageMatrix.postScale(scale, scale);
		imageMatrix.postRotate(rotation, normalizedCenterX, normalizedCenterY);
		imageMatrix.postTranslate(centerX - normalizedCenterX, centerY
				- normalizedCenterY);

		ImageView imageView = (ImageView) view;
		imageView.setImageMatrix(imageMatrix);
		imageView.setAlpha(alpha);
		// Returning true claims the gesture, so the later move and up events keep coming to this
		// view.
		return true;
	}

	/**
	 * If ExifInterface can't read the path, the error is only logged and exif stays null.
	 */
	public void scaleImageToScreen(String path) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
		}// path is the path the image
		if (exif != null) {
			exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
		}
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		int s_width = dm.widthPixels;
		int s_height = dm.heightPixels;
		System.out.println("s_width" + s_width + "s_height" + s_height);
		float new_w = 0, new_h = 0;
		try {
			System.out.println("wh" + imageHeight + "s_w" + s_width + "s_h"
					+ s_height);
			// On the first call imageWidth and imageHeight are still 0, so createScaledBitmap
			// throws IllegalArgumentException and the catch block below does the scaling after
			// reading the real size from sourceBitmap.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap,
					imageWidth, imageHeight, true);
			// The shorter side becomes the screen width and the other keeps the aspect. For example,
			// 600x800 on a 1080x1920 screen becomes 1080x1440. A square image skips both branches
			// and keeps its size.
			if (imageWidth < imageHeight) {

				new_w = s_width;
				float factor = (float) s_width / imageWidth;
				new_h = imageHeight * factor;
				scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap,
						(int) new_w, (int) new_h, true);
				imageWidth = scaledBitmap.getWidth();
				imageHeight = scaledBitmap.getHeight();
			} else if (imageWidth > imageHeight) {
				// A landscape image gets its height set to the screen width. For example, 800x600
				// on a 1080-wide screen scales by 1.8 to 1440x1080.
				float factor = (float) s_width / imageHeight;
				new_w = imageWidth * factor;
				new_h = imageHeight * factor;
				scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap,
						(int) new_w, (int) new_h, true);
				imageWidth = scaledBitmap.getWidth();
				imageHeight = scaledBitmap.getHeight();
			}
			System.out.println("n_w" + new_w + "n_h" + new_h);

			// The bitmap is stored in preferences and read back, so savedBitmap is the decoded
			// JPEG copy and not scaledBitmap itself; each reload also sets the bottom view's
			// bitmap again.
			bottomImageView.setImageBitmap(scaledBitmap);
			saveImageToPrefs(scaledBitmap);
			loadImageFromPrefs();
			savedBitmap = loadImageFromPrefs();
		} catch (Exception e) {
				// Recovery path: it reads the size from sourceBitmap first, then runs the same
				// portrait, landscape or square scaling as above.
				imageWidth = sourceBitmap.getWidth();
				imageHeight = sourceBitmap.getHeight();
				System.out.println("wh" + imageHeight + "s_w" + s_width + "s_h"
						+ s_height);
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap,
						imageWidth, imageHeight, true);
				if (imageWidth < imageHeight) {

					new_w = s_width;
					float factor = (float) s_width / imageWidth;
					new_h = imageHeight * factor;
					scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap,
							(int) new_w, (int) new_h, true);
					imageWidth = scaledBitmap.getWidth();
					imageHeight = scaledBitmap.getHeight();
				} else if (imageWidth > imageHeight) {
					float factor = (float) s_width / imageHeight;
					new_w = imageWidth * factor;
					new_h = imageHeight * factor;
					scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap,
							(int) new_w, (int) new_h, true);
					imageWidth = scaledBitmap.getWidth();
					imageHeight = scaledBitmap.getHeight();
				}
				System.out.println("n_w" + new_w + "n_h" + new_h);

				bottomImageView.setImageBitmap(scaledBitmap);
				saveImageToPrefs(scaledBitmap);
				loadImageFromPrefs();
				savedBitmap = loadImageFromPrefs();
			
		}
	}

	/**
	 * Encodes as JPEG at quality 100, then as Base64 under "image_data", which makes the string
	 * about 4/3 of the JPEG size. commit writes synchronously, so a loadImageFromPrefs call right
	 * after sees the new value.
	 */
	public void saveImageToPrefs(Bitmap sourceBitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		String imageEncoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("image_data", imageEncoded);
		editor.commit();
	}

	/**
	 * When no image is stored it returns null and leaves the view alone; otherwise it decodes the
	 * bytes, shows the result on the bottom view and returns it. decodeByteArray returns null if
	 * the bytes are not an image.
	 */
	public Bitmap loadImageFromPrefs() {
		final ImageView imageView = (ImageView) this.findViewById(R.id.bottom);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String imageEncoded = prefs.getString("image_data", "");
		Bitmap myBitmap = null;
		if (imageEncoded.equalsIgnoreCase("")) {
			myBitmap = null;
		} else {
			byte[] decodedString = Base64.decode(imageEncoded, Base64.DEFAULT);
			myBitmap = BitmapFactory.decodeByteArray(decodedString, 0,
					decodedString.length);
			imageView.setImageBitmap(myBitmap);
		}
		return myBitmap;
	}

	ScaleGestureDetector scaleDetector;
	Matrix scaleMatrix;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Let the ScaleGestureDetector inspect all events.
		scaleDetector.onTouchEvent(ev);
		return true;
	}

	public class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Clamps this step's factor to 0.1..0.5 and sets it as the whole matrix instead of
			// adding to it; for example, a factor of 1.05 becomes 0.5 and the bottom view is drawn
			// at half size.
			float scaleFactor = detector.getScaleFactor();
			scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 0.5f));
			scaleMatrix.setScale(scaleFactor, scaleFactor);
			bottomImageView.setImageMatrix(scaleMatrix);

			return true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Clears the pending-ad flag when the activity comes back after being stopped.
		adPending = false;
	}

	// Builds an ad request for the test device; the request is not loaded anywhere
	private void loadAd() {
		new AdRequest.AdRequestBuilder()
	    .addTestDevice("YOUR_TEST_DEVICE_ID_1")
	    .build();
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		loadAd();
	}

	@Override
	public void onClick(View view) {
		// Each of the fifteen overlay buttons puts its drawable on the top view and replaces the
		// one before; any other view id falls through and changes nothing.
		switch (view.getId()) {
		case R.id.imgButton1:
			topImageView.setImageResource(R.drawable.img_1);
			break;

		case R.id.imgButton2:
			topImageView.setImageResource(R.drawable.img_2);
			break;

		case R.id.imgButton3:
			topImageView.setImageResource(R.drawable.img_3);
			break;

		case R.id.imgButton4:
			topImageView.setImageResource(R.drawable.img_4);
			break;

		case R.id.imgButton5:
			topImageView.setImageResource(R.drawable.img_5);
			break;

		case R.id.imgButton6:
			topImageView.setImageResource(R.drawable.img_6);
			break;

		case R.id.imgButton7:
			topImageView.setImageResource(R.drawable.img_7);
			break;

		case R.id.imgButton8:
			topImageView.setImageResource(R.drawable.img_8);
			break;

		case R.id.imgButton9:
			topImageView.setImageResource(R.drawable.img_9);
			break;

		case R.id.imgButton10:
			topImageView.setImageResource(R.drawable.img_10);
			break;

		case R.id.imgButton11:
			topImageView.setImageResource(R.drawable.img_11);
			break;

		case R.id.imgButton12:
			topImageView.setImageResource(R.drawable.img_12);
			break;

		case R.id.imgButton13:
			topImageView.setImageResource(R.drawable.img_13);
			break;

		case R.id.imgButton14:
			topImageView.setImageResource(R.drawable.img_14);
			break;

		case R.id.imgButton15:
			topImageView.setImageResource(R.drawable.img_15);
			break;

		}

	}

	/**
	 * Each filter starts from the stored unfiltered, unflipped image, so filters replace each
	 * other rather than stacking. It redraws that drawable into a new ARGB_8888 bitmap of its
	 * intrinsic size, which gives the filter chain a mutable copy to work on.
	 */
	public void loadFilterSource() {
		// Also resets the flip state and icon, because the stored copy is always unmirrored.
		bottomImageView.setImageBitmap(loadImageFromPrefs());
		flipped = true;
		flipButton.setImageResource(R.drawable.flip_2);
		Drawable drawable = bottomImageView
				.getDrawable();
		// Sizes the copy to the drawable's intrinsic width and height, which for a bitmap drawable
		// are the bitmap's own size.
		filterSource = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(filterSource);
		drawable.draw(canvas);
	}

	/**
	 * Receives the tapped filter view. Each case resets to the stored image, runs a one-filter
	 * chain on filterSource and makes the result both savedBitmap and the bottom view's bitmap, so
	 * a later flip mirrors the filtered picture. Unknown ids return and leave everything as it
	 * was.
	 */
	public void applyFilter(View view) {
		switch (view.getId()) {
		case R.id.Filter1:
			loadFilterSource();
			FilterChain chainObj1 = new FilterChain();
			chainObj1.addFilter(new ExposureFilter(2.3f));
			savedBitmap =  chainObj1.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		case R.id.Filter2:
			loadFilterSource();
			FilterChain chainObj2 = new FilterChain();
			chainObj2.addFilter(new ColorTintFilter(100, 0.7f, 0f, 1f));
			savedBitmap =chainObj2.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		case R.id.Filter3:
			loadFilterSource();
			FilterChain chainObj3 = new FilterChain();
			chainObj3.addFilter(new ColorTintFilter(100, 0.2f, 0.2f, 0f));
			savedBitmap =chainObj3.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		case R.id.Filter4:
			loadFilterSource();
			FilterChain chainObj4 = new FilterChain();
			chainObj4.addFilter(new SaturationFilter(1.2f));
			savedBitmap =chainObj4.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		case R.id.Filter5:
			loadFilterSource();
			FilterChain chainObj5 = new FilterChain();
			chainObj5.addFilter(new BlurFilter(30));
			savedBitmap =chainObj5.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		case R.id.Filter6:
			loadFilterSource();
			FilterChain chainObj6 = new FilterChain();
			chainObj6.addFilter(new ColorTintFilter(100, 0f, 0.4f, 1f));
			savedBitmap =chainObj6.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		case R.id.Filter7:
			loadFilterSource();
			FilterChain chainObj7 = new FilterChain();
			chainObj7.addFilter(new ColorTintFilter(100, 0.5f, 0.5f, 0.5f));
			savedBitmap =chainObj7.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		case R.id.Filter8:
			loadFilterSource();
			FilterChain chainObj8 = new FilterChain();
			chainObj8.addFilter(new ColorTintFilter(100, 0.1f, 1f, 0.8f));
			savedBitmap =chainObj8.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		case R.id.Filter9:
			loadFilterSource();
			FilterChain chainObj9 = new FilterChain();
			chainObj9.addFilter(new ColorTintFilter(100, 0.3f, 0.5f, 0f));
			savedBitmap =chainObj9.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		case R.id.Filter10:
			loadFilterSource();
			FilterChain chainObj10 = new FilterChain();
			chainObj10.addFilter(new ColorTintFilter(100, 0.8f, 0f, 0.5f));
			savedBitmap =chainObj10.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		case R.id.Filter11:
			loadFilterSource();
			FilterChain chainObj11 = new FilterChain();
			chainObj11.addFilter(new ColorTintFilter(100, 1f, 0.5f, 0f));
			savedBitmap =chainObj11.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		case R.id.Filter12:
			loadFilterSource();
			FilterChain chainObj12 = new FilterChain();
			chainObj12.addFilter(new ColorTintFilter(100, 0f, 0f, 1f));
			savedBitmap =chainObj12.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		case R.id.Filter13:
			loadFilterSource();
			FilterChain chainObj13 = new FilterChain();
			chainObj13.addFilter(new ColorTintFilter(100, 1f, 0.5f, 0f));
			savedBitmap =chainObj13.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		case R.id.Filter14:
			loadFilterSource();
			FilterChain chainObj14 = new FilterChain();
			chainObj14.addFilter(new ColorTintFilter(100, 0.3f, 0f, 0.8f));
			savedBitmap =chainObj14.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		case R.id.Filter15:
			loadFilterSource();
			FilterChain chainObj15 = new FilterChain();
			chainObj15.addFilter(new VignetteFilter(getApplicationContext(),
					200));
			savedBitmap =chainObj15.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		case R.id.Filter16:
			loadFilterSource();
			FilterChain chainObj16 = new FilterChain();
			CurvePoint[] points = new CurvePoint[3];
			// The three points run from (0,0) through (100,159) to (255,255); the other three
			// curve arguments are passed as null. Filter19 uses the same shape with 200 in the
			// middle.
			points[0] = new CurvePoint(0, 0);
			points[1] = new CurvePoint(100, 159);
			points[2] = new CurvePoint(255, 255);
			chainObj16.addFilter(new CurveFilter(points, null, null, null));
			savedBitmap =chainObj16.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		case R.id.Filter17:
			loadFilterSource();
			FilterChain chainObj17 = new FilterChain();
			chainObj17.addFilter(new ColorTintFilter(100, 0.8f, 0f, 0f));
			savedBitmap =chainObj17.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		case R.id.Filter18:
			loadFilterSource();
			FilterChain chainObj18 = new FilterChain();
			chainObj18.addFilter(new ColorTintFilter(100, 0f, 0.6f, 0f));
			savedBitmap =chainObj18.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		case R.id.Filter19:
			loadFilterSource();
			FilterChain chainObj19 = new FilterChain();
			CurvePoint[] points1 = new CurvePoint[3];
			points1[0] = new CurvePoint(0, 0);
			points1[1] = new CurvePoint(100, 200);
			points1[2] = new CurvePoint(255, 255);
			chainObj19.addFilter(new CurveFilter(points1, null, null, null));
			savedBitmap =chainObj19.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		case R.id.Filter20:
			loadFilterSource();
			FilterChain chainObj20 = new FilterChain();
			chainObj20.addFilter(new ExposureFilter(4.3f));
			savedBitmap =chainObj20.apply(filterSource);
			bottomImageView.setImageBitmap(savedBitmap);
			break;

		default:
			return;
		}
	}

	
}
