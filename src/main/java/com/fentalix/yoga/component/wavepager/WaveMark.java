/*
 * Holds a label, a number, an alpha value and a COLOR_ constant for one wave mark; MuscleWaveMark
 * extends it for the pager.
 */
package com.fentalix.yoga.component.wavepager;

public class WaveMark {
    public String categoryNameStr;
    public int num;
    public int alpha = 0;
    public static final int COLOR_NONE = 0;
    public static final int COLOR_WHITE = 1;
    public static final int COLOR_BLUE = 2;
    public static final int COLOR_YELLOW = 3;
    public static final int COLOR_ORANGE = 4;
    public int colorType = COLOR_NONE;

	public WaveMark(){
		
	}
    /**
     * A null or empty name is stored as an empty string, so this constructor never leaves
     * categoryNameStr null.
     */
    public WaveMark(String top, int num) {
        if (top == null || top.equals("")) {
            this.categoryNameStr = "";
        } else {
            this.categoryNameStr = top;
        }
        this.num = num;
    }
    
    /**
     * Stores top as given, null included.
     */
    public WaveMark(String top, String bottom, int num) {
        this.categoryNameStr = top;
        this.num = num;
    }
    
    /**
     * Copies all four fields.
     */
    public void copy(WaveMark source) {
        this.categoryNameStr = source.categoryNameStr;
        this.num = source.num;
        this.alpha = source.alpha;
        this.colorType = source.colorType;
    }
}
