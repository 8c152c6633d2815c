package tv.huan.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import tv.huan.fitness.utils.Logger;

/**
 * 按横向自动布局的RelativeLayout容器类
 * 
 * 
 */
public class FloatLayout extends RelativeLayout implements View.OnFocusChangeListener, View.OnClickListener {

    /**
     * 浮动画布集
     */
    public class FloatCanvas {

        /**
         * 搁置画布的浮动矩形集
         */
        List<FloatRect> rects;

        /**
         * 画布附加布局
         */
        LayoutParams mParams;

        /**
         * 搁置画布放在容器中的横向位置
         */
        int horizontalPosition;

        /**
         * 搁置画布放在容器中的纵向位置
         */
        int verticalPosition;

        /**
         * 按矩形的添加顺序，记录在画布中最后添加的矩形布局参数
         */
        LayoutParams drawLastParams;

        public FloatCanvas() {
            rects = new ArrayList<FloatRect>();
            // Zero margins make the first rect start at left 0, top 0.
            drawLastParams = new LayoutParams(0, 0);
        }

        /**
         * 确定画布是否可容据矩形
         * 
         * @param rectParams 矩形的布局参数
         * @return 返回是否的可容纳的结果
         */
        public boolean isAccommodate(LayoutParams rectParams) {
            // Packs rects in rows. A rect goes right of the last placed one while it ends within
            // the canvas rightMargin; otherwise it starts a new row at the canvas leftMargin,
            // under the last placed rect. For example, with canvas rightMargin 300 and 100-wide
            // rects, the lefts are 0, 100, 200 and the fourth rect wraps. The values written are
            // canvas-relative. On false, rectParams is left untouched.
            boolean b = (drawLastParams.rightMargin + rectParams.width) <= mParams.rightMargin;
            if (b) {
                rectParams.leftMargin = drawLastParams.rightMargin;
                rectParams.topMargin = drawLastParams.topMargin;

                rectParams.rightMargin = rectParams.leftMargin + rectParams.width;
                rectParams.bottomMargin = rectParams.topMargin + rectParams.height;

                // Stored as a copy, so later edits to rectParams do not move the packing point.
                drawLastParams = new LayoutParams((ViewGroup.MarginLayoutParams) rectParams);
            } else {
                b = (drawLastParams.bottomMargin + rectParams.height) <= mParams.bottomMargin;
                if (b) {
                    rectParams.leftMargin = mParams.leftMargin;
                    rectParams.topMargin = drawLastParams.bottomMargin;

                    rectParams.rightMargin = rectParams.leftMargin + rectParams.width;
                    rectParams.bottomMargin = rectParams.topMargin + rectParams.height;

                    drawLastParams = new LayoutParams((ViewGroup.MarginLayoutParams) rectParams);
                }
            }

            return b;
        }

        /**
         * 添加浮动矩形(矩形已经存在于容器中)
         * 
         * @param frect 浮动矩形
         * @param child 浮动矩形的子矿
         * @throws Exception
         */
        void add(FloatRect frect, View child) throws Exception {
            // The child's layout params must be RelativeLayout.LayoutParams, or this cast throws.
            add(frect, child, (LayoutParams) child.getLayoutParams());
        }

        /**
         * 添加浮动矩形
         * <p>
         * 若矩形不存在于容器中，进行添加操做
         * </p>
         * 
         * @param frect 浮动矩形
         * @param child 浮动矩形的子矿
         * @param params 浮动矩形的布局参数
         */
        void add(FloatRect frect, View child, LayoutParams params) {
            // 添加浮动矩形
            rects.add(frect);

            // 维护父子关系
            frect.mFloatCanvas = this;
            frect.mView = child;
            // The params are kept on the FloatRect and in mPARAMS, not set on the view.
            frect.mParams = params;
            // The tag links the view back to its FloatRect; removeView and
            // getFloatCanvasByViewPosition read it.
            frect.mView.setTag(frect);

            // 添寻子矿
            FloatLayout.super.addView(frect.mView);
        }

