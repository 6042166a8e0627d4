/*
 * Feeds the rows of a database cursor to a RecyclerView and leaves subclasses to bind one row to
 * one view holder. The cursor may be null, and a flag records whether its data is currently valid.
 * While the flag is off, item count and ids report nothing and binding fails. An inner observer
 * registered on the current cursor turns the flag on or off as the cursor changes or is
 * invalidated, then asks the list to redraw. swapCursor moves that observer from the old cursor to
 * the new one and hands the old cursor back to the caller.
 */
package app.news;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter {
    protected final Context context;
    private final DataSetObserver changeObserver;
    Cursor cursor;
    /**
     * Off while there is no cursor or after the cursor reported itself invalidated;
     * onBindViewHolder refuses to run while it is off.
     */
    boolean dataValid;
    /**
     * Index of the _id column, or -1 when there is no cursor.
     */
    private int idColumn;

    CursorRecyclerAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        this.dataValid = null != this.cursor;
        // getColumnIndex gives -1 for a missing column, so here a cursor without _id is accepted.
        this.idColumn = this.dataValid ? this.cursor.getColumnIndex("_id") : -1;
        this.changeObserver = new ChangeObserver();
        if (this.cursor != null) {
            this.cursor.registerDataSetObserver(this.changeObserver);
        }
    }

    @Override
    public int getItemCount() {
        if (this.dataValid && this.cursor != null) {
            return this.cursor.getCount();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 when there is no valid data or the position lies outside the cursor's rows.
        if (this.dataValid && this.cursor != null && this.cursor.moveToPosition(position)) {
            return this.cursor.getLong(this.idColumn);
        }
        return 0;
    }

    protected abstract void bindCursorToViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, Context context);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!this.dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        } else if (this.cursor.moveToPosition(position)) {
            bindCursorToViewHolder(holder, this.cursor, this.context);
        } else {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
    }

    public Cursor swapCursor(Cursor newCursor) {
        // Swapping in the same cursor changes nothing and returns null rather than that cursor.
        if (newCursor == this.cursor) {
            return null;
        }
        Cursor oldCursor = this.cursor;
        if (!(this.cursor == null || this.changeObserver == null)) {
            this.cursor.unregisterDataSetObserver(this.changeObserver);
        }
        this.cursor = newCursor;
        if (this.cursor != null) {
            if (this.changeObserver != null) {
                this.cursor.registerDataSetObserver(this.changeObserver);
            }
            // Unlike the constructor, this throws when the new cursor has no _id column.
            this.idColumn = newCursor.getColumnIndexOrThrow("_id");
            this.dataValid = true;
            notifyDataSetChanged();
        } else {
            this.idColumn = -1;
            this.dataValid = false;
            notifyDataSetChanged();
        }
        // The previous cursor is not closed here; the caller gets it back to dispose of.
        return oldCursor;
    }

    private class ChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            CursorRecyclerAdapter.this.dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            CursorRecyclerAdapter.this.dataValid = false;
            notifyDataSetChanged();
        }
    }
}
