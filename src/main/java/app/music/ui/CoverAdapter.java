/*
 * Shows one row per Album with only its title and, when a preference allows it, a cover loaded
 * with Glide from the first song's art. Holder creation reads that preference and finds the views
 * once. Binding fills them by position. A tap on the container passes the Album at the current
 * position to the AlbumClickListener.
 */
package app.music.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.common.DrawableIds;
import app.common.LayoutIds;
import app.common.Prefs;
import app.common.ViewIds;

import app.lyrics.Album;

import listener.AlbumClickListener;

public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.CoverViewHolder> {
    /**
     * Used directly as the backing data; elements are cast to Album when bound or tapped.
     */
    public final List albums;
    public final AlbumClickListener listener;

    public CoverAdapter(List list, AlbumClickListener albumClickListener) {
        this.albums = list;
        this.listener = albumClickListener;
    }

    @NonNull
    @Override
    public CoverAdapter.CoverViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutIds.coverItem, parent, false);
        return new CoverAdapter.CoverViewHolder(view);
    }

    /**
     * Unlike the title, the cover needs the album's first song, so an album with an empty song
     * list throws here only when the cover flag is on.
     */
    public void bindItem(CoverAdapter.CoverViewHolder holder, int position) {
        CoverAdapter.CoverViewHolder.getTitle(holder).setText(((Album) this.albums.get(position)).title);
        if (CoverAdapter.CoverViewHolder.loadsCover(holder)) {
            // The placeholder drawable shows while the image loads; Glide is tied to the cover
            // view's context.
            Glide.with(CoverAdapter.CoverViewHolder.getCover(holder).getContext()).load(((Album) this.albums.get(position)).songs.get(0).albumArt).placeholder(DrawableIds.defaultCover).into(CoverAdapter.CoverViewHolder.getCover(holder));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CoverAdapter.CoverViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public int getItemCount() {
        return this.albums.size();
    }

    public class CoverViewHolder extends RecyclerView.ViewHolder {
        private final boolean loadCover;
        private final ImageView cover;
        private final TextView title;

        public CoverViewHolder(@NonNull View itemView) {
            super(itemView);
            // Cached per holder, so a change to the preference reaches only holders created after
            // it.
            this.loadCover = Prefs.isAlbumRequestEnabled(itemView.getContext());
            this.cover = itemView.findViewById(ViewIds.coverImage);
            this.title = itemView.findViewById(ViewIds.coverTitle);
            itemView.findViewById(ViewIds.itemContainer).setOnClickListener(this::onItemClick);
        }

        static ImageView getCover(CoverAdapter.CoverViewHolder holder) {
            return holder.cover;
        }

        static TextView getTitle(CoverAdapter.CoverViewHolder holder) {
            return holder.title;
        }

        static boolean loadsCover(CoverAdapter.CoverViewHolder holder) {
            return holder.loadCover;
        }

        private void onItemClick(View view) {
            int position = getAbsoluteAdapterPosition();
            // NO_POSITION while the row is being removed or not laid out yet: the tap is dropped.
            if (position == RecyclerView.NO_POSITION) return;
            // With the guard above, get only receives a real index into the list.
            CoverAdapter.this.listener.onAlbumClick((Album) CoverAdapter.this.albums.get(position));
        }
    }
}
