/*
 * A LinearLayout that passes its width constraint to the measurement of both dimensions, so an
 * exact width also fixes the height.
 */
package com.PO58732.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {
    public SquareLayout(Context context) {
        super(context);
    }

    /**
     * Layout inflation from XML calls this constructor.
     */
    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    // Measure with the width for both dimensions to keep the layout square
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored; for example, an EXACTLY 300px width spec makes the
        // height 300px too.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
