/*
 * Small working replacement for DynamicGrid's DynamicGridView, which no package registry serves:
 * a GridView whose edit mode picks one item up; a touch released over another cell moves the
 * picked item there through its BaseDynamicGridAdapter, then the drop listener runs. Only the
 * members the app calls.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    private OnDropListener onDropListener;
    private boolean editMode;
    private int pickedPosition = INVALID_POSITION;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDropListener(OnDropListener onDropListener) {
        this.onDropListener = onDropListener;
    }

    public void startEditMode(int position) {
        editMode = true;
        pickedPosition = position;
    }

    public void stopEditMode() {
        editMode = false;
        pickedPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editMode) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int target = pointToPosition((int) event.getX(), (int) event.getY());
            if (target != INVALID_POSITION && target != pickedPosition) {
                ((BaseDynamicGridAdapter) getAdapter()).reorderItems(pickedPosition, target);
            }
            if (onDropListener != null) {
                onDropListener.onActionDrop();
            }
        }
        return true;
    }
}
