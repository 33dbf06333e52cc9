/*
 * Runs a multiplication puzzle on a 13 by 5 board of number cells. The player drags a straight or
 * L-shaped path of three adjacent cells, and the path counts when one of its values is the product
 * of the other two. loadLevel resets state, plants triples whose values come from TiMuUtil into
 * free cells, and fills every other cell with a random product. The touch listener built in
 * initView turns drags into a colored path; on release it checks the three numbers and either
 * records the group or flashes the cells. Shared state is the row-major cell list, the confirmed
 * groups (their count picks the next color and triggers the pass screen at TARGET_ZU) and the
 * mBooleanGameCanClick input gate. Results go out through IOnCflylListener; setGuide draws a fixed
 * demo board, and release drops pending delayed posts.
 */
package com.lz.localgamecfkjb.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.interfac.IOnCflylListener;
import com.lz.localgamecfkjb.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecfkjb.utils.RandomUtils;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.TiMuUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TzCfLylView extends FitSizeFrameLayout {
    /**
     * Cell edge in dp before fitting. The cell pitch is GRID_SIZE_DP + GRID_JIANGE_DP = 42 dp, so
     * column 12 starts at 12 * 42 = 504 dp and one row spans 13 * 40 + 12 * 2 = 544 dp.
     */
    private static final int GRID_SIZE_DP = 40;
    private static final int GRID_JIANGE_DP = 2;
    /**
     * Resting cell background. It is restored whenever a cell leaves the drag path, after a wrong
     * triple has finished flashing, and on every new level.
     */
    private static final int COLOR_GRDI_BG_NORMAL = Color.parseColor("#94b6e0");
    /**
     * Flash color, shown alternately with the normal color after a wrong triple is released.
     */
    private static final int COLOR_GRDI_BG_ERROR = Color.parseColor("#ff9578");
    private LinearLayout mLinearPassLevelPage;
    private View mViewPassLevel;

    /**
     * Forwards clicks to onPageViewClick; only the next button on the pass screen is registered
     * with it.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * The board is NUM_COL by NUM_ROW = 65 cells. mListAllGrids, level generation and the touch
     * math all rely on index = row * NUM_COL + col.
     */
    private static final int NUM_COL = 13;
    private static final int NUM_ROW = 5;
    /**
     * Number of correct triples needed to pass, and the count at which loadLevel stops planting
     * passes. Each group being drawn takes the color at index mListAllSelectGrids.size(), which
     * reaches at most TARGET_ZU - 1 because input stays locked after passing. So TARGET_ZU must
     * not exceed the 21 colors added in initColor.
     */
    public static final int TARGET_ZU = 10;

    /**
     * Receives onRight, onError, onPassLevel and onNextLevelClick. Every call site checks it for
     * null, so the board also plays without a listener.
     */
    private IOnCflylListener iOnCflylListener;
    /**
     * All 65 cells in row-major order. They are created once in initView and reused for every
     * level.
     */
    private List<GridLyl> mListAllGrids = new ArrayList<>();
    /**
     * Confirmed triples in the order they were found. Its size is the score passed to onRight and
     * also the color index for the group currently being drawn.
     */
    private List<List<GridLyl>> mListAllSelectGrids = new ArrayList<>();
    /**
     * Cells of the current drag path in path order. Index 1 tells the move logic which leg was
     * drawn first, and on release index 1 is the middle cell of the triple.
     */
    private List<GridLyl> mListTouchSelectGrids = new ArrayList<>();
    /**
     * Cell where the drag began, stored with x = column and y = row.
     */
    private Point mPointActionDownRowCol = new Point();
    private Point mPointActionMoveRowCol = new Point();
    /**
     * Pixel position where the drag began. It picks the first leg of an L while no orientation is
     * locked yet.
     */
    private Point mPointActionDownXY = new Point();
    private Point mPointActionMoveXY = new Point();
    /**
     * Group colors, shuffled per level and indexed by the count of confirmed groups.
     */
    private List<Integer> mListAllColor = new ArrayList<>();
    /**
     * Main-thread handler for the error flash and the delayed pass screen; release clears it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Input gate. It is false while a level is not loaded, during feedback after a release, after
     * passing and in guide mode. While it is false the touch listener consumes events but ignores
     * them.
     */
    private boolean mBooleanGameCanClick;


    /**
     * Lets the host lock or unlock input directly. loadLevel and the end of each release branch
     * also set this flag, so they can override a lock set here.
     */
    public void setmBooleanGameCanClick(boolean mBooleanGameCanClick) {
        this.mBooleanGameCanClick = mBooleanGameCanClick;
    }

    public void setiOnCflylListener(IOnCflylListener iOnCflylListener) {
        this.iOnCflylListener = iOnCflylListener;
    }

    public TzCfLylView(Context context) {
        this(context, null);
    }

    public TzCfLylView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the color list first, then the board. Both run once per view, and the cells stay
     * empty until loadLevel or setGuide fills them.
     */
    public TzCfLylView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColor();
        initView(context);
    }

    /**
     * Twenty-one group colors. After each shuffle only the first TARGET_ZU of them can appear in a
     * level.
     */
    private void initColor() {
        mListAllColor.add(Color.parseColor("#b3ffd5"));
        mListAllColor.add(Color.parseColor("#f4b0d6"));
        mListAllColor.add(Color.parseColor("#b6fbff"));
        mListAllColor.add(Color.parseColor("#89dfff"));
        mListAllColor.add(Color.parseColor("#50d0ff"));
        mListAllColor.add(Color.parseColor("#ffd5df"));
        mListAllColor.add(Color.parseColor("#fff089"));
        mListAllColor.add(Color.parseColor("#64fffa"));
        mListAllColor.add(Color.parseColor("#ffbe89"));
        mListAllColor.add(Color.parseColor("#ffa5b4"));
        mListAllColor.add(Color.parseColor("#c3b0ff"));
        mListAllColor.add(Color.parseColor("#bef6b3"));
        mListAllColor.add(Color.parseColor("#94e086"));
        mListAllColor.add(Color.parseColor("#88f6b9"));
        mListAllColor.add(Color.parseColor("#fff7be"));
        mListAllColor.add(Color.parseColor("#ffbf59"));
        mListAllColor.add(Color.parseColor("#ffd189"));
        mListAllColor.add(Color.parseColor("#89f5e2"));
        mListAllColor.add(Color.parseColor("#aa92f4"));
        mListAllColor.add(Color.parseColor("#e5f58b"));
        mListAllColor.add(Color.parseColor("#d5c3ff"));
    }

    /**
     * Inflates the layout and creates the 65 cells. It then sizes the containers, installs the
     * touch logic and schedules a one-time scaling of the board to the available space.
     */
    private void initView(final Context context) {
        setClipChildren(false);
        View view = View.inflate(context, R.layout.view_tz_cflyl, null);
        mLinearPassLevelPage = view.findViewById(R.id.ll_pass_level_page);
        mViewPassLevel = view.findViewById(R.id.view_passlevel);
        // The pass screen stays hidden until a level is won; clearLevel and setGuide hide it
        // again.
        mLinearPassLevelPage.setVisibility(GONE);
        mViewPassLevel.setVisibility(GONE);
        view.findViewById(R.id.fl_passlevel_next_btn).setOnClickListener(mClickListener);

        final FrameLayout flContainer = view.findViewById(R.id.fl_container);
        final FrameLayout flGridContainer = view.findViewById(R.id.fl_grid_container);
        // The raw pixel sizes place the cells inside flGridContainer. The fitted sizes computed
        // below set the container size and the pitch used by the touch grid.
        final int rawGridSizePx = ScreenUtils.dp2px(context, GRID_SIZE_DP);
        final int rawJiangePx = ScreenUtils.dp2px(context, GRID_JIANGE_DP);
        final int cornerPx = ScreenUtils.getFitScreenSizeDp2Px(context, 4);
        // Creates the cells in row-major order. For example, i = 27 gives row 2, col 1, so the
        // list index and row * NUM_COL + col always agree.
        for (int i = 0; i < NUM_COL * NUM_ROW; i++) {
            int row = i / NUM_COL;
            int col = i % NUM_COL;
            FitSizeTextView tv = new FitSizeTextView(context);
            tv.setTextColor(Color.parseColor("#2c4f83"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
            tv.getPaint().setFakeBoldText(true);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundColor(COLOR_GRDI_BG_NORMAL);
            tv.setCornerRadius(cornerPx);
            GridLyl gridLyl = new GridLyl();
            gridLyl.col = col;
            gridLyl.row = row;
            gridLyl.textView = tv;
            mListAllGrids.add(gridLyl);
            flGridContainer.addView(tv);
            // The cast relies on addView having given tv FrameLayout parameters generated by
            // flGridContainer.
            FrameLayout.LayoutParams layoutParams = (LayoutParams) tv.getLayoutParams();
            layoutParams.width = rawGridSizePx;
            layoutParams.height = rawGridSizePx;
            // Absolute placement by margins. Cell (col 3, row 1) sits 3 * (size + gap) from the
            // left and 1 * (size + gap) from the top.
            layoutParams.leftMargin = col * (rawGridSizePx + rawJiangePx);
            layoutParams.topMargin = row * (rawGridSizePx + rawJiangePx);
            tv.setLayoutParams(layoutParams);
        }

        FrameLayout.LayoutParams layoutParams = (LayoutParams) flContainer.getLayoutParams();
        final FrameLayout.LayoutParams layoutParamsGridContainer = (LayoutParams) flGridContainer
                .getLayoutParams();
        // adjustWidth covers 13 cells and 12 gaps, and adjustHeight covers 5 cells and 4 gaps.
        // With a size of 40 and a gap of 2 the grid measures 544 by 208 units.
        final int fitGridSizePx = ScreenUtils.getFitScreenSizePx2Px(context, rawGridSizePx);
        final int fitJiangePx = ScreenUtils.getFitScreenSizePx2Px(context, rawJiangePx);
        final int adjustWidth =
                fitGridSizePx * NUM_COL + fitJiangePx * (NUM_COL - 1);
        final int adjustHeight =
                fitGridSizePx * NUM_ROW + fitJiangePx * (NUM_ROW - 1);
        layoutParamsGridContainer.width = adjustWidth;
        layoutParamsGridContainer.height = adjustHeight;
        flGridContainer.setLayoutParams(layoutParamsGridContainer);
        layoutParams.width = adjustWidth;
        layoutParams.height = adjustHeight;
        flContainer.setLayoutParams(layoutParams);

        // Turns drags into a path of cells, checks a three-cell path on release and reports the
        // outcome. It always returns true, so it keeps receiving the rest of the gesture.
        flGridContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Locked input still consumes the event, so no other view handles the gesture
                // meanwhile.
                if (!mBooleanGameCanClick) {
                    return true;
                }
                // Clamping maps a finger dragged off the grid to the nearest edge cell instead of
                // a negative or oversized index.
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (x < 0) x = 0;
                if (x > adjustWidth) x = adjustWidth;
                if (y < 0) y = 0;
                if (y > adjustHeight) y = adjustHeight;
                // Pitch of one cell plus one gap; x = 2.5 pitches gives colTemp 2. At the clamped
                // right edge, (13 cells + 12 gaps) divided by the pitch floors to 12 when the gap
                // is positive, so the column stays on the board.
                int t = fitGridSizePx + fitJiangePx;
                int rowTemp = y / t;
                int colTemp = x / t;
                int gridIndex = rowTemp * NUM_COL + colTemp;
                // Guards against an index past the last cell.
                if (gridIndex >= mListAllGrids.size()) {
                    return true;
                }
                GridLyl smallView = mListAllGrids.get(gridIndex);
                switch (event.getAction()) {
                    // A new gesture starts a fresh path at the touched cell and paints it in the
                    // color of the group about to form. There is no break here, so control falls
                    // into ACTION_MOVE and rebuilds the path from this single cell.
                    case MotionEvent.ACTION_DOWN:
                        if (smallView.hasSelect) {//已选的忽略
                            return true;
                        }
                        mListTouchSelectGrids.clear();
                        mListTouchSelectGrids.add(smallView);
                        smallView.textView.setBackgroundColor(mListAllColor.get(mListAllSelectGrids
                                .size()));

                        // Point.set takes (x, y), so the column goes into x and the row into y;
                        // the move logic reads the fields that way.
                        mPointActionDownRowCol.set(colTemp, rowTemp);
                        mPointActionDownXY.set(x, y);
                    // On every move the whole path is rebuilt from the start cell to the current
                    // cell rather than appended to, so dragging back shortens it.
                    case MotionEvent.ACTION_MOVE:
                        // An empty path means this gesture began on a used cell or after a reset,
                        // so its moves are ignored.
                        if (mListTouchSelectGrids.size() > 0) {
                            mPointActionMoveXY.set(x, y);
                            mPointActionMoveRowCol.set(colTemp, rowTemp);
                            // Candidate path: an axis-aligned L, or a straight line, from the
                            // start cell to the current cell. The contains() checks drop the
                            // corner cell that both legs visit.
                            final List<GridLyl> tempGrid = new ArrayList<>();
                            // The four branches split by the direction of the row and column
                            // change. They differ only in which loops count down; the leg rules
                            // are the same in each.
                            if (rowTemp >= mPointActionDownRowCol.y) {
                                if (colTemp >= mPointActionDownRowCol.x) {//玩家正向撸
                                    // Orientation lock. If the path's second cell is in the start
                                    // column, the first leg was vertical (isRow); if it is in the
                                    // start row, it was horizontal (isBox). A one-cell path locks
                                    // neither.
                                    boolean isRow = mListTouchSelectGrids.size() > 1 && mListTouchSelectGrids.get(1).col == mPointActionDownRowCol.x ? true : false;
                                    boolean isBox = mListTouchSelectGrids.size() > 1 && mListTouchSelectGrids.get(1).row == mPointActionDownRowCol.y ? true : false;
                                    // Vertical leg first: down the start column to the current
                                    // row, then along that row to the current column. From (col 2,
                                    // row 1) to (col 3, row 2) this gives (2,1), (2,2), (3,2).
                                    if (isRow) {//列
                                        for (int i = mPointActionDownRowCol.y; i <= rowTemp; i++) {
                                            GridLyl mark = mListAllGrids.get(i * NUM_COL + mPointActionDownRowCol.x);
                                            if (!tempGrid.contains(mark)) {
                                                tempGrid.add(mark);
                                            }
                                        }
                                        for (int i = mPointActionDownRowCol.x; i <= colTemp; i++) {
                                            GridLyl mark = mListAllGrids.get(rowTemp * NUM_COL + i);
                                            if (!tempGrid.contains(mark)) {
                                                tempGrid.add(mark);
                                            }
                                        }
                                    } else if (isBox) {//行
                                        // Horizontal leg first: along the start row to the current
                                        // column, then down that column. From (2,1) to (3,2) this
                                        // gives (2,1), (3,1), (3,2).
                                        for (int i = mPointActionDownRowCol.x; i <= colTemp; i++) {
                                            GridLyl mark = mListAllGrids.get(mPointActionDownRowCol.y * NUM_COL + i);
                                            if (!tempGrid.contains(mark)) {
                                                tempGrid.add(mark);
                                            }
                                        }
                                        for (int i = mPointActionDownRowCol.y; i <= rowTemp; i++) {
                                            GridLyl mark = mListAllGrids.get(i * NUM_COL + colTemp);
                                            if (!tempGrid.contains(mark)) {
                                                tempGrid.add(mark);
                                            }
                                        }
                                    } else {//随心所欲
                                        //判断长短
                                        if (Math.abs(y - mPointActionDownXY.y) > Math.abs(x - mPointActionDownXY.x)) {//列  纠正一下呗哥
                                            // No lock yet, so the larger pixel displacement picks
                                            // the first leg. A drag with dy = 60 and dx = 20 goes
                                            // down first.
                                            for (int i = mPointActionDownRowCol.y; i <= rowTemp; i++) {
                                                GridLyl mark = mListAllGrids.get(i * NUM_COL + mPointActionDownRowCol.x);
                                                if (!tempGrid.contains(mark)) {
                                                    tempGrid.add(mark);
                                                }
                                            }
                                            for (int i = mPointActionDownRowCol.x; i <= colTemp; i++) {
                                                GridLyl mark = mListAllGrids.get(rowTemp * NUM_COL + i);
                                                if (!tempGrid.contains(mark)) {
                                                    tempGrid.add(mark);
                                                }
                                            }
                                        } else {//行
                                            for (int i = mPointActionDownRowCol.x; i <= colTemp; i++) {
                                                GridLyl mark = mListAllGrids.get(mPointActionDownRowCol.y * NUM_COL + i);
                                                if (!tempGrid.contains(mark)) {
                                                    tempGrid.add(mark);
                                                }
                                            }
                                            for (int i = mPointActionDownRowCol.y; i <= rowTemp; i++) {
                                                GridLyl mark = mListAllGrids.get(i * NUM_COL + colTemp);
                                                if (!tempGrid.contains(mark)) {
                                                    tempGrid.add(mark);
                                                }
                                            }
                                        }

                                    }
                                } else {//玩家逆向撸
                                    // Leftward drag: the same rules, with the column loops
                                    // counting down from the start column.
                                    boolean isRow = mListTouchSelectGrids.size() > 1 && mListTouchSelectGrids.get(1).col == mPointActionDownRowCol.x ? true : false;
                                    boolean isBox = mListTouchSelectGrids.size() > 1 && mListTouchSelectGrids.get(1).row == mPointActionDownRowCol.y ? true : false;
                                    if (isRow) {//列
                                        for (int i = mPointActionDownRowCol.y; i <= rowTemp; i++) {
                                            GridLyl mark = mListAllGrids.get(i * NUM_COL + mPointActionDownRowCol.x);
                                            if (!tempGrid.contains(mark)) {
                                                tempGrid.add(mark);
                                            }
                                        }
                                        for (int i = mPointActionDownRowCol.x; i >= colTemp; i--) {
                                            GridLyl mark = mListAllGrids.get(rowTemp * NUM_COL + i);
                                            if (!tempGrid.contains(mark)) {
                                                tempGrid.add(mark);
                                            }
                                        }
                                    } else if (isBox) {//行
                                        for (int i = mPointActionDownRowCol.x; i >= colTemp; i--) {
                                            GridLyl mark = mListAllGrids.get(mPointActionDownRowCol.y * NUM_COL + i);
                                            if (!tempGrid.contains(mark)) {
                                                tempGrid.add(mark);
                                            }
                                        }
                                        for (int i = mPointActionDownRowCol.y; i <= rowTemp; i++) {
                                            GridLyl mark = mListAllGrids.get(i * NUM_COL + colTemp);
                                            if (!tempGrid.contains(mark)) {
                                                tempGrid.add(mark);
                                            }
                                        }
                                    } else {//随心所欲
                                        //判断长短
                                        if (Math.abs(y - mPointActionDownXY.y) > Math.abs(x - mPointActionDownXY.x)) {//列  纠正一下呗哥
                                            for (int i = mPointActionDownRowCol.y; i <= rowTemp; i++) {
                                                GridLyl mark = mListAllGrids.get(i * NUM_COL + mPointActionDownRowCol.x);
                                                if (!tempGrid.contains(mark)) {
                                                    tempGrid.add(mark);
                                                }
                                            }
                                            for (int i = mPointActionDownRowCol.x; i >= colTemp; i--) {
                                                GridLyl mark = mListAllGrids.get(rowTemp * NUM_COL + i);
                                                if (!tempGrid.contains(mark)) {
                                                    tempGrid.add(mark);
                                                }
                                            }
                                        } else {//行
                                            for (int i = mPointActionDownRowCol.x; i >= colTemp; i--) {
                                                GridLyl mark = mListAllGrids.get(mPointActionDownRowCol.y * NUM_COL + i);
                                                if (!tempGrid.contains(mark)) {
                                                    tempGrid.add(mark);
                                                }
                                            }
                                            for (int i = mPointActionDownRowCol.y; i <= rowTemp; i++) {
                                                GridLyl mark = mListAllGrids.get(i * NUM_COL + colTemp);
                                                if (!tempGrid.contains(mark)) {
                                                    tempGrid.add(mark);
                                                }
                                            }
                                        }

                                    }
                                }
                            } else {
                                // Upward drag: the row loops count down from the start row.
                                if (colTemp >= mPointActionDownRowCol.x) {//玩家正向撸
                                    boolean isRow = mListTouchSelectGrids.size() > 1 && mListTouchSelectGrids.get(1).col == mPointActionDownRowCol.x ? true : false;
                                    boolean isBox = mListTouchSelectGrids.size() > 1 && mListTouchSelectGrids.get(1).row == mPointActionDownRowCol.y ? true : false;
                                    if (isRow) {//列
                                        for (int i = mPointActionDownRowCol.y; i >= rowTemp; i--) {
                                            GridLyl mark = mListAllGrids.get(i * NUM_COL + mPointActionDownRowCol.x);
                                            if (!tempGrid.contains(mark)) {
                                                tempGrid.add(mark);
                                            }
                                        }
                                        for (int i = mPointActionDownRowCol.x; i <= colTemp; i++) {
                                            GridLyl mark = mListAllGrids.get(rowTemp * NUM_COL + i);
                                            if (!tempGrid.contains(mark)) {
                                                tempGrid.add(mark);
                                            }
                                        }
                                    } else if (isBox) {//行
                                        for (int i = mPointActionDownRowCol.x; i <= colTemp; i++) {
                                            GridLyl mark = mListAllGrids.get(mPointActionDownRowCol.y * NUM_COL + i);
                                            if (!tempGrid.contains(mark)) {
                                                tempGrid.add(mark);
                                            }
                                        }
                                        for (int i = mPointActionDownRowCol.y; i >= rowTemp; i--) {
                                            GridLyl mark = mListAllGrids.get(i * NUM_COL + colTemp);
                                            if (!tempGrid.contains(mark)) {
                                                tempGrid.add(mark);
                                            }
                                        }
                                    } else {//随心所欲
                                        //判断长短
                                        if (Math.abs(y - mPointActionDownXY.y) > Math.abs(x - mPointActionDownXY.x)) {//列  纠正一下呗哥
                                            for (int i = mPointActionDownRowCol.y; i >= rowTemp; i--) {
                                                GridLyl mark = mListAllGrids.get(i * NUM_COL + mPointActionDownRowCol.x);
                                                if (!tempGrid.contains(mark)) {
                                                    tempGrid.add(mark);
                                                }
                                            }
                                            for (int i = mPointActionDownRowCol.x; i <= colTemp; i++) {
                                                GridLyl mark = mListAllGrids.get(rowTemp * NUM_COL + i);
                                                if (!tempGrid.contains(mark)) {
                                                    tempGrid.add(mark);
                                                }
                                            }
                                        } else {//行
                                            for (int i = mPointActionDownRowCol.x; i <= colTemp; i++) {
                                                GridLyl mark = mListAllGrids.get(mPointActionDownRowCol.y * NUM_COL + i);
                                                if (!tempGrid.contains(mark)) {
                                                    tempGrid.add(mark);
                                                }
                                            }
                                            for (int i = mPointActionDownRowCol.y; i >= rowTemp; i--) {
                                                GridLyl mark = mListAllGrids.get(i * NUM_COL + colTemp);
                                                if (!tempGrid.contains(mark)) {
                                                    tempGrid.add(mark);
                                                }
                                            }
                                        }

                                    }
                                } else {//玩家逆向撸
                                    boolean isRow = mListTouchSelectGrids.size() > 1 && mListTouchSelectGrids.get(1).col == mPointActionDownRowCol.x ? true : false;
                                    boolean isBox = mListTouchSelectGrids.size() > 1 && mListTouchSelectGrids.get(1).row == mPointActionDownRowCol.y ? true : false;
                                    if (isRow) {//列
                                        for (int i = mPointActionDownRowCol.y; i >= rowTemp; i--) {
                                            GridLyl mark = mListAllGrids.get(i * NUM_COL + mPointActionDownRowCol.x);
                                            if (!tempGrid.contains(mark)) {
                                                tempGrid.add(mark);
                                            }
                                        }
                                        for (int i = mPointActionDownRowCol.x; i >= colTemp; i--) {
                                            GridLyl mark = mListAllGrids.get(rowTemp * NUM_COL + i);
                                            if (!tempGrid.contains(mark)) {
                                                tempGrid.add(mark);
                                            }
                                        }
                                    } else if (isBox) {//行
                                        for (int i = mPointActionDownRowCol.x; i >= colTemp; i--) {
                                            GridLyl mark = mListAllGrids.get(mPointActionDownRowCol.y * NUM_COL + i);
                                            if (!tempGrid.contains(mark)) {
                                                tempGrid.add(mark);
                                            }
                                        }
                                        for (int i = mPointActionDownRowCol.y; i >= rowTemp; i--) {
                                            GridLyl mark = mListAllGrids.get(i * NUM_COL + colTemp);
                                            if (!tempGrid.contains(mark)) {
                                                tempGrid.add(mark);
                                            }
                                        }
                                    } else {//随心所欲
                                        //判断长短
                                        if (Math.abs(y - mPointActionDownXY.y) > Math.abs(x - mPointActionDownXY.x)) {//列  纠正一下呗哥
                                            for (int i = mPointActionDownRowCol.y; i >= rowTemp; i--) {
                                                GridLyl mark = mListAllGrids.get(i * NUM_COL + mPointActionDownRowCol.x);
                                                if (!tempGrid.contains(mark)) {
                                                    tempGrid.add(mark);
                                                }
                                            }
                                            for (int i = mPointActionDownRowCol.x; i >= colTemp; i--) {
                                                GridLyl mark = mListAllGrids.get(rowTemp * NUM_COL + i);
                                                if (!tempGrid.contains(mark)) {
                                                    tempGrid.add(mark);
                                                }
                                            }
                                        } else {//行
                                            for (int i = mPointActionDownRowCol.x; i >= colTemp; i--) {
                                                GridLyl mark = mListAllGrids.get(mPointActionDownRowCol.y * NUM_COL + i);
                                                if (!tempGrid.contains(mark)) {
                                                    tempGrid.add(mark);
                                                }
                                            }
                                            for (int i = mPointActionDownRowCol.y; i >= rowTemp; i--) {
                                                GridLyl mark = mListAllGrids.get(i * NUM_COL + colTemp);
                                                if (!tempGrid.contains(mark)) {
                                                    tempGrid.add(mark);
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                                // Validity check on the candidate path. A path of more than three
                                // cells is refused, as is any path whose newest cell is already in
                                // a confirmed group. A three-cell path with a used middle is
                                // refused, and one with a used end is cut back to two cells.
                                // Refusing leaves the previous path on screen, so the drag freezes
                                // until the finger returns. Example: (2,1), (3,1), (4,1), (4,2)
                                // has four cells, so the last three-cell path stays.
                                boolean canByPass = false;
                                if (tempGrid.size() > 3 || tempGrid.size() == 1 && tempGrid.get(0)
                                        .hasSelect ||tempGrid.size() == 2 && tempGrid.get(1).hasSelect) {
                                    canByPass = true;
                                } else {
                                    if (tempGrid.size() == 3) {
                                        if (tempGrid.get(1).hasSelect) {
                                            canByPass = true;
                                        } else {
                                            if (tempGrid.get(2).hasSelect) {
                                                tempGrid.remove(2);
                                            }
                                        }
                                    }
                                }
                                // Only cells whose membership changes are repainted. Dropped cells
                                // go back to normal, new cells take the current group color, and
                                // then the list is replaced in path order.
                                if(!canByPass) {
                                    for (GridLyl temp : mListTouchSelectGrids) {
                                        if (!tempGrid.contains(temp)) {
                                            temp.textView.setBackgroundColor(COLOR_GRDI_BG_NORMAL);
                                        }
                                    }
                                    for (GridLyl temp : tempGrid) {
                                        if (!mListTouchSelectGrids.contains(temp)) {
                                            temp.textView.setBackgroundColor(mListAllColor.get(mListAllSelectGrids.size()));
                                        }
                                    }
                                    mListTouchSelectGrids.clear();
                                    mListTouchSelectGrids.addAll(tempGrid);
                                }
                        }
                        break;
                    // Release or cancel ends the gesture. Input is locked first so no new drag can
                    // start during the feedback.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mPointActionDownRowCol.set(0, 0);
                        mPointActionMoveRowCol.set(0, 0);
                        mPointActionMoveXY.set(0, 0);
                        mPointActionDownXY.set(0, 0);
                        mBooleanGameCanClick = false;
                        // Any path that is not exactly three cells long is discarded silently, and
                        // input reopens at once.
                        if (mListTouchSelectGrids.size() != 3) {
                            for (GridLyl temp : mListTouchSelectGrids) {
                                temp.textView.setBackgroundColor(COLOR_GRDI_BG_NORMAL);
                            }
                            mListTouchSelectGrids.clear();
                            mBooleanGameCanClick = true;
                            return true;
                        }


                        // Path order puts the middle cell at b. Generated triples always hold the
                        // second factor in their middle cell, with the first factor and the
                        // product at the two ends.
                        GridLyl a = mListTouchSelectGrids.get(0);
                        GridLyl b = mListTouchSelectGrids.get(1);
                        GridLyl c = mListTouchSelectGrids.get(2);
                        // The path is accepted when any one value is the product of the other two,
                        // in either order. The path 3, 6, 18 passes because 3 * 6 = 18, and 18, 6,
                        // 3 passes because 3 * 6 = 18 = a. So a triple other than a planted one,
                        // filler cells included, can also count.
                        if (a.num * b.num != c.num && c.num * b.num != a.num && a.num * c.num !=
                                b.num) {
                            if (iOnCflylListener != null) {
                                iOnCflylListener.onError();
                            }
                            // The wrong path first keeps its group color. Four posts 200 ms apart
                            // then switch it to error, normal, error and normal. The last post
                            // clears the path and reopens input, so the board stays locked for
                            // about 800 ms.
                            SoundPoolUtil.getInstance().palyVoice(getContext(), R.raw.answer_error);
                            //错误的话闪两下，还原选中格子，清空选中
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    for (GridLyl temp : mListTouchSelectGrids) {
                                        temp.textView.setBackgroundColor(COLOR_GRDI_BG_ERROR);
                                    }
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (GridLyl temp : mListTouchSelectGrids) {
                                                temp.textView.setBackgroundColor
                                                        (COLOR_GRDI_BG_NORMAL);
                                            }
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    for (GridLyl temp : mListTouchSelectGrids) {
                                                        temp.textView.setBackgroundColor
                                                                (COLOR_GRDI_BG_ERROR);
                                                    }
                                                    mHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            for (GridLyl temp : mListTouchSelectGrids) {
                                                                temp.textView.setBackgroundColor
                                                                        (COLOR_GRDI_BG_NORMAL);
                                                            }
                                                            // The cells are cleared only here so the earlier
                                                            // flash steps can still find them in the list.
                                                            mListTouchSelectGrids.clear();
                                                            mBooleanGameCanClick = true;
                                                        }
                                                    }, 200);
                                                }
                                            }, 200);
                                        }
                                    }, 200);
                                }
                            }, 200);
                            return true;
                        }
                        // A copy is stored because mListTouchSelectGrids is cleared and reused for
                        // the next drag.
                        List<GridLyl> tempList = new ArrayList<>();
                        tempList.addAll(mListTouchSelectGrids);
                        mListAllSelectGrids.add(tempList);
                        // hasSelect makes these cells refuse to start a new drag and stops later
                        // paths from crossing them; they keep their group color.
                        for (GridLyl temp : mListTouchSelectGrids) {
                            temp.hasSelect = true;
                        }
                        mListTouchSelectGrids.clear();
                        // onRight receives the new count of confirmed groups, 1 for the first.
                        if (iOnCflylListener != null) {
                            iOnCflylListener.onRight(mListAllSelectGrids.size());
                        }
                        // Reaching TARGET_ZU ends the level. This branch returns before reopening
                        // input, so the board stays locked until loadLevel or the setter opens it.
                        if (mListAllSelectGrids.size() >= TARGET_ZU) {
                            if(iOnCflylListener != null) {
                                iOnCflylListener.onPassLevel();
                            }
                            SoundPoolUtil.getInstance().palyVoice(getContext(), R.raw.taibangle);
                            for (List<GridLyl> subList : mListAllSelectGrids) {
                                for (final GridLyl subTemp : subList) {
                                    // Every cell of every group pulses to half size and back twice
                                    // over 2000 ms.
                                    YoYo.with(new BaseViewAnimator() {
                                        @Override
                                        protected void prepare(View target) {
                                            getAnimatorAgent().playTogether(
                                                    ObjectAnimator.ofFloat(target, "scaleY", 1, 0.5f, 1, 0.5f, 1),
                                                    ObjectAnimator.ofFloat(target, "scaleX", 1, 0.5f, 1, 0.5f, 1)
                                            );
                                        }
                                    }).interpolate(new AccelerateInterpolator()).duration(2000).playOn
                                            (subTemp.textView);
                                }

                            }
                            // Shows the pass screen 100 ms after the 2000 ms pulse ends. A call to
                            // release before then cancels it.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mViewPassLevel.setVisibility(VISIBLE);
                                    mLinearPassLevelPage.setVisibility(VISIBLE);
                                }
                            }, 2100);
                            return true;
                        }
                        // Correct but not final: play the right-answer sound and accept the next
                        // drag.
                        SoundPoolUtil.getInstance().palyVoice(getContext(), R.raw.answer_right);
                        mBooleanGameCanClick = true;
                        break;
                }
                return true;
            }
        });
        // Scales the whole board once, after the first layout, to fit the content area.
        final FrameLayout flContent = view.findViewById(R.id.fl_content);
        flContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so later layout passes do not rescale the board.
                flContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int contentHeightPx = flContent.getHeight();
                int contentWidthPx = flContent.getWidth();
                // The width leaves a fitted 100 dp margin. Taking the smaller ratio keeps the
                // whole grid visible without distortion. For example, 1000 by 300 available for
                // 544 by 208 gives ratios 1.84 and 1.44, so 1.44 is used.
                contentWidthPx -= ScreenUtils.getFitScreenSizeDp2Px(context, 100);
                float ratioW = contentWidthPx * 1f / adjustWidth;
                float ratioH = contentHeightPx * 1f / adjustHeight;
                // The scale is a view transform, so touch coordinates that reach flGridContainer
                // stay in its unscaled space, and the touch listener's cell math needs no ratio.
                float ratio = Math.min(ratioH, ratioW);
                flContainer.setScaleY(ratio);
                flContainer.setScaleX(ratio);
            }
        });
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds a new level. It resets state, shuffles the group colors, plants triples of adjacent
     * cells with values from TiMuUtil, fills the remaining cells with products and then opens
     * input. Calling it again clears the confirmed groups and all cell flags.
     */
    public void loadLevel() {
        clearLevel();
        // A new color order per level, so the k-th group gets a different color from level to
        // level.
        Collections.shuffle(mListAllColor);
        List<GridLyl> tempList = new ArrayList<>();
        tempList.addAll(mListAllGrids);
        List<List<TmGrid>> tempCoupleList = new ArrayList<>();
        // Each pass of the inner while shuffles the remaining cells and takes one as the center.
        // It then either plants a triple through that center or drops it, and the while ends when
        // no cells remain in the pool.
        for (int i = 0; i < 20; i++) {
            while (tempList.size() > 0) {
                Collections.shuffle(tempList);
                GridLyl center = tempList.get(0);
                // Neighbours are found by index. A center at (col 0, row 2) has cid 26, so right
                // is 27, top is 13, bottom is 39, and left is null at the edge.
                int cid = center.col + center.row * NUM_COL;
                GridLyl left = center.col > 0 ? mListAllGrids.get(cid - 1) : null;
                GridLyl right = center.col < NUM_COL - 1 ? mListAllGrids.get(cid + 1) : null;
                GridLyl top = center.row > 0 ? mListAllGrids.get(cid - NUM_COL) : null;
                GridLyl bottom = center.row < NUM_ROW - 1 ? mListAllGrids.get(cid + NUM_COL) : null;
                // Candidate triples through the center. Each is a list of three TmGrid whose
                // middle element is the cell between the other two. A value is drawn from TiMuUtil
                // for every candidate, even though only one candidate is kept.
                List<List<TmGrid>> tempGroup = new ArrayList<>();
                // Center at one end. From a free neighbour, the third cell is one more step
                // straight on or to either side, never back to the center, which gives a line or
                // an L. For a center at cid 31, left is 30 and the possible third cells are 29, 17
                // and 43.
                if (left != null && left.num <= 0) {
                    // Bounds are checked on the neighbour's position, so left.col > 0 guarantees
                    // that cid - 2 is still on the same row.
                    if (left.col > 0) {
                        GridLyl temp = mListAllGrids.get(cid - 1 - 1);
                        if (temp.num <= 0) {
                            List<TmGrid> subGroup = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            subGroup.add(tmGrid1);
                            subGroup.add(tmGrid2);
                            subGroup.add(tmGrid3);
                            TiMuBean muBean = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = muBean.getNum1();
                            tmGrid2.num = muBean.getNum2();
                            tmGrid3.num = muBean.getResult();

                            // A random choice sets which end holds the first factor and which
                            // holds the product. The neighbour always takes the second factor as
                            // the middle cell.
                            if (RandomUtils.isRandom()) {
                                tmGrid1.gridLyl = center;
                                tmGrid2.gridLyl = left;
                                tmGrid3.gridLyl = temp;
                            } else {
                                tmGrid1.gridLyl = temp;
                                tmGrid2.gridLyl = left;
                                tmGrid3.gridLyl = center;
                            }
                            tempGroup.add(subGroup);
                        }
                    }

                    if (left.row > 0) {
                        GridLyl temp = mListAllGrids.get(cid - 1 - NUM_COL);
                        if (temp.num <= 0) {
                            List<TmGrid> subGroup = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            subGroup.add(tmGrid1);
                            subGroup.add(tmGrid2);
                            subGroup.add(tmGrid3);
                            TiMuBean muBean = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = muBean.getNum1();
                            tmGrid2.num = muBean.getNum2();
                            tmGrid3.num = muBean.getResult();
                            if (RandomUtils.isRandom()) {
                                tmGrid1.gridLyl = center;
                                tmGrid2.gridLyl = left;
                                tmGrid3.gridLyl = temp;
                            } else {
                                tmGrid1.gridLyl = temp;
                                tmGrid2.gridLyl = left;
                                tmGrid3.gridLyl = center;
                            }
                            tempGroup.add(subGroup);
                        }
                    }

                    if (left.row < NUM_ROW - 1) {
                        GridLyl temp = mListAllGrids.get(cid - 1 + NUM_COL);
                        if (temp.num <= 0) {
                            List<TmGrid> subGroup = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            subGroup.add(tmGrid1);
                            subGroup.add(tmGrid2);
                            subGroup.add(tmGrid3);
                            TiMuBean muBean = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = muBean.getNum1();
                            tmGrid2.num = muBean.getNum2();
                            tmGrid3.num = muBean.getResult();
                            if (RandomUtils.isRandom()) {
                                tmGrid1.gridLyl = center;
                                tmGrid2.gridLyl = left;
                                tmGrid3.gridLyl = temp;
                            } else {
                                tmGrid1.gridLyl = temp;
                                tmGrid2.gridLyl = left;
                                tmGrid3.gridLyl = center;
                            }
                            tempGroup.add(subGroup);
                        }
                    }
                }
                // Mirror of the left case. The third cell is cid + 2, or the cell above or below
                // the right neighbour.
                if (right != null && right.num <= 0) {
                    if (right.col < NUM_COL - 1) {
                        GridLyl temp = mListAllGrids.get(cid + 1 + 1);
                        if (temp.num <= 0) {
                            List<TmGrid> subGroup = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            subGroup.add(tmGrid1);
                            subGroup.add(tmGrid2);
                            subGroup.add(tmGrid3);
                            TiMuBean muBean = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = muBean.getNum1();
                            tmGrid2.num = muBean.getNum2();
                            tmGrid3.num = muBean.getResult();

                            if (RandomUtils.isRandom()) {
                                tmGrid1.gridLyl = center;
                                tmGrid2.gridLyl = right;
                                tmGrid3.gridLyl = temp;
                            } else {
                                tmGrid1.gridLyl = temp;
                                tmGrid2.gridLyl = right;
                                tmGrid3.gridLyl = center;
                            }
                            tempGroup.add(subGroup);
                        }
                    }

                    if (right.row > 0) {
                        GridLyl temp = mListAllGrids.get(cid + 1 - NUM_COL);
                        if (temp.num <= 0) {
                            List<TmGrid> subGroup = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            subGroup.add(tmGrid1);
                            subGroup.add(tmGrid2);
                            subGroup.add(tmGrid3);
                            TiMuBean muBean = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = muBean.getNum1();
                            tmGrid2.num = muBean.getNum2();
                            tmGrid3.num = muBean.getResult();
                            if (RandomUtils.isRandom()) {
                                tmGrid1.gridLyl = center;
                                tmGrid2.gridLyl = right;
                                tmGrid3.gridLyl = temp;
                            } else {
                                tmGrid1.gridLyl = temp;
                                tmGrid2.gridLyl = right;
                                tmGrid3.gridLyl = center;
                            }
                            tempGroup.add(subGroup);
                        }
                    }

                    if (right.row < NUM_ROW - 1) {
                        GridLyl temp = mListAllGrids.get(cid + 1 + NUM_COL);
                        if (temp.num <= 0) {
                            List<TmGrid> subGroup = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            subGroup.add(tmGrid1);
                            subGroup.add(tmGrid2);
                            subGroup.add(tmGrid3);
                            TiMuBean muBean = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = muBean.getNum1();
                            tmGrid2.num = muBean.getNum2();
                            tmGrid3.num = muBean.getResult();
                            if (RandomUtils.isRandom()) {
                                tmGrid1.gridLyl = center;
                                tmGrid2.gridLyl = right;
                                tmGrid3.gridLyl = temp;
                            } else {
                                tmGrid1.gridLyl = temp;
                                tmGrid2.gridLyl = right;
                                tmGrid3.gridLyl = center;
                            }
                            tempGroup.add(subGroup);
                        }
                    }
                }
                // Center below the top neighbour. The third cell is two rows up, or diagonally
                // up-left or up-right, reached through the top neighbour.
                if (top != null && top.num <= 0) {
                    if (top.row > 0) {
                        GridLyl temp = mListAllGrids.get(cid - NUM_COL - NUM_COL);
                        if (temp.num <= 0) {
                            List<TmGrid> subGroup = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            subGroup.add(tmGrid1);
                            subGroup.add(tmGrid2);
                            subGroup.add(tmGrid3);
                            TiMuBean muBean = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = muBean.getNum1();
                            tmGrid2.num = muBean.getNum2();
                            tmGrid3.num = muBean.getResult();
                            if (RandomUtils.isRandom()) {
                                tmGrid1.gridLyl = center;
                                tmGrid2.gridLyl = top;
                                tmGrid3.gridLyl = temp;
                            } else {
                                tmGrid1.gridLyl = temp;
                                tmGrid2.gridLyl = top;
                                tmGrid3.gridLyl = center;
                            }
                            tempGroup.add(subGroup);
                        }
                    }

                    if (top.col > 0) {
                        GridLyl temp = mListAllGrids.get(cid - NUM_COL - 1);
                        if (temp.num <= 0) {
                            List<TmGrid> subGroup = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            subGroup.add(tmGrid1);
                            subGroup.add(tmGrid2);
                            subGroup.add(tmGrid3);
                            TiMuBean muBean = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = muBean.getNum1();
                            tmGrid2.num = muBean.getNum2();
                            tmGrid3.num = muBean.getResult();

                            if (RandomUtils.isRandom()) {
                                tmGrid1.gridLyl = center;
                                tmGrid2.gridLyl = top;
                                tmGrid3.gridLyl = temp;
                            } else {
                                tmGrid1.gridLyl = temp;
                                tmGrid2.gridLyl = top;
                                tmGrid3.gridLyl = center;
                            }
                            tempGroup.add(subGroup);
                        }
                    }

                    if (top.col < NUM_COL - 1) {
                        GridLyl temp = mListAllGrids.get(cid - NUM_COL + 1);
                        if (temp.num <= 0) {
                            List<TmGrid> subGroup = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            subGroup.add(tmGrid1);
                            subGroup.add(tmGrid2);
                            subGroup.add(tmGrid3);
                            TiMuBean muBean = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = muBean.getNum1();
                            tmGrid2.num = muBean.getNum2();
                            tmGrid3.num = muBean.getResult();
                            if (RandomUtils.isRandom()) {
                                tmGrid1.gridLyl = center;
                                tmGrid2.gridLyl = top;
                                tmGrid3.gridLyl = temp;
                            } else {
                                tmGrid1.gridLyl = temp;
                                tmGrid2.gridLyl = top;
                                tmGrid3.gridLyl = center;
                            }
                            tempGroup.add(subGroup);
                        }
                    }
                }
                // Mirror of the top case, reached through the bottom neighbour.
                if (bottom != null && bottom.num <= 0) {
                    if (bottom.row < NUM_ROW - 1) {
                        GridLyl temp = mListAllGrids.get(cid + NUM_COL + NUM_COL);
                        if (temp.num <= 0) {
                            List<TmGrid> subGroup = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            subGroup.add(tmGrid1);
                            subGroup.add(tmGrid2);
                            subGroup.add(tmGrid3);
                            TiMuBean muBean = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = muBean.getNum1();
                            tmGrid2.num = muBean.getNum2();
                            tmGrid3.num = muBean.getResult();

                            if (RandomUtils.isRandom()) {
                                tmGrid1.gridLyl = center;
                                tmGrid2.gridLyl = bottom;
                                tmGrid3.gridLyl = temp;
                            } else {
                                tmGrid1.gridLyl = temp;
                                tmGrid2.gridLyl = bottom;
                                tmGrid3.gridLyl = center;
                            }
                            tempGroup.add(subGroup);
                        }
                    }

                    if (bottom.col > 0) {
                        GridLyl temp = mListAllGrids.get(cid + NUM_COL - 1);
                        if (temp.num <= 0) {
                            List<TmGrid> subGroup = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            subGroup.add(tmGrid1);
                            subGroup.add(tmGrid2);
                            subGroup.add(tmGrid3);
                            TiMuBean muBean = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = muBean.getNum1();
                            tmGrid2.num = muBean.getNum2();
                            tmGrid3.num = muBean.getResult();
                            if (RandomUtils.isRandom()) {
                                tmGrid1.gridLyl = center;
                                tmGrid2.gridLyl = bottom;
                                tmGrid3.gridLyl = temp;
                            } else {
                                tmGrid1.gridLyl = temp;
                                tmGrid2.gridLyl = bottom;
                                tmGrid3.gridLyl = center;
                            }
                            tempGroup.add(subGroup);
                        }
                    }

                    if (bottom.col < NUM_COL - 1) {
                        GridLyl temp = mListAllGrids.get(cid + NUM_COL + 1);
                        if (temp.num <= 0) {
                            List<TmGrid> subGroup = new ArrayList<>();
                            TmGrid tmGrid1 = new TmGrid();
                            TmGrid tmGrid2 = new TmGrid();
                            TmGrid tmGrid3 = new TmGrid();
                            subGroup.add(tmGrid1);
                            subGroup.add(tmGrid2);
                            subGroup.add(tmGrid3);
                            TiMuBean muBean = TiMuUtil.getInstance().getCflxTiMu(null);
                            tmGrid1.num = muBean.getNum1();
                            tmGrid2.num = muBean.getNum2();
                            tmGrid3.num = muBean.getResult();
                            if (RandomUtils.isRandom()) {
                                tmGrid1.gridLyl = center;
                                tmGrid2.gridLyl = bottom;
                                tmGrid3.gridLyl = temp;
                            } else {
                                tmGrid1.gridLyl = temp;
                                tmGrid2.gridLyl = bottom;
                                tmGrid3.gridLyl = center;
                            }
                            tempGroup.add(subGroup);
                        }
                    }
                }
                // Center in the middle. This covers the straight pairs left-right and top-bottom,
                // and after them the four corner L shapes; in each of these the center gets the
                // second factor.
                if (left != null && left.num <= 0 && right != null && right.num <= 0) {
                    List<TmGrid> subGroup = new ArrayList<>();
                    TmGrid tmGrid1 = new TmGrid();
                    TmGrid tmGrid2 = new TmGrid();
                    TmGrid tmGrid3 = new TmGrid();
                    subGroup.add(tmGrid1);
                    subGroup.add(tmGrid2);
                    subGroup.add(tmGrid3);
                    TiMuBean muBean = TiMuUtil.getInstance().getCflxTiMu(null);
                    tmGrid1.num = muBean.getNum1();
                    tmGrid2.num = muBean.getNum2();
                    tmGrid3.num = muBean.getResult();

                    if (RandomUtils.isRandom()) {
                        tmGrid1.gridLyl = left;
                        tmGrid2.gridLyl = center;
                        tmGrid3.gridLyl = right;
                    } else {
                        tmGrid1.gridLyl = right;
                        tmGrid2.gridLyl = center;
                        tmGrid3.gridLyl = left;
                    }
                    tempGroup.add(subGroup);
                }
                if (top != null && top.num <= 0 && bottom != null && bottom.num <= 0) {
                    List<TmGrid> subGroup = new ArrayList<>();
                    TmGrid tmGrid1 = new TmGrid();
                    TmGrid tmGrid2 = new TmGrid();
                    TmGrid tmGrid3 = new TmGrid();
                    subGroup.add(tmGrid1);
                    subGroup.add(tmGrid2);
                    subGroup.add(tmGrid3);
                    TiMuBean muBean = TiMuUtil.getInstance().getCflxTiMu(null);
                    tmGrid1.num = muBean.getNum1();
                    tmGrid2.num = muBean.getNum2();
                    tmGrid3.num = muBean.getResult();
                    if (RandomUtils.isRandom()) {
                        tmGrid1.gridLyl = top;
                        tmGrid2.gridLyl = center;
                        tmGrid3.gridLyl = bottom;
                    } else {
                        tmGrid1.gridLyl = bottom;
                        tmGrid2.gridLyl = center;
                        tmGrid3.gridLyl = top;
                    }
                    tempGroup.add(subGroup);
                }
                // Corner shapes, in which the center becomes the bend of the L.
                if (top != null && top.num <= 0 && left != null && left.num <= 0) {
                    List<TmGrid> subGroup = new ArrayList<>();
                    TmGrid tmGrid1 = new TmGrid();
                    TmGrid tmGrid2 = new TmGrid();
                    TmGrid tmGrid3 = new TmGrid();
                    subGroup.add(tmGrid1);
                    subGroup.add(tmGrid2);
                    subGroup.add(tmGrid3);
                    TiMuBean muBean = TiMuUtil.getInstance().getCflxTiMu(null);
                    tmGrid1.num = muBean.getNum1();
                    tmGrid2.num = muBean.getNum2();
                    tmGrid3.num = muBean.getResult();

                    if (RandomUtils.isRandom()) {
                        tmGrid1.gridLyl = top;
                        tmGrid2.gridLyl = center;
                        tmGrid3.gridLyl = left;
                    } else {
                        tmGrid1.gridLyl = left;
                        tmGrid2.gridLyl = center;
                        tmGrid3.gridLyl = top;
                    }
                    tempGroup.add(subGroup);
                }
                if (top != null && top.num <= 0 && right != null && right.num <= 0) {
                    List<TmGrid> subGroup = new ArrayList<>();
                    TmGrid tmGrid1 = new TmGrid();
                    TmGrid tmGrid2 = new TmGrid();
                    TmGrid tmGrid3 = new TmGrid();
                    subGroup.add(tmGrid1);
                    subGroup.add(tmGrid2);
                    subGroup.add(tmGrid3);
                    TiMuBean muBean = TiMuUtil.getInstance().getCflxTiMu(null);
                    tmGrid1.num = muBean.getNum1();
                    tmGrid2.num = muBean.getNum2();
                    tmGrid3.num = muBean.getResult();

                    if (RandomUtils.isRandom()) {
                        tmGrid1.gridLyl = top;
                        tmGrid2.gridLyl = center;
                        tmGrid3.gridLyl = right;
                    } else {
                        tmGrid1.gridLyl = right;
                        tmGrid2.gridLyl = center;
                        tmGrid3.gridLyl = top;
                    }
                    tempGroup.add(subGroup);
                }
                if (bottom != null && bottom.num <= 0 && left != null && left.num <= 0) {
                    List<TmGrid> subGroup = new ArrayList<>();
                    TmGrid tmGrid1 = new TmGrid();
                    TmGrid tmGrid2 = new TmGrid();
                    TmGrid tmGrid3 = new TmGrid();
                    subGroup.add(tmGrid1);
                    subGroup.add(tmGrid2);
                    subGroup.add(tmGrid3);
                    TiMuBean muBean = TiMuUtil.getInstance().getCflxTiMu(null);
                    tmGrid1.num = muBean.getNum1();
                    tmGrid2.num = muBean.getNum2();
                    tmGrid3.num = muBean.getResult();

                    if (RandomUtils.isRandom()) {
                        tmGrid1.gridLyl = bottom;
                        tmGrid2.gridLyl = center;
                        tmGrid3.gridLyl = left;
                    } else {
                        tmGrid1.gridLyl = left;
                        tmGrid2.gridLyl = center;
                        tmGrid3.gridLyl = bottom;
                    }
                    tempGroup.add(subGroup);
                }
                if (bottom != null && bottom.num <= 0 && right != null && right.num <= 0) {
                    List<TmGrid> subGroup = new ArrayList<>();
                    TmGrid tmGrid1 = new TmGrid();
                    TmGrid tmGrid2 = new TmGrid();
                    TmGrid tmGrid3 = new TmGrid();
                    subGroup.add(tmGrid1);
                    subGroup.add(tmGrid2);
                    subGroup.add(tmGrid3);
                    TiMuBean muBean = TiMuUtil.getInstance().getCflxTiMu(null);
                    tmGrid1.num = muBean.getNum1();
                    tmGrid2.num = muBean.getNum2();
                    tmGrid3.num = muBean.getResult();

                    if (RandomUtils.isRandom()) {
                        tmGrid1.gridLyl = bottom;
                        tmGrid2.gridLyl = center;
                        tmGrid3.gridLyl = right;
                    } else {
                        tmGrid1.gridLyl = right;
                        tmGrid2.gridLyl = center;
                        tmGrid3.gridLyl = bottom;
                    }
                    tempGroup.add(subGroup);
                }
                // A center with no free shape is dropped from the pool but keeps num 0. It can
                // still join a later triple as a neighbour or an end cell.
                if (tempGroup.size() <= 0) {
                    tempList.remove(center);
                    continue;
                }
                // Picks one candidate at random and commits it. Its numbers move into the cells,
                // which marks them as used for later neighbour checks, and all three cells leave
                // the pool; removing a cell that was already dropped does nothing.
                Collections.shuffle(tempGroup);
                List<TmGrid> tempSubList = tempGroup.get(0);
                tempCoupleList.add(tempSubList);
                for (TmGrid tm : tempSubList) {
                    tm.gridLyl.num = tm.num;
                    tempList.remove(tm.gridLyl);
                }
            }
            // Stops the outer loop once at least TARGET_ZU triples are on the board.
            if (tempCoupleList.size() >= TARGET_ZU) {
                break;
            }
        }

        // Shows the planted values and clears any group colors left over from the previous level.
        for (List<TmGrid> temp : tempCoupleList) {
            for (final TmGrid tempGrid1 : temp) {
                tempGrid1.gridLyl.textView.setBackgroundColor(COLOR_GRDI_BG_NORMAL);
                tempGrid1.gridLyl.textView.setText("" + tempGrid1.gridLyl.num);
            }
        }
        // Filler pool. Each value is a product of two numbers from 1 to 9, for example 42 = 6 * 7
        // and 81 = 9 * 9. Each product appears once, however many factor pairs give it.
        List<Integer> tempVaLi = new ArrayList<>();
        tempVaLi.add(1);
        tempVaLi.add(2);
        tempVaLi.add(3);
        tempVaLi.add(4);
        tempVaLi.add(5);
        tempVaLi.add(6);
        tempVaLi.add(7);
        tempVaLi.add(8);
        tempVaLi.add(9);
        tempVaLi.add(10);
        tempVaLi.add(12);
        tempVaLi.add(14);
        tempVaLi.add(15);
        tempVaLi.add(16);
        tempVaLi.add(18);
        tempVaLi.add(20);
        tempVaLi.add(21);
        tempVaLi.add(24);
        tempVaLi.add(25);
        tempVaLi.add(27);
        tempVaLi.add(28);
        tempVaLi.add(30);
        tempVaLi.add(32);
        tempVaLi.add(35);
        tempVaLi.add(36);
        tempVaLi.add(40);
        tempVaLi.add(42);
        tempVaLi.add(45);
        tempVaLi.add(48);
        tempVaLi.add(49);
        tempVaLi.add(54);
        tempVaLi.add(56);
        tempVaLi.add(63);
        tempVaLi.add(64);
        tempVaLi.add(72);
        tempVaLi.add(81);


        // Every cell still without a positive value gets a random filler. Fillers are products
        // too, so they may form extra valid triples with their neighbours, and the release check
        // accepts those.
        for (GridLyl temp : mListAllGrids) {
            if (temp.num > 0) {
                continue;
            }
            Collections.shuffle(tempVaLi);
            int num = tempVaLi.get(0);
            temp.num = num;
            temp.textView.setBackgroundColor(COLOR_GRDI_BG_NORMAL);
            temp.textView.setText(num + "");
        }
        // Input opens only after every cell has a value.
        mBooleanGameCanClick = true;
    }

    /**
     * Resets game state but not cell text or colors; loadLevel repaints every cell afterwards.
     */
    private void clearLevel() {
        mBooleanGameCanClick = false;
        mLinearPassLevelPage.setVisibility(GONE);
        mViewPassLevel.setVisibility(GONE);
        mListTouchSelectGrids.clear();
        mListAllSelectGrids.clear();
        // num 0 marks a cell as free for generation in loadLevel, and hasSelect false lets it be
        // dragged again.
        for (GridLyl temp : mListAllGrids) {
            temp.num = 0;
            temp.hasSelect = false;
        }
    }

    /**
     * Draws a fixed demo board: three colored example triples on otherwise blank, transparent
     * cells. They are 3, 6, 18 in a row, 6, 7, 42 as an L, and 5, 3, 15 in a column. Only text and
     * color change, so num and hasSelect keep their values and input stays locked until loadLevel.
     */
    public void setGuide() {
        mBooleanGameCanClick = false;
        mLinearPassLevelPage.setVisibility(GONE);
        mViewPassLevel.setVisibility(GONE);
        for (GridLyl temp : mListAllGrids) {
            int col = temp.col;
            int row = temp.row;
            FitSizeTextView cellText = temp.textView;
            if (row == 2) {
                if (col == 2) {
                    cellText.setText("3");
                    cellText.setBackgroundColor(Color.parseColor("#b3ffd5"));
                } else if (col == 3) {
                    cellText.setText("6");
                    cellText.setBackgroundColor(Color.parseColor("#b3ffd5"));
                } else if (col == 4) {
                    cellText.setText("18");
                    cellText.setBackgroundColor(Color.parseColor("#b3ffd5"));
                } else if (col == 6) {
                    cellText.setText("6");
                    cellText.setBackgroundColor(Color.parseColor("#ffbe89"));
                } else if (col == 7) {
                    cellText.setText("7");
                    cellText.setBackgroundColor(Color.parseColor("#ffbe89"));
                } else if (col == 10) {
                    cellText.setText("5");
                    cellText.setBackgroundColor(Color.parseColor("#7edaf3"));
                } else {
                    cellText.setText("");
                    cellText.setBackgroundColor(Color.parseColor("#00000000"));
                }
            } else if (row == 3) {
                if (col == 7) {
                    cellText.setText("42");
                    cellText.setBackgroundColor(Color.parseColor("#ffbe89"));
                } else if (col == 10) {
                    cellText.setText("3");
                    cellText.setBackgroundColor(Color.parseColor("#7edaf3"));
                } else {
                    cellText.setText("");
                    cellText.setBackgroundColor(Color.parseColor("#00000000"));
                }
            } else if (row == 4) {
                if (col == 10) {
                    cellText.setText("15");
                    cellText.setBackgroundColor(Color.parseColor("#7edaf3"));
                } else {
                    cellText.setText("");
                    cellText.setBackgroundColor(Color.parseColor("#00000000"));
                }
            } else {
                cellText.setText("");
                cellText.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }
    /**
     * Only the next-level button is handled here; the host reacts through onNextLevelClick.
     */
    private void onPageViewClick(View view){
        if (view.getId() == R.id.fl_passlevel_next_btn) {
            if(iOnCflylListener != null) {
                iOnCflylListener.onNextLevelClick();
            }
        }
    }
    /**
     * Cancels the error flash and the delayed pass screen. If a flash is cut short, input stays
     * locked until loadLevel reopens it.
     */
    public void release(){
        mHandler.removeCallbacksAndMessages(null);
    }
    /**
     * One board cell: its grid position, its text view, the value it shows, and whether it belongs
     * to a confirmed group.
     */
    class GridLyl {
        private boolean hasSelect;
        private FitSizeTextView textView;
        private int col;
        private int row;
        /**
         * Stays 0 until a value is assigned; loadLevel treats num <= 0 as a free cell.
         */
        private int num;
    }

    /**
     * A planned value for one cell of a candidate triple. The value is copied into the cell only
     * if its triple is chosen.
     */
    class TmGrid {
        GridLyl gridLyl;
        private int num;
    }
}
