/*
 * Shows the home screen: a grid of promoted apps fetched as JSON (or restored from a preferences
 * cache when offline), buttons for gallery, camera and saved creations, and native, banner and
 * interstitial ads. Fetched entries are split so that the first six go to the static appList bound
 * to the grid and the rest go to otherAppList, and both lists are saved as Gson JSON. A
 * connectivity receiver, registered in onCreate and removed in onDestroy, retries the fetch four
 * seconds after the network returns, guarded by dataLoaded. A picked or captured photo goes
 * through a square crop and then on to Imageselection as a URI string.
 */
package top.melledor;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdConfig;
import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.AppGridAdapter;
import unnamed.AppItem;
import unnamed.BannerAdView;
import unnamed.ImageCropper;
import unnamed.InterstitialAdManager;
import unnamed.InterstitialLoadListener;
import unnamed.JsonFetcher;
import unnamed.SaveAppNameTask;
import unnamed.StartupHelper;

/**
 * The activity is itself the listener for the interstitials built in the camera and creation click
 * handlers, so their load callback arrives in onAdLoaded below.
 */
public class SplashMainActivity extends Activity implements InterstitialAdListener {
    private GridView gridView;
    private AppGridAdapter adapter,otherAdapter;
    /**
     * Both lists are static, so they outlive a recreated activity in the same process; onCreate
     * reuses a non-empty appList instead of fetching again.
     */
    public static ArrayList<AppItem> appList = new ArrayList<AppItem>();
    public static ArrayList<AppItem> otherAppList = new ArrayList<AppItem>();

    /**
     * Name of the array in the fetched JSON object that holds one object per app.
     */
    static String ARRAY_KEY = "data";
    String topPhotoUrl ="http://apps.example/json_data/topphoto_11.php"  ;
    /**
     * Preferences key for the cached first six apps; gridBackKey holds the rest. Both live in the
     * default shared preferences, not in the AdConfig.PREFS_NAME file that prefs uses.
     */
    String appListKey = "applistmain";
    BroadcastReceiver networkReceiver;
    boolean  pendingNetworkCheck = false;
    /**
     * Set to true only when a fetch returns a non-null object; the delayed run in scheduleAppLoad
     * fetches only while this is false.
     */
    boolean dataLoaded = false;
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;

    //Json Keys
    static String KEY_APP_NAME = "app_name";
    /**
     * Each array entry must carry all four keys, because getString throws on a missing one and
     * ends parsing at that entry.
     */
    static String KEY_APP_LINK = "app_link";
    static String KEY_APP_ICON = "app_icon";
    static String KEY_ACCOUNT_LINK = "account_link";
    public  static String gridBackKey = "appgridback";

    private MaterialRippleLayout galleryButton;
    private MaterialRippleLayout cameraButton;
    private MaterialRippleLayout myCreationButton;

    int gmState = 0;
    int loadCount = 0;
    String gmValue;

    String appName;

    String storagePermissionMessage ="Storage Permission required for this app";

    /**
     * Receives wifi-state and connectivity broadcasts and, once a network is really usable,
     * schedules a delayed reload of the app list.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        boolean firstReceive = true;
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.d("Network Available ", "Flag No 11");

            if(firstReceive){
                firstReceive = false;
                pendingNetworkCheck = true;
                Log.d("Network Available ", "Flag No 22");
            }

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // First requires that the wifi or mobile interface reports available, then requires
            // that the active network is connected or connecting, before anything is scheduled.
            if ((netInfo != null && netInfo.isAvailable()) || (mobNetInfo != null && mobNetInfo.isAvailable())) {
                Log.d("Network Available ", "Flag No 1");
                if (isNetworkAvailable(context)) {
                    Log.d("Network Available ", "Flag No 2");
                    scheduleAppLoad(context);
                    pendingNetworkCheck =false;
                    // This reset runs after the post but about 4000 ms before the posted check, so
                    // that check fetches unless a load completes in between.
                    dataLoaded = false;
                }
            }
        }
    }

    /**
     * Returns null when nothing is stored under the key, because Gson yields null for null input,
     * so callers must test the result.
     */
    public static ArrayList<AppItem> loadList(

            Context context, String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonString = prefs.getString(key,null);
        return new Gson().fromJson(jsonString,
                new TypeToken<ArrayList<AppItem>>(){}.getType());
    }