        /**
         * 移除浮动矩形
         * 
         * @param frect
         */
        void remove(FloatRect frect) {
        	// The mPARAMS entry is removed by identity while frect.mParams still refers to it;
        	// later entries shift down one index. super.removeView is used because this class
        	// overrides removeView(View), which would call back into here.
        	mPARAMS.remove(frect.mParams);
            // 移动浮动矩形
            rects.remove(frect);

            // 維护父子關係
            frect.mFloatCanvas = null;
            frect.mParams = null;

            // 移除子矿
            FloatLayout.super.removeView(frect.mView);
            frect.mView.setTag(null);
            frect.mView = null;

            if (rects.size() == 0) {
                // 若所有矿已经移置，那么移除画布
            	mFLOAT_CANVAS.remove(this);

                // 調整存在的画布的位置
            	for (FloatCanvas c : mFLOAT_CANVAS) {
                    // When the last rect goes, the canvas is dropped and every canvas right of it
                    // moves left by this canvas's width. For example, 1280-wide canvases at 0,
                    // 1280, 2560 become 0, 1280 after the one at 0 is removed, and after the one
                    // at 1280 is removed. verticalPosition is not changed.
                    if (c.horizontalPosition > horizontalPosition) {
                        c.horizontalPosition -= mParams.width;
                    }
                }
            }
        }

        /**
         * 布局画布的子矿以及子矿的位置
         * 
         * @throws Exception
         */
        void layout() throws Exception {
            // Packing restarts from the canvas origin on every layout pass. Without this reset,
            // each onLayout would continue after the previous pass and overflow.
            drawLastParams = new LayoutParams(0, 0);

            int count = rects.size();
            for (int i = 0; i < count; i++) {
                FloatRect rect = rects.get(i);
                rect.layout();
                rect.mView.setOnClickListener(FloatLayout.this);
                rect.mView.setOnFocusChangeListener(FloatLayout.this);
            }
        }
    }

    /**
     * 浮动矩形
     */
    class FloatRect {

        /**
         * 浮动矩形
         */
        View mView;

        /**
         * 浮动矩形的布局
         */
        LayoutParams mParams;

        /**
         * 矩形所在的画布
         */
        FloatCanvas mFloatCanvas;
        /**
         * 布局子矿以及子矿在容器中的位置
         * 
         * @throws if 搁置画布的区域自适应不能放下矩形布局，那么画出异常
         */
        void layout() throws Exception {
            // The first rect that does not fit stops the rest of this canvas's layout. onLayout
            // logs it and goes on with the next canvas.
            if (!mFloatCanvas.isAccommodate(mParams)) {
                throw new Exception("绘制内容的大小已经超出了文件夹的大小。");
            }

            // mParams keeps canvas-relative values; only this copy is shifted by the canvas
            // position. For example, leftMargin 100 in a canvas at horizontalPosition 1280 is laid
            // out at 1380, plus layoutX and gap.
            LayoutParams params = new LayoutParams((ViewGroup.MarginLayoutParams) mParams);
            params.leftMargin += mFloatCanvas.horizontalPosition;
            params.topMargin += mFloatCanvas.verticalPosition;
            params.rightMargin = params.leftMargin + params.width;
            params.bottomMargin = params.topMargin + params.height;
            FloatLayout.this.layout(mView, params);
        }
    }

    /**
     * 子视图搁在可视区域内距可视区左边的距离
     */
    protected int layoutX;

    /**
     * 子视图搁在可视区域内距可视区顶部的距离
     */
    protected int layoutY;

    /**
     * 可视区域宽度
     */
    protected int layoutWidth;

    /**
     * 可视区域高度
     */
    protected int layoutHeight;

    /**
     * 子视图搁在可视区域内距可视区边缘的最小距离
     */
    protected int freePlace;

    /**
     * 子视图水平和垂直方向上预留的空隙
     */
    protected int gap = 0;

    /**
     * 游标
     */
    protected int cursor = 0;

    /**
     * 滚屏的時长
     */
    protected int duration = 300;

    /**
     * 焦点容忍范围
     */
    protected int Tolerance = 0;

    /**
     * 向右偏离值
     */
    protected int Rdeviation = 0;

    /**
     * 向左偏离值
     */
    protected int Ldeviation;
    /**
     * 滚屏对象
     */
    protected Scroller mScroller;

    /**
     * 浮动画布集
     */
    private final List<FloatCanvas> mFLOAT_CANVAS = new ArrayList<FloatCanvas>();

    /**
     * FloatLayout signal布局
     */
    private final List<LayoutParams> mPARAMS = new ArrayList<LayoutParams>();

