package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Fills a print page grid: each cell is the item layout with its ImageView showing one bitmap at
 * the bitmap's own pixel size.
 */
public class GridImageAdapter extends ArrayAdapter<Bitmap> {
    private int itemLayout;

    public GridImageAdapter(Context context, int itemLayout, ArrayList<Bitmap> bitmaps) {
        super(context, itemLayout, bitmaps);
        this.itemLayout = itemLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflating against parent without attaching gives the root layout params, which are
            // then resized below.
            row = LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
        }
        // The item layout is one ImageView.
        ImageView imageView = (ImageView) row;
        Bitmap bitmap = getItem(position);
        // An exact size overrides the grid's column width, and FIT_XY then draws the bitmap one
        // pixel to one pixel whatever its density.
        imageView.getLayoutParams().width = bitmap.getWidth();
        imageView.getLayoutParams().height = bitmap.getHeight();
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        return row;
    }
}
