package app.attrs;

import com.telrazo.lasantabiblia.R;

/**
 * The attribute sets that the app's own views read, as declared in res/values/attrs.xml. CircleView
 * reads index 0 background colour, 1 background width, 2 progress colour, 3 progress width.
 */
public final class StyleableAttrs {
    /**
     * Indexes into this array follow the order of the attributes declared for CircleView, so that
     * order must not change.
     */
    public static final int[] CircleView = R.styleable.CircleView;

    private StyleableAttrs() {
    }
}
