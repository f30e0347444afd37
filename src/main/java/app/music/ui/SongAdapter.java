/*
 * Lists ArtistGroup entries, one row each, with the artist name as title and a line counting
 * albums and songs. Each holder looks up its two text views once and attaches a click listener to
 * the row container. A tap passes the ArtistGroup at the holder's current position to the
 * ArtistClickListener.
 */
package app.music.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.common.LayoutIds;
import app.common.StringIds;
import app.common.ViewIds;

import app.lyrics.ArtistGroup;

import listener.ArtistClickListener;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {
    /**
     * Elements are cast to ArtistGroup on each bind and tap; the list is held as given, by
     * reference.
     */
    private final List artists;
    private final ArtistClickListener listener;
    private final FragmentActivity host;

    public SongAdapter(ArtistClickListener listener, List list, FragmentActivity fragmentActivity) {
        this.artists = list;
        this.listener = listener;
        this.host = fragmentActivity;
    }

    @NonNull
    @Override
    public SongAdapter.SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutIds.artistItem, parent, false);
        return new SongAdapter.SongViewHolder(view);
    }

    public void bindItem(SongAdapter.SongViewHolder holder, int position) {
        SongAdapter.SongViewHolder.getTitle(holder).setText(((ArtistGroup) this.artists.get(position)).name);
        // The context comes from the bound view, so the localized strings follow that view's
        // configuration.
        Context context = SongAdapter.SongViewHolder.getTitle(holder).getContext();
        // E.g. 3 albums and 40 songs give "3 " plus the albums string, then " • 40 " plus the
        // songs string; the counts are printed as they are, with no singular form.
        String desc = ((ArtistGroup) this.artists.get(position)).albumCount + " " + context.getString(StringIds.albums) + " • " + ((ArtistGroup) this.artists.get(position)).songCount + " " + context.getString(StringIds.songs);
        SongAdapter.SongViewHolder.getSubtitle(holder).setText(desc);
    }

    @Override
    public void onBindViewHolder(@NonNull SongAdapter.SongViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public int getItemCount() {
        return this.artists.size();
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView subtitle;

        public SongViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(ViewIds.songTitle);
            this.subtitle = itemView.findViewById(ViewIds.songSubtitle);
            // The listener sits on the container view and is set once per holder, not on each
            // bind.
            itemView.findViewById(ViewIds.songContainer).setOnClickListener(this::onItemClick);
        }

        static TextView getSubtitle(SongAdapter.SongViewHolder holder) {
            return holder.subtitle;
        }

        static TextView getTitle(SongAdapter.SongViewHolder holder) {
            return holder.title;
        }

        private void onItemClick(View view) {
            int position = getAbsoluteAdapterPosition();
            // NO_POSITION while the row is being removed or not laid out yet: the tap is dropped.
            if (position == RecyclerView.NO_POSITION) return;
            // The position is read at tap time, so the artist matches the row even after the list
            // shifts.
            SongAdapter.this.listener.onArtistClick((ArtistGroup) SongAdapter.this.artists.get(position));
        }
    }
}
