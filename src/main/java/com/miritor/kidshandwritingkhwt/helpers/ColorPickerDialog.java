/*
 * Shows a dialog with one horizontal row of square colour swatches. Clicking a swatch passes its
 * colour to the listener given to the constructor and then dismisses the dialog. The swatch
 * exactly equal to the initial colour gets a grey frame.
 */
package com.miritor.kidshandwritingkhwt.helpers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Dialog with a row of colour swatches. The initial colour is framed as the current choice;
 * picking a swatch hands its colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    /**
     * These are the swatches from left to right. An initial colour that matches none of them
     * leaves every swatch unframed.
     */
    private static final int[] COLORS = {Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN,
            Color.BLUE, 0xFF9C27B0, Color.BLACK};

    private final OnColorChangedListener listener;
    private final int initialColor;

    public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
        super(context);
        this.listener = listener;
        this.initialColor = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pencil colour");

        // Each swatch is 40 dp converted to pixels: at density 2 that is 80 px, with a 10 px frame
        // (size / 8).
        int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(getContext());
        for (final int color : COLORS) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(color);
            if (color == initialColor) {
                swatch.setStroke(size / 8, Color.GRAY);
            }
            View view = new View(getContext());
            view.setBackground(swatch);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The listener must be non-null. It is called on every swatch click, before
                    // the dialog closes.
                    listener.colorChanged(color);
                    dismiss();
                }
            });
            row.addView(view, new LinearLayout.LayoutParams(size, size));
        }
        setContentView(row);
    }
}
