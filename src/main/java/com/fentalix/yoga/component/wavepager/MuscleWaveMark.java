/*
 * Carries one pager entry: a category name, a TYPE_ constant that selects route highlighting, a
 * part string, a video count and the bitmap shown while the entry is current.
 */
package com.fentalix.yoga.component.wavepager;

import android.graphics.Bitmap;

public class MuscleWaveMark extends WaveMark{
	public static final int TYPE_NONE = 0;
	public static final int TYPE_ENTER = 1;
	public static final int TYPE_EXIT = 2;
	public static final int TYPE_SUMMARY=3;
	/**
	 * This field hides WaveMark.categoryNameStr, so code that reads a WaveMark reference sees the
	 * inherited field, which this class never sets.
	 */
	public String categoryNameStr;
	public int type = TYPE_NONE;
	public String part;
	public int video_nums;
	public Bitmap bit;
	
	public MuscleWaveMark(String categoryNameStr, String categoryCompactStr, int type, String part,int video_nums,Bitmap bit){
		this.categoryNameStr = categoryNameStr;
		this.type = type;
		this.part=part;
		this.video_nums=video_nums;
		this.bit=bit;
	}
	/**
	 * Copies only the fields declared here; the inherited num, alpha and colorType keep their
	 * values.
	 */
	public void copy(MuscleWaveMark source){
		this.categoryNameStr = source.categoryNameStr;
		this.type = source.type;
		this.part=source.part;
		this.video_nums=source.video_nums;
		this.bit=source.bit;
	}

	
	
}
