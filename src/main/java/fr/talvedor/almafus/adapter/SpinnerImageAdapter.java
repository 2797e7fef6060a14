/*
 * Adapts parallel arrays of labels and image resource ids to a spinner. The drop-down rows show
 * each image with its label, and the selected item shows only the image. Both cases build their
 * row through createView from the same layout.
 */
package fr.talvedor.almafus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.talvedor.almafus.R;

public class SpinnerImageAdapter extends ArrayAdapter<String> {

    private Context context;
    private String[] labels;
    private Integer[] images;

    public SpinnerImageAdapter(Context context, String[] labels, Integer[] images){
        // The labels array goes to ArrayAdapter, so the item count is labels.length. The images
        // array therefore needs an entry for every label position.
        super(context, R.layout.spinner_image_layout, R.id.spinner_content_text, labels);
        this.context = context;
        this.labels = labels;
        this.images = images;
    }

    /**
     * Inflates a new row from spinner_image_layout on each call. It fills the image and label at
     * the same position index in both arrays, and viewLabel decides whether the text is shown.
     */
    public View createView(int position, View convertView, ViewGroup parent, boolean viewLabel) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View spinnerContent = inflater.inflate(R.layout.spinner_image_layout, parent, false);
        ImageView spinnerContentImage = spinnerContent.findViewById(R.id.spinner_content_image);
        spinnerContentImage.setImageResource(images[position]);
        TextView spinnerContentText = spinnerContent.findViewById(R.id.spinner_content_text);
        if (viewLabel) {
            spinnerContentText.setText(this.labels[position]);
        } else {
            // GONE removes the text from layout as well as hiding it, so the row collapses to the
            // image alone.
            spinnerContentText.setVisibility(View.GONE);
        }
        return spinnerContent;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Rows in the open list carry their label.
        return this.createView(position, convertView, parent, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner shows only the picture of the selected item.
        return this.createView(position, convertView, parent, false);
    }
}
