// Stand-in for haibin CalendarView's com.haibin.calendarview.MonthView: lays out one month as 6 weeks of
// 7 days (Sunday first) and draws each day through the subclass's callbacks.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;
import java.util.Map;

public abstract class MonthView extends BaseView {
    public static final int ROWS = 6;

    private List<Calendar> mItems;
    private Map<String, Calendar> mSchemes;
    private Calendar mSelected;

    public MonthView(Context context) {
        super(context);
    }

    void setup(List<Calendar> items, Map<String, Calendar> schemes, Calendar selected) {
        mItems = items;
        mSchemes = schemes;
        mSelected = selected;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setCellSize(w / 7, h / ROWS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems == null || mItemWidth <= 0) return;
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            Calendar mark = mSchemes == null ? null : mSchemes.get(calendar.toString());
            calendar.setScheme(mark == null ? null : (mark.getScheme() == null ? "" : mark.getScheme()));
            calendar.setSchemeColor(mark == null ? 0 : mark.getSchemeColor());
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean isSelected = calendar.isSameDay(mSelected);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, y, true);
                if (drawScheme) {
                    if (calendar.getSchemeColor() != 0) mSchemePaint.setColor(calendar.getSchemeColor());
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    /** @return whether the scheme is drawn as well, when the day has one */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
