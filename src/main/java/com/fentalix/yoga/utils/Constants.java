/*
 * Holds app-wide values: string keys, integer request and option codes, step counts, two action
 * strings and two mutable static fields. The string key fields are not final, so any code may
 * reassign them at runtime. The final int and action fields are compile-time constants that
 * callers copy in, so changing one here needs its callers rebuilt. The numeric groups sit in
 * separate ranges (1001–1005, 2001–2008, 3001–3002), so codes from different groups never equal
 * each other.
 */
package com.fentalix.yoga.utils;

public class Constants {

	public static String USER_INFO_WEIGHT_A = "USER_INFO_WEIGHT_A"; // 体重
	public static String USER_INFO_HEIGHT_A = "USER_INFO_HEIGHT_A"; // 身高
	public static String USER_INFO_BIRTHDAY_A = "USER_INFO_BIRTHDAY_A"; // 生日

	public static String USER_INFO_WEIGHT = "USER_INFO_WEIGHT"; // 体重
	public static String USER_INFO_HEIGHT = "USER_INFO_HEIGHT"; // 身高
	public static String USER_INFO_USERID = "USER_INFO_USERID"; // userid
	public static String USER_INFO_BIRTHDAY = "USER_INFO_BIRTHDAY"; // 生日
	public static String USER_INFO_GENDER = "USER_INFO_GENDER";
	public static String USER_INFO_PROVINCE = "USER_INFO_PROVINCE"; // 省
	public static String USER_INFO_CITY = "USER_INFO_CITY"; // 市
	public static String USER_NICKNAME = "USER_NICKNAME"; // 昵称
	public static String USER_SIGNTURE = "USER_SIGNTURE"; // 签名
	public static String USER_SEX = "USER_SEX"; // sex
	public static String USER_HEAD_PORTRAIT_URI = "USER_HEAD_PORTRAIT_URI"; // 头像

	/**
	 * The stored key strings carry a prefix that the field names lack, so a search for the key
	 * text finds the value, not the field name.
	 */
	public static String EXERCISE_FREQUENCY = "PREFERENCE_ACTIVITY_EXERCISE_FREQUENCY"; // 锻炼频率--几次/每周
	public static String EXERCISE_OFTEN = "PREFERENCE_ACTIVITY_EXERCISE_OFTEN"; // 平时运动--步行/跑步/羽毛球
	public static String EXERCISE_TYPE = "PREFERENCE_ACTIVITY_EXERCISE_TYPE"; // 锻炼类型--有氧/无氧
	public static String GOAL_TYPE = "GOAL_ACTIVITY_GOAL_TYPE"; // 目标类型
	public static String GOAL_STEP = "GOAL_ACTIVITY_GOAL_STEP"; // 锻炼目标（步数）
	public static String PERSONAL_DATA_BIRTHDAY = "PERSONAL_DATA_BIRTHDAY"; // 出生年月日
	public static String PERSONAL_DATA_HEIGHT = "PERSONAL_DATA_HEIGHT"; // 身高
	public static String PERSONAL_DATA_WEIGHT = "PERSONAL_DATA_WEIGHT"; // 体重

	public static final String EXTRA_FREQUENCY_NUMBER_KEY = "frequency_number";

	// 请求码
	public static final int REQUEST_EXERCISE_FREQUENCY = 1001;
	/**
	 * Request codes 1001–1005 are all distinct, so a single result handler can tell each request
	 * apart by its code.
	 */
	public static final int REQUEST_ADDRESS = 1002;
	public static final int REQUEST_STATISTIC_FROM_DATE = 1003;
	public static final int REQUEST_STATISTIC_TO_DATE = 1004;
	public static final int REQUEST_STATISTIC_MONTH_DATE = 1005;

	/**
	 * Option codes 2001–2008 are unique across the often, type and goal groups, so a stored int
	 * maps back to exactly one option.
	 */
	public static final int EXERCISE_OFTEN_WALK = 2001;
	public static final int EXERCISE_OFTEN_RUN = 2002;
	public static final int EXERCISE_OFTEN_BADMINTON = 2003;

	public static final int EXERCISE_TYPE_ANAEROBIC = 2004;
	public static final int EXERCISE_TYPE_AEROBIC = 2005;

	public static final int GOAL_TYPE_ORDINARY = 2006;
	public static final int GOAL_TYPE_ACTIVE = 2007;
	public static final int GOAL_TYPE_CRAZY = 2008;

	/**
	 * Step goals rise from 4000 to 10000 to 30000.
	 */
	public static final int EXERCISE_GOAL_STEP_ORDINARY = 4000;
	public static final int EXERCISE_GOAL_STEP_ACTIVE = 10000;
	public static final int EXERCISE_GOAL_STEP_CRAZY = 30000;

	/**
	 * WALK, RUN and BUS run 0 to 2 with no gaps, so they can serve directly as array indexes.
	 */
	public static final int WALK = 0;
	public static final int RUN = 1;
	public static final int BUS = 2;

	public static final String SCROLLACTION = "com.fentalix.muscle.scroll";
	public static final String UIACTION = "com.fentalix.muscle.ui";
	
	/**
	 * 3001 and 3002 lie outside every other code range here.
	 */
	public static final int SEX_MAN = 3001;
	public static final int SEX_WOMAN = 3002;
	//获取渲染速度
	public static  int resumeTime;
	/**
	 * Shared by the whole process and false until some code assigns it.
	 */
	public static boolean isUp;
	
}
