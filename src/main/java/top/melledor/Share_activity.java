/*
 * Shows one image and lets the user send it to another app through the system share chooser. Which
 * image it uses comes from static AdConfig state: when selectedBitmap is null it uses savedPath,
 * and otherwise it uses the selectedPath left by the grid screen. onCreate decodes and shows that
 * file and records a URI for it. The share button calls shareImage only when that URI is set, and
 * shareImage picks the path again by the same null test.
 */
package top.melledor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;

import unnamed.AdConfig;

public class Share_activity extends Activity {
    MaterialRippleLayout backLayout;
    private MaterialRippleLayout shareLayout;
    ImageView photoView;
    TextView navigationText;
    /**
     * selectedBitmap or defaultBitmap holds the shown image, depending on the branch taken;
     * previewBitmap is a second decode of the same file and is dropped in onDestroy.
     */
    private Bitmap selectedBitmap, previewBitmap, defaultBitmap;
    /**
     * imageUri only gates the share button, while sendUri is the URI actually placed in the share
     * intent.
     */
    private Uri imageUri, sendUri;

    private void shareImage() {
        try {
            Toast.makeText(getApplicationContext(), "Share Image", Toast.LENGTH_SHORT).show();
            final Intent i = new Intent();

            // The static state is read again at share time rather than reusing imageUri, so the
            // path sent follows whatever AdConfig holds when the button is tapped.
            if (AdConfig.selectedBitmap == null) {
                sendUri = Uri.fromFile(new File(AdConfig.savedPath));
            } else {
                sendUri = Uri.fromFile(new File(AdConfig.selectedPath));
            }
            i.setAction(Intent.ACTION_SEND);
            i.setType("image/*");
            i.putExtra(Intent.EXTRA_STREAM, sendUri);
            Intent chooser = Intent.createChooser(i, "Share image using");
            startActivity(chooser);
        } catch (Exception e) {
            // Any failure while building or starting the chooser is only logged. String.valueOf
            // turns a null message into the text "null".
            Log.i("Exception", String.valueOf(e.getMessage()));
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.adViewContainer_Banner);
        if (AdConfig.isAdEnabled(Share_activity.this)) {
            layout.setVisibility(View.VISIBLE);
            // The banner is built in code from AdConfig's placement id at 320x50 and added to the
            // container before its ad is requested.
            AdView adView = new AdView(this, AdConfig.bannerPlacementId, AdSize.BANNER_320_50);
            // Add the ad view to your activity layout
            layout.addView(adView);
            // Request an ad
            adView.loadAd();
        } else {
            layout.setVisibility(View.GONE);
        }

        backLayout = (MaterialRippleLayout) findViewById(R.id.back);
        shareLayout = (MaterialRippleLayout) findViewById(R.id.share1);
        photoView = (ImageView) findViewById(R.id.imgphoto);
        navigationText = (TextView) findViewById(R.id.txt_navigation);

        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A null static bitmap means no grid item was picked, or a previous share screen cleared
        // it in onDestroy. A screen recreated on rotation keeps it.
        if (AdConfig.selectedBitmap == null) {
            defaultBitmap = BitmapFactory.decodeFile(AdConfig.savedPath);
            photoView.setImageBitmap(defaultBitmap);
            // Uri.parse of a plain path gives a URI with no scheme. It serves only as the non-null
            // check on the share button.
            imageUri = Uri.parse(AdConfig.savedPath);
            previewBitmap = BitmapFactory.decodeFile(AdConfig.savedPath);

        } else {
            selectedBitmap = BitmapFactory.decodeFile(AdConfig.selectedPath);
            photoView.setImageBitmap(selectedBitmap);
            imageUri = Uri.parse(AdConfig.selectedPath);
            previewBitmap = BitmapFactory.decodeFile(AdConfig.selectedPath);
        }
        shareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a non-null imageUri, the tap shows a toast instead of opening the
                // chooser.
                if (imageUri != null) {
                    shareImage();
                } else {
                    Toast.makeText(getApplicationContext(), "Image Not Loaded", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Clearing the shared bitmap makes the next share screen fall back to the default path
        // unless a new grid item is tapped. A rotation keeps the picked image.
        if (!isChangingConfigurations())
            AdConfig.selectedBitmap = null;
        // Only this screen's reference to the preview decode is dropped; AdConfig.selectedPath and
        // savedPath are left unchanged.
        previewBitmap = null;
        super.onDestroy();
    }
}
