/*
 * Lists cursor rows as single lines of text and reports a click on a row with that row's title and
 * link. It starts without a cursor, so it shows nothing until swapCursor supplies one. Each bind
 * reads the row's title from column 0 and its link from column 1.
 */
package app.news;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.diariosparaguay.R;

public class TextCursorAdapter extends CursorRecyclerAdapter {
    private final OnItemClickListener listener;

    public TextCursorAdapter(Context context, OnItemClickListener listener) {
        super(context, null);
        this.listener = listener;
    }

    private void notifyItemClicked(String title, String link, View v) {
        if (this.listener != null) {
            this.listener.onItemClick(title, link);
        }
    }

    @Override
    public int getItemCount() {
        if (!this.dataValid || this.cursor == null) {
            return 0;
        }
        return super.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TextViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cursor_list_item, viewGroup, false));
    }

    @Override
    public void bindCursorToViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, Context context) {
        TextViewHolder textViewHolder = (TextViewHolder) holder;
        // Column positions are fixed, so the cursor's first two columns must be the title and the
        // link. It also needs an _id column for swapCursor to accept it.
        String recentSearchTitle = cursor.getString(0);
        String link = cursor.getString(1);
        // Values are copied out at bind time because the shared cursor moves on to other rows
        // before any click arrives.
        textViewHolder.itemView.setOnClickListener(view -> notifyItemClicked(recentSearchTitle,link,view));

        TextViewHolder.getTextView(textViewHolder).setText(recentSearchTitle);

    }

    public interface OnItemClickListener {
        void onItemClick(String title, String link);
    }

    private class TextViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.cursorItemText);
        }

        static TextView getTextView(TextViewHolder holder) {
            return holder.textView;
        }
    }
}
