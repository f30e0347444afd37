/*
 * Shows a queue of MediaItems as rows that can be dragged to new places and removed, keeping the
 * adapter's list and a ReorderCallback in step. The current item is fetched from the callback
 * once, in the constructor. Any row whose title equals that item's title shows a now-playing label
 * in the highlight color and cannot be removed. Moves and removals first change the list, then
 * tell the callback, then notify the RecyclerView, so all three agree on positions.
 */
package app.music.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import app.common.AttrIds;
import app.common.ColorIds;
import app.common.DrawableIds;
import app.common.LayoutIds;
import app.common.StringIds;
import app.common.ViewIds;

import app.lyrics.MediaItem;

import util.AppUtils;

import touch.TouchCallbacks;

import queue.ReorderCallback;

public class ReorderAdapter extends RecyclerView.Adapter<ReorderAdapter.ReorderViewHolder> implements TouchCallbacks.TouchAdapter {
    private final List items;
    private final ReorderCallback moveListener;
    /**
     * Final snapshot from the callback, so the highlighted row never changes for the life of this
     * adapter.
     */
    private final MediaItem current;
    private final int selectedTint;
    /**
     * Text color for every row that is not the current item.
     */
    int defaultTint;

    static MediaItem getCurrent(ReorderAdapter reorderAdapter) {
        return reorderAdapter.current;
    }

    static List getItems(ReorderAdapter reorderAdapter) {
        return reorderAdapter.items;
    }

    static ReorderCallback getMoveListener(ReorderAdapter reorderAdapter) {
        return reorderAdapter.moveListener;
    }

    public ReorderAdapter(Context context, List list, ReorderCallback reorderCallback) {
        this.items = list;
        this.moveListener = reorderCallback;
        this.current = reorderCallback.getCurrentItem();
        // The highlight color comes from a theme attribute, so it follows the active theme; the
        // default text color is a plain color resource.
        this.selectedTint = AppUtils.resolveColorAttr(context, AttrIds.highlightColor);
        this.defaultTint = context.getColor(ColorIds.defaultText);
    }

    @NonNull
    @Override
    public ReorderAdapter.ReorderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int itemViewLayoutId = LayoutIds.reorderItem;
        View view = inflater.inflate(itemViewLayoutId, parent, false);
        return new ReorderAdapter.ReorderViewHolder(view);
    }

    public void bindItem(ReorderAdapter.ReorderViewHolder holder, int position) {
        ReorderAdapter.ReorderViewHolder.getTitle(holder).setText(((MediaItem) this.items.get(position)).title);
        // Matching is by title, so every row sharing the current item's title is treated as the
        // current one.
        if (this.current.title.equals(((MediaItem) this.items.get(position)).title)) {
            ReorderAdapter.ReorderViewHolder.getSubtitle(holder).setText(StringIds.nowPlaying);
            ReorderAdapter.ReorderViewHolder.getSubtitle(holder).setTextColor(this.selectedTint);
            ReorderAdapter.ReorderViewHolder.getRemoveButton(holder).setImageResource(DrawableIds.playingIcon);
            // The return skips the default styling below; both branches set text, color and icon,
            // so a recycled holder never keeps the other branch's look.
            return;
        }
        ReorderAdapter.ReorderViewHolder.getSubtitle(holder).setText(((MediaItem) this.items.get(position)).artist);
        ReorderAdapter.ReorderViewHolder.getSubtitle(holder).setTextColor(this.defaultTint);
        ReorderAdapter.ReorderViewHolder.getRemoveButton(holder).setImageResource(DrawableIds.removeIcon);
    }

    @Override
    public void onBindViewHolder(@NonNull ReorderAdapter.ReorderViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Both drag hooks are left empty, so drag start and end change nothing in this adapter.
     */
    @Override
    public void onItemSelected(ReorderViewHolder myViewHolder) {
    }

    @Override
    public void onItemClear(ReorderViewHolder myViewHolder) {
    }

    public class ReorderViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView subtitle;
        private final ImageButton removeButton;

        public ReorderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(ViewIds.reorderTitle);
            this.subtitle = itemView.findViewById(ViewIds.reorderSubtitle);
            this.removeButton = itemView.findViewById(ViewIds.removeButton);
            itemView.findViewById(ViewIds.removeArea).setOnClickListener(this::onRemoveClick);
        }

        static TextView getSubtitle(ReorderAdapter.ReorderViewHolder holder) {
            return holder.subtitle;
        }

        static ImageButton getRemoveButton(ReorderAdapter.ReorderViewHolder holder) {
            return holder.removeButton;
        }

        static TextView getTitle(ReorderAdapter.ReorderViewHolder holder) {
            return holder.title;
        }

        private void onRemoveClick(View view) {
            int position = getAbsoluteAdapterPosition();
            // The current item cannot be removed
            if (position >= 0 && position < ReorderAdapter.getItems(ReorderAdapter.this).size() && !ReorderAdapter.getCurrent(ReorderAdapter.this).title.equals(((MediaItem) ReorderAdapter.getItems(ReorderAdapter.this).get(position)).title)) {
                // The list shrinks before notifyItemRemoved, so getItemCount already gives the new
                // size when the RecyclerView asks.
                ReorderAdapter.getItems(ReorderAdapter.this).remove(position);
                ReorderAdapter.getMoveListener(ReorderAdapter.this).removeItem(position);
                ReorderAdapter.this.notifyItemRemoved(position);
            }
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps carry the item one step at a time; e.g. moving 1 to 3 swaps (1,2) then
        // (2,3), so [a,b,c,d] becomes [a,c,d,b], the same as remove and insert.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(this.items, i, i + 1);
            }
        } else {
            // Moving toward the front mirrors this: 3 to 1 swaps (3,2) then (2,1), so [a,b,c,d]
            // becomes [a,d,b,c].
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(this.items, i, i - 1);
            }
        }
        // The callback gets the same from and to as the list change, so its own ordering has to
        // follow the same remove-and-insert meaning.
        this.moveListener.moveItem(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }
}
