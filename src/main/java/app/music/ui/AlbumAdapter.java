/*
 * Feeds a RecyclerView one row per Album from the supplied list. Each row shows the album's title,
 * a summary line and, when a preference read at holder creation allows it, a cover image loaded
 * with Glide. Each holder finds its views and reads that preference once. bindItem fills the views
 * for a position. A tap on the row's container hands the Album at the holder's current position to
 * the click listener. The list is used as given, so its contents and order decide what is shown.
 */
package app.music.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.common.DrawableIds;
import app.common.LayoutIds;
import app.common.Prefs;
import app.common.StringIds;
import app.common.ViewIds;

import app.lyrics.Album;

import listener.AlbumClickListener;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    /**
     * Raw list whose elements are cast to Album on every read; it is held by reference, so the
     * caller's changes show up on the next bind or count.
     */
    public final List items;
    public final AlbumClickListener listener;
    private final FragmentActivity host;

    public AlbumAdapter(List list, AlbumClickListener albumClickListener, FragmentActivity fragmentActivity) {
        this.items = list;
        this.listener = albumClickListener;
        this.host = fragmentActivity;
    }

    @NonNull
    @Override
    public AlbumAdapter.AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutIds.albumItem, parent, false);
        return new AlbumAdapter.AlbumViewHolder(view);
    }

    /**
     * Every album is read through songs.get(0) for its artist, so each album needs at least one
     * song or binding throws.
     */
    public void bindItem(AlbumAdapter.AlbumViewHolder holder, int position) {
        AlbumAdapter.AlbumViewHolder.getTitle(holder).setText(((Album) this.items.get(position)).title);
        // Joins the first song's artist, the info and the song count with bullets; e.g. artist
        // "A", info "2001" and 12 songs give "A • 2001 • 12 " followed by the localized songs
        // string.
        String desc = ((Album) this.items.get(position)).songs.get(0).artist + " • " + ((Album) this.items.get(position)).info + " • " + ((Album) this.items.get(position)).songs.size() + " " + AlbumAdapter.AlbumViewHolder.getCover(holder).getContext().getResources().getString(StringIds.songs);
        AlbumAdapter.AlbumViewHolder.getSubtitle(holder).setText(desc);
        // When the flag is off, no image request is made and the cover view is not touched.
        if (AlbumAdapter.AlbumViewHolder.loadsCover(holder)) {
            // The placeholder drawable shows until the first song's art loads; Glide is tied to
            // the cover view's context.
            Glide.with(AlbumAdapter.AlbumViewHolder.getCover(holder).getContext()).load(((Album) this.items.get(position)).songs.get(0).albumArt).placeholder(DrawableIds.defaultCover).into(AlbumAdapter.AlbumViewHolder.getCover(holder));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumAdapter.AlbumViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        private final boolean loadCover;
        private final ImageView cover;
        private final TextView title;
        private final TextView subtitle;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            // Read once per holder, so a change to the preference only affects holders created
            // afterwards.
            this.loadCover = Prefs.isAlbumRequestEnabled(itemView.getContext());
            this.cover = itemView.findViewById(ViewIds.coverImage);
            this.title = itemView.findViewById(ViewIds.albumTitle);
            this.subtitle = itemView.findViewById(ViewIds.albumSubtitle);
            itemView.findViewById(ViewIds.itemContainer).setOnClickListener(this::onItemClick);
        }

        static ImageView getCover(AlbumAdapter.AlbumViewHolder holder) {
            return holder.cover;
        }

        static TextView getTitle(AlbumAdapter.AlbumViewHolder holder) {
            return holder.title;
        }

        static TextView getSubtitle(AlbumAdapter.AlbumViewHolder holder) {
            return holder.subtitle;
        }

        static boolean loadsCover(AlbumAdapter.AlbumViewHolder holder) {
            return holder.loadCover;
        }

        private void onItemClick(View view) {
            // Taken at tap time rather than at bind time, so the Album passed matches the row's
            // position after any moves.
            int position = getAbsoluteAdapterPosition();
            // NO_POSITION while the row is being removed or not laid out yet: the tap is dropped.
            if (position == RecyclerView.NO_POSITION) return;
            AlbumAdapter.this.listener.onAlbumClick((Album) AlbumAdapter.this.items.get(position));
        }
    }
}
