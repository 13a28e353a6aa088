/*
 * Lets the user tune the quick panel shown by BottomDialog through an alpha slider and a colour
 * picker. Each value is saved to the shared preferences that BottomDialog reads when it is built.
 * The slider's level is saved as ALPHA_ICON only when a drag ends. A colour picked in
 * ColorPickerDialog is saved at once as BACKGROUND_PANEL. Both are stored as decimal strings.
 */
package com.app.dev.team.controlpanel;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.app.dev.team.controlpanel.data.MultiprocessPreferences;
import com.app.dev.team.controlpanel.libs.ColorPickerDialog;
import com.app.dev.team.controlpanel.libs.ColorPickerSwatch;

public class SettingActivity extends ActivityBase implements View.OnClickListener {

    private Context activity;

    public static Button btnStartService, btnShowMsg;
    public static int OVERLAY_PERMISSION_REQ_CODE_CHATHEAD = 1234;
    public static int OVERLAY_PERMISSION_REQ_CODE_CHATHEAD_MSG = 5678;

    int mSelectedColor = Color.parseColor("#aaaaaa");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Khai báo Activity
        activity = this;
        ImageButton back_setting_icon = findViewById(R.id.back_setting_icon);
        back_setting_icon.setOnClickListener(this);
        RelativeLayout rl_icon_display = findViewById(R.id.rl_icon_display);
        rl_icon_display.setOnClickListener(this);

        RelativeLayout rl_alpha = findViewById(R.id.rl_alpha);
        rl_alpha.setOnClickListener(this);


        SeekBar seekBarAlpha = findViewById(R.id.seekBarAlpha);
        String alphaIcon = MultiprocessPreferences.getDefaultSharedPreferences(activity).getString("ALPHA_ICON", "5");
        // BottomDialog turns this level into opacity as level * 51, so 5 is fully opaque and 0
        // uses its faint fallback.
        final int alpha = Integer.parseInt(alphaIcon) ;
        // Seeded before the listener is attached, so this does not count as a change and saves
        // nothing.
        seekBarAlpha.setProgress(alpha);

        ImageView iv_icon = findViewById(R.id.iv_icon);
        iv_icon.setColorFilter(getResources().getColor(R.color.actionbar_base));

        ImageView iv_alpha = findViewById(R.id.iv_alpha);
        iv_alpha.setColorFilter(getResources().getColor(R.color.actionbar_base));

        seekBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at the saved level and is updated on every change; only the end of a touch
            // drag saves it.
            int progressAlpha = alpha;
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                        progressAlpha = progresValue;

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Saved as decimal text because BottomDialog reads ALPHA_ICON with
                        // getString and then Integer.parseInt.
                        MultiprocessPreferences.getDefaultSharedPreferences(activity).edit().putString("ALPHA_ICON", String.valueOf(progressAlpha)).commit();
                    }
                });
        // Read so the picker opens with the current colour selected; the default is the same grey
        // that BottomDialog uses.
        mSelectedColor = Integer.parseInt(MultiprocessPreferences.getDefaultSharedPreferences(activity).getString("BACKGROUND_PANEL", "" + mSelectedColor));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_setting_icon:
                onBackPressed();
                break;
            case R.id.rl_icon_display:

                int[] rainbow = activity.getResources().getIntArray(R.array.rainbow);
                final ColorPickerDialog dialog = ColorPickerDialog.newInstance(R.string.setting, rainbow, mSelectedColor,
                        4, 2);
                dialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        // Kept in the field so that reopening the picker in this activity starts
                        // from the new choice.
                        mSelectedColor = color;

                        // Stored as the signed decimal text of the ARGB int, which BottomDialog
                        // parses back with Integer.parseInt.
                        MultiprocessPreferences.getDefaultSharedPreferences(activity).edit().putString("BACKGROUND_PANEL", String.valueOf(mSelectedColor)).commit();
                    }
                });
                dialog.show(getFragmentManager(), "some_tag");
                break;

        }


    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the right slide replaces the default back animation and mirrors
        // Main's left slide on entry.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

    }
}
