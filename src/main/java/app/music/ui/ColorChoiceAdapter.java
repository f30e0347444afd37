/*
 * Shows each entry of a shared constant list as a button labelled with its value, and reports a
 * tapped value to a ColorSelectListener. The adapter keeps no selection state of its own. Whatever
 * reacts to the choice lives in the listener.
 */
package app.music.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.List;

import app.common.LayoutIds;
import app.common.ThemeConstants;
import app.common.ViewIds;

import listener.ColorSelectListener;

public class ColorChoiceAdapter extends RecyclerView.Adapter<ColorChoiceAdapter.ColorChoiceViewHolder> {

    /**
     * Taken from ThemeConstants.stepValues by reference; labels use String.valueOf, while a tap
     * casts the entry to Integer.
     */
    private final List values;
    private final ColorSelectListener listener;

    /**
     * Static accessors let the inner holder reach the outer listener and values.
     */
    static ColorSelectListener getListener(ColorChoiceAdapter colorChoiceAdapter) {
        return colorChoiceAdapter.listener;
    }

    static List getValues(ColorChoiceAdapter colorChoiceAdapter) {
        return colorChoiceAdapter.values;
    }

    public ColorChoiceAdapter(ColorSelectListener colorSelectListener) {
        this.values = ThemeConstants.stepValues;
        this.listener = colorSelectListener;
    }

    @NonNull
    @Override
    public ColorChoiceAdapter.ColorChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflate = LayoutInflater.from(viewGroup.getContext());
        int itemViewLayoutId = LayoutIds.colorChoiceItem;
        return new ColorChoiceAdapter.ColorChoiceViewHolder(inflate.inflate(itemViewLayoutId, viewGroup, false));
    }

    public void bindItem(ColorChoiceAdapter.ColorChoiceViewHolder choiceViewHolder, int position) {
        // The label is the value's string form; e.g. an entry of 200 shows "200".
        ColorChoiceAdapter.ColorChoiceViewHolder.getButton(choiceViewHolder).setText(String.valueOf(this.values.get(position)));
    }

    public void onBindViewHolder(@NonNull ColorChoiceAdapter.ColorChoiceViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public int getItemCount() {
        return this.values.size();
    }

    public class ColorChoiceViewHolder extends RecyclerView.ViewHolder {
        private final MaterialButton button;

        public ColorChoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(ViewIds.choiceButton);
            // The click listener is attached once per holder; the value is looked up on tap, so a
            // recycled holder reports the value it is bound to at that moment.
            button.setOnClickListener(this::onButtonClick);
        }

        static MaterialButton getButton(ColorChoiceAdapter.ColorChoiceViewHolder holder) {
            return holder.button;
        }

        private void onButtonClick(View view) {
            // Because of the Integer cast, every entry of the list must be an Integer for a tap to
            // go through.
            ColorChoiceAdapter.getListener(ColorChoiceAdapter.this).onValueSelected((Integer) ColorChoiceAdapter.getValues(ColorChoiceAdapter.this).get(getAbsoluteAdapterPosition()));
        }
    }
}
