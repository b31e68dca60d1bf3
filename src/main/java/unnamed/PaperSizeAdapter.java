package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * List of paper size labels, one row each; a label's "\n" splits it over two lines. The text is
 * white for the dark screen.
 */
public class PaperSizeAdapter extends ArrayAdapter<String> {

    public PaperSizeAdapter(Context context, String[] labels) {
        super(context, android.R.layout.simple_list_item_1, labels);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 is a single TextView. The colour is set on every call so recycled
        // rows stay white.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setTextColor(Color.WHITE);
        return row;
    }
}
