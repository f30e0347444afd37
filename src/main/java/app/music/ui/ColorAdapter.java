/*
 * Lists the theme colors from a shared constant list as tinted buttons. The button whose value
 * equals the saved theme gets a visible check mark. Tapping a button saves that color as the theme
 * through Prefs and then calls AppUtils.applyTheme with the adapter's activity. The saved value
 * and the check mark are compared on every bind, so they stay in step.
 */
package app.music.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import widget.TintUtils;

import java.util.List;

import app.common.LayoutIds;
import app.common.Prefs;
import app.common.ThemeConstants;
import app.common.ViewIds;

import util.AppUtils;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    /**
     * Entries are color resource ids stored as Integer; the same value is resolved for the tint,
     * compared with the saved theme, and stored when tapped.
     */
    public List colors = ThemeConstants.themeColorList;
    private final Activity activity;

    /**
     * Static accessor the inner holder uses to reach the outer activity.
     */
    static Activity getActivity(ColorAdapter colorAdapter) {
        return colorAdapter.activity;
    }

    public ColorAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ColorAdapter.ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int itemViewLayoutId = LayoutIds.colorItem;
        View view = inflater.inflate(itemViewLayoutId, parent, false);
        return new ColorViewHolder(view);
    }

    public void bindItem(ColorViewHolder holder, int position) {
        // The Integer is a color resource id, resolved through the activity to an actual color
        // before it is used as the button tint.
        TintUtils.setImageTint(ColorViewHolder.getSelectButton(holder), ColorStateList.valueOf(activity.getColor((Integer) this.colors.get(position))));
        // Mark the color that is currently saved as the theme
        if (((Integer) this.colors.get(position)).intValue() == Prefs.getTheme(activity.getApplicationContext())) {
            ColorViewHolder.getCheckMark(holder).setVisibility(View.VISIBLE);
        } else {
            // The else branch is needed because holders are recycled: without it a row could keep
            // the check mark it showed for an earlier color.
            ColorViewHolder.getCheckMark(holder).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ColorAdapter.ColorViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.colors.size();
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {

        private final ImageButton selectButton;
        private final ImageButton checkMark;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);

            selectButton = itemView.findViewById(ViewIds.colorSelect);
            checkMark = itemView.findViewById(ViewIds.colorCheck);
            selectButton.setOnClickListener(this::onColorClick);
        }

        static ImageButton getSelectButton(ColorViewHolder holder) {
            return holder.selectButton;
        }

        static ImageButton getCheckMark(ColorViewHolder holder) {
            return holder.checkMark;
        }

        private void onColorClick(View view) {
            // The position is read at tap time, so it indexes the color the row currently shows;
            // saving happens before applyTheme is called.
            Prefs.setTheme(getActivity(ColorAdapter.this).getApplicationContext(), (Integer) colors.get(getAbsoluteAdapterPosition()));
            AppUtils.applyTheme(getActivity(ColorAdapter.this));
        }
    }
}
