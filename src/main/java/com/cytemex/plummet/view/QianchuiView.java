/*
 * Draws a circular tilt dial centred in the view and sends the tilt, as text, to the hosting
 * MainActivity. setChangle stores sensor values and invalidates the view. onDraw then redraws 360
 * ticks, a circle, a pointer at xDegree whose vertical side follows the sign of yValue, and either
 * a dashed line across the pointer or a short cross bar. Touches go to caculatePoint, which turns
 * a finger position into an angle from 0 to 180 in kedu and keduDouble. That angle is measured
 * around a zero point built from the width, height and offset left by the last onDraw, so
 * mMainActivity must be set before the first draw.
 */
package com.cytemex.plummet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cytemex.plummet.MainActivity;
import com.cytemex.plummet.utils.Utils;

import java.math.BigDecimal;

public class QianchuiView extends View {

    public float RADIUS_BIG;
    public float RADIUS_MEDIUM;
    public float RADIUS_SMALL;
    public float CYCLE_WIDTH;
    public float DISPLAY_SIZE_BIG;
    public float DISPLAY_SIZE_SMALL;
    private float padding;
    private float fontSize;

    /**
     * Set in every onDraw as (height - width/2) / 2. caculatePoint reads it to place the touch
     * zero point, so before the first draw it is 0.
     */
    private float offset;

    /**
     * The last touch direction, scaled to a vector of length radius from the touch zero point.
     */
    private Coordinate point;
    private int width;
    private int height;
    private float radius;
    private int init_kedu = 60;
    /**
     * The touch angle in whole degrees and, below, to one decimal place. Both start at 60 until
     * the first touch.
     */
    private int kedu = init_kedu;
    private double keduDouble =  kedu;


    public float xValue = 0;
    public float xDegree = 0;
    public float yValue = 0;
    public float zValue = 0;

    public MainActivity mMainActivity;

    public QianchuiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public QianchuiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QianchuiView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Builds a straight path of the text's measured width, centred on the point radius away at
     * angle after both axes are negated. It is tilted by |90 - angle|. At angle 90 the tilt is 0,
     * so the path lies flat, centred at (0, -radius). For angles below 90 it rises to the right,
     * otherwise it falls to the right.
     */
    private Path getTextPath(String text, Paint paint, double angle, float radius) {
        double slope = Math.abs(90 - angle);
        double textWidth = paint.measureText(text);
        double rad = slope / 180 * Math.PI;
        float textHeight = Math.abs((float) (Math.sin(rad) * textWidth));
        float textLength = Math.abs((float) (textWidth * Math.cos(rad)));
        Coordinate center = getCoordinate(radius, angle);
        Coordinate start = new Coordinate();
        Coordinate end = new Coordinate();
        if (angle < 90) {
            end.setX(-center.getX() + textLength / 2);
            end.setY(-center.getY() - textHeight / 2);
            start.setX(-center.getX() - textLength / 2);
            start.setY(-center.getY() + textHeight / 2);
        } else {
            end.setX(-center.getX() + textLength / 2);
            end.setY(-center.getY() + textHeight / 2);
            start.setX(-center.getX() - textLength / 2);
            start.setY(-center.getY() - textHeight / 2);
        }
        Path path = new Path();
        path.moveTo(start.getX(), start.getY());
        path.lineTo(end.getX(), end.getY());
        return path;
    }

    /**
     * Converts polar degrees to x = r·cos, y = r·sin. Callers negate both results, so with radius
     * 100 and i = 90 the point drawn is (0, -100), above the centre on a canvas whose y grows
     * downward.
     */
    private Coordinate getCoordinate(float radius, double i) {
        float x = (float) (radius * Math.cos(i / 180 * Math.PI));
        float y = (float) (radius * Math.sin(i / 180 * Math.PI));
        return new Coordinate(x, y);
    }

    private void onTouchBegain(Coordinate coordinate) {
        caculatePoint(coordinate);
    }

    private void onTouchMove(Coordinate coordinate) {
        caculatePoint(coordinate);
    }

