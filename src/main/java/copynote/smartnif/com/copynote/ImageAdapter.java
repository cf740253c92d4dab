/*
 * Grid adapter for the main screen that draws one tile per note. getView reuses a recycled row
 * when one is passed, but looks its child views up again each time. It fills in the note name, a
 * shortened creation date and a page-count label. The tile background is the note's thumbnail, or
 * a plain color when the note has no pages. The list passed to the constructor is kept by
 * reference, and getCount reports its size, so the grid shows exactly those notes.
 */
package copynote.smartnif.com.copynote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.image.abstractlayer.NoteUtilities;
import com.obbedor.image.abstractlayer.Notes;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private Context context;
    private List<Notes> noteList;
    private static final String THIS_FILE = "ImageAdapter";

    public ImageAdapter(Context c, List<Notes> listData) {
        context = c;
        noteList = listData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout noteItemlinearlayout;
        TextView txtvwLabelview ,txtvwNoteDate, txtvwPageNumberOfPage;
        Bitmap grid_image;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;

        if (convertView == null) {
            gridView = inflater.inflate(R.layout.image_note_item, null);
        } else {
            gridView = convertView;
        }

        txtvwLabelview = gridView.findViewById(R.id.txt_grid_item_label);
        txtvwLabelview.setText(noteList.get(position).getNoteName());

        noteItemlinearlayout = gridView.findViewById(R.id.grid_item_linearlayout);

        txtvwNoteDate = gridView.findViewById(R.id.txt_grid_item_date);
        String noteCreationDate = noteList.get(position).getNoteCreateDate();
        // Drops everything from the last colon onward, so a value like "a:b:c" is shown as "a:b".
        txtvwNoteDate.setText(noteCreationDate.substring(0,noteCreationDate.lastIndexOf(":")));

        txtvwPageNumberOfPage = gridView.findViewById(R.id.txt_grid_item_number_of_pages);
        // One page uses the singular label string. Any other count uses the plural one.
        if ( noteList.get(position).getNumberOfAllPage() != 1){
            txtvwPageNumberOfPage.setText("("+String.valueOf(noteList.get(position).getNumberOfAllPage()) + " " + context.getString(R.string.txt_note_pages) + ")");
        } else {
            txtvwPageNumberOfPage.setText("(" + String.valueOf(noteList.get(position).getNumberOfAllPage()) + " " + context.getString(R.string.txt_note_page) + ")");
        }

        // A note with zero pages has no thumbnail to load, so its tile gets the plain item
        // background color instead.
        if (noteList.get(position).getNumberOfAllPage() != 0) {
            grid_image = NoteUtilities.getThumbnailImage(noteList.get(position).getNoteThumbnailPath(),
                    NoteUtilities.THUMBNAIL_WIDTH, NoteUtilities.THUMBNAIL_HEIGHT);

            BitmapDrawable bitmap = new BitmapDrawable(context.getResources(), grid_image);

            // setBackground exists only from API level 16 (Jelly Bean); older devices fall back to
            // setBackgroundDrawable, which takes the same drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                noteItemlinearlayout.setBackground(bitmap);
            } else {
                noteItemlinearlayout.setBackgroundDrawable(bitmap);
            }
        } else {
            noteItemlinearlayout.setBackgroundColor(ContextCompat.getColor(context,R.color.colornoteitembackground));
        }
        return gridView;
    }


    /**
     * The grid asks for one tile per entry, so the tile count follows the size of the list held by
     * reference.
     */
    @Override
    public int getCount() {
        return noteList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
