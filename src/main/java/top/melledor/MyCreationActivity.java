/*
 * Shows a grid of the image files found in a folder on external storage and hands a tapped image
 * to the share screen. onCreate sets up an optional native ad and a logo that goes back to the
 * splash screen. It then builds the grid adapter over photoPaths and scans the folder, adding each
 * plain file's path through the adapter. A tap decodes that file and stores both the bitmap and
 * its path in static AdConfig fields before starting Share_activity, which reads them in its own
 * onCreate.
 */
package top.melledor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdConfig;
import unnamed.CreationGridAdapter;
import unnamed.AdRequest;

public class MyCreationActivity extends Activity {
    GridView gridView;
    CreationGridAdapter adapter;
    ArrayList<String> photoPaths;
    MaterialRippleLayout logoLayout;
    File tempFile;
    TextView navigationText;
    private Bitmap selectedBitmap;
    /**
     * Static, so every instance shares one value, and each onCreate writes it again; for example a
     * 1080-pixel-wide display gives 540, and integer division also gives 540 for 1081.
     */
    public static int screenHalfWidth;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        LinearLayout adviewer = (LinearLayout)findViewById(R.id.adviewer);
        if(AdConfig.isAdEnabled(MyCreationActivity.this))
        {
            adviewer.setVisibility(View.VISIBLE);
            NativeExpressAdView mNativeExpressAdView = (NativeExpressAdView) findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
            mNativeExpressAdView.loadAd(adRequest);
        }
        else {
            adviewer.setVisibility(View.GONE);
        }

        //  Half of the screen width is calculated here
        Display display = getWindowManager().getDefaultDisplay();
        screenHalfWidth = display.getWidth() / 2;

        logoLayout = (MaterialRippleLayout) findViewById(R.id.logo);
        navigationText = (TextView) findViewById(R.id.txt_navigation);
        logoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MyCreationActivity.this, SplashMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // The same list is given to the adapter and later indexed by grid position in the click
        // listener, so the two must stay in the same order.
        photoPaths = new ArrayList<>();
        gridView = (GridView) findViewById(R.id.grv_mycreation);
        adapter = new CreationGridAdapter(MyCreationActivity.this, R.layout.mycreation_gridadpater, photoPaths);
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);

        // The temp file sits at the root of external storage when it is mounted, and in the app's
        // private files directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempFile = new File(getFilesDir(), "temp_photo.jpg");
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                Intent shareIntent = new Intent(getApplicationContext(), Share_activity.class);
                // The file is decoded again on each tap. A non-null AdConfig.selectedBitmap is
                // what tells Share_activity to show selectedPath instead of savedPath.
                selectedBitmap = BitmapFactory.decodeFile(photoPaths.get(position));
                AdConfig.selectedBitmap = selectedBitmap;
                AdConfig.selectedPath = photoPaths.get(position);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(shareIntent);
            }
        });

        try {
            String path = Environment.getExternalStorageDirectory().toString();

            // mkdirs creates the folder when it is missing. If listFiles still returns null, the
            // for loop throws into the catch and the grid stays empty.
            new File(path + "/" + AdConfig.folderName).mkdirs();
            String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AdConfig.folderName;
            File targetDirectory = new File(targetPath);

            File[] files = targetDirectory.listFiles();
            // Directories are skipped, and paths are added in whatever order listFiles returns,
            // with no sorting.
            for (File file : files) {
                if (file.isDirectory() == false)
                    adapter.add(file.getAbsolutePath());
            }
        } catch (Exception e) {


        }
        if (photoPaths.isEmpty()) {
        } else {


        }
    }



}
