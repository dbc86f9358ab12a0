package com.telrazo.lasantabiblia.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.attrs.StyleableAttrs;

/**
 * Draws a background ring and, on top, a progress arc that starts at twelve o'clock and sweeps
 * clockwise by the current angle.
 */
public class CircleView extends View {

    private float progressWidth;
    private float backgroundWidth;
    private int backgroundColor;
    private int progressColor;

    private Paint circlePaint;
    private Paint arcPaint;

    private float angle;

    /**
     * Constructor
     *
     * @param context el context de la app
     * @param attrs los atributos del view
     */
    public CircleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Attributes must be read before the paints are built, because each paint copies the color
        // and stroke width at creation time; later attribute changes do not reach the paints.
        loadAttributes(context, attrs);

        initCirclePaint();
        initArcPaint();
    }

    /**
     * Método que se encarga de tomar todos los atributos que se encuentran en el
     * layout y los guarda en varibles
     *
     * @param context el conterx
     * @param attrs los attrubutos
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray attributesArray = context.getTheme()
                .obtainStyledAttributes(attrs,
                        StyleableAttrs.CircleView,
                        0, 0);
        try {
            readAttributes(context, attributesArray);
        } finally {
            // The TypedArray is recycled in finally so it is released even if reading an attribute
            // throws.
            attributesArray.recycle();
        }
    }

    /**
     * Este método lee los atributos del array, lo parsea y lo guarda en las variables globales
     * del view
     *
     * @param context el contexto de la app
     * @param attriutesArray el array con todos los atributos
     */
    private void readAttributes(final Context context, final TypedArray attriutesArray) {
        readBackgroundColor(attriutesArray);
        readProgressColor(attriutesArray);
        readProgressWidth(context, attriutesArray);
        readBackgroundWidth(context, attriutesArray);

    }

    /**
     * Este helper lee el background color del array de atributos.
     *
     * @param attributesArray el array con todos los atributos
     */
    private void readBackgroundColor(TypedArray attributesArray) {
        // Index 0 is taken as the background color; if the attribute is absent the field keeps its
        // default of 0, a fully transparent color.
        ColorStateList colorStateList = attributesArray.getColorStateList(0);

        if (colorStateList != null) backgroundColor = colorStateList.getDefaultColor();
    }

    /**
     * Este helper lee el progress color del array de atributos.
     *
     * @param attributesArray el array con todos los atributos
     */
    private void readProgressColor(TypedArray attributesArray) {
        // Index 2 is the progress color; when absent the arc paint also gets 0, so the arc is
        // invisible.
        ColorStateList colorStateList = attributesArray.getColorStateList(2);

        if (colorStateList != null) progressColor = colorStateList.getDefaultColor();
    }

    /**
     * Lee el progress width del array, si el layout no viene con su progresswidth
     * se pone por defecto el defaultStrokeWidth
     *
     * @param context el context de la app
     * @param attributesArray todos los atributos del view
     */
    private void readProgressWidth(Context context, TypedArray attributesArray) {
        // The fallback width is applied only when the layout does not set index 3.
        float defaultStrokeWidth = defaultStrokeWidth(context);
        progressWidth = attributesArray
                .getDimension(3,
                        defaultStrokeWidth);
    }

    /**
     * Lee el background width del array de atributos, y si este no se encuentra establecido
     * le establece por defecto un strokeDefaultWidtrh
     *
     * @param context el conetxt de la app
     * @param attributesArray los atributos del view
     */
    private void readBackgroundWidth(Context context, TypedArray attributesArray) {
        float strokeDefaultWidth = defaultStrokeWidth(context);
        backgroundWidth = attributesArray
                .getDimension(1,
                        strokeDefaultWidth);
    }

    /**
     * Con base en depesity de la pantalla se le establece un grosor por default a las stroke
     *
     * @param context el context de la app
     * @return el grosor por default
     */
    private int defaultStrokeWidth(Context context) {
        // The cast binds to density before the multiplication, so the density is truncated first:
        // 2.75 becomes 2, giving 20 px instead of 27.5.
        return (int) context
                .getResources()
                .getDisplayMetrics().density * 10;
    }

    /**
     * Se inicializa el paint para el arco
     */
    private void initArcPaint() {
        arcPaint = new Paint();
        arcPaint.setColor(progressColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(progressWidth);
    }

    /**
     * Se inicializa el paint para el círculo
     */
    private void initCirclePaint() {
        circlePaint = new Paint();
        circlePaint.setColor(backgroundColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(backgroundWidth);
    }

    /**
     * Retorna un rect representando los bounds del arco
     *
     * @return un rect con los bounds del arco
     */
    private RectF getRectF() {
        // Insetting by half the stroke keeps the arc's stroke, which is centered on the rect edge,
        // inside the view; with a width of 20 px on a 200 px view the rect runs from 10 to 190.
        return new RectF(
                progressWidth / 2,
                progressWidth / 2,
                getWidth() - progressWidth / 2,
                getHeight() - progressWidth / 2
        );
    }

    /**
     * Establece el ángulo que debe tener la barra de progreso, y hace un request new layout
     * @param angle el ángulo actual
     */
    private void setAngle(float angle) {
        this.angle = angle;
        // Layout is requested and the view is invalidated so the arc is redrawn even when the
        // size does not change.
        requestLayout();
        invalidate();
    }

    /**
     * Se reescribe el método onDraw del View para dibujar al círculo de base y luego el
     * circle de progressBar
     *
     * @param canvas el canvas en el que se mostrará el círculo
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius subtracts half the background stroke so the ring fits the width; a view
        // taller than it is wide still uses the width, so the ring is centered but sized by width.
        canvas.drawCircle(
                getWidth() / 2.0F,
                getHeight() / 2.0F,
                getWidth() / 2.0F - backgroundWidth / 2,
                circlePaint
        );

        // An angle of -90 starts the arc at the top; useCenter false draws an open arc rather than
        // a pie slice.
        canvas.drawArc(getRectF(), -90, angle, false, arcPaint);
    }

    /**
     * Y por último hay un método llamado setPorcentaje que recibe el porcentage
     * que debe tener el círculo, por ejemplo 50%
     *
     * @param porcentage el porcentaje que debe tener el círculo que va desde 0.0 a 100
     */
    public void setPorcentaje(double porcentage) {
        // One percent equals 3.6 degrees, so 50 gives 180 and 100 gives a full 360-degree circle;
        // values are not clamped.
        setAngle((float) (3.6 * porcentage));
    }
}
