/*
 * Checks TextCursorAdapter under Robolectric against a two-row in-memory cursor. It covers the
 * item count and ids the adapter reports, the text and click of a bound row, the cursor swap
 * contract, how the adapter follows cursor invalidation and requery, and that a cursor without an
 * _id column is refused.
 */
package app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.database.MatrixCursor;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.diariosparaguay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextCursorAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> clicks = new ArrayList<>();
    /**
     * Each click is recorded as the title and link joined by a space, so assertions compare one
     * string per click.
     */
    private final TextCursorAdapter adapter = new TextCursorAdapter(context, (title, link) -> clicks.add(title + " " + link));

    private static MatrixCursor cursor() {
        // The _id column supplies the item ids. Row 1 has _id 9, which getItemId(1) must return.
        MatrixCursor cursor = new MatrixCursor(new String[]{"title", "link", "_id"});
        cursor.addRow(new Object[]{"First", "https://first.example", 7});
        cursor.addRow(new Object[]{"Second", "https://second.example", 9});
        return cursor;
    }

    private RecyclerView.ViewHolder bind(int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void rowsShowTheTitleAndAClickReportsTitleAndLink() {
        assertEquals(0, adapter.getItemCount());
        MatrixCursor cursor = cursor();
        // swapCursor returns the cursor it replaced, which is null here because none was set.
        assertNull(adapter.swapCursor(cursor));
        assertEquals(2, adapter.getItemCount());
        assertEquals(9, adapter.getItemId(1));

        RecyclerView.ViewHolder holder = bind(1);
        assertEquals("Second", ((TextView) holder.itemView.findViewById(R.id.cursorItemText)).getText().toString());
        holder.itemView.performClick();
        assertEquals(Arrays.asList("Second https://second.example"), clicks);

        // Swapping in the cursor already held also returns null. Only the later swap to null hands
        // back the old cursor.
        assertNull(adapter.swapCursor(cursor));
        assertSame(cursor, adapter.swapCursor(null));
        assertEquals(0, adapter.getItemCount());
        // With no cursor, binding a row must throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> bind(0));
    }

    @Test
    public void observerFollowsInvalidationAndRequery() {
        MatrixCursor cursor = cursor();
        adapter.swapCursor(cursor);
        // deactivate invalidates the cursor. The adapter observes this and reports zero items
        // until requery fills the cursor again.
        cursor.deactivate();
        assertEquals(0, adapter.getItemCount());
        cursor.requery();
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void swapRejectsACursorWithoutAnIdColumn() {
        MatrixCursor noId = new MatrixCursor(new String[]{"title", "link"});
        assertThrows(IllegalArgumentException.class, () -> adapter.swapCursor(noId));
    }
}
