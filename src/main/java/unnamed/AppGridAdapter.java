package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import top.melledor.R;

/** The grid of other apps: each cell shows an app's name and its icon, loaded from its URL. */
public class AppGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppItem> apps;

    /** apps may be null: a list that was never stored shows an empty grid. */
    public AppGridAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        // A null list gives 0 cells, so getItem and getView are never called on it.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public AppItem getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is filled again rather than inflated anew.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.app_grid_item, parent, false);
        AppItem app = getItem(position);
        ((TextView) cell.findViewById(R.id.app_name)).setText(app.getName());
        ImageView icon = (ImageView) cell.findViewById(R.id.app_icon);
        // the grid asks for the same cell again on each layout: its icon is loaded once
        if (!app.getIcon().equals(icon.getTag())) {
            // The tag is set before the task starts, because onPostExecute compares it with the
            // task's URL.
            icon.setTag(app.getIcon());
            new IconLoadTask(icon, app.getIcon()).execute();
        }
        return cell;
    }

    /** Loads an icon off the main thread; a cell reused for another app by then keeps that one's. */
    static class IconLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView view;
        private final String url;

        IconLoadTask(ImageView view, String url) {
            this.view = view;
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(Void... args) {
            // Any failure here, from a malformed URL to a broken connection, gives null, and so
            // does data that BitmapFactory can't decode; in both cases the icon is left as it was.
            try (InputStream in = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap icon) {
            // The bitmap is shown only if the view's tag is still this URL. If the cell was
            // rebound to another app while this load ran, the result is dropped.
            if (icon != null && url.equals(view.getTag())) {
                view.setImageBitmap(icon);
            }
        }
    }
}
