/*
 * A TextView painted in one colour that, when clicked, passes that colour to the listener given at
 * construction. The check mark is white text with a black shadow, so it stays visible on both
 * light and dark colours.
 */
package com.app.dev.team.controlpanel.libs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * One colour swatch; a tap reports its colour, and the selected one carries a check mark.
 */
public class ColorPickerSwatch extends TextView implements View.OnClickListener {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private int mColor;
    private OnColorSelectedListener mListener;

    public ColorPickerSwatch(Context context, int color, boolean checked, OnColorSelectedListener listener) {
        super(context);
        mColor = color;
        mListener = listener;
        setBackgroundColor(color);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setShadowLayer(2, 0, 0, Color.BLACK);
        // Checked swatches show the check mark (U+2713); the others show empty text.
        setText(checked ? "\u2713" : "");
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is called with no null check, so the constructor must receive one.
        mListener.onColorSelected(mColor);
    }
}
