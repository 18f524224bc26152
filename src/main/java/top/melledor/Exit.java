/*
 * Shows the apps held in SplashMainActivity.otherAppList in a grid, or the list stored under
 * gridBackKey when that list is empty. Tapping a cell opens that app's link. Yes only finishes
 * this screen; No starts the home screen again and then finishes.
 */
package top.melledor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import unnamed.AppGridAdapter;
import unnamed.AppItem;

/**
 * The exit screen: shows the other apps of the server's list; Yes leaves the app, No goes back to
 * the home screen.
 */
public class Exit extends Activity {
    ArrayList<AppItem> apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit);

        // apps takes the shared static list itself. It may be replaced at 31, but that happens
        // before the adapter and the click listener read it, so both index the same list.
        apps = SplashMainActivity.otherAppList;
        if (apps.isEmpty()) {
            apps = SplashMainActivity.loadList(this, SplashMainActivity.gridBackKey);
        }
        GridView gridView = (GridView) findViewById(R.id.exit_grid);
        gridView.setAdapter(new AppGridAdapter(this, apps));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the adapter built on apps, so it indexes that same list. The
                // link goes to whatever app handles ACTION_VIEW for that Uri.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getLink())));
            }
        });

        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Exit.this, SplashMainActivity.class));
                // Finishing after the start means back on the new home screen does not return to
                // this one.
                finish();
            }
        });
    }
}
