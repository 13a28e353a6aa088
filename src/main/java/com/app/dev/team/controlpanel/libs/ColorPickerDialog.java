/*
 * A DialogFragment whose settings all travel in its arguments Bundle, built by newInstance, so
 * they survive recreation of the fragment. onCreateDialog reads them back and lays out one
 * ColorPickerSwatch per colour in a GridLayout. Each swatch reports taps to this dialog. The
 * dialog passes the colour on to the listener set through setOnColorSelectedListener, then
 * dismisses itself. The listener is a plain field and is not kept in the arguments.
 */
package com.app.dev.team.controlpanel.libs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.GridLayout;

/**
 * Shows the given colours as swatches in a grid; a tap reports the colour and closes the dialog.
 */
public class ColorPickerDialog extends DialogFragment implements ColorPickerSwatch.OnColorSelectedListener {

    private ColorPickerSwatch.OnColorSelectedListener mListener;

    /**
     * The Bundle keys written here must match the ones onCreateDialog reads.
     */
    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt("title_id", titleResId);
        args.putIntArray("colors", colors);
        args.putInt("selected_color", selectedColor);
        args.putInt("columns", columns);
        args.putInt("size", size);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        GridLayout grid = new GridLayout(getActivity());
        // The column count fixes the row width; rows are added as the colours need them.
        grid.setColumnCount(args.getInt("columns"));
        // Each step of size adds 24dp to the swatch's edge.
        int side = (int) (args.getInt("size") * 24 * getResources().getDisplayMetrics().density);
        for (int color : args.getIntArray("colors")) {
            // A swatch is checked when its colour equals selected_color, so a colour listed twice
            // would be checked twice.
            grid.addView(new ColorPickerSwatch(getActivity(), color, color == args.getInt("selected_color"), this),
                    new ViewGroup.LayoutParams(side, side));
        }
        return new AlertDialog.Builder(getActivity()).setTitle(args.getInt("title_id")).setView(grid).create();
    }

    @Override
    public void onColorSelected(int color) {
        // A dialog restored by the system has lost its listener.
        if (mListener != null) {
            mListener.onColorSelected(color);
        }
        // The dialog closes after a tap even when no listener was set.
        dismiss();
    }
}
