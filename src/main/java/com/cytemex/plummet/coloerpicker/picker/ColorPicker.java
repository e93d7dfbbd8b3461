/*
 * Builds and shows a fresh colour dialog each time show is called. Four sliders start at the
 * initial colour's alpha, red, green and blue, and any slider move rebuilds the colour for the
 * swatch. OK passes that colour to the listener, while Cancel reports nothing. An initial colour
 * that was never set starts the sliders at opaque white.
 */
package com.cytemex.plummet.coloerpicker.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.cytemex.plummet.R;

/**
 * Colour dialog: one slider each for alpha, red, green and blue, starting at the initial colour,
 * with a swatch of the colour being made. Confirming hands the colour to the listener.
 */
public class ColorPicker {

    public interface OnColorPickListener {
        void onColorPicked(int color);
    }

    private final Context mContext;
    private int mInitColor = Color.WHITE;
    private OnColorPickListener mListener;

    public ColorPicker(Context context) {
        mContext = context;
    }

    public void setInitColor(int color) {
        mInitColor = color;
    }

    public void setOnColorPickListener(OnColorPickListener listener) {
        mListener = listener;
    }

    public void show() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_color_picker, null);
        final View preview = view.findViewById(R.id.color_preview);
        final SeekBar[] bars = {view.findViewById(R.id.seek_alpha), view.findViewById(R.id.seek_red),
                view.findViewById(R.id.seek_green), view.findViewById(R.id.seek_blue)};
        // The sliders are filled before the listener is attached, so no repaint runs here, and the
        // swatch is set directly below.
        bars[0].setProgress(Color.alpha(mInitColor));
        bars[1].setProgress(Color.red(mInitColor));
        bars[2].setProgress(Color.green(mInitColor));
        bars[3].setProgress(Color.blue(mInitColor));
        preview.setBackgroundColor(mInitColor);
        // One listener serves all four bars; whichever bar moves, the colour is rebuilt from all
        // four progresses.
        SeekBar.OnSeekBarChangeListener repaint = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setBackgroundColor(pickedColor(bars));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        for (SeekBar bar : bars) {
            bar.setOnSeekBarChangeListener(repaint);
        }
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.color_picker_title)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is called without a null check, so setOnColorPickListener
                        // must have been called before OK is tapped.
                        mListener.onColorPicked(pickedColor(bars));
                    }
                })
                .show();
    }

    /**
     * Progresses are read in alpha, red, green, blue order: 0x80, 0xff, 0x0a and 0x00 give
     * 0x80ff0a00.
     */
    private static int pickedColor(SeekBar[] bars) {
        return Color.argb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress());
    }
}
