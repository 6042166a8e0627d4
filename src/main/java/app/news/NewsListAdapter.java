/*
 * Shows a mixed list in a RecyclerView: NewsItem entries become news rows, and any other object
 * becomes a header row titled with its toString. Binding a news row picks a thumbnail by bookmark
 * state and shows either a badge image or the description text. It also wires three clicks. The
 * whole row opens WebActivity with the row's title and link. The thumbnail reports position, id
 * and bookmark state to the listener. The menu view records the selected id and triggers a long
 * click on itself, and that id stays readable through getSelectedNewsId.
 */
package app.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.diariosparaguay.R;
import com.sybelix.activities.WebActivity;
import com.sybelix.database.DatabaseContract;

import model.NewsItem;

import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final NewsItemClickListener listener;
    /**
     * Holds both NewsItem entries and header objects; the view type of each position follows from
     * the element's class.
     */
    private List items;
    /**
     * Set only by a menu click, and kept even when setItems replaces the list.
     */
    private int selectedNewsId;

    public NewsListAdapter(Context context, NewsItemClickListener listener, List items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    /**
     * Returns an empty string when the element is null, has no name, or cannot be read as a
     * NewsItem. Examples are a header position, or the -1 position a detached holder reports,
     * which makes get throw.
     */
    private String readDescription(int position) {
        try {
            NewsItem data = (NewsItem) this.items.get(position);
            return (data == null || TextUtils.isEmpty(data.getName())) ? "" : data.getName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Falls back to one fixed address when the item is null or has no URL, and to another when the
     * lookup throws, so the caller always gets a non-empty string.
     */
    private String readLink(int position) {
        try {
            NewsItem data = (NewsItem) this.items.get(position);
            return (data == null || TextUtils.isEmpty(data.getUrl())) ? "https://google.com" : data.getUrl();
        } catch (Exception e) {
            return "https://news.google.com/";
        }
    }

    private void onItemClick(int position, int id, boolean bookmarked, View v) {
        // Does nothing when no listener was given.
        if (this.listener != null) {
            this.listener.onItemClick(position, id, bookmarked);
        }
    }

    private void onItemLongClick(int newsId, NewsItemViewHolder holder, View v) {
        // The id is stored first so that it is already set when the long click on the menu view is
        // dispatched.
        setSelectedNewsId(newsId);
        NewsItemViewHolder.getMenuView(holder).performLongClick();
    }

    private void setSelectedNewsId(int selectedNewsId) {
        this.selectedNewsId = selectedNewsId;
    }

    // Falls back to removing the stored rows that reference an image that can't be loaded.
    private static Drawable loadImageDrawable(String name, Context context) {
        try {
            // getIdentifier looks the name up among drawable resources of the given package; a
            // failed lookup or load lands in the catch block.
            return ContextCompat.getDrawable(context, context.getResources().getIdentifier(name, "drawable", "com.diariosparaguay"));
        } catch (Exception e) {
            context.getContentResolver().delete(DatabaseContract.News.NEWS_URI, "news.image = ?", new String[]{name});
            // Notifying the news URI lets anything observing it reload without the deleted rows.
            context.getContentResolver().notifyChange(DatabaseContract.News.NEWS_URI, null);
            return null;
        }
    }

    public int getSelectedNewsId() {
        return this.selectedNewsId;
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 marks a news row and 1 a header row; onCreateViewHolder and onBindViewHolder both rely
        // on these two values.
        return this.items.get(position) instanceof NewsItem ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == 0) {
            NewsItemViewHolder holder = (NewsItemViewHolder) viewHolder;
            // Elevation grows by five units per row: the row at position 3 gets 15, so later rows
            // sit above earlier ones.
            holder.itemView.setElevation(position * 5);
            NewsItem item = (NewsItem) this.items.get(position);
            // Any favorite count above zero counts as bookmarked and selects a different thumbnail
            // drawable from the default one.
            boolean hasBookmark = item.getFavorite() > 0;
            NewsItemViewHolder.getThumbnailView(holder).setImageDrawable(ContextCompat.getDrawable(this.context, hasBookmark ? R.drawable.diarios_paraguay_launcher : R.drawable.default_news_thumbnail));
            int itemId = item.getId();
            // The lambda captures position, id and bookmark state from this bind; when a reused
            // holder is rebound for another row, the listener is replaced.
            NewsItemViewHolder.getThumbnailView(holder).setOnClickListener(view -> onItemClick(position, itemId, hasBookmark, view));
            // With an image name the badge replaces the description, otherwise the text is shown.
            // Both branches set both visibilities because holders are reused across rows.
            if (item.getImage() != null) {
                NewsItemViewHolder.getBadgeView(holder).setImageDrawable(loadImageDrawable(item.getImage(), this.context));
                NewsItemViewHolder.getBadgeView(holder).setVisibility(View.VISIBLE);
                NewsItemViewHolder.getDescriptionView(holder).setVisibility(View.GONE);
            } else {
                NewsItemViewHolder.getBadgeView(holder).setVisibility(View.GONE);
                NewsItemViewHolder.getDescriptionView(holder).setVisibility(View.VISIBLE);
                NewsItemViewHolder.getDescriptionView(holder).setText(readDescription(position));
            }
            // The value passed here is the item id, which onItemLongClick stores as the selected
            // news id.
            NewsItemViewHolder.getMenuView(holder).setOnClickListener(view -> onItemLongClick(itemId, holder, view));
        } else if (viewHolder.getItemViewType() == 1) {
            // Header rows show the element's toString as their title.
            HeaderViewHolder.getTitleView((HeaderViewHolder) viewHolder).setText(this.items.get(position).toString());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // Any type other than 1 inflates a news row.
        if (type == 1) {
            return new HeaderViewHolder(layoutInflater.inflate(R.layout.news_list_header, viewGroup, false));
        }
        return new NewsItemViewHolder(layoutInflater.inflate(R.layout.news_list_item, viewGroup, false));
    }

    public interface NewsItemClickListener {
        void onItemClick(int position, int id, boolean bookmarked);
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.title_text);
        }

        static TextView getTitleView(HeaderViewHolder holder) {
            return holder.titleView;
        }
    }

    private class NewsItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        private final ImageView badgeView;
        private final TextView descriptionView;
        private final TextView menuView;
        private final ImageView thumbnailView;

        NewsItemViewHolder(View itemView) {
            super(itemView);
            // A click anywhere on the row opens the article through onClick below.
            itemView.setOnClickListener(this);
            this.thumbnailView = itemView.findViewById(R.id.thumbnailView);
            this.badgeView = itemView.findViewById(R.id.badgeView);
            this.descriptionView = itemView.findViewById(R.id.cursorItemText);
            this.menuView = itemView.findViewById(R.id.menu_pop_up);
        }

        static TextView getMenuView(NewsItemViewHolder holder) {
            return holder.menuView;
        }

        static ImageView getThumbnailView(NewsItemViewHolder holder) {
            return holder.thumbnailView;
        }

        static ImageView getBadgeView(NewsItemViewHolder holder) {
            return holder.badgeView;
        }

        static TextView getDescriptionView(NewsItemViewHolder holder) {
            return holder.descriptionView;
        }

        @Override
        public void onClick(View view) {
            Intent i = new Intent(NewsListAdapter.this.context, WebActivity.class);
            // The position is read at click time, so the title and link match the row currently
            // shown; a detached holder gives -1, which the read helpers turn into their fallbacks.
            i.putExtra("title_string", readDescription(getAdapterPosition()));
            i.putExtra("url", readLink(getAdapterPosition()));
            NewsListAdapter.this.context.startActivity(i);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Adds a single bookmark item with item id 1 in group 0.
            menu.add(0, 1, 0, R.string.menu_add_to_bookmarks);
        }
    }
}
