/*
 * Runs the photo editing screen: it loads one photo, turns it upright from its EXIF orientation,
 * scales it to the screen, runs face detection and drops a random sticker at each face midpoint.
 * The user can add, flip, raise and delete stickers and text items, then save the layout or share
 * it. Added items live in the static _ViewsArray, and their positions in it are the numbers they
 * carry. _CurrentView holds the selected index and _ViewsCount the item count, so static helpers
 * can reach them. A second Editor instance acts as accelerometer listener, and its shake callback
 * offers to clear all items.
 */
package com.zalvofen;

import CustomComponents.CustomDialog;
import CustomComponents.CustomDialogClearAll;
import CustomComponents.CustomDialogOk;
import CustomComponents.CustomDialogText;
import CustomComponents.GalleryAdapter;
import CustomComponents.StickerImage;
import CustomComponents.TextViewImage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Stick.stck.R;
import com.start.AdHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Activity that is also its own click, touch, gallery item, text dialog and close listener, so
 * every handler below reads and writes the same fields.
 */
public class Editor extends Activity implements View.OnTouchListener, View.OnClickListener, SensorEventListener, AdapterView.OnItemClickListener, CustomDialogText.GetTextEvent, CustomDialog.OnCloseInterface {

	/**
	 * Set to this at the end of onCreate and handed to stickers, text items and the clear-all
	 * dialog as the editor they report to.
	 */
	private Editor _Editor;

	// Touch modes
	static final int NONE = 0;
	/**
	 * Touch mode for a press on a gallery image whose id lies between 1 and 100; releasing in this
	 * mode adds that sticker.
	 */
	static final int FRAME = 3;    
	/**
	 * Set when a FRAME press moves far enough right and down, so the release adds no sticker.
	 */
	static final int SCROLL = 4;
	/**
	 * Touch mode for a press on any other image.
	 */
	static final int DRAG = 5;

	//Screen
	private int _Scrheight;
	/**
	 * Screen width and height used for scaling; onCreate swaps them to match the requested
	 * orientation, and initLayouts then reloads them unswapped.
	 */
	private int _Scrwidth;
	/**
	 * Count of added items, kept equal to _ViewsArray.size() and used as the number of the next
	 * added item.
	 */
	private static int _ViewsCount;
	/**
	 * Index in _ViewsArray of the selected item, or -1 when none is selected; a touch on a
	 * RelativeLayout resets it to -1.
	 */
	private static int _CurrentView = -1;
	private static int _Orientation;
	public int firstStart;

	/**
	 * False after any edit and true after saving; onBackPressed asks for confirmation while it is
	 * false.
	 */
	public static boolean _DecorationsSaved = true;
	/**
	 * Lets one shake open the clear-all dialog; cleared after the dialog is shown, so later shakes
	 * do nothing until it is set true again.
	 */
	public static boolean _Shaked = true;
	/**
	 * Set to 3 by shareVia before it starts the chooser; onResume sees 3, shows the share
	 * interstitial once and resets it to 0.
	 */
	public static int requestCode;

	/**
	 * Stickers and text items in the order they were added; each item's index here matches the
	 * number it was given, and shiftAllElements restores that after a removal.
	 */
	public static ArrayList<View> _ViewsArray = new ArrayList<View>();


	//Animations
	private Animation _AnimationPop1;
	private Animation _AnimationPop2;
	private Animation _AnimationPop3;
	private Animation _AnimationPop4;

	private Animation _AnimationPopDown1;
	private Animation _AnimationPopDown2;
	private Animation _AnimationPopDown3;

	//Booleans
	private boolean _OptionsOn=false;
	private boolean _GalleryStickersOn=false;


	//Layouts
	private RelativeLayout _ContainerLayout;
	private RelativeLayout _TutorialLayout;
	private static RelativeLayout StickersLayout;

	//Buttons
	private static ImageView _StickersButton;
	private static ImageView _OptionsButton;
	private static ImageView _TextButton;
	private static ImageView _FlipButton;
	private static ImageView _BringToFrontButton;
	private static ImageView _ShareTwitterButton;
	private static ImageView _ShareFacebookButton;
	private static ImageView _ShareInstagramButton;
	private static ImageView _DeleteItemButton;
	private ImageView _SaveButton;
	private ImageView _Photo;

	//Matrices
	private Matrix matrix = new Matrix();
	/**
	 * Most faces FaceDetector looks for; it also sizes the myFace array.
	 */
	private int numberOfFace = 5;
	private Matrix resetMatrix=new Matrix();
	/**
	 * Point where the current press began, used in ACTION_MOVE to tell a scroll from a tap.
	 */
	Point start = new Point();
	int mode = NONE;

	TextViewImage txt;
	
	//Animation
	AnimationDrawable deleteAnimation;    

	//Information about photo
	float myEyesDistance;

	public int canvasWidth, canvasHeight;
	/**
	 * Result of findFaces; onCreate places one sticker for each of the first numberOfFaceDetected
	 * entries of myFace.
	 */
	int numberOfFaceDetected;

	private FaceDetector myFaceDetect;
	private FaceDetector.Face [] myFace;
	private Bitmap scaledPhoto;

	private String _SelectedImagePath;

	//Photo in landscape or portrait orientation
	public int _IsPortrait;

	private  GridView _StickersGallery;
	/**
	 * Shape class of the rotated photo, 1 to 5, picked by the chains of checks in displayPhoto and
	 * readImageFromGalleryOrCamera and passed to calculateFactor; with no match it keeps its
	 * earlier value, which starts at 0 and leads to the default branch.
	 */
	private int _Case;

	/**
	 * Least change in the summed accelerometer axes, in m/s², between two readings that counts as
	 * a direction change.
	 */
	private static final int MIN_FORCE = 10;
	private static final int MIN_DIRECTION_CHANGE = 3;
	private static final int MAX_PAUSE_BETWEEN_DIRECTION_CHANGE = 200;
	private static final int MAX_TOTAL_DURATION_OF_SHAKE = 400;
	/**
	 * Time of the first direction change in the current shake, or 0 when no shake is in progress.
	 */
	private long mFirstDirectionChangeTime = 0;
	private long mLastDirectionChangeTime;
	private int mDirectionChangeCount = 0;
	private float lastX = 0;
	private float lastY = 0;
	private float lastZ = 0;
	private SensorManager mSensorManager;
	private OnShakeListener mShakeListener;
	/**
	 * Separate Editor instance that is registered with the SensorManager; its onSensorChanged runs
	 * the shake logic and calls the listener set in onCreate.
	 */
	private Editor mSensorListener;
	boolean back_clicked = false;	