    private void onTouchDone(Coordinate coordinate) {
    }

    /**
     * Touches below the zero point are clamped to its level, so the result stays in the upper
     * half. atan gives -90..90 degrees, and 180 is added when x >= 0. For example, x = -50, y =
     * -50 gives 45; x = 50, y = -50 gives -45 + 180 = 135; straight up (x = 0) gives -90 + 180 =
     * 90. Hence 0 is on the left, 90 is up and 180 is on the right.
     */
    private void caculatePoint(Coordinate coordinate) {
        float xZero = width / 2f;
        float yZero = height - offset; // 纵坐标为零点
        if (coordinate.getY() > yZero)
            coordinate.setY(yZero);
        float x = coordinate.getX() - xZero;
        float y = coordinate.getY() - yZero;
        // A touch on the zero point itself gives no direction, so it leaves the point as it was.
        if (x == 0 && y == 0)
            return;

        // The vector is normalised to unit length before being scaled by radius, so point always
        // lies on the dial's radius whatever the touch distance.
        double unitFactor = Math.sqrt(x * x + y * y);
        double x0 = x / unitFactor;
        double y0 = y / unitFactor;
        point = new Coordinate((float) (radius * x0), (float) (radius * y0));

        double keduDegree = Math.atan(y / x); // 弧度
        kedu = (int) Math.round(keduDegree / Math.PI * 180);
        // BigDecimal rounds half up to one decimal, for example 44.96 becomes 45.0. The 180 shift
        // below keeps keduDouble consistent with kedu.
        keduDouble = new BigDecimal(keduDegree / Math.PI * 180).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        if(x>=0f){
            kedu += 180;
            keduDouble += 180d;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchBegain(new Coordinate(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(new Coordinate(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchDone(new Coordinate(event.getX(), event.getY()));
                break;
            default:
                break;
        }
        // Returning true for every action keeps the following MOVE and UP events of a gesture
        // coming to this view. DOWN and MOVE both recompute the angle, and UP and CANCEL change
        // nothing.
        return true;
    }


    /**
     * Draws a badge in the top-right corner at (width - RADIUS_BIG, RADIUS_BIG). The white fills
     * are painted first so that the grey outer ring and the darker inner ring drawn afterwards
     * stay on top.
     */
    private void drawDisplay(Canvas canvas) {
        String data = String.valueOf(kedu);
        String data_big = String.valueOf(keduDouble);
        String data_small = String.valueOf(kedu % 10);

        Paint textpaint_big = new Paint();
        textpaint_big.setAntiAlias(true);
        textpaint_big.setColor(0xff1EB8F8);
        textpaint_big.setTextSize(DISPLAY_SIZE_BIG);
        final float SIZE_WIDTH_BIG = textpaint_big.measureText(data_big);
        final Rect bounds_big = new Rect();
        textpaint_big.getTextBounds(data_big, 0, data_big.length(), bounds_big);

        Paint textpaint_small = new Paint();
        textpaint_small.setAntiAlias(true);
        textpaint_small.setColor(0xff666666);
        textpaint_small.setTextSize(DISPLAY_SIZE_SMALL);
        final float SIZE_WIDTH_SMALL = textpaint_small.measureText(data_small);
        final Rect bounds_small = new Rect();
        textpaint_small.getTextBounds(data_small, 0, data_small.length(), bounds_small);

        Paint mRingPaintHigh = new Paint();
        mRingPaintHigh.setColor(Color.WHITE);
        mRingPaintHigh.setAntiAlias(true);
        mRingPaintHigh.setStyle(Paint.Style.FILL);
        canvas.drawCircle(width - RADIUS_BIG, RADIUS_BIG, RADIUS_BIG, mRingPaintHigh);

        Paint mRingPaintLow = new Paint();
        mRingPaintLow.setColor(Color.WHITE);
        mRingPaintLow.setAntiAlias(true);
        mRingPaintLow.setStyle(Paint.Style.FILL);
        canvas.drawCircle(width - RADIUS_BIG, RADIUS_BIG, RADIUS_MEDIUM, mRingPaintLow);

        Paint mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(0xff999999);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(CYCLE_WIDTH);
        canvas.drawCircle(width - RADIUS_BIG, RADIUS_BIG, RADIUS_BIG, mRingPaint);

        mRingPaint.setColor(0xff666666);
        canvas.drawCircle(width - RADIUS_BIG, RADIUS_BIG, RADIUS_MEDIUM, mRingPaint);

        mRingPaint.setColor(0xff999999);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // width and height are the view size less 500 pixels, while radius is half the full view
        // width, so the ticks reach beyond the inner circle drawn below.
        width = getWidth()-500;
        height = getHeight()-500;
        radius = getWidth() / 2f;

        Paint mRingPaint = new Paint();
        mRingPaint.setColor(Color.WHITE);
        mRingPaint.setAntiAlias(true);
        mRingPaint.setStyle(Paint.Style.STROKE);

        offset = (height - width/2f)/2f;

        canvas.save();
        // Moves the origin to the view centre. Every later coordinate is relative to it until the
        // restore at the end.
        canvas.translate(getWidth() / 2, getHeight() / 2);
        Paint crossPaint = new Paint();
        //开启抗锯齿
        crossPaint.setAntiAlias(true);
        // Unlike the later null check, this line already reads mMainActivity, so it must be set
        // before the view first draws.
        crossPaint.setColor(Color.parseColor(mMainActivity.spUtil.getColorStr()));
        crossPaint.setStrokeWidth(5f);
        crossPaint.setTypeface(Typeface.DEFAULT_BOLD);
        /*画刻度*/
        Paint arabicPaint = new Paint();
        arabicPaint.setAntiAlias(true);
        arabicPaint.setTextSize(fontSize);
        // One tick per degree, drawn from the radius inward. Multiples of 10 get length padding,
        // other multiples of 5 get 3/4 padding, and the rest get padding/2. For example, 20 is
        // full length, 15 is 3/4 and 7 is half. Negating both ends puts 0 degrees on the left.
        for (int i = 0; i < 360; ++i) {
            float startX, startY;
            float endX, endY;
            Coordinate startCrood = getCoordinate(radius, i);
            startX = startCrood.getX();
            startY = startCrood.getY();
            endX = radius - padding / 2;
            if (i % 5 == 0) { //整5度的刻度线
                if (i % 2 == 0) { //整10度的刻度线最长
                    endX = radius - padding;
                } else {
                    endX = radius - padding * 3 / 4;
                }
            }
            Coordinate endCoordinate = getCoordinate(endX, i);
            endX = endCoordinate.getX();
            endY = endCoordinate.getY();
            canvas.drawLine(-endX, -endY, -startX, -startY, crossPaint);
        }

        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.parseColor(mMainActivity.spUtil.getColorStr()));
        circlePaint.setStrokeWidth(3f);
        circlePaint.setStyle(Paint.Style.STROKE);
        // Since offset*2 = height - width/2, top works out to -width/2 and bottom to width/2. The
        // oval is therefore a circle of diameter width, centred at the origin.
        RectF mWholeOval=new RectF();
        mWholeOval.left=-width/2f;
        mWholeOval.top=offset*2f-height;
        mWholeOval.right=width/2f;
        mWholeOval.bottom=height-offset * 2f;
        canvas.drawArc(mWholeOval, 0, 360, true, circlePaint);

        /*画指针*/
        Coordinate endCoordinate = getCoordinate(radius, this.xDegree);
        // The x end is always negated, but the y end is negated only when yValue < 0. With xDegree
        // 90 the pointer goes up for a negative yValue and down otherwise.
        canvas.drawLine(0, 0, -endCoordinate.getX(), this.yValue<0?-endCoordinate.getY():endCoordinate.getY(), crossPaint);

        if(mMainActivity!=null){
            // The reported angle is the distance from 90. xDegree 60 gives 30, shown as "30°" when
            // getWucha is 0, "30.00°" when it is 2 and "30.0°" for any other value. A yValue of
            // exactly 0 takes the second label.
            float tmpAngle = Math.abs(90f-xDegree);
            if(mMainActivity.spUtil.getWucha()==0){
                mMainActivity.updateText((this.yValue>0)?"手机朝上":"手机朝下",String.format("%.0f", tmpAngle)+"°");
            }else if(mMainActivity.spUtil.getWucha()==2){
                mMainActivity.updateText((this.yValue>0)?"手机朝上":"手机朝下",String.format("%.2f", tmpAngle)+"°");
            }else{
                mMainActivity.updateText((this.yValue>0)?"手机朝上":"手机朝下",String.format("%.1f", tmpAngle)+"°");
            }

            mMainActivity.tv_desc.setTextColor(Color.parseColor("#ADFF2F"));
            mMainActivity.tv_jiaodu.setTextColor(Color.parseColor("#ADFF2F"));
            if(mMainActivity.spUtil.isShowShuipingxian()){
                Paint shuipingxianPaint = new Paint();
                //开启抗锯齿
                shuipingxianPaint.setAntiAlias(true);
                shuipingxianPaint.setColor(Color.parseColor(mMainActivity.spUtil.getColorStr()));
                shuipingxianPaint.setStrokeWidth(5f);
                shuipingxianPaint.setTypeface(Typeface.DEFAULT_BOLD);
                shuipingxianPaint.setPathEffect(new DashPathEffect(new float[]{30, 15}, 0));
                // With the pointer vector p = (-ex, sy), this segment runs from (-sy, -ex) to (sy,
                // ex). Its direction has a zero dot product with p, so it passes through the
                // centre at right angles to the pointer, with length 2·radius. The dash pattern is
                // 30 pixels drawn and 15 skipped.
                canvas.drawLine(this.yValue<0 ? endCoordinate.getY() : -endCoordinate.getY(), -endCoordinate.getX(), this.yValue<0 ? -endCoordinate.getY() : endCoordinate.getY(), endCoordinate.getX(), shuipingxianPaint);
            }else{
                // Without the dashed line, a fixed 200-pixel bar is drawn through the centre
                // instead. It is horizontal up to 45 degrees from level and vertical beyond that.
                if(tmpAngle <=45){
                    canvas.drawLine(-100, 0, 100, 0, crossPaint);
                }else{
                    canvas.drawLine(0, -100, 0, 100, crossPaint);
                }
            }
        }

        canvas.restore();

    }

    /**
     * xValue is kept raw while xDegree and zValue hold values passed through Utils.toDegree.
     * yValue is kept raw, and onDraw uses only its sign. invalidate schedules the redraw that uses
     * them.
     */
    public void setChangle(float xValue, float yValue, float zValue) {
        this.xValue = xValue;
        xDegree = Utils.toDegree(xValue);
        this.yValue = yValue;
        this.zValue = Utils.toDegree(zValue);
        invalidate();
    }

    /**
     * Converts every size from dp to pixels with the display metrics. DISPLAY_SIZE_BIG is assigned
     * twice, and the later value, 30dp, is the one that stays.
     */
    private void init(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, metrics);
        fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11f, metrics);
        RADIUS_BIG = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46f, metrics);
        RADIUS_MEDIUM = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, metrics);
        RADIUS_SMALL = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, metrics);
        CYCLE_WIDTH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, metrics);
        DISPLAY_SIZE_BIG = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, metrics);
        DISPLAY_SIZE_SMALL = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, metrics);
        DISPLAY_SIZE_BIG = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, metrics);
    }

/**
 * A mutable pair of floats used for touch positions and polar results. The no-argument constructor
 * leaves both fields at 0, and callers fill them through the setters.
 */
class Coordinate {
    private float x;
    private float y;

    public Coordinate() {

    }

    public Coordinate(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "[x:" + x + ", y:" + y + "]";
    }
}

}
