/*
 * Shows the albums from a shared view model in a two-column grid, with search, sorting and prompts
 * for missing permissions. The view model's filtered songs are handed back to it for grouping by
 * album. The album groups it publishes become both the full set kept for searching and the
 * displayed list. Searches always filter that full set, while sorts reorder whatever is shown now.
 * Tapping an album opens a detail screen with the album passed as an extra.
 */
package ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelia.music.player.activities.SelectedAlbumActivity;
import com.norbelia.total.utils.IntentNavigator;
import com.norbelia.total.view.round.RoundTextView;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;

import app.common.LayoutIds;
import app.common.ViewIds;
import app.lyrics.Album;
import app.lyrics.MediaItem;
import app.music.ui.AlbumAdapter;
import app.playlist.MainViewModel;

import utils.ItemFilters;
import utils.PermissionHelper;

import listener.AlbumClickListener;

public class AlbumFragment extends Fragment implements AlbumClickListener, SearchView.OnQueryTextListener {

    /**
     * The adapter is built over this exact list, so it is only changed in place through clear and
     * addAll.
     */
    private final List<Album> albums = new ArrayList<>();

    private Button permissionButton;
    private TextView emptyText;
    private RoundTextView permissionTip;
    private AlbumAdapter adapter;
    /**
     * The unfiltered albums last published by the view model. Every search filters from this set,
     * so deleting characters from a query widens the result again instead of narrowing an earlier
     * one.
     */
    private List<Album> allAlbums = new ArrayList<>();
    private SearchView searchView;
    private MaterialToolbar toolbar;

    private MainViewModel viewModel;
    /**
     * Copies the given albums into the adapter's list and redraws it. The empty-state text shows
     * only when no album remains, e.g. after a search that matches nothing.
     */
    private void showAlbums(List<Album> albumList) {
        albums.clear();
        albums.addAll(albumList);
        adapter.notifyDataSetChanged();

        if (albumList.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    public static AlbumFragment newInstance() {
        return new AlbumFragment();
    }

    /**
     * Keeps the published list itself, not a copy, as the search base, then shows it in full,
     * which drops any filter or sort in effect.
     */
    private void setAllAlbums(List<Album> albumList) {
        allAlbums = albumList;
        showAlbums(albumList);
    }

    private void setupToolbar() {
        toolbar.setOnMenuItemClickListener(item -> {
            return onMenuItemClicked(item);
        });
    }

    private void bindSearchView() {
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Asks the view model to regroup the songs by album; nothing comes back here, so the grid
     * changes only when the album-groups observer fires.
     */
    private void applyAlbums(List<MediaItem> songs) {
        viewModel.groupByAlbum(songs);
    }

    /**
     * Ids not listed here return false, so the toolbar treats them as unhandled. The search view
     * is taken from the menu item's action view and bound only when that item is clicked. Sorts
     * work on the albums now shown: after a search that left 3 of 20 albums, sorting reorders just
     * those 3, and a true flag picks the reversed order.
     */
    private boolean onMenuItemClicked(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == ViewIds.search) {
            searchView = (SearchView) menuItem.getActionView();
            bindSearchView();
            return true;
        } else if (menuItem.getItemId() == ViewIds.sortTitle) {
            showAlbums(ItemFilters.sortAlbumsByTitle(albums, false));
            return true;
        } else if (menuItem.getItemId() == ViewIds.openIntegral) {
            IntentNavigator.INSTANCE.openIntegralSystem(requireActivity());
            return true;
        } else if (menuItem.getItemId() == ViewIds.sortTitleReversed) {
            showAlbums(ItemFilters.sortAlbumsByTitle(albums, true));
            return true;
        } else if (menuItem.getItemId() == ViewIds.sortCount) {
            showAlbums(ItemFilters.sortAlbumsByTrackCount(albums, false));
            return true;
        } else if (menuItem.getItemId() == ViewIds.sortCountReversed) {
            showAlbums(ItemFilters.sortAlbumsByTrackCount(albums, true));
            return true;
        } else if (menuItem.getItemId() == ViewIds.sortYear) {
            showAlbums(ItemFilters.sortAlbumsByYear(albums, false));
            return true;
        } else if (menuItem.getItemId() == ViewIds.sortYearReversed) {
            showAlbums(ItemFilters.sortAlbumsByYear(albums, true));
            return true;
        }

        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Both query callbacks lower-case the text and refilter the full set, so submitting gives
        // the same list as the last typed text.
        showAlbums(ItemFilters.filterAlbums(allAlbums, query.toLowerCase()));
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        showAlbums(ItemFilters.filterAlbums(allAlbums, newText.toLowerCase()));
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the activity's provider, so every fragment of this activity that asks for
        // MainViewModel gets this same instance.
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fragmentAlbums, container, false);

        permissionButton = root.findViewById(ViewIds.permissionButton);
        emptyText = root.findViewById(ViewIds.emptyText);
        permissionTip = root.findViewById(ViewIds.permissionTip);

        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.requestPermission(requireActivity());
            }
        });

        permissionTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.requestTipPermission(requireActivity());
            }
        });

        toolbar = root.findViewById(ViewIds.toolbar);
        RecyclerView recyclerView = root.findViewById(ViewIds.albumList);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager
                = new GridLayoutManager(requireActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter reads the albums list directly and gets this fragment, which implements
        // AlbumClickListener.
        adapter = new AlbumAdapter(albums, this, requireActivity());
        recyclerView.setAdapter(adapter);
        // Both observers end with the view and are registered again on each onCreateView; the
        // adapter is created first because setAllAlbums redraws it.
        viewModel.getAlbumGroups().observe(getViewLifecycleOwner(), this::setAllAlbums);
        viewModel.getFilteredSongs().observe(getViewLifecycleOwner(), this::applyAlbums);

        setupToolbar();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so granting a permission and coming back hides its prompt;
        // each prompt is shown or hidden on its own check.
        if (PermissionHelper.isPermissionGranted(requireActivity())) {
            permissionButton.setVisibility(View.GONE);
        } else {
            permissionButton.setVisibility(View.VISIBLE);
        }
        if (PermissionHelper.isTipPermissionGranted(requireActivity())) {
            permissionTip.setVisibility(View.GONE);
        } else {
            permissionTip.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onAlbumClick(final Album albumGroup) {
        // The group travels as an extra under "album", so Album must be Serializable or
        // Parcelable.
        Context context = requireActivity();
        context.startActivity(new Intent(getActivity(), SelectedAlbumActivity.class)
                .putExtra("album", albumGroup));
    }
}