    public FloatLayout(Context context) {
        super(context);
        mScroller = new Scroller(context, new LinearInterpolator());
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new LinearInterpolator());
    }

    /**
     * 設置可視區域
     * 
     * @param x 水平值
     * @param y 垂直值
     * @param width 宽度值
     * @param height 高度值
     */
    public void setLayout(int x, int y, int width, int height, int freePlace) {
        this.layoutX = x;
        this.layoutY = y;
        this.layoutWidth = width;
        this.layoutHeight = height;
        this.freePlace = freePlace;
    }

    /**
     * 设置焦點的偏离值
     * 
     * @param lD 左偏离值
     * @param rD 右偏离值
     */
    public void setDeviation(int rD, int lD) {
        // The first argument is the right deviation, the second the left.
        this.Rdeviation = rD;
        this.Ldeviation = lD;
    }

    /**
     * 添加浮动画布
     * 
     * @param params 浮动画布的水平方向默认布局; 左边距(向右偏移量)
     * @return 返回新添加的浮动画布
     */
    public FloatCanvas addFloatCanvas(LayoutParams params) {

        FloatCanvas c = new FloatCanvas();
        c.mParams = params;

        FloatCanvas prevFItem = null;
        if (mFLOAT_CANVAS.size() == 0) {
            c.horizontalPosition = 0;
        } else {
            prevFItem = mFLOAT_CANVAS.get(mFLOAT_CANVAS.size() - 1);
            // A new canvas is placed right of the last one, at its height: after a 1280x720 canvas
            // at (0, 0), the next starts at (1280, 0).
            c.horizontalPosition = prevFItem.horizontalPosition + prevFItem.mParams.width;
        }

        if (mFLOAT_CANVAS.size() == 0) {
            c.verticalPosition = 0;
        } else {
            c.verticalPosition = prevFItem.verticalPosition;
        }

        // The caller's params object is kept, and its rightMargin and bottomMargin are
        // overwritten.
        c.mParams.rightMargin = c.mParams.leftMargin + c.mParams.width;
        c.mParams.bottomMargin = c.mParams.topMargin + c.mParams.height;

        mFLOAT_CANVAS.add(c);
        return c;
    }

    /**
     * 添加浮动画布
     * 
     * @param params 浮动画布的水平方向默认布局
     * @param startLeft 浮动画布的水平偏移
     * @param startTop 浮动画布的垂直偏移
     * @return 返回新添加的浮动画布
     */
    public FloatCanvas addFloatCanvas(LayoutParams params, int startLeft, int startTop) {
        FloatCanvas c = new FloatCanvas();
        // The position is taken as given; other canvases are not consulted.
        c.horizontalPosition = startLeft;
        c.verticalPosition = startTop;
        c.mParams = params;
        c.mParams.rightMargin = c.mParams.leftMargin + c.mParams.width;
        c.mParams.bottomMargin = c.mParams.topMargin + c.mParams.height;

        mFLOAT_CANVAS.add(c);
        return c;
    }

    /**
     * 得到指定索引的画布
     * 
     * @param index 画布的索引
     * @return 指定索引的画布，若索引超界，那么返回null
     */
    public FloatCanvas getFloatCanvas(int index) {
        return index >= 0 && index < mFLOAT_CANVAS.size() ? mFLOAT_CANVAS.get(index) : null;
    }

    /**
     * 得到ViewID所在的画布
     * 
     * @param id 子矿ID
     * @return 子矿所在的画布
     */
    public FloatCanvas getFloatCanvasByViewPosition(int id) {
        View child = findViewById(id);
        // The id must belong to a view added through this container, since its tag is read as a
        // FloatRect.
        return child == null ? null : ((FloatRect) child.getTag()).mFloatCanvas;
    }

    /**
     * 移除指定索引的浮动画布
     * 
     * @param index 浮动画布的索引
     */
    public void removeFlaotCanvas(int index) {
        FloatCanvas c = mFLOAT_CANVAS.get(index);
        // A copy, because remove() edits c.rects. A canvas with no rects stays; a canvas is
        // dropped only when its last rect is removed.
        List<FloatRect> rects = new ArrayList<FloatRect>(c.rects);
        for (FloatRect r : rects) {
            c.remove(r);
        }
    }

    /**
     * 添加视图
     * <p>
     * 在容器自适应时，作为附加布局的矩形宽度和高度，必须确定
     * </p>
     * 
     * @param id 视图在容器中的的ID，必须唯一
     * @param child 被添加的视图
     * @param width 视图的宽度
     * @param height 视图的高度
     */
    public void addView(int id, View child, int width, int height) {
        // The id is the caller's handle for the view (for example for focus moves); onFocusChange
        // finds the view's params through its tag, not its id.
        child.setId(id);// 子矿的索引位置
        addView(child, new LayoutParams(width, height));
    }

    /**
     * 添加视图
     * <p>
     * 在容器自适应时，作为附加布局的矩形宽度和高度，必须确定
     * </p>
     * 
     * @param child 被添加的视图
     * @param params 视图的布局参数
     */
    public void addView(View child, LayoutParams params) {
        // This overload only receives calls whose params are statically
        // RelativeLayout.LayoutParams; it does not replace ViewGroup.addView(View,
        // ViewGroup.LayoutParams). Views go to the last canvas; without one, an unbounded canvas
        // is added first.
        if(mFLOAT_CANVAS.size() == 0){
        	addView(addFloatCanvas(new LayoutParams(Integer.MAX_VALUE, Integer.MAX_VALUE)), child, params);
        }
        else{
        	addView(mFLOAT_CANVAS.get(mFLOAT_CANVAS.size() - 1), child, params);	
        }
    }

    /**
     * 添加视图
     * 
     * @param canvas 本视图绘制的画布
     * @param child 被添加的视图
     * @param params 视图的布局参数
     */
    public void addView(FloatCanvas canvas, View child, LayoutParams params) {
        canvas.add(new FloatRect(), child, params);
        // mPARAMS keeps insertion order; onFocusChange takes a view's index in it as the cursor.
        mPARAMS.add(params);
    }

    /**
     * 绘制视图
     * 
     * @param child 待绘制的视图
     * @param rectParams 视图的布局
     */
    void layout(View child, LayoutParams rectParams) {
        // Each side is pulled in by gap. A 200-wide rect at leftMargin 0, with gap 5 and layoutX
        // 40, spans 45 to 235.
        child.layout(layoutX + rectParams.leftMargin + gap, 
        			layoutY + rectParams.topMargin + gap, 
        			layoutX + rectParams.rightMargin - gap, 
        			layoutY + rectParams.bottomMargin - gap);
        onLayoutView(child, rectParams);
    }

    /**
     * 视图布局的回调方法
     * 
     * @param child 待绘制的视图
     * @param childParams 视图的布局
     */
    protected void onLayoutView(View child, LayoutParams childParams) {}

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super.onLayout is not called; children are placed only by the canvases.
        int fcCount = mFLOAT_CANVAS.size();
        for (int i = 0; i < fcCount; i++) {
            try {
                mFLOAT_CANVAS.get(i).layout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 接口OnClickOnClickListener的实现
     * 
     * @param v 执行事件的对象
     */
    public void onClick(View v) {
    }

    /**
     * 接口OnFocusChangeListener的实现
     * 
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            FloatRect fr = (FloatRect) v.getTag();
            cursor = mPARAMS.indexOf(fr.mParams);
            Logger.d("floatlayout","step 1.0=="+cursor+"=="+mPARAMS.size());
            if(cursor >= mPARAMS.size()){
            	cursor = mPARAMS.size() - 1;
            }
            // The cursor is the child's position in insertion order, found through the FloatRect
            // its tag holds. Its params are canvas-relative; this copy is shifted by the canvas
            // position, as FloatRect.layout does.
            LayoutParams lp = new LayoutParams((ViewGroup.MarginLayoutParams) fr.mParams);
            lp.leftMargin += fr.mFloatCanvas.horizontalPosition;
            lp.topMargin += fr.mFloatCanvas.verticalPosition;
            lp.rightMargin = lp.leftMargin + lp.width;
            lp.bottomMargin = lp.topMargin + lp.height;
            // The checks run in the order right, left, bottom, top, and only the first that
            // matches scrolls. Positions are measured against the scroller's final offset, so a
            // focus move during a running scroll counts from where that scroll will stop. The
            // right-edge target puts the child's right edge at layoutWidth - freePlace. For
            // example, with layoutWidth 1280, freePlace 100, layoutX 40 and rightMargin 1400, toX
            // = 1400 - 1280 + 100 + 40 = 260.
            if ((lp.rightMargin - mScroller.getFinalX() + layoutX) > (layoutWidth - freePlace)) {
            	// 上下两行的最后
                int toX = 0;
                if (cursor == mPARAMS.size() - 1) {
                    toX = lp.rightMargin - layoutWidth + freePlace + layoutX;
                } else {
                    toX = lp.rightMargin - layoutWidth + freePlace + layoutX + Rdeviation;
                }
                scrollTo(mScroller.getFinalX(), 
                		mScroller.getFinalY(), 
                		toX, 
                		mScroller.getCurrY(),
                		duration);
            } else if ((lp.leftMargin - mScroller.getFinalX() + layoutX) < freePlace) {
                // A child at leftMargin 0 scrolls back to 0. Otherwise toX leaves its left edge
                // freePlace from the visible left, minus Ldeviation for every entry except the
                // first.
                int toX = lp.leftMargin;
                if (lp.leftMargin != 0) {
                	// 上下两行的最后
                    if (cursor == 0)
                        toX = lp.leftMargin - freePlace + layoutX;
                    else{
                        toX = lp.leftMargin - freePlace + layoutX - Ldeviation;
                    }
                }
                scrollTo(mScroller.getFinalX(), 
                		mScroller.getFinalY(), 
                		toX, 
                		mScroller.getCurrY(),
                		duration);
            } else if ((lp.bottomMargin - mScroller.getFinalY() + layoutY) > (layoutHeight - freePlace)) {
            	// 上下两行的最后
                int toY = lp.bottomMargin - layoutHeight + freePlace + layoutY;
                scrollTo(mScroller.getCurrX(), 
                		 mScroller.getCurrY(), 
                		 mScroller.getCurrX(), 
                		 toY,
                		 duration);
            } else if ((lp.topMargin - mScroller.getFinalY() + layoutY) < freePlace) {
                int toY = lp.topMargin;
                if (lp.topMargin != 0) {
                    toY = lp.topMargin - freePlace + layoutY;
                }

                scrollTo(mScroller.getCurrX(), 
                		 mScroller.getCurrY(), 
                		 mScroller.getCurrX(), 
                		 toY,
                		 duration);
            }
        }
    }

    /**
     * 滚屏
     * 
     * @param fromX 开始X偏移
     * @param fromY 开始Y偏移
     * @param toX 结束X偏移
     * @param toY 结束Y偏移
     */
    protected void scrollTo(int fromX, int fromY, int toX, int toY) {
        scrollTo(fromX, fromY, toX, toY, duration);
    }
    
    /**
	 * 水平滚屏
	 * 
	 * @param index 结束X偏移
	 */
	public void  scrollXTo(int index){
		scrollTo(mScroller.getCurrX(), mScroller.getCurrY(), index, mScroller.getCurrY(), duration);
	}
    
    /**
	 * 滚屏
	 * 
	 * @param fromX 开始X偏移
	 * @param fromY 开始Y偏移
	 * @param toX   结束X偏移
	 * @param toY   结束Y偏移
	 * @param duration 时长
	 */
	protected void scrollTo(int fromX, int fromY, int toX, int toY,int duration) {
		// fromX is ignored, so the scroll always starts from the current X. startScroll gets zero
		// deltas and the end point is then set with setFinalX/setFinalY, so the scroller runs from
		// here to (toX, toY) over duration ms.
		int translateX = mScroller.getCurrX();
		mScroller.startScroll(translateX, fromY, 0, 0, duration);
		mScroller.setFinalX(toX);
		mScroller.setFinalY(toY);
		Logger.d("","tester see the scrool  =3333="+translateX +"="+ fromY +"="+ toX +"="+toY);
		invalidate();
	}


    /**
     * 得到滚屏对象
     * 
     * @return
     */
    public Scroller getScroller() {
        return this.mScroller;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // This two-argument call is View.scrollTo, which moves the content; the longer
            // scrollTo overloads only configure mScroller. postInvalidate keeps frames coming
            // until computeScrollOffset returns false.
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * 移除子矿
     * 
     * @param child 待移的子矿
     * @see android.view.ViewGroup#removeView(android.view.View)
     */
    public void removeView(View child) {
        // The tag must be the FloatRect set by FloatCanvas.add; the canvas does the actual
        // removal.
        FloatRect fr = (FloatRect) child.getTag();
        fr.mFloatCanvas.remove(fr);
    }

    /**
     * 移除所有子矿
     * 
     * @see android.view.ViewGroup#removeAllViews()
     */
    public void removeAllViews() {
        // 从后往前移除，画布被移除后不影响前面的索引
        for (int i = mFLOAT_CANVAS.size() - 1; i >= 0; i--) {
            removeFlaotCanvas(i);
        }
    }

    /**
     * 设置gap,即子控件之间的空隙
     * 
     * @param gap
     */
    public void setGap(int gap) {
        this.gap = gap;
    }

    /**
     * 设置焦点的初始位置
     * 
     * @param cursor
     */
    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    /**
     * 设置scroll duration
     * 
     * @param duration
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 得到画布集的数量
     * 
     * @return 画布集的数量
     */
    public int getFloatCanvasCount() {
        return mFLOAT_CANVAS.size();
    }
}