	// Layout for BANNER add
	private RelativeLayout BannerLayout;
	

	
	//##########################METHODS######################################

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Reads the "requestCode" extra, default 1: value 1 loads the photo through the "imageUri"
		// extra, value 0 loads it from "selectedImagePath" alone, and only these two values load a
		// photo. The steps run in order: orientation, screen size, photo scaling and face
		// detection, then initLayouts, then one sticker per face.
		super.onCreate(savedInstanceState);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorListener = new Editor();
		// The callback runs on the listener instance, but it builds the dialog from the outer
		// activity's _Editor and uses the static _ViewsArray, so it only fires when items exist.
		mSensorListener.setOnShakeListener(new Editor.OnShakeListener() {
			public void onShake() {
				if(_Shaked==true && _ViewsArray.size()>0){
					new CustomDialogClearAll(_Editor, getString(R.string.clearAll)).show();
					_Shaked=false;
				}
			}
		});

		Intent intent=getIntent();
		int _Param=intent.getIntExtra("requestCode", 1);
		if(_Param==1)
		{
			_SelectedImagePath=intent.getStringExtra("selectedImagePath");
			Uri selectedImageUri=intent.getParcelableExtra("imageUri");

			// Sets _IsPortrait before any layout is chosen; the value picks both the locked
			// orientation and the layout file.
			IsPortrait(Uri.fromFile(new File(_SelectedImagePath)));

			if(_IsPortrait==0)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setContentView(R.layout.activity_editor);

				DisplayMetrics metricsB = new DisplayMetrics();  
				getWindowManager().getDefaultDisplay().getMetrics(metricsB);  

				set_Scrheight(metricsB.heightPixels);  
				set_Scrwidth(metricsB.widthPixels); 

				// Keeps width as the shorter side in portrait, so scaling uses portrait sizes even
				// if the metrics still show the other orientation; e.g. 1280x720 becomes width
				// 720, height 1280.
				if(get_Scrwidth()>get_Scrheight()) {

					int tmp=get_Scrwidth();
					set_Scrwidth(get_Scrheight());
					set_Scrheight(tmp);
				}
			}
			else if(_IsPortrait==1){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setContentView(R.layout.activity_editor_landscape);

				DisplayMetrics metricsB = new DisplayMetrics();  
				getWindowManager().getDefaultDisplay().getMetrics(metricsB);  

				set_Scrheight(metricsB.heightPixels);  
				set_Scrwidth(metricsB.widthPixels); 

				// Landscape counterpart: width is made the longer side.
				if(get_Scrwidth()<get_Scrheight()) {

					int tmp=get_Scrwidth();
					set_Scrwidth(get_Scrheight());
					set_Scrheight(tmp);
				}
			}

