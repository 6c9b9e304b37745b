/*
 * Gathers string keys for passing and storing values, plus four integer member type codes. Every
 * field is a compile-time constant, so callers copy in its value, and changing a value needs those
 * callers rebuilt. Matching is case-sensitive and goes by value, not by field name. For example,
 * "ActionType" and "actionType" are different keys.
 */
package com.fentalix.yoga.utils;

/** 常量类 */
public class Key {
	public static final String NAME = "name";
	/**
	 * Unlike most keys here, this one and CALLED_FROM_ABOUT use camel case, so a lowercase form
	 * will not match.
	 */
	public static final String ACTION_TYPE = "ActionType";
	public static final String VIEW_TITLE = "view_title";
	public static final String TITLE = "title";
	public static final String CALLED_FROM_ABOUT = "CalledFromAbout";
	public static final String PUSH_MESSAGE_TIME = "time";
	/**
	 * TIME has the same value "time" as PUSH_MESSAGE_TIME, so any map keyed by these strings holds
	 * one entry for both.
	 */
	public static final String TIME = "time";
	public static final String ID = "id";
	public static final String AT_AID = "at_aid";

	// 跳转到详情页面需要的参数key
	public static final String MUSCLE_CODE = "muscle_code";
	/**
	 * The keys from here to MUSCLE_TIPS name the separate values that go with one detail item.
	 * Each key must be spelled the same on the writing side and the reading side.
	 */
	public static final String GAME_NAME = "game_name"; // Muscle游戏表名
	public static final String VIDEO_DURATION = "video_duration";
	public static final String VIDEO_NUM = "video_num"; // 视频所在的集数
	public static final String VIDEO_NAME = "video_name";
	public static final String VIDEO_URL = "video_url"; // 视频播放地址
	public static final String GAME_URL = "game_url"; // 游戏播放地址
	public static final String VIDEO_TEXT = "video_text"; // 动作的文字说明
	public static final String ANDPACKAGE = "andpackage";
	public static final String GIF_TEXT = "gif_text"; // gif图片的文字说明
	public static final String GIF_URL = "gif_url"; // gif图片的网络地址
	public static final String TARGET_ID = "target_id"; // 视频所在lesson40文件的id
	public static final String TARGET_URL = "target_url";
	public static final String YOUKU_ID = "youku_id"; // 视频对应的优酷id
	public static final String MUSCLE_TABLENAME = "muscle_talename"; // 视频所在表的名字
	public static final String MUSCLE_NAME = "muscle_name";
	public static final String MUSCLE_EQUIPMENT = "muscle_equipment"; // 动作需要的器械
	public static final String MUSCLE_READY = "muscle_ready"; // 动作的准备姿势
	public static final String MUSCLE_PROCEDURE = "muscle_procedure";
	public static final String MUSCLE_TIPS = "muscle_tips"; // 动作的提示
	/**
	 * A camel-case key, unlike the snake-case keys around it.
	 */
	public static final String JSON_STRING_RESULT = "JsonStringResult";

	// gson 响应 数据
	public static final String CONTENTS = "contents"; // 说明
	/**
	 * The keys from here to TRICK_CONTENT match field names in response data, so they must keep
	 * the server's exact spelling.
	 */
	public static final String VIEW = "view"; // 浏览次数
	public static final String CATEGORY = "category"; // 动作类型id
	public static final String FAVOR = "favor"; // 收藏次数
	public static final String SCAN = "scan"; // 扫描次数
	public static final String DOWNLOAD = "download"; // 下载次数
	public static final String TRICK_CONTENT = "trick_content"; // 动作的文字说明

	/**
	 * Holds the plain name "error" that is looked up in response data.
	 */
	public static final String ERROR = "error"; // error

	public static final String LEARN_CATEGORY = "learn_category"; // 技巧类型
	public static final String LEARN_NUM = "learn_num";
	public static final String CATEGORY_NAME = "category_name";

	public static final String THUMB = "thumb"; // 网络图片地址
	public static final String PORTRAIT = "portrait";

	public static final String File_SRC = "file_src";

	// json
	public static final String IS_FIRST_READJSON = "is_first_readjson";

	/**
	 * The member type codes run 1 to 4 with no gaps and differ from each other, so a switch on
	 * them has no overlapping cases.
	 */
	public static final int MEMBERS_TYPE_PERIPHERY = 1; // 朋友们
	public static final int MEMBERS_TYPE_POI_CHECKIN = 2; // 在签到范围内的好友
	public static final int MEMBERS_TYPE_POI = 3; // Poi中的好友
	public static final int MEMBERS_TYPE_TOPIC = 4; // 话题中的好友

	public static final String MUSCLE_LID = "muscle_lid";
	public static final String MUSIC_PATH = "music_path";
	public static final String MUSIC_POSITION = "music_position";
	public static final String IS_OPEN_MUSIC = "is_open_music";

	/**
	 * A camel-case key, like PREF_NAME below.
	 */
	public static final String IS_FIRST_LOGIN = "IsFirstLogin";

	public static final String PREF_NAME = "PrefName";

	// 游戏圈 EXTRA 选项
	public static final String CIRCLE_LEVEL = "circle_level"; // UI的层级关系
	/**
	 * The new, hot and comment keys each name a separate JSON string passed with the circle view.
	 */
	public static final String CIRCLE_NEW_JSON_STRING = "circle_new_json_string";
	public static final String CIRCLE_HOT_JSON_STRING = "circle_hot_json_string";
	public static final String CIRCLE_COMMENT_JSON_STRING = "circle_comment_json_string";
	public static final String CIRCLE_ITEM_TITLE = "circle_item_title";
	public static final String CIRCLE_ITEM_URL = "circle_item_url";
	public static final String CIRCLE_ITEM_THUMB_URL = "circle_item_thumb_url";
	public static final String CIRCLE_ITEM_SHARE_THUMB_URL = "circle_item_share_thumb_url";

	/**
	 * A plain snake-case key, like most keys in this class.
	 */
	public static final String VERSION_CODE = "version_code";
}