    /**
     * Runs a one-off step when online. A stored "gm" of "0" starts SaveAppNameTask with the app
     * name and then writes "1". Any later online run calls StartupHelper.start instead.
     */
    private  void checkAppSetup(){
        prefs = this.getSharedPreferences(
                AdConfig.PREFS_NAME, Context.MODE_PRIVATE);

        gmValue = prefs.getString("gm", "");
        // On a first run the "gm" preference is missing and reads as empty, so "0" is stored to
        // mark the name step as still pending.
        if((gmState == 0)  && (gmValue.equals(""))){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            editor.commit();

            gmValue = prefs.getString("gm", "");
        }
        // When offline nothing happens, and "gm" stays "0", so the name task runs on the next
        // online start.
        boolean network =  isNetworkAvailable(this);
        try {
            if(network) {
                if (gmValue.equals("0")) {
                    appName = getResources().getString(R.string.app_name);
                    new SaveAppNameTask(this).execute(appName);

                    prefsEditor = prefs.edit();
                    // The step is marked done once the task is started, not when it finishes.
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
                else {

                    StartupHelper.start(this);
                }
            }
        }catch (Exception e){}
    }

    static  LinearLayout nativeAdContainer;
    LinearLayout nativeAdContainer1;
    private LinearLayout inflatedNativeAd;
    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;
    /**
     * Requests a native ad and, when it loads, fills the native_ad layout with its title, body,
     * icon, media and call-to-action, plus an ad-choices view.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, AdConfig.FB_NATIVE_ID);

        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // nativeAdContainer1 is assigned later in onCreate, so this line relies on the
                // load callback arriving after onCreate has returned.
                nativeAdContainer1.setVisibility(View.GONE);
                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(SplashMainActivity.this);
                // With attachToRoot true the layout is added to nativeAdContainer, and the
                // returned view is that container.
                inflatedNativeAd = (LinearLayout) inflater.inflate(R.layout.native_ad, nativeAdContainer, true);

                ImageView nativeAdIcon = (ImageView) inflatedNativeAd.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) inflatedNativeAd.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) inflatedNativeAd.findViewById(R.id.native_ad_media);
                TextView nativeAdBody = (TextView) inflatedNativeAd.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) inflatedNativeAd.findViewById(R.id.native_ad_call_to_action);

                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
                nativeAdMedia.setNativeAd(nativeAd);
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(SplashMainActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                // Only the title and the call-to-action button are registered as clickable; taps
                // elsewhere on the ad do nothing.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(nativeAdContainer,clickableViews);

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        // The ALL cache flag has the SDK fetch the icon and media before it reports onAdLoaded.
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Binds the grid and its click handler only; the adapter is attached later by setupAdapters or
     * showCachedList.
     */
    private void setupGridView(){
        gridView =(GridView)findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Opening the selected app's link
                boolean connected = isNetworkAvailable(SplashMainActivity.this);
                if(connected){
                    try {
                        // Opens the item's stored link in whatever app handles VIEW for it; a bad
                        // link or a missing handler is ignored.
                        Uri webpage = Uri.parse(((AppItem) parent.getItemAtPosition(position)).getLink());
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(intent);
                    }catch (Exception e){
                    }
                }else {
                    Toast.makeText(SplashMainActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Back opens the Exit activity and finishes this one instead of closing directly.
        Intent intent =new Intent(this,Exit.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the one used by requestPermissions, and the results come in the same
        // order as the requested array: camera, read, then write.
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0) {
                    boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readExternalFile = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean writeExternalFile = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if (cameraPermission && readExternalFile && writeExternalFile) {
                        Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        pendingNetworkCheck = true;
        setupGridView();

        // An empty shared list means nothing has loaded in this process, so fetch when online or
        // fall back to the cached copy; otherwise the existing lists are bound straight away.
        if(appList.size() ==0){
            if(isNetworkAvailable(this)) {
                new AppListLoadTask(topPhotoUrl, this).execute();
            }
            else {
                dataLoaded =false;
                // The cached list is null if no fetch has ever succeeded, and then the grid stays
                // empty until the receiver triggers a load.
                ArrayList<AppItem>cachedList =  loadList(this, appListKey);
                if(cachedList != null) {
                    System.out.println("DD-" + cachedList);
                    // showCachedList reads both lists from preferences again, rather than using
                    // cachedList.
                    showCachedList(this);
                }
            }
        }else {

            setupAdapters(this);
        }

        networkReceiver = new NetworkChangeReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver is registered for the activity's whole lifetime and is removed in
        // onDestroy.
        registerReceiver(networkReceiver, intentFilter);

        loadNativeAd();
        checkAppSetup();

        nativeAdContainer1 = (LinearLayout)findViewById(R.id.native_ad_container1);
        // Asks for camera and both storage permissions together whenever any of the three is
        // missing.
        if (hasAllPermissions()) {
            Toast.makeText(this, "All Permissions Granted Successfully", Toast.LENGTH_LONG).show();
        } else {
            requestPermissions();
        }

        // admob
        if(isNetworkAvailable(this)){
            BannerAdView bannerAdView = new BannerAdView(this);
            bannerAdView.setAdSize(AdSize.BANNER);
            bannerAdView.setAdUnitId(AdConfig.ADMOB_BANNER_ID);
            RelativeLayout layout  = (RelativeLayout) findViewById(R.id.adView);
            layout.addView(bannerAdView);
            bannerAdView.loadAd(new AdRequest.AdRequestBuilder().build());
        }else {
            RelativeLayout adView = (RelativeLayout) findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
        }

        // regular main activity

        galleryButton = (MaterialRippleLayout) findViewById(R.id.gallery);
        cameraButton = (MaterialRippleLayout) findViewById(R.id.camera);
        myCreationButton = (MaterialRippleLayout) findViewById(R.id.my_creation);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is launched before the interstitial request, so the ad, if it loads,
                // appears on top of the picker.
                openGallery(v);

                // with interstitial ad

                final InterstitialAdManager interstitialManager = new InterstitialAdManager(SplashMainActivity.this);
                interstitialManager.setAdUnitId(AdConfig.ADMOB_INTERSTITIAL_ID);
                interstitialManager.loadAd(new AdRequest.AdRequestBuilder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                        .build());
                // A freshly created manager is seldom loaded here, so the listener set below is
                // what normally shows the ad.
                if (interstitialManager.isLoaded()) {
                    interstitialManager.show();
                }
                interstitialManager.setAdListener(new InterstitialLoadListener() {


                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Interstitial ad failed to load
                    }

                    @Override
                    public void onAdLoaded() {
                        if (interstitialManager.isLoaded()) {
                            interstitialManager.show();
                        }
                    }
                });
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean connected = isNetworkAvailable(SplashMainActivity.this);
                if(connected){
                    // Each tap builds a new interstitial with this activity as its listener, so
                    // onAdLoaded shows it when ready. The camera opens whether or not there is a
                    // network.
                    interstitialAd = new InterstitialAd(SplashMainActivity.this, AdConfig.FB_INTERSTITIAL_ID);
                    interstitialAd.setAdListener(SplashMainActivity.this);
                    interstitialAd.loadAd();
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                }

                openCamera(v);
            }
        });
        myCreationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP reuses an existing MyCreationActivity in the task instead of stacking
                // a second one.
                Intent intent = new Intent(SplashMainActivity.this, MyCreationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                boolean connected = isNetworkAvailable(SplashMainActivity.this);
                if(connected){
                    interstitialAd = new InterstitialAd(SplashMainActivity.this, AdConfig.FB_INTERSTITIAL_ID);
                    interstitialAd.setAdListener(SplashMainActivity.this);
                    interstitialAd.loadAd();
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                }
                startActivity(intent);
            }
        });
    }


    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows whichever interstitial was created last, once the SDK reports that it has loaded.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    private Uri cameraImageUri;
    /**
     * Starts the camera with an output file in the external storage root, named by the current
     * millisecond count, and keeps its URI in cameraImageUri for onActivityResult (request code
     * 1888).
     */
    public void openCamera(View v) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File imageFile = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            imageFile = new File(Environment.getExternalStorageDirectory(), "2131165310" + File.separator + timeStamp + ".jpeg");
        else
            imageFile = new File(this.getCacheDir(), "2131165310" + File.separator + timeStamp + ".jpeg");

        File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpeg");

        if (imageFile != null) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            cameraImageUri = Uri.fromFile(file);
            startActivityForResult(cameraIntent, 1888);
        }
    }

    public void openGallery(View v) {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        // The data is the public Pictures directory path and the type is any image; the result
        // comes back under request code 20.
        pickPhoto.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()), "image/*");
        startActivityForResult(pickPhoto, 20);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the camera and gallery results start the same crop: guidelines shown, a fixed
        // square aspect, and a requested output size of 600 by 600.
        if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
            // every camera writes to the file that openCamera named
            ImageCropper.forImage(cameraImageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setScaleType(CropImageView.ScaleType.CENTER_INSIDE)
                    .setRequestedSize(600, 600)
                    .setFixAspectRatio(true)
                    .start(SplashMainActivity.this);
        }else if(requestCode ==20 && resultCode == Activity.RESULT_OK){
            ImageCropper.forImage(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setScaleType(CropImageView.ScaleType.CENTER_INSIDE)
                    .setRequestedSize(600, 600)
                    .setFixAspectRatio(true)
                    .start(SplashMainActivity.this);
        }
        // Checked separately from the branches above, so the crop result is handled on its own
        // return to this activity.
        if (requestCode == ImageCropper.CROP_REQUEST) {
            ImageCropper.CropResult result = ImageCropper.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The cropped image is passed on as a string extra under "image_Uri", which
                // Imageselection has to parse back.
                Uri resultUri = result.getUri();
                if (resultUri != null) {
                    Intent photoTemplatesIntent = new Intent(this, Imageselection.class);
                    photoTemplatesIntent.putExtra("image_Uri", resultUri.toString());
                    startActivity(photoTemplatesIntent);
                }
                // Fullscreen is requested after any successful crop, even when no URI came back.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (resultCode == ImageCropper.CROP_ERROR) {
                Toast.makeText(this, "Crop failed: " + result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }


    //gridView images + text

    void setupAdapters(Context context) {
        // Builds adapters for both lists, but the grid shows only the first six apps.
        adapter = new AppGridAdapter(context, appList);
        otherAdapter = new AppGridAdapter(context, otherAppList);
        gridView.setAdapter(adapter);
    }

    /**
     * Serializes the whole list with Gson and commits synchronously, replacing any earlier value
     * under the key.
     */
    void saveList(Context context, ArrayList<AppItem> list, String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor =  prefs.edit();
        String jsonString = new Gson().toJson(list);
        editor.putString(key,jsonString);
        editor.commit();
    }


    /**
     * True only when camera, read-storage and write-storage permissions are all granted.
     */
    public  boolean hasAllPermissions() {
        int permission1 = ContextCompat.checkSelfPermission(
                getApplicationContext(), Manifest.permission.CAMERA
        );
        int permission2 = ContextCompat.checkSelfPermission(
                getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE
        );

        int permission3 = ContextCompat.checkSelfPermission(
                getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE
        );

        return permission1 == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED && permission3 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Counts a network that is still connecting as available, so callers may go on before a
     * connection is really up.
     */
    public  boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Fetches the app JSON off the main thread, then splits, shuffles and caches it on the main
     * thread and binds the grid.
     */
    class AppListLoadTask extends AsyncTask<String,Void,JSONObject>{
        String url;
        Context context;
        JSONArray apps = new JSONArray();
        AppListLoadTask(String url,Context context){
            this.url = url;
            this.context = context;
        }
        @Override
        protected  void onPreExecute(){
            super.onPreExecute();
            // Clears the shared lists on the main thread before the background fetch starts.
            appList.clear();
            otherAppList.clear();
        }
        @Override
        protected JSONObject doInBackground(String... args){
            return fetchJson(args);
        }
        protected  JSONObject fetchJson(String ... args){
            // A null result, such as a failed request, is treated as no data by parseResult.
            return new JsonFetcher().getJson(url);
        }
        @Override
        protected void onPostExecute(JSONObject result){
            parseResult(result);
        }

        /**
         * With a null result, dataLoaded is left as it was and the lists stay cleared, but
         * setupAdapters still runs, so the grid shows an empty list.
         */
        protected void parseResult(JSONObject json){
            if(json !=null) {
                dataLoaded = true;
                // a second load, started while this one ran, replaces the lists rather than adding
                appList.clear();
                otherAppList.clear();
                try {
                    apps = json.getJSONArray(ARRAY_KEY);
                    for (int i = 0; i < apps.length(); i++) {
                        AppItem app = new AppItem();
                        JSONObject jsonObject = apps.getJSONObject(i);
                        String appName = jsonObject.getString(KEY_APP_NAME);
                        String appBuyLink = jsonObject.getString(KEY_APP_LINK);
                        String accountLink = jsonObject.getString(KEY_ACCOUNT_LINK);
                        String iconLink = jsonObject.getString(KEY_APP_ICON);
                        app.setName(appName);
                        app.setLink(appBuyLink);
                        app.setAccountLink(accountLink);
                        app.setIcon(iconLink);
                        // Indices 0 to 5 go to appList and the rest go to otherAppList; for
                        // example, ten entries give six grid apps and four others.
                        if (i < 6) {
                            appList.add(app);
                            Collections.shuffle(appList);
                            // The list is shuffled and saved again after every add, so the cache
                            // always matches the list built so far.
                            saveList(context, appList, appListKey);
                        } else if (i > 5) {
                            otherAppList.add(app);
                            Collections.shuffle(otherAppList);
                            saveList(context, otherAppList, gridBackKey);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            setupAdapters(context);
        }
    }


    /**
     * Shows the cached first six apps from preferences in the grid; the adapter for the other list
     * is built but never attached.
     */
    void showCachedList(final Context context){
        AppGridAdapter cachedAdapter = new AppGridAdapter(context,loadList(this,appListKey));
        AppGridAdapter cachedOtherAdapter = new AppGridAdapter(context,loadList(this,gridBackKey));
        gridView.setAdapter(cachedAdapter);
    }
    public  void scheduleAppLoad( final Context context){
        System.out.println("DD-okok");
        // The handler binds to the calling thread's looper; the receiver calls this from
        // onReceive, which runs on the main thread.
        final  Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 4000 ms after the post. It fetches only if no load has succeeded and the
                // network is still up, and it reuses the shared list when it already holds data.
                if(!dataLoaded && isNetworkAvailable(context)){
                    try {
                        if (appList.size() == 0) {
                            new AppListLoadTask(topPhotoUrl, context).execute();
                        } else {
                            setupAdapters(context);
                        }
                    }catch (Exception e){}
                }
            }
        }, 4000);
    }

}
