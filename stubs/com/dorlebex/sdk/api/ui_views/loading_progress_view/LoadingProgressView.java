// Stand-in for the Dorlebex SDK's loading spinner (com.dorlebex.sdk.api.ui_views.loading_progress_view.LoadingProgressView):
// a view drawing a turning arc while loading, hidden otherwise.
package com.dorlebex.sdk.api.ui_views.loading_progress_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class LoadingProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;

    public LoadingProgressView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        setVisibility(GONE);
    }

    public void setCircleWidthRelativeToSize(int size) {
        paint.setStrokeWidth(size / 10f);
        invalidate();
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stopLoading() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, angle, 270, false, paint);
        angle = (angle + 10) % 360;
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(30);
        }
    }
}
