/*
 * Shows the view model's filtered songs in a list with search, sort, shuffle and permission
 * prompts, and applies delete results passed in by the host activity. Each published list becomes
 * the search base and is copied into the list the adapter reads. The floating button's label shows
 * how many songs are on screen. Song taps and shuffles go to a static SongClickListener. It is set
 * by newInstance, or by a host activity that implements it, and cleared when that host's fragment
 * is destroyed.
 */
package ui.fragments;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelia.music.player.MainActivity;
import com.norbelia.total.utils.IntentNavigator;
import com.norbelia.total.utils.JsonCache;
import com.norbelia.total.utils.LogUtils;
import com.norbelia.total.view.round.RoundTextView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.LayoutIds;
import app.common.ViewIds;
import app.lyrics.MediaItem;
import app.music.ui.SongsAdapter;
import app.playlist.MainViewModel;

import music.MusicDeleter;

import utils.ItemFilters;
import utils.PermissionHelper;

import listener.SongClickListener;

public class SongsFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * The adapter reads this list, so it is only changed in place; shuffle and sorts reorder it.
     */
    private final List<MediaItem> songs = new ArrayList<>();

    /**
     * Static, so every instance shares it and it outlives them; onDestroy clears it only when it
     * is the host activity.
     */
    private static SongClickListener songListener;
    private ExtendedFloatingActionButton shuffleFab;
    private Button permissionButton;
    private TextView emptyText;
    private RoundTextView permissionTip;

    private SongsAdapter adapter;
    /**
     * Published songs from the view model, the base for every search and what an empty query
     * restores.
     */
    private List<MediaItem> allSongs = new ArrayList<>();
    private SearchView searchView;
    private MainViewModel viewModel;

    private MaterialToolbar toolbar;
    private void setupListeners() {
        toolbar.setOnMenuItemClickListener(item -> {
            return onMenuItemClicked(item);
        });

        toolbar.setNavigationOnClickListener(view -> {
            onBackClicked(view);
        });
    }

    private void bindSearchView() {
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Called by the filtered-songs observer. Keeps the published list as the search base, copies
     * it for display and sets the empty text. The shuffle button is labelled with the count, e.g.
     * "42" for 42 songs.
     */
    private void applySongs(List<MediaItem> uiSongs) {
        allSongs = uiSongs;
        songs.clear();
        songs.addAll(allSongs);

        if (allSongs.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }

        shuffleFab.setText(String.valueOf(uiSongs.size()));
        LogUtils.INSTANCE.debug("SongsFragment", "musicList" + " " + uiSongs.size());
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a search or sort result, and the button label follows it: a query matching 5 songs
     * reads "5". The empty text is set only in applySongs.
     */
    private void showSongs(List<MediaItem> musicList) {
        songs.clear();
        songs.addAll(musicList);
        adapter.notifyDataSetChanged();
        shuffleFab.setText(String.valueOf(songs.size()));
    }

    /**
     * Shuffles the shown list in place and redraws it, then hands that same shuffled list to the
     * listener, so the listener must be set first.
     */
    private void shuffleSongs(final View view) {
        Collections.shuffle(songs);
        adapter.notifyDataSetChanged();
        songListener.onSongClick(songs);
    }

    /**
     * Ids not listed here return false. Sorts use the songs now shown, so a filtered list stays
     * filtered; a true flag picks reversed order.
     */
    private boolean onMenuItemClicked(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == ViewIds.search) {
            searchView = (SearchView) menuItem.getActionView();
            bindSearchView();
            return true;
        } else if (menuItem.getItemId() == ViewIds.sortTitle) {
            showSongs(ItemFilters.sortSongsByTitle(songs, false));
            return true;
        } else if (menuItem.getItemId() == ViewIds.openIntegral) {
            IntentNavigator.INSTANCE.openIntegralSystem(requireActivity());
            return true;
        } else if (menuItem.getItemId() == ViewIds.sortTitleReversed) {
            showSongs(ItemFilters.sortSongsByTitle(songs, true));
            return true;
        } else if (menuItem.getItemId() == ViewIds.sortArtist) {
            showSongs(ItemFilters.sortSongsByArtist(songs, false));
            return true;
        } else if (menuItem.getItemId() == ViewIds.sortArtistReversed) {
            showSongs(ItemFilters.sortSongsByArtist(songs, true));
            return true;
        }

        return false;
    }

    private void onBackClicked(final View view) {
        // Finishes the activity only when no search view was bound or the search view is iconified;
        // otherwise nothing happens.
        if (searchView == null || searchView.isIconified()) {
            requireActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static field must not keep the destroyed host; the next host sets it again.
        if (songListener == getActivity()) {
            songListener = null;
        }
    }

    public static SongsFragment newInstance(final SongClickListener listener) {
        songListener = listener;
        return new SongsFragment();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // An empty query restores the full published list; any other text is lower-cased and
        // filtered.
        if (query.length() > 0) {
            showSongs(ItemFilters.filterSongs(allSongs, query.toLowerCase()));
        } else {
            showSongs(allSongs);
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Same rule as on submit, so clearing the box brings back every song.
        if (newText.length() > 0) {
            showSongs(ItemFilters.filterSongs(allSongs, newText.toLowerCase()));
        } else {
            showSongs(allSongs);
        }

        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity-scoped, so the songs seen here are the same MainViewModel data the activity's
        // other fragments use.
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(LayoutIds.fragmentSongs, container, false);
        toolbar = root.findViewById(ViewIds.toolbar);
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

        shuffleFab = root.findViewById(ViewIds.shuffleButton);

        RecyclerView recyclerView = root.findViewById(ViewIds.songList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A host activity that implements SongClickListener replaces the listener given to
        // newInstance. This runs before the adapter is built, because the adapter is handed the
        // listener's value at that moment.
        if (getActivity() instanceof SongClickListener) {
            songListener = (SongClickListener) getActivity();
        }
        adapter = new SongsAdapter(songListener, songs, requireActivity());
        recyclerView.setAdapter(adapter);
        shuffleFab.setOnClickListener(this::shuffleSongs);

        // Bound to the view lifecycle. The adapter and shuffle button are already set when
        // applySongs first runs.
        viewModel.getFilteredSongs().observe(getViewLifecycleOwner(), this::applySongs);
        setupListeners();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on each resume, so a prompt disappears once its permission is granted.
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

    public void onMyActivityResult(MainActivity activity, int requestCode, int resultCode) {
        LogUtils.INSTANCE.debug("SongsFragment", "onMyActivityResult called");
        // The adapter exists only after onCreateView; before that, the result is logged and
        // dropped.
        if (adapter != null) {
            // Let the deleter handle the delete-request result with the adapter
            boolean deleted = MusicDeleter.INSTANCE.handleActivityResult(activity, requestCode, resultCode, adapter);
            // The deleter sees every result first; only a song it deleted (request code 1234 with
            // RESULT_OK) is also removed from the view model.
            if (deleted) {
                // Reads the deleted song cached under "delete_music" and removes it from the view
                // model as well.
                MediaItem music = JsonCache.INSTANCE.getObject("delete_music", MediaItem.class);
                LogUtils.INSTANCE.debug("SongsFragment", "music" + music);
                viewModel.removeSong(music);
            }
        } else {
            LogUtils.INSTANCE.debug("SongsFragment", "songsAdapter is null. Cannot call deleteFile.");
        }
    }
}
