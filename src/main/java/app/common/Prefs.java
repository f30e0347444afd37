package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All reads and writes go to the single file PREFS_NAME. Renaming it or a key orphans values
 * already stored.
 */
public abstract class Prefs {

    private final static String PREFS_NAME = "com.norbelia.music.playerlite";
    private final static String SHARED_PREF_THEME = "shared_pref_theme";
    private final static String SHARED_PREF_THEME_MODE = "shared_pref_theme_mode";
    private final static String SHARED_PREF_EXCLUDED_FOLDERS = "shared_pref_excluded_folders";
    private final static String SHARED_PREF_ALBUM_REQUEST = "shared_pref_album_request";
    private final static String SHARED_PREF_FLOATING_LYRIC = "shared_pref_floating_lyric";
    /**
     * @param    context The {@link Context} to use.
     * @return   The shared preferences for this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @param context
     *            The {@link Context} to use.
     * @param theme
     *            The new value for the current theme.
     */
    public static void setTheme(Context context, int theme) {
        // apply() persists asynchronously, but an immediate getTheme already sees the new value.
        editor(context).putInt(SHARED_PREF_THEME, theme).apply();
    }

    /**
     * @param    context The {@link Context} to use.
     * @return   The current theme.
     */
    public static int getTheme(Context context) {
        // When nothing is stored, this falls back to ColorIds.colorLowerC, which is read afresh on
        // each call.
        return prefs(context).getInt(SHARED_PREF_THEME, ColorIds.colorLowerC);
    }

    /**
     * @param context
     *            The {@link Context} to use.
     * @param themeMode
     *            The new value for the current theme mode.
     */
    public static void setThemeMode(Context context, int themeMode) {
        editor(context).putInt(SHARED_PREF_THEME_MODE, themeMode).apply();
    }

    /**
     * @param    context The {@link Context} to use.
     * @return   The current theme mode, -1 if none was stored.
     */
    public static int getThemeMode(Context context) {
        // -1 means no mode was ever stored, and callers must handle it separately.
        return prefs(context).getInt(SHARED_PREF_THEME_MODE, -1);
    }

    /**
     * @param context
     *            The {@link Context} to use.
     * @param folders
     *             List of folders to exclude.
     */
    public static void setExcludedFolders(Context context, List<String> folders) {
        // This mutates the caller's list, so the list must be non-null and modifiable. removeAll
        // drops every empty and null entry.
        folders.removeAll(Arrays.asList("", null));
        // Entries are joined with ":::". A folder containing that sequence comes back as two
        // entries. An empty list is stored as "".
        editor(context).putString(SHARED_PREF_EXCLUDED_FOLDERS, String.join(":::", folders)).apply();
    }

    /**
     * @param    context The {@link Context} to use.
     * @return   List of excluded folders.
     */
    public static List<String> getExcludedFolders(Context context)  {

        List<String> returnValue;
        try {
            String folderPrefs;
            SharedPreferences prefs = prefs(context);
            folderPrefs = prefs.getString(SHARED_PREF_EXCLUDED_FOLDERS, "");
            // Splitting "" yields one empty string, so an unset or empty preference returns [""],
            // not an empty list.
            String[] folderArray = folderPrefs.split(":::");
            returnValue = new ArrayList<>(Arrays.asList(folderArray));
        } catch (Exception e) {
            // Any failure while reading yields an empty, modifiable list.
            returnValue = new ArrayList<>();
        }
        return returnValue;
    }

    /**
     * @param context
     *            The {@link Context} to use.
     * @param isAlbumRequestEnabled
     *             Whether album requests are enabled.
     */
    public static void setAlbumRequestEnabled(Context context, boolean isAlbumRequestEnabled) {
        editor(context).putBoolean(SHARED_PREF_ALBUM_REQUEST, isAlbumRequestEnabled).apply();
    }

    /**
     * @param    context The {@link Context} to use.
     * @return   Whether album requests are enabled.
     */
    public static boolean isAlbumRequestEnabled(Context context)  {
        // Defaults to true when never set.
        return prefs(context).getBoolean(SHARED_PREF_ALBUM_REQUEST, true);
    }

    /**
     * @param context
     *            The {@link Context} to use.
     * @param enabled
     *             Whether the floating lyrics window may show.
     */
    public static void setFloatingLyricEnabled(Context context, boolean enabled) {
        editor(context).putBoolean(SHARED_PREF_FLOATING_LYRIC, enabled).apply();
    }

    /**
     * @param    context The {@link Context} to use.
     * @return   Whether the floating lyrics window may show; true until the user closes it.
     */
    public static boolean isFloatingLyricEnabled(Context context) {
        return prefs(context).getBoolean(SHARED_PREF_FLOATING_LYRIC, true);
    }

    /**
     * @param    context The {@link Context} to use.
     * @return   The shared prefs editor for this app.
     */
    private static SharedPreferences.Editor editor(Context context) {
        return prefs(context).edit();
    }
}
