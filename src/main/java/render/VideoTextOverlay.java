/*
 * Holds one caption's drawing settings: the constructor fixes text and colour and the setters fill
 * the rest, with no checks on their values. Unset fields keep their defaults: a scale and stroke
 * of 1, centre alignment, empty fade sets for text and backing box and no keyframes. The backing
 * colour and shadow colour stay null until set.
 */
package render;

import android.graphics.Typeface;

/**
 * One caption of a verse video and how it is drawn: its text and colour, its box as fractions of
 * the frame, typeface, outline, shadow, alignment, fades, an optional backing box and its moves.
 */
public class VideoTextOverlay {
    private final String text;
    private final String color;
    private float textScaleX = 1f;
    /**
     * These four start at 0 and take whatever the setters give, with no range check.
     */
    private float relativeHeight;
    private float relativeWidth;
    private float centerX;
    private float centerY;
    private Typeface typeface;
    private boolean uppercase;
    private float strokeWidth = 1f;
    private int shadowDx;
    private int shadowDy;
    private int shadowRadius;
    private String shadowColor;
    /**
     * Only the three align methods write it, so it always holds "LEFT", "RIGHT" or "CENTER".
     */
    private String align = "CENTER";
    private RgbaColorSet alphaColors = new RgbaColorSet();
    private String backgroundColor;
    private int backgroundWidthIncrease;
    private int backgroundHeightIncrease;
    private int backgroundRadius;
    private RgbaColorSet backgroundAlphaColors = new RgbaColorSet();
    private KeyframeAnimations keyframes = new KeyframeAnimations();

    public VideoTextOverlay(String text, String color) {
        this.text = text;
        this.color = color;
    }

    public void setTextScaleX(float textScaleX) {
        this.textScaleX = textScaleX;
    }

    public void setRelativeHeight(float relativeHeight) {
        this.relativeHeight = relativeHeight;
    }

    public void setRelativeWidth(float relativeWidth) {
        this.relativeWidth = relativeWidth;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setUppercase(boolean uppercase) {
        this.uppercase = uppercase;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Offsets, blur radius and colour are always set together; until then the offsets and radius
     * are 0 and the colour null.
     */
    public void setShadow(int dx, int dy, int radius, String color) {
        this.shadowDx = dx;
        this.shadowDy = dy;
        this.shadowRadius = radius;
        this.shadowColor = color;
    }

    public void alignLeft() {
        align = "LEFT";
    }

    public void alignRight() {
        align = "RIGHT";
    }

    public void alignCenter() {
        align = "CENTER";
    }

    /**
     * Keeps the caller's object itself, so fades added to it afterwards show here too; the same
     * holds for the backing fades and the keyframes.
     */
    public void setAlphaColors(RgbaColorSet alphaColors) {
        this.alphaColors = alphaColors;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundWidthIncrease(int increase) {
        this.backgroundWidthIncrease = increase;
    }

    public void setBackgroundHeightIncrease(int increase) {
        this.backgroundHeightIncrease = increase;
    }

    public void setBackgroundRadius(int radius) {
        this.backgroundRadius = radius;
    }

    public void setBackgroundAlphaColors(RgbaColorSet backgroundAlphaColors) {
        this.backgroundAlphaColors = backgroundAlphaColors;
    }

    public void setKeyframes(KeyframeAnimations keyframes) {
        this.keyframes = keyframes;
    }
}
