/*
 * Searches as the user types: every change to the field queries
 * MobiService.mTabCollection.getSearchList with the trimmed keyword and shows the rows through a
 * cursor adapter. Every literal match of the keyword in a row is colored. Tapping a row opens
 * VideoViewer with that row's _id, carried from binding to the click handler in the view's content
 * description. Voice dictation appends recognized text to the same field, so it runs the same
 * search path. The adapter owns the current cursor, which closeCursor closes before each new query
 * and in onDestroy.
 */
package com.fentalix.yoga.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.fentalix.yoga.R;
import com.fentalix.yoga.component.MyClearEditText;
import com.fentalix.yoga.log.MyLog;
import com.fentalix.yoga.service.MobiService;
import com.fentalix.yoga.utils.JsonParser;
import com.fentalix.yoga.utils.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchView extends AbstractView implements View.OnClickListener{
    
    private MyClearEditText et_search;
    private Button tv_back;
    private LayoutInflater mInflater;
    private ListView mListView;
    private ItemListAdapter mListAdapter;
    private LinearLayout ll_content;
    /**
     * Trimmed text from the latest edit; bindListView reads it at bind time to decide what to
     * highlight.
     */
    private String keyword;
    private TextView tv_warn;
    private static final String TAG = SearchView.class.getSimpleName();
    private SearchView mContext;
    private TextView tv_title;
    private ImageView iv_back;
    private ImageView iv_voice;
    // 语音识别
    private RecognizerDialog iatDialog;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.search_view);
        
        mContext = this;
        mInflater=getLayoutInflater();
        et_search = (MyClearEditText) findViewById(R.id.et_search);
        tv_back = (Button) findViewById(R.id.tv_back);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_warn = (TextView) findViewById(R.id.tv_warn);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        
        tv_back.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_title.setText(getString(R.string.search));
        
        setUpList();
        et_search.addTextChangedListener(new KeyWord());
    }

    /**
     * Closes the adapter's cursor if it is still open and drops the adapter so the next search
     * builds a new one; an adapter with no cursor is left in place.
     */
    private void closeCursor() {
        if (mListAdapter != null) {
            if(mListAdapter.getCursor()!=null){
                if(!mListAdapter.getCursor().isClosed()){
                    mListAdapter.getCursor().close();
                }
                mListAdapter = null;
            }
        }
    }
    /**
     * Inflates the list a single time and adds it to ll_content; later searches only remove and
     * re-add this same view.
     */
    public  void setUpList() {
        mListView = null;
        mListView = (ListView)mInflater.inflate(R.layout.listview_custom, null);
        ll_content.addView(mListView);
        mListView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        mListView.setFastScrollEnabled(true);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
               // bindListView stores the row's _id as the content description, and it is parsed
               // back here, so the two must stay in step.
               String lid_str = (String)view.getContentDescription();
               Intent mIntent = new Intent(mContext, VideoViewer.class);
               mIntent.putExtra("muscle_lid", Integer.parseInt(lid_str));
               mContext.startActivity(mIntent);
            }
        });
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setSaveEnabled(false);
    }
    
    /**
     * Ignores the layout it is given and always inflates item_word for new rows; binding goes to
     * the outer bindListView so it can read the current keyword.
     */
    public class ItemListAdapter extends ResourceCursorAdapter {
        private LayoutInflater mInflater = null;
        private Activity mContext = null;
        private int mItemLayoutId = 0;
        public ItemListAdapter(Context context, int layout, Cursor c) {
            super(context, layout, c);
            mContext = (Activity) context;
            mItemLayoutId = R.layout.item_word;
            mInflater = mContext.getLayoutInflater();
        }
        
        @Override
        public void setViewResource(int layout) {
            super.setViewResource(layout);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = mInflater.inflate(mItemLayoutId, parent, false);
            return view;
        }
        
        public void bindView(View view, Context context, Cursor cur) {
            bindListView(view, context, cur);
        }
    }
    /**
     * Shows the muscle name and the name joined by a colon and colors every case-sensitive match
     * of the keyword. Pattern.quote makes characters such as dots or brackets match as themselves.
     * For example, the keyword "arm" in "arm:arm raise" colors spans 0 to 3 and 4 to 7.
     */
    public void bindListView(View view, Context context, Cursor cursor){
        final int _id = StringUtil.parseNull(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
        final String muscleName=StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("muslce_name")));
        final String text=StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("name")));
        //给view设置id号
        view.setContentDescription(String.valueOf(_id));
        TextView tv_name=(TextView)view.findViewById(R.id.tv_wordname);
        SpannableString msp= new SpannableString(muscleName+":"+text);
		  Pattern pp= Pattern.compile(Pattern.quote(keyword));
		  Matcher mm = pp.matcher(msp);
		  while (mm.find()) {        
			  int start= mm.start();
			  int end = mm.end();
			  msp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9a2e")), start, end, SpannedString.SPAN_EXCLUSIVE_EXCLUSIVE);
		  }
        tv_name.setText(msp);
    }
    @Override
    public void onResume() {
        super.onResume();
        
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The last result cursor belongs to the adapter and is closed here when the screen is
        // destroyed.
        closeCursor();
    }
    
    private class KeyWord implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            tv_warn.setVisibility(View.GONE);
            keyword = et_search.getText().toString().trim();        
            if (StringUtil.isNotBlank(keyword)) {
                // The previous cursor is closed before the new query replaces the adapter.
                closeCursor();
                Cursor cur = MobiService.mTabCollection.getSearchList(keyword);
                MyLog.e("search view", String.valueOf(cur.getCount()));
                // An empty result closes the new cursor at once and shows the warning instead of
                // rows.
                if (cur.getCount() == 0) {
                    cur.close();
                    tv_warn.setVisibility(View.VISIBLE);
                }else {
                    // Removing and then adding the list shows it again after a blank keyword took
                    // it out of the layout.
                    ll_content.removeView(mListView);
                    ll_content.addView(mListView);
                    mListAdapter = new ItemListAdapter(SearchView.this.mContext, R.layout.item_word, cur);
                    mListView.setAdapter(mListAdapter);                
                    mListAdapter.notifyDataSetChanged();
                }
                
            }else {
                // Blank or whitespace-only input hides the list and shows the warning without
                // querying.
                ll_content.removeView(mListView);
                tv_warn.setVisibility(View.VISIBLE);
            }         
        }
    }
    
    /**
     * 显示听写Dialog
     */
    public void showIatDialog() {
        // 语音听写UI
        iatDialog = new RecognizerDialog(this);
        // 设置参数
        // 语法名称
        iatDialog.setParameter("cloud_grammar", null);
        // 领域
        iatDialog.setParameter("domain", "poi");
        // 采样率
        iatDialog.setParameter("sample_rate", "16000");

        // Clearing the field triggers the blank branch of KeyWord, so the list stays hidden until
        // recognized text arrives.
        et_search.setText(null);// 清空显示内容
        // 显示听写对话框
        iatDialog.setListener(recognizerDialogListener);
        iatDialog.show();
        Toast.makeText(mContext, getString(R.string.search_speak), Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 听写UI监听器
     */
    RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        // Each parsed piece of text is appended and the caret is moved to the end; every append
        // fires a new search through KeyWord.
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = JsonParser.parseIatResult(results.getResultString());
            et_search.append(text);
            et_search.setSelection(et_search.length());
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
        }

    };

    @Override
    public void onClick(View v) {
        // Both back controls simply go back, and the voice icon starts dictation.
        switch (v.getId()) {
        case R.id.tv_back:
            onBackPressed();
            break;
        case R.id.iv_voice:
            showIatDialog();
            break;
        case R.id.iv_back:
            onBackPressed();
            break;
        default:
            break;
        }
        
    }
}
