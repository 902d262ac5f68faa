/*
 * Pulls are detected in dispatchTouchEvent before the list handles the move. Once enough downward
 * moves at the top, or upward moves at the bottom, come in a row, the list gets a cancel, and
 * later moves only set an offset of half the finger travel. The offset is shown by raising the
 * header's top padding, or the footer's bottom padding, from minus their measured height, which
 * collapses them at rest. After release a ValueAnimator brings the offset back to 0, and mPullType
 * stays set until the next down so the animation moves the same view.
 */
package com.tw.drarolio.sugi.lujun.androidelasticview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.tw.drarolio.sugi.lujun.androidelasticview.listener.OnOffsetChangedListener;

/**
 * ExpandableListView whose header and footer are hidden at rest, stretch while the list is pulled
 * past its top or bottom, and spring back on release. The listener gets (type, offset) while
 * pulling and once more on release: type 0 is the header (offset > 0), type 1 the footer
 * (offset < 0).
 */
public class ElasticListView extends ExpandableListView {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_NONE = -1;

    /**
     * The offset is half the finger travel: a 120 px drag gives 60.
     */
    private static final float ELASTIC_FACTOR = 0.5f;
    private static final int ANIM_DURATION = 300;

    private View mHeaderView;
    private View mFooterView;
    private int mHeaderHeight;
    private int mFooterHeight;
    private int mHeaderPaddingTop;
    private int mFooterPaddingBottom;

    private OnOffsetChangedListener mOffsetChangedListener;
    private ValueAnimator mAnimator;

    private boolean mIsUp;
    //判斷拉動方向時需要連續幾次相同方向的移動
    private int mErrorContainerNum = 1;
    private int mSampleCount;
    private int mPullType = TYPE_NONE;
    private float mLastY;
    private float mStartY;
    private int mOffset;

    public ElasticListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void addCustomHeader(View view) {
        mHeaderView = view;
        mHeaderHeight = measureHeight(view);
        // Read before setHeaderOffset changes the padding, so the rest position is based on the
        // view's own padding.
        mHeaderPaddingTop = view.getPaddingTop();
        addHeaderView(view);
        // Offset 0 sets the top padding to paddingTop minus the full height, which collapses the
        // header to zero height.
        setHeaderOffset(0);
    }

    public void addCustomFooter(View view) {
        mFooterView = view;
        mFooterHeight = measureHeight(view);
        mFooterPaddingBottom = view.getPaddingBottom();
        addFooterView(view);
        setFooterOffset(0);
    }

    public void setOffsetChangeListener(OnOffsetChangedListener listener) {
        mOffsetChangedListener = listener;
    }

    /**
     * Any value of 1 or less starts a pull on the first qualifying move.
     */
    public void setErrorContainerNum(int num) {
        mErrorContainerNum = num;
    }

    public boolean isUp() {
        return mIsUp;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 先結束回彈，讓header與footer回到隱藏的位置
                if (mAnimator != null) {
                    // end() jumps to 0 and runs the update listener, which still reads the old
                    // mPullType, so this call must come before mPullType is reset.
                    mAnimator.end();
                }
                mIsUp = false;
                mLastY = ev.getY();
                mSampleCount = 0;
                mPullType = TYPE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPullType == TYPE_NONE) {
                    float dy = ev.getY() - mLastY;
                    mLastY = ev.getY();
                    // 往下拉(header)計正數，往上拉(footer)計負數，其他移動重新計算
                    if (dy > 0 && mHeaderView != null && isAtTop()) {
                        mSampleCount = Math.max(mSampleCount, 0) + 1;
                    } else if (dy < 0 && mFooterView != null && isAtBottom()) {
                        mSampleCount = Math.min(mSampleCount, 0) - 1;
                    } else if (dy != 0) {
                        mSampleCount = 0;
                    }
                    // With the default of 1, one move is enough. With 3, three downward moves at
                    // the top are needed in a row, and a move the other way starts the count over;
                    // a dy of 0 keeps the count.
                    if (mSampleCount == 0 || Math.abs(mSampleCount) < mErrorContainerNum) {
                        break;
                    }
                    // 開始拉動，取消清單本身的捲動與點選
                    mPullType = mSampleCount > 0 ? TYPE_HEADER : TYPE_FOOTER;
                    // Offsets are measured from this point, so the pull starts at 0 instead of
                    // jumping by the travel already counted.
                    mStartY = ev.getY();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // Sent to super directly, so this override's cancel case does not run for it.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                int offset = (int) ((ev.getY() - mStartY) * ELASTIC_FACTOR);
                // Clamped to the pull's side: a header pull from y 200 to 300 gives 50, and moving
                // back to 150 gives 0, not -25.
                offset = mPullType == TYPE_HEADER ? Math.max(offset, 0) : Math.min(offset, 0);
                if (offset != mOffset) {
                    setOffset(offset);
                    notifyOffsetChanged();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Set on every release, whether or not a pull happened, and cleared on the next
                // down.
                mIsUp = true;
                if (mPullType != TYPE_NONE) {
                    // 放開時只回報一次，回彈時不再回報
                    notifyOffsetChanged();
                    springBack();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean isAtBottom() {
        return getLastVisiblePosition() == getCount() - 1
                && (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom());
    }

    private void notifyOffsetChanged() {
        if (mOffsetChangedListener != null) {
            mOffsetChangedListener.onOffsetChanged(mPullType, mOffset);
        }
    }

    private void springBack() {
        // Runs from the release offset to 0 over 300 ms and does not notify the listener.
        mAnimator = ValueAnimator.ofInt(mOffset, 0);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setOffset(int offset) {
        mOffset = offset;
        if (mPullType == TYPE_HEADER) {
            setHeaderOffset(offset);
        } else if (mPullType == TYPE_FOOTER) {
            // The offset is negative for a footer pull, so it is negated: an offset of -30 adds 30
            // to the footer's height. The next line then puts the footer's top 30 px above the
            // content bottom, so the 30 px footer fills that space.
            setFooterOffset(-offset);
            // 讓拉長的footer貼齊清單底部
            setSelectionFromTop(getCount() - 1, getHeight() - getPaddingTop() - getPaddingBottom() + offset);
        }
    }

    //以負的padding隱藏header，拉動時露出並拉長
    private void setHeaderOffset(int offset) {
        // The top padding runs from paddingTop minus the height at offset 0 up to paddingTop when
        // the offset equals the height; larger offsets stretch the header past its natural size.
        mHeaderView.setPadding(mHeaderView.getPaddingLeft(), mHeaderPaddingTop - mHeaderHeight + offset,
                mHeaderView.getPaddingRight(), mHeaderView.getPaddingBottom());
    }

    private void setFooterOffset(int offset) {
        mFooterView.setPadding(mFooterView.getPaddingLeft(), mFooterView.getPaddingTop(),
                mFooterView.getPaddingRight(), mFooterPaddingBottom - mFooterHeight + offset);
    }

    private int measureHeight(View view) {
        // UNSPECIFIED lets the view report its natural height even before the list has laid it
        // out.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
