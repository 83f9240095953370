/*
 * A TextView that shows its text in the medium-weight font from the app's font assets. Each of the
 * three constructors, used for creation from code, from layout inflation and from styled
 * inflation, loads the font file anew and applies it after the superclass setup.
 */
package com.branovel.playnow.fontHelper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextViewMedium extends TextView {

    public FontTextViewMedium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNow-Medium.ttf");
        setTypeface(font);
    }

    public FontTextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNow-Medium.ttf");
        setTypeface(font);
    }

    public FontTextViewMedium(Context context) {
        super(context);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNow-Medium.ttf");
        setTypeface(font);
    }

    /**
     * Only delegates to TextView, so drawing is unchanged.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
