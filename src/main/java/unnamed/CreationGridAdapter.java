/*
 * Adapts a list of image file paths. Each cell is an ImageView forced to a square of
 * MyCreationActivity.screenHalfWidth, showing a centre-cropped thumbnail of its file, decoded
 * again on every getView.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import top.melledor.MyCreationActivity;

/** The grid of saved images: each cell is a square thumbnail, half the screen wide. */
public class CreationGridAdapter extends ArrayAdapter<String> {
    private final int layout;

    public CreationGridAdapter(Context context, int layout, ArrayList<String> paths) {
        super(context, layout, paths);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout given to the constructor must have an ImageView as its root, or this cast
        // fails.
        ImageView cell = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false));
        int side = MyCreationActivity.screenHalfWidth;
        cell.setLayoutParams(new AbsListView.LayoutParams(side, side));
        // decodeFile reads the whole image, and extractThumbnail then scales and crops it to side
        // by side. For example, a 1200x800 file at side 300 is scaled to 450x300 and its middle
        // 300x300 kept.
        cell.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(getItem(position)), side, side));
        return cell;
    }
}
