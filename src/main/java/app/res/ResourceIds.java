/*
 * Holds four integer resource ids.
 */
package app.res;

public abstract class ResourceIds
{

	public static final int resIdFirst;
    public static final int resIdSecond;
    public static final int resIdThird;
    public static final int resIdFourth;

	/**
	 * Values assigned here are not compile-time constants, so javac does not inline them into
	 * callers.
	 */
	static 
    {
        resIdFirst = 2131820548;
        resIdSecond = 2131821090;
        resIdThird = 2131821102;
        resIdFourth = 2131821103;
    }
}
