/*
 * Shows folder groups of the songs in an activity-scoped MainViewModel as a two-line list. Each
 * filteredSongs update is handed back to the view model's groupByFolder. Each folderGroups update
 * is copied into the list the adapter reads, followed by a full refresh and an empty-state toggle.
 * Both observers follow the view's lifecycle.
 */
package ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelia.total.databinding.FragmentFoldersBinding;

import java.util.ArrayList;
import java.util.List;

import app.common.StringIds;
import app.lyrics.GenreGroup;
import app.lyrics.MediaItem;
import app.playlist.MainViewModel;

/**
 * Lists the folders that hold the songs of the activity-scoped MainViewModel, each with its song
 * count.
 */
public class FolderFragment extends BaseHiltFragment {

    /** The adapter holds this exact list; it is cleared and refilled, never reassigned. */
    private final List<GenreGroup> folders = new ArrayList<>();
    private FragmentFoldersBinding binding;
    private FolderAdapter adapter;
    private MainViewModel viewModel;

    public static FolderFragment newInstance() {
        return new FolderFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, so it and its LiveData outlive this fragment
        // and are shared with any other fragment of the same activity that asks for MainViewModel.
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentFoldersBinding.inflate(inflater, container, false);
        binding.folderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FolderAdapter(folders);
        binding.folderList.setAdapter(adapter);
        // Each filtered-songs update is regrouped by folder; the list is refreshed from the groups.
        viewModel.getFolderGroups().observe(getViewLifecycleOwner(), this::showFolders);
        // Both observers use getViewLifecycleOwner, so they stop at onDestroyView, and a recreated
        // view adds fresh ones instead of piling up duplicates.
        viewModel.getFilteredSongs().observe(getViewLifecycleOwner(), this::applyFolders);
        return binding.getRoot();
    }

    private void applyFolders(List<MediaItem> songs) {
        viewModel.groupByFolder(songs);
    }

    private void showFolders(List<GenreGroup> folderList) {
        folders.clear();
        folders.addAll(folderList);
        // No per-item diff is made, so every visible row rebinds after each update.
        adapter.notifyDataSetChanged();
        // The empty-state text shows exactly when the incoming group list is empty, and is hidden
        // otherwise.
        binding.emptyText.setVisibility(folderList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Two-line rows: the folder, then "N songs". */
    private static class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
        private final List<GenreGroup> items;

        /**
         * The adapter keeps the caller's list reference and never changes the list itself.
         */
        FolderAdapter(List<GenreGroup> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Uses the platform two-line layout; text1 and text2 are its fixed view ids, looked up
            // once per holder.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
            return new FolderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
            GenreGroup folder = items.get(position);
            holder.title.setText(folder.name);
            // The subtitle is the count, a space, then the songs string; a count of 12 reads as 12
            // followed by that string.
            holder.subtitle.setText(folder.count + " " + holder.subtitle.getContext().getString(StringIds.songs));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class FolderViewHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView subtitle;

            FolderViewHolder(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(android.R.id.text1);
                subtitle = itemView.findViewById(android.R.id.text2);
            }
        }
    }
}
