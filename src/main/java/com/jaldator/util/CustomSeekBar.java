package com.jaldator.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The detail page's font slider, a plain SeekBar that is the root of font_slider.
 */
public class CustomSeekBar extends SeekBar {

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
