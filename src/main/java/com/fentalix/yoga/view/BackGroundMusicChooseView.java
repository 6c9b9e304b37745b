/*
 * Lets the user pick one of four background tracks from a list and switches the playing music at
 * once. onCreate loads the last chosen index from the "PrefName" preferences, then
 * autoLoad_background_music_choose sets up the title bar and the list. Tapping a row updates
 * mChoosePosition and redraws the list so the selected icon moves. It then writes the track's raw
 * resource id and index to preferences and restarts BackGroundMusicService. MusicChooseAdapter
 * renders the fixed four rows and marks the one equal to mChoosePosition.
 */
package com.fentalix.yoga.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.yoga.R;
import com.fentalix.yoga.service.BackGroundMusicService;

import java.util.Properties;

/**
 * 背景音乐选择View
 */
public class BackGroundMusicChooseView extends AbstractView {
    private static final String TAG = BackGroundMusicChooseView.class.getSimpleName();
    private BackGroundMusicChooseView mContext = null;

    private RelativeLayout rl_gridhead;
    //返回按钮
    private ImageView iv_back;
    //标题显示
    private TextView tv_title;
    //背景音乐列表
    private ListView music_choose_list;
    private ImageView iv_choice;
    private Properties properties = null;
    private String mPropertiesPath = "";
    /**
     * Index of the selected row, 0 to 3; it starts from the saved "music_position" so the check
     * mark survives leaving and reopening the screen.
     */
    private int mChoosePosition = 0;
    private MusicChooseAdapter myAdapter = null;
    private MediaPlayer mMediaPlayer = null;
    private SharedPreferences mPrefs = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mPrefs = getSharedPreferences("PrefName", MODE_PRIVATE);
        setContentView(R.layout.bg_music_choose);
        mChoosePosition = mPrefs.getInt("music_position",0);
        autoLoad_background_music_choose();
    }

    public void autoLoad_background_music_choose() {
        rl_gridhead = (RelativeLayout) findViewById(R.id.rl_gridhead);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("背景音乐");
        iv_choice = (ImageView) findViewById(R.id.iv_choice);
        iv_choice.setVisibility(View.GONE);
        music_choose_list = (ListView) findViewById(R.id.bg_music_list);
        myAdapter = new MusicChooseAdapter();

        music_choose_list.setAdapter(myAdapter);
        music_choose_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mChoosePosition = position;
                // Triggers getView for the visible rows so the check mark moves to the tapped row
                // before the music changes.
                myAdapter.notifyDataSetChanged();
                if (mMediaPlayer != null) {
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                }
                Intent BackGroundMusic_Intent = new Intent(mContext,
                        BackGroundMusicService.class);
                // The service is stopped here and started again below only after both preference
                // writes are committed, so a fresh start of the service comes after the new values
                // are stored.
                stopService(BackGroundMusic_Intent);
                // The resource name is built from the row index: position 2 gives "bgmusic002" in
                // res/raw, and getIdentifier returns 0 when no such resource exists.
                int music_id = getResources().getIdentifier("bgmusic00"+String.valueOf(position), "raw", getPackageName());
                // Two separate synchronous commits: "music_path" holds a raw resource id, not a
                // file path, and "music_position" holds the list index.
                mPrefs.edit().putInt("music_path",music_id).commit();
                mPrefs.edit().putInt("music_position",position).commit();
                startService(new Intent(mContext,
                        BackGroundMusicService.class));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        finish();
        System.gc();
    }

    /**
     * 监听Back键按下事件,方法1:
     * 注意:
     * super.onBackPressed()会自动调用finish()方法,关闭
     * 当前Activity.
     * 若要屏蔽Back键盘,注释该行代码即可
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key down events go to onBackPressed; the up event and all other keys use default
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    public class MusicChooseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Fixed at four, matching the four names set in getView; adding a track means changing
            // both places and providing a matching bgmusic00N raw resource.
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled, and both the name and the selection icon are set on every call,
            // so a reused row never keeps another row's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(BackGroundMusicChooseView.this).inflate(R.layout.item_word_select, null);
            }
            TextView tv_music_name = (TextView) convertView.findViewById(R.id.tv_music_name);
            ImageView iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            if (position == 0) {
                tv_music_name.setText("寂静");
            } else if (position == 1) {
                tv_music_name.setText("天际");
            } else if (position == 2) {
                tv_music_name.setText("迷雾");
            } else if (position == 3) {
                tv_music_name.setText("优美");
            }

            // Only the row equal to mChoosePosition gets the selected drawable.
            if (position == mChoosePosition) {
                iv_select.setImageResource(R.drawable.music_selected);
            } else {
                iv_select.setImageResource(R.drawable.music_unselect);
            }

            return convertView;
        }
    }
}