			// Scales the photo against the screen size set just above, so it must run after the
			// swap.
			readImageFromGalleryOrCamera(selectedImageUri);
		}
		else if (_Param==0)
		{
			_SelectedImagePath=intent.getStringExtra("selectedImagePath");

			IsPortrait(Uri.fromFile(new File(_SelectedImagePath)));

			if(_IsPortrait==0)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setContentView(R.layout.activity_editor);

				DisplayMetrics metricsB = new DisplayMetrics();  
				getWindowManager().getDefaultDisplay().getMetrics(metricsB);  

				set_Scrheight(metricsB.heightPixels);  
				set_Scrwidth(metricsB.widthPixels); 

				if(get_Scrwidth()>get_Scrheight()) {

					int tmp=get_Scrwidth();
					set_Scrwidth(get_Scrheight());
					set_Scrheight(tmp);
				}
			}
			else if(_IsPortrait==1){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setContentView(R.layout.activity_editor_landscape);

				DisplayMetrics metricsB = new DisplayMetrics();  
				getWindowManager().getDefaultDisplay().getMetrics(metricsB);  

				set_Scrheight(metricsB.heightPixels);  
				set_Scrwidth(metricsB.widthPixels); 

				if(get_Scrwidth()<get_Scrheight()) {

					int tmp=get_Scrwidth();
					set_Scrwidth(get_Scrheight());
					set_Scrheight(tmp);
				}
			}

			displayPhoto();
		}


		// Assigned only after the photo is loaded; the face stickers below and the shake dialog
		// read it.
		_Editor = this;

		initLayouts();

		// Written after initLayouts has read "first-start", so the tutorial shows on the first run
		// and stays hidden on every later run.
		SharedPreferences.Editor prefsPrivate = getPreferences(MODE_PRIVATE).edit();
		prefsPrivate.putInt("first-start", 1);
		prefsPrivate.commit();

		// scaledPhoto was built by displayPhoto or readImageFromGalleryOrCamera above.
		_Photo.setImageBitmap(scaledPhoto);

		StickersLayout=findViewById(R.id.relative_layout_for_stickers);
		// _ViewsArray and the counters are static, so items left from an earlier editor are
		// cleared before the face stickers are added.
		deleteAllStickers();

		if(numberOfFaceDetected==0) 
		{
			new CustomDialogOk(this,getString(R.string.recoqnitionFailed)).show();
		}       

		else
		{
			for(int count=0; count<numberOfFaceDetected; count++)
			{
				FaceDetector.Face face = myFace[count];
				PointF myMidPoint = new PointF();
				face.getMidPoint(myMidPoint);
				myEyesDistance = face.eyesDistance();

				int x0 = (int)(myMidPoint.x);
				int y0 = (int)(myMidPoint.y);

				// Picks a sticker number from 1 up to the maxNumberOfStickers string resource,
				// which has to parse as an integer; a value of 20 gives 1 through 20.
				int ownRand=new Random().nextInt(Integer.valueOf(getString(R.string.maxNumberOfStickers)))+1;
				
				// Each face sticker is numbered with the current count and centered on the face
				// midpoint, using scaled photo coordinates.
				StickerImage _StickerImage=new StickerImage(this,"rage_"+String.valueOf(ownRand),_ViewsCount,_Editor,x0, y0);

				StickersLayout.addView(_StickerImage);
				_ViewsArray.add(_StickerImage);                
				_ViewsCount++;

				_StickerImage.invalidate();

				_StickersGallery.setVisibility(View.INVISIBLE);
				_GalleryStickersOn=false;
			}
		}
		
		BannerLayout = findViewById(R.id.adView);
		AdHelper.getInstance(this).addAdMobBanner(BannerLayout);
	}

	/**
	 * Finds the views, loads the pop animations, wires every click and touch listener to this
	 * activity, and shows the tutorial overlay when "first-start" is still 0. The screen size is
	 * reread here without the swap done in onCreate.
	 */
	private void initLayouts()
	{
		DisplayMetrics metricsB = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metricsB);  

		set_Scrheight(metricsB.heightPixels);  
		set_Scrwidth(metricsB.widthPixels); 

		_Photo = findViewById(R.id.imageView_photo);



		_AnimationPop1=AnimationUtils.loadAnimation(this,R.anim.animation_pop_from_zero);
		_AnimationPop2=AnimationUtils.loadAnimation(this,R.anim.animation_pop_from_zero);
		_AnimationPop3=AnimationUtils.loadAnimation(this,R.anim.animation_pop_from_zero);

		_AnimationPopDown1=AnimationUtils.loadAnimation(this,R.anim.animation_pop_down);
		_AnimationPopDown2=AnimationUtils.loadAnimation(this,R.anim.animation_pop_down);
		_AnimationPopDown3=AnimationUtils.loadAnimation(this,R.anim.animation_pop_down);

		_SaveButton = findViewById(R.id.button_savePicture);
		_StickersButton = findViewById(R.id.button_stickers);
		_OptionsButton = findViewById(R.id.button_options);
		_TextButton=findViewById(R.id.button_txt);
		_FlipButton=findViewById(R.id.button_flip);
		_ShareTwitterButton=findViewById(R.id.button_shareTwitter);
		_ShareFacebookButton=findViewById(R.id.button_shareFacebook);
		_ShareInstagramButton=findViewById(R.id.button_shareInstagram);
		_DeleteItemButton=findViewById(R.id.button_deletePicture);
		_BringToFrontButton=findViewById(R.id.button_bringToFront);

		_ContainerLayout = findViewById(R.id.relative_layout_for_stickersAndPhoto);

		_TutorialLayout=findViewById(R.id.tutorial_Layout);

		_StickersGallery=findViewById(R.id.gridview_StickersGallery);
		_StickersGallery.setAdapter(new GalleryAdapter(this));
		_StickersGallery.setOnItemClickListener(this);

		_ContainerLayout.setOnTouchListener(this);

		// The delete button's drawable has to be an AnimationDrawable; it plays each time an item
		// is deleted.
		deleteAnimation=(AnimationDrawable)_DeleteItemButton.getDrawable();

		_SaveButton.setOnClickListener(this);
		_StickersButton.setOnClickListener(this);
		_OptionsButton.setOnClickListener(this);
		_TextButton.setOnClickListener(this);
		_ShareTwitterButton.setOnClickListener(this);
		_ShareFacebookButton.setOnClickListener(this);
		_ShareInstagramButton.setOnClickListener(this);
		_DeleteItemButton.setOnClickListener(this);
		_BringToFrontButton.setOnClickListener(this);
		_FlipButton.setOnClickListener(this);

		firstStart = getPreferences(MODE_PRIVATE).getInt("first-start", 0);
		if (firstStart==0)  {
			_TutorialLayout.setVisibility(View.VISIBLE);
			_TutorialLayout.setOnTouchListener(_Editor);
		}
	}

	//Method for read photo from gallery
	public void displayPhoto()
	{
		// Builds scaledPhoto from _SelectedImagePath: decodes it at reduced size, rotates it by
		// its EXIF angle, scales it with calculateFactor, then runs face detection and sets the
		// static orientation flag. If the EXIF read fails, the angle stays 0.
		int rotationAngle=0;

		try
		{
			ExifInterface exif = new ExifInterface(_SelectedImagePath);

			//Get the rotation angle
			String rotationTag = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

			int orientation = rotationTag != null ? Integer.parseInt(rotationTag) : ExifInterface.ORIENTATION_NORMAL;

			rotationAngle=0;

			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		Uri _CameraUri=Uri.fromFile(new File(_SelectedImagePath));

		Bitmap	scaledPhotoBitmap = returnScaledResource(_CameraUri);
		matrix.set(resetMatrix);

		float sf;
		float xCoord1,yCoord1;
		float _xCanvas=get_Scrwidth();
		float _yCanvas=get_Scrheight();
		float _yPhoto=scaledPhotoBitmap.getHeight();

		// Rotation pivot: for a 720 px screen and a 600 px wide bitmap this is 360 - 60 = 300.
		xCoord1=(_xCanvas/2)-(Math.abs(_xCanvas-scaledPhotoBitmap.getWidth())/2);
		yCoord1=(_yCanvas/2)-(Math.abs(_yCanvas-_yPhoto)/2);


		if(rotationAngle!=0)
		{	
			matrix.postRotate(rotationAngle, xCoord1, yCoord1);
		}

		// Applies only the rotation; the scale factor is chosen next, from the rotated size.
		Bitmap rotatedBitmap = Bitmap.createBitmap(scaledPhotoBitmap , 0 , 0 , scaledPhotoBitmap.getWidth() , scaledPhotoBitmap.getHeight() , matrix , true);

		//Canvas is square
		if(rotatedBitmap.getWidth()==rotatedBitmap.getHeight()) _Case=1;

		//Canvas is wideScreen
		if((rotatedBitmap.getWidth()>get_Scrwidth())&&(rotatedBitmap.getHeight()==get_Scrheight())) _Case=2;

		//Canvas has the screen height and fits in the screen width
		if((rotatedBitmap.getWidth()<=get_Scrwidth())&&(rotatedBitmap.getHeight()==get_Scrheight())) _Case=3;

		//Canvas is longScreen
		if((rotatedBitmap.getWidth()==get_Scrwidth())&&(rotatedBitmap.getHeight()>get_Scrheight())) _Case=4;

		//Canvas is smaller posible size as layoutscreen
		if((rotatedBitmap.getWidth()==get_Scrwidth())&&(rotatedBitmap.getHeight()<=get_Scrheight())) _Case=5;

		// The checks above are not else-if, so the last one that matches wins; a 720x720 bitmap on
		// a 720x1280 screen matches case 1, then case 5, and gets case 5 with factor 1.
		sf = calculateFactor(_Case, rotatedBitmap);

		matrix.reset();
		matrix.postScale(sf, sf);

		scaledPhoto = Bitmap.createBitmap(rotatedBitmap , 0 , 0 , rotatedBitmap.getWidth() , rotatedBitmap.getHeight() , matrix , true);

		canvasWidth = scaledPhoto.getWidth();
		canvasHeight = scaledPhoto.getHeight();

		myFace = new FaceDetector.Face[numberOfFace];
		// The detector is sized to the final bitmap, and findFaces fills myFace from index 0 and
		// returns how many it found.
		myFaceDetect = new FaceDetector(scaledPhoto.getWidth(), scaledPhoto.getHeight(), numberOfFace);
		numberOfFaceDetected = myFaceDetect.findFaces(scaledPhoto, myFace);

		// 1 when the scaled photo is wider than tall, else 0; the value is stored statically so
		// other classes can read it.
		if(canvasWidth>canvasHeight) 
		{
			set_Orientation(1);
			Log.v("ORIENTATION",String.valueOf(get_Orientation()));
		}
		else
		{
			set_Orientation(0);
		}

		// Leaves the shared matrix cleared for the next use.
		matrix.reset();

	}

	//Method for resize photo after taken
	void readImageFromGalleryOrCamera(Uri _CameraUri) 
	{
		// Same steps as displayPhoto, but the angle comes from checkRotationAngle and the canvas
		// size is stored after face detection.
		Bitmap scaledPhotoBitmap = returnScaledResource(_CameraUri);

		int rotationAngle=checkRotationAngle(_SelectedImagePath);

		matrix.set(resetMatrix);

		float sf;

		float xCoord,yCoord;
		float height=scaledPhotoBitmap.getHeight();
		float width=scaledPhotoBitmap.getWidth();
		float yCanvas=get_Scrheight();
		float xCanvas=get_Scrwidth();

		xCoord=(xCanvas/2)-(Math.abs(xCanvas-width)/2);
		yCoord=(yCanvas/2)-(Math.abs(yCanvas-height)/2);

		if(rotationAngle!=0)
		{	
			// Rotation pivot from the same formula as in displayPhoto; e.g. screen height 1280 and
			// bitmap height 960 give 640 - 160 = 480.
			matrix.postRotate(rotationAngle, xCoord, yCoord);
		}

		Bitmap rotatedBitmap = Bitmap.createBitmap(scaledPhotoBitmap , 0 , 0 , scaledPhotoBitmap.getWidth() , scaledPhotoBitmap.getHeight() , matrix , true);

		//Canvas is square
		if(rotatedBitmap.getWidth()==rotatedBitmap.getHeight()) _Case=1;

		//Canvas is wideScreen
		if((rotatedBitmap.getWidth()>get_Scrwidth())&&(rotatedBitmap.getHeight()==get_Scrheight())) _Case=2;

		//Canvas has the screen height and fits in the screen width
		if((rotatedBitmap.getWidth()<=get_Scrwidth())&&(rotatedBitmap.getHeight()==get_Scrheight())) _Case=3;

		//Canvas is longScreen
		if((rotatedBitmap.getWidth()==get_Scrwidth())&&(rotatedBitmap.getHeight()>get_Scrheight())) _Case=4;

		//Canvas is smaller posible size as layoutscreen
		if((rotatedBitmap.getWidth()==get_Scrwidth())&&(rotatedBitmap.getHeight()<=get_Scrheight())) _Case=5;

		// The case is picked as in displayPhoto; a 600x800 bitmap on a 720x1280 screen matches no
		// case and keeps the previous _Case, which is 0 on the first call, so the default branch
		// scales by min(1.2, 1.6) = 1.2 to 720x960.
		sf = calculateFactor(_Case, rotatedBitmap);

		matrix.reset();
		matrix.postScale(sf, sf);

		scaledPhotoBitmap = Bitmap.createBitmap(rotatedBitmap , 0 , 0 , rotatedBitmap.getWidth() , rotatedBitmap.getHeight() , matrix , true);
		scaledPhoto = scaledPhotoBitmap;

		myFace = new FaceDetector.Face[numberOfFace];
		myFaceDetect = new FaceDetector(scaledPhotoBitmap.getWidth(), scaledPhotoBitmap.getHeight(), numberOfFace);
		numberOfFaceDetected = myFaceDetect.findFaces(scaledPhotoBitmap, myFace);

		canvasWidth = scaledPhotoBitmap.getWidth();
		canvasHeight = scaledPhotoBitmap.getHeight();

		if(canvasWidth>canvasHeight) 
		{	
			set_Orientation(1);
			Log.v("ORIENTATION",String.valueOf(get_Orientation()));
		}
		else
		{
			set_Orientation(0);
		}

		matrix.reset();

	}

	//Method for check if photo is in Landscape or Portrait
	void IsPortrait(Uri _CameraUri)
	{

		// Sets _IsPortrait to 0 or 1 from the stored pixel size and EXIF orientation, using a
		// bounds-only decode so no pixels are loaded.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		try 
		{
			ExifInterface exif = new ExifInterface(_SelectedImagePath);

			//Get the rotation angle
			String rotationTag = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

			int orientation = rotationTag != null ? Integer.parseInt(rotationTag) : ExifInterface.ORIENTATION_NORMAL;

			try 
			{
				InputStream in = getContentResolver().openInputStream(_CameraUri);
				// With inJustDecodeBounds set, only outWidth and outHeight are filled; if the file
				// cannot be opened both stay 0, so the first check below gives portrait.
				BitmapFactory.decodeStream(in,null,options);
				in.close();
			} 
			catch (FileNotFoundException e) 
			{

				e.printStackTrace();
			}

			// Tall or square photos are portrait; e.g. 3000x4000 gives 0.
			if(options.outHeight>=options.outWidth)
			{
				_IsPortrait=0;
			}
			else if((options.outHeight<=options.outWidth)&&((orientation==ExifInterface.ORIENTATION_ROTATE_90)||(orientation==ExifInterface.ORIENTATION_ROTATE_270)))
			{
				_IsPortrait=0;
			}
			else if(options.outHeight<options.outWidth)
			{
				// Remaining wide images without such a tag are landscape; if the EXIF read throws,
				// none of this runs and _IsPortrait keeps its earlier value.
				_IsPortrait=1;
			}

		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	//Method for check rotation angle of photo
	protected int checkRotationAngle(String photoPath)
	{
		// Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees; any other tag value, or a
		// failed read, gives 0.
		int rotationAngle=0;

		try
		{
			ExifInterface exif = new ExifInterface(photoPath);

			//Get the rotation angle
			String rotationTag = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

			int orientation = rotationTag != null ? Integer.parseInt(rotationTag) : ExifInterface.ORIENTATION_NORMAL;

			rotationAngle=0;

			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

			Log.v("WIDHH","ImageWidth");
			Log.v("Lenght","ImageLength");
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return rotationAngle;
	}

	//Return photo for canvasw
	private Bitmap returnScaledResource(Uri _CameraUri) 
	{
		// Decodes the photo twice: first for its size only, then at a sample size from Helper so
		// the bitmap is near screen size. Any exception is logged and null is returned.
		try 
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Set before the bounds pass and kept for the full decode, since the same options
			// object is reused.
			options.inPreferredConfig= Bitmap.Config.RGB_565;
			InputStream in = getContentResolver().openInputStream(_CameraUri);
			BitmapFactory.decodeStream(in,null,options);
			in.close();

			options.inSampleSize = Helper.calculateInSampleSize(options,get_Scrwidth(),get_Scrheight());
			int scale = Helper.calculateInSampleSize(options,get_Scrwidth(),get_Scrheight());

			// Round the sample size up to a power of two for large photos
			if(options.outHeight >= get_Scrheight() || options.outWidth >= get_Scrwidth())
			{
				// Example: a scale of 3 gives log2(3) ≈ 1.58, rounded up to 2, so inSampleSize
				// becomes 4.
				if(!Helper.isPowerOfTwo(scale))options.inSampleSize=(int) Math.pow(2, Math.ceil(Math.log(scale)/Math.log(2)));
			}

			// Turned off so the second decode returns pixels; the first stream was closed, so a
			// new one is opened.
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(_CameraUri);
			Bitmap scaled = BitmapFactory.decodeStream(in,null,options);
			in.close();
			return scaled;
		} 
		catch (Exception e)
		{
			Log.v("ERROR",e.toString());
			return null;
		}

	}

	//Method to calculate scale factor of photo
	private float calculateFactor(int whatCase,Bitmap scaleBitmap)
	{
		// Returns the factor that scales the rotated bitmap for the screen: cases 1 and 4 fit the
		// height, case 2 fits the width, cases 3 and 5 keep size 1, and any other value fits the
		// whole bitmap inside the screen.
		float ourFactor=1;

		switch (whatCase) 
		{		
		case 1:		
			// Example: a 700x700 bitmap on a 1280 px tall screen gives 1280/700 ≈ 1.83.
			ourFactor=(float)get_Scrheight()/scaleBitmap.getHeight();
			break;

		case 2:
			ourFactor=(float)get_Scrwidth()/scaleBitmap.getWidth();
			break;

		case 3:
			break;

		case 4:	
			ourFactor=(float)get_Scrheight()/scaleBitmap.getHeight();
			break;

		case 5:	
			break;

		default:
			// Both the wide and the tall branch take the smaller of the two ratios so the bitmap
			// fits both sides; a bitmap that is square uses neither branch and keeps 1.
			if(scaleBitmap.getWidth()>scaleBitmap.getHeight()) ourFactor=Math.min((float)get_Scrwidth()/scaleBitmap.getWidth(),(float)get_Scrheight()/scaleBitmap.getHeight());
			else if(scaleBitmap.getWidth()<scaleBitmap.getHeight()) ourFactor=Math.min((float)get_Scrwidth()/scaleBitmap.getWidth(),(float)get_Scrheight()/scaleBitmap.getHeight());
			break;
		}
		return ourFactor;
	}



	//Getters and Setters
	public static int get_Orientation() {
		return _Orientation;
	}

	public static void set_Orientation(int _Orientation) {
		Editor._Orientation = _Orientation;
	}

	public int get_Scrheight()
	{
		return _Scrheight;
	}

	public void set_Scrheight(int scrheight)
	{
		this._Scrheight=scrheight;
	}

	public int get_Scrwidth()
	{
		return _Scrwidth;
	}

	public void set_Scrwidth(int scrwidth)
	{
		this._Scrwidth=scrwidth;
	}

	public int getmCurrentView() {
		return _CurrentView;
	}
	public void setmCurrentView(int mCurrentView) {
		Editor._CurrentView = mCurrentView;
	}

	/**
	 * Handles every toolbar button. The target folder is chosen first, though only the save branch
	 * uses it. Buttons that act on one item check _ViewsCount and then _CurrentView before acting,
	 * and show an Info message when one of those checks fails.
	 */
	@Override
	public void onClick(View v) 
	{
		int id=v.getId();

		// Directory into which the photo will be stored
		File folder = null;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
			folder = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES);
		}else{
			folder = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM);
		}
		switch(id)
		{
		case R.id.button_bringToFront:
		{
			if(_ViewsCount==0)
			{
				Info(4);
			}
			else if (_CurrentView == -1) 
			{
				Info(6);
			}
			else
			{
				hideButtons();		
				// _CurrentView is an index into _ViewsArray; raising the view changes drawing
				// order only, not its place in the list.
				_ViewsArray.get(_CurrentView).bringToFront();
				_ViewsArray.get(_CurrentView).invalidate();
				StickersLayout.invalidate();    
			} 
			break;
		}

		case R.id.button_deletePicture:
		{
			_DecorationsSaved = false;
			if (_ViewsCount == 0) 
			{
				Info(4);
			} 
			else if (_CurrentView == -1) 
			{
				Info(3);
			}
			else 
			{
				deleteSticker();
				// Stopping first makes the frame animation replay from its first frame on each
				// delete.
				deleteAnimation.stop();
				deleteAnimation.start();
			}
			AdHelper.getInstance(this).showInterstitalForActionName("onClick");

			break;
		}

		case R.id.button_flip:
		{
			hideButtons();

			_DecorationsSaved = false;
			if (_ViewsCount == 0) 
			{
				Info(4);
			} 
			else if(_CurrentView == -1) 
			{
				Info(7);
			} 
			else
			{
				if(_CurrentView != -1)
				{
					// Only StickerImage items can flip; a selected text item is left as it is.
					if(_ViewsArray.get(_CurrentView) instanceof StickerImage) 
					{
						if(((StickerImage)_ViewsArray.get(_CurrentView)).getFlipped()) 
						{
							((StickerImage)_ViewsArray.get(_CurrentView)).setFlipped(false);
						}
						else{
							((StickerImage)_ViewsArray.get(_CurrentView)).setFlipped(true);
						}
						_ViewsArray.get(_CurrentView).invalidate();
					}
				}
			}

			break;
		}

		case R.id.button_options:
		{

			if(!_OptionsOn)
			{
				showButtons(); 
			}
			else
			{
				hideButtons(); 
			}
			AdHelper.getInstance(this).showInterstitalForActionName("onClick");
			break;
		}

		case R.id.button_savePicture:
		{
			_ContainerLayout.invalidate();
			// Renders the sticker-and-photo container into the album folder under Pictures, or
			// under DCIM before FROYO.
			Helper.SavePic(folder.getAbsolutePath()+"/"+getString(R.string.albumName),_ContainerLayout,this);
			Toast.makeText(this, getString(R.string.messageSaved), Toast.LENGTH_SHORT).show();
			_DecorationsSaved=true;
			AdHelper.getInstance(this).showInterstitalForActionName("onSave");

			break;   
		}

		case R.id.button_shareFacebook:
		{
			if(Helper.facebookInstalledOrNot(this.getApplicationContext()))
			{
				_ContainerLayout.invalidate();
				// The image is saved first, and the returned path is passed to shareVia, which
				// keeps only share targets whose name contains "facebook".
				String s=Helper.SavePic(Helper.createFileForSaving().getAbsolutePath()+"/"+getString(R.string.albumName),_ContainerLayout,this.getApplicationContext());
				shareVia("facebook",s, " ");
			}
			else
			{Info(5);
			// The interstitial here only shows when the app is missing; on a successful share it
			// shows later in onResume.
			AdHelper.getInstance(this).showInterstitalForActionName("onShare");

			}
			break;
		}

		case R.id.button_shareInstagram:
		{
			
			if(Helper.instagramInstalledOrNot(this.getApplicationContext()))
			{
				String _Path=Helper.SavePic(Helper.createFileForSaving().getAbsolutePath()+"/"+getString(R.string.albumName),_ContainerLayout,this.getApplicationContext());
				Helper.shareInstagram(Uri.fromFile(new File(_Path)), this.getApplicationContext());
			}
			else
			{
				Info(1);
				AdHelper.getInstance(this).showInterstitalForActionName("onShare");

			}
			break;
		}

		case R.id.button_shareTwitter:
		{

			if(Helper.IsTwitterInstalled(this.getApplicationContext()))
			{
				String s=Helper.SavePic(Helper.createFileForSaving().getAbsolutePath()+"/"+getString(R.string.albumName),_ContainerLayout,this.getApplicationContext());
				// "twi" is matched against lowercased package and activity names in shareVia.
				shareVia("twi",s, " ");
			}
			else
			{
				Info(2);
				AdHelper.getInstance(this).showInterstitalForActionName("onShare");

			}

			break;
		}

		case R.id.button_stickers:
		{
			if(!_GalleryStickersOn)
			{
				_StickersGallery.setVisibility(View.VISIBLE);		
				_GalleryStickersOn=true;
			}
			else
			{
				_StickersGallery.setVisibility(View.INVISIBLE);	
				_GalleryStickersOn=false;
			}
			AdHelper.getInstance(this).showInterstitalForActionName("onClick");

			break;
		}
		case R.id.button_txt:
		{
			new CustomDialogText(this).show();
			hideButtons();
			AdHelper.getInstance(this).showInterstitalForActionName("onClick");
			break;
		}		
		}
	}


	/**
	 * Touches on any RelativeLayout, the container or the tutorial overlay, clear the selection;
	 * all other touched views must be ImageViews. A gallery image adds its sticker only when the
	 * press ends without a scroll. It returns true, so every event it receives is consumed.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) 
	{
		if(view instanceof RelativeLayout) 
		{
			_CurrentView = -1;
			if (firstStart == 0) {
				_TutorialLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			_DecorationsSaved=false;

			ImageView l=(ImageView)view;

			switch(event.getAction() & MotionEvent.ACTION_MASK) 
			{
			case MotionEvent.ACTION_DOWN:
			{
				// Gallery images use ids 1 to 100, and the same id picks the sticker resource when
				// the press is released.
				if(l.getId()>0 && l.getId()<=100)
				{
					Log.d("KLIKNUTI FERJM", String.valueOf(l.getId()));
					mode = FRAME;
				}
				else
				{
					mode = DRAG;
				}
				start.set((int) event.getX(), (int) event.getY());
				break;
			} 

			case MotionEvent.ACTION_UP:    
				if(mode == FRAME)
				{
					int stickerNumber = l.getId();
					StickerImage _StickerImage=new StickerImage(this,"rage_"+String.valueOf(stickerNumber),_ViewsCount,_Editor,0, 0);
					StickersLayout.addView(_StickerImage);
					_ViewsArray.add(_StickerImage);                
					_ViewsCount++;
					_StickerImage.invalidate();

					_StickersGallery.setVisibility(View.INVISIBLE);	
					_GalleryStickersOn=false;
				}
				mode = NONE;
				break;

			case MotionEvent.ACTION_MOVE:
				if(mode == FRAME)
				{
					// Needs the finger to move over 10 px right and over 5 px down from the press
					// point; other moves keep FRAME mode.
					if(event.getX() - start.x > 10 && event.getY() - start.y > 5)
					{
						mode=SCROLL;
					}

				}
				break;           
			}
		}			
		return true;
	}

	@Override
	public void onClose() {
		finish();
	}

	/**
	 * Callback fired by onSensorChanged once a shake is detected.
	 */
	public interface OnShakeListener
	{
		public void onShake();
	}

	public void setOnShakeListener(OnShakeListener listener)
	{
		this.mShakeListener = listener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Detects a shake: a direction change is a reading whose axis sum differs from the last stored
	 * sum by more than MIN_FORCE. At least 3 changes, each within 200 ms of the one before and all
	 * within 400 ms of the first, fire the listener. Example: changes at 0, 150 and 300 ms reach
	 * count 3 after 300 ms and fire; a 250 ms gap resets the count.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// lastX, lastY and lastZ update only on accepted changes, so each reading is compared with
		// the last change, not the last reading.
		float totalMovement = Math.abs(x + y + z - lastX - lastY - lastZ);
		if(totalMovement > MIN_FORCE)
		{
			long now = System.currentTimeMillis();
			// The first strong reading starts a shake with a gap of 0, so it counts as change
			// number 1.
			if(mFirstDirectionChangeTime == 0)
			{
				mFirstDirectionChangeTime = now;
				mLastDirectionChangeTime = now;
			}
			long lastChangeWasAgo = now - mLastDirectionChangeTime;
			if(lastChangeWasAgo < MAX_PAUSE_BETWEEN_DIRECTION_CHANGE) 
			{
				mLastDirectionChangeTime = now;
				mDirectionChangeCount++;
				lastX = x;
				lastY = y;
				lastZ = z;
				if(mDirectionChangeCount >= MIN_DIRECTION_CHANGE)
				{
					long totalDuration = now - mFirstDirectionChangeTime;
					// A slow run of changes is not reset here; it keeps counting until a gap of
					// 200 ms or more resets it.
					if(totalDuration < MAX_TOTAL_DURATION_OF_SHAKE)
					{
						mShakeListener.onShake();
						resetShakeParameters();
					}
				}
			} 
			else 
			{
				resetShakeParameters();
			}
		}
	}

	/**
	 * Puts the shake detector back to its idle state, so the next strong reading starts a new
	 * shake.
	 */
	private void resetShakeParameters() 
	{
		mFirstDirectionChangeTime = 0;
		mDirectionChangeCount = 0;
		mLastDirectionChangeTime = 0;
		lastX = 0;
		lastY = 0;
		lastZ = 0;
	}

	@Override
	public void onResume()
	{
		// The sensor listener is registered here and removed in onPause, so shakes are only read
		// while the editor is in the foreground.
		AdHelper.getInstance(this).onReload(AdHelper.ACTION_AD_ONLY);
		super.onResume();
		// requestCode 3 means the user is coming back from the chooser started by shareVia.
		if(requestCode == 3) 
		{
			requestCode = 0;
			
			// if Sharing intent returns , show Interstital
			AdHelper.getInstance(this).showInterstitalForActionName("onShare");
		}
		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onPause() 
	{
		mSensorManager.unregisterListener(mSensorListener);
		super.onPause();
	}

	/**
	 * Clears selection on every view but _SelectedSticker. Any view that is not a StickerImage is
	 * cast to TextViewImage.
	 */
	public static void invalidateOtherStickers(int _SelectedSticker)
	{
		// Walks the list from the end.
		for(int k=_ViewsArray.size()-1;k>=0;k--)
		{
			if(k==_SelectedSticker) continue;
			if(_ViewsArray.get(k) instanceof StickerImage)
			{
				((StickerImage)_ViewsArray.get(k)).set_Selected(false);
				_ViewsArray.get(k).invalidate();
			}
			else
			{
				((TextViewImage)_ViewsArray.get(k)).set_Selected(false);
				_ViewsArray.get(k).invalidate();
			}
		}
	}

	/**
	 * Removes the selected item from the layout and the list, then renumbers the items after it.
	 * Example: deleting index 1 of four turns the old indexes 2 and 3 into 1 and 2. Selection is
	 * cleared afterward.
	 */
	public void deleteSticker() {
		if (_ViewsArray.size() > 0 && _CurrentView != -1) 
		{
			Log.i("DELETE", "Should remove this view");
			StickersLayout.removeView(_ViewsArray.get(_CurrentView));
			// _CurrentView is an int, so this removes by position, not by object.
			_ViewsArray.remove(_CurrentView);
			shiftAllElements(_CurrentView);
			_ViewsCount--;
			_CurrentView = -1;

		}
	}

	/**
	 * Static so the clear-all dialog and onCreate can call it; it marks the work unsaved even when
	 * there is nothing to delete.
	 */
	public static void deleteAllStickers() {
		_DecorationsSaved = false;
		if (_ViewsArray.size() > 0) 
		{
			StickersLayout.removeAllViews();
			_ViewsArray.clear();
			_ViewsCount = 0;
			_CurrentView = -1;
		}
		else
		{
			Log.i("DELETE", "You dont have items for delete");
		}
	}

	/**
	 * Resets the stored number of each item from fromElement to the end to match its current
	 * index.
	 */
	public void shiftAllElements(int fromElement) {
		for (int i = fromElement; i < _ViewsArray.size(); i++) 
		{
			if (_ViewsArray.get(i) instanceof StickerImage) 
			{
				((StickerImage) _ViewsArray.get(i)).set_NumberView(i);
			} 
			else if (_ViewsArray.get(i) instanceof TextViewImage)
			{
				((TextViewImage) _ViewsArray.get(i)).set_NumberView(i);
			}
		}
	}

	/**<p/>
	 * This method invokes share intent to share picture
	 * 
	 * @param packageName 
	 * <p/>Part of the package or activity name of the apps to share with.
	 * <br/>
	 * Function offers all the applications whose lower case package or activity name contains packageName.
	 * @param imagePath <p/>
	 * Path for the external storage where image exist
	 * @param applicationString<p/>
	 * Text to attach with Intent
	 */


	@SuppressLint("DefaultLocale")
	public void shareVia(String packageName, String imagePath, String applicationString) {
		// The filter string is compared with lowercased names but is not lowercased itself, so
		// callers pass it in lower case. Nothing starts when no app handles image/jpeg or none
		// matches.
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/jpeg");
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()){
			for (ResolveInfo info : resInfo) {
				Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
				targetedShare.setType("image/jpeg");
				if (info.activityInfo.packageName.toLowerCase().contains(packageName) || info.activityInfo.name.toLowerCase().contains(packageName)) {
					targetedShare.putExtra(Intent.EXTRA_TEXT, applicationString);
					targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
					targetedShare.setPackage(info.activityInfo.packageName);
					targetedShareIntents.add(targetedShare);
				}
			}
			// The first match becomes the chooser's main intent and the rest become extra entries;
			// with no match there is nothing to share.
			if (targetedShareIntents.isEmpty())
				return;
			Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
			// Recorded statically so onResume can tell that the user is returning from the
			// chooser.
			requestCode = 3;
			startActivityForResult(chooserIntent,requestCode);
		}
	}

	/**
	 * Shows an OK dialog for message codes 1 to 7: 1, 2 and 5 are for a missing Instagram, Twitter
	 * or Facebook app, 3, 6 and 7 for no selected item before delete, bring to front or flip, and
	 * 4 for no items.
	 */
	void Info(int Parametar)
	{
		CustomDialogOk _Ok = null;
		if(Parametar==1)
		{
			_Ok=new CustomDialogOk(this,getString(R.string.instagram_not_installed));
		}
		else if(Parametar==2)
		{
			_Ok=new CustomDialogOk(this,getString(R.string.twitter_not_installed));
		}
		else if(Parametar==3)
		{
			_Ok=new CustomDialogOk(this,getString(R.string.sticker_not_selected));
		}
		else if(Parametar==4)
		{
			_Ok=new CustomDialogOk(this,getString(R.string.no_stickers));
		}
		else if(Parametar==5)
		{
			_Ok=new CustomDialogOk(this,getString(R.string.fb_not_installed));
		}
		else if(Parametar==6)
		{
			_Ok=new CustomDialogOk(this,getString(R.string.sticker_not_selected_for_bringfront));
		}
		else if(Parametar==7)
		{
			_Ok=new CustomDialogOk(this,getString(R.string.sticker_not_selected_for_flip));
		}
		_Ok.show();

	}

	/**
	 * Hides the three option buttons, staggered at 300, 150 and 0 ms, in the reverse of
	 * showButtons' order. Visibility changes at once, while each animation runs after its offset.
	 */
	private void hideButtons()
	{
		_OptionsOn=false;

		_AnimationPopDown1.setStartOffset(300);
		_BringToFrontButton.startAnimation(_AnimationPopDown1);

		_AnimationPopDown2.setStartOffset(150);
		_TextButton.startAnimation(_AnimationPopDown2);

		_FlipButton.startAnimation(_AnimationPopDown3);

		_BringToFrontButton.setVisibility(View.INVISIBLE);
		_TextButton.setVisibility(View.INVISIBLE);
		_FlipButton.setVisibility(View.INVISIBLE);

	}
	/**
	 * Shows the option buttons first so their pop-in animations are visible, staggered at 0, 150
	 * and 300 ms. The first animation is reloaded each time, which gives it the default offset of
	 * 0.
	 */
	private void showButtons()
	{
		_BringToFrontButton.setVisibility(View.VISIBLE);
		_TextButton.setVisibility(View.VISIBLE);
		_FlipButton.setVisibility(View.VISIBLE);

		_AnimationPop1=AnimationUtils.loadAnimation(this,R.anim.animation_pop_from_zero);
		_BringToFrontButton.setAnimation(_AnimationPop1);

		_AnimationPop2.setStartOffset(150);
		_TextButton.startAnimation(_AnimationPop2);

		_AnimationPop3.setStartOffset(300);
		_FlipButton.startAnimation(_AnimationPop3);


		_OptionsOn=true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

		_DecorationsSaved=false;

		// Gallery positions start at 0 and sticker resources at 1, so position 0 adds rage_1 at
		// the top-left corner.
		StickerImage _StickerImage=new StickerImage(this,"rage_"+String.valueOf(position+1),_ViewsCount,_Editor,0, 0);
		StickersLayout.addView(_StickerImage);
		_ViewsArray.add(_StickerImage);                
		_ViewsCount++;
		_StickerImage.invalidate();

		_StickersGallery.setVisibility(View.INVISIBLE);	
		_GalleryStickersOn=false;
	}

	/**
	 * Called through onGetText when the text dialog returns; the new item is numbered with the
	 * current count and appended like a sticker.
	 */
	public void addCustomText(String text, boolean isShadow) {

		_DecorationsSaved=false;

		txt = new TextViewImage(this, text, _ViewsCount, _Editor, isShadow);

		StickersLayout.addView(txt);
		_ViewsArray.add(txt);
		_ViewsCount++;
		txt.invalidate();

	}

	/**
	 * Back first closes an open sticker gallery, then asks for confirmation when there is unsaved
	 * work; the dialog's close callback runs onClose, which finishes the activity.
	 */
	@Override
	public void onBackPressed()
	{

		if(_GalleryStickersOn)
		{
			_StickersGallery.setVisibility(View.INVISIBLE);
			_GalleryStickersOn=false;
			back_clicked = false;
		}
		else if(!_DecorationsSaved) {
			back_clicked = false;
			new CustomDialog(this, this).show();
		}
		else 
		
		{
			
			super.onBackPressed();
			
		}
	}

	@Override
	public void onGetText(String text, boolean isShadow) {

		addCustomText(text, isShadow);

	}

	/**
	 * Frees the scaled photo's pixels when the editor is destroyed; the static item list is
	 * cleared on the next onCreate, not here.
	 */
	@Override
	protected void onDestroy() {

		scaledPhoto.recycle();
		System.gc();
		finish();
		super.onDestroy();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onStop() {

		// Lets the ad helper react to the editor leaving the screen before the activity stops.
		AdHelper.getInstance(this).onStop();
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
