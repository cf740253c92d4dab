/*
 * Grid adapter that shows one note's pages as thumbnail tiles in a dynamic grid. The base adapter
 * holds the NoteContentsItem list. getView reuses recycled rows through a view holder kept in the
 * row's tag, and loads each item's thumbnail from the note thumbnail folder at the fixed thumbnail
 * size. The holder then paints that thumbnail as the tile background and adds a one-based page
 * label.
 */
package copynote.smartnif.com.copynote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.image.abstractlayer.NoteContentsItem;
import com.obbedor.image.abstractlayer.NoteUtilities;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class ContentItemAdapter extends BaseDynamicGridAdapter {

    private Context context;
    private static final String THIS_FILE = "ContentItemAdapter";

    public ContentItemAdapter(Context context, List<NoteContentsItem> noteContentsItemList, int columnCount) {
        super(context, noteContentsItemList, columnCount);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentItemsViewHolder holder;
        Bitmap image;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means there is no row to recycle, so a new one is inflated. Its
        // holder is stored in the tag so later calls can skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.note_content_item, null);
            holder = new ContentItemsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContentItemsViewHolder) convertView.getTag();
        }
        NoteContentsItem item = (NoteContentsItem) getItem(position);

        // The thumbnail is decoded again on every call, for recycled rows as well as new ones.
        image = NoteUtilities.getThumbnailImage(item.getThumbnailFilePath(NoteUtilities.getThumbnailImageFolderPath(context)), NoteUtilities.THUMBNAIL_WIDTH, NoteUtilities.THUMBNAIL_HEIGHT);

        holder.build(image, position);

        return convertView;
    }

    /**
     * Caches the two child views of one tile, so a recycled row can be rebound without searching
     * the view tree again.
     */
    private class ContentItemsViewHolder {
        private TextView txtPageNumber;
        private LinearLayout noteItemlinearlayout;

        private ContentItemsViewHolder(View view) {
            noteItemlinearlayout = view.findViewById(R.id.grid_note_item_linearlayout);
            txtPageNumber = view.findViewById(R.id.grid_content_item_page_number);
        }

        void build(Bitmap image, int position) {
            BitmapDrawable bitmap = new BitmapDrawable(context.getResources(), image);
            noteItemlinearlayout.setBackground(bitmap);
            // Page numbers are one-based: position 0 shows the page text followed by " 1".
            txtPageNumber.setText(getContext().getString(R.string.note_content_page_text) + " " + String.valueOf(position+1));
        }
    }
}
