/*
 * Draws a swipeable row of category tags riding on an animated sine wave and turns horizontal
 * drags into one-item steps through a WaveAdapter. Touch input (onTouchEvent, scroll) only moves
 * mOffsetTarget by whole segments. Each drawWave call eases mOffsetX toward that target, and when
 * the offset passes a full segment it moves the adapter's current index and shifts the six-slot
 * mMark window so that slot MARK_NUM/2 holds the current item. The touch handlers and drawWave
 * share mTouching, the offsets and mMark under the view's monitor. onSurfaceChanged must run
 * before any drawing, because it sets the segment width, the sample spacing and the shared Path.
 */
package com.fentalix.yoga.component.wavepager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fentalix.yoga.R;

public class MuscleWavePager extends ThreadSurfaceView {
	
    /**
     * Slots 0 to 5 hold items current-3 to current+2, so slot 3 is the current item, and slots 0
     * and 5 sit partly off screen.
     */
    public static final int MARK_NUM = 6;
    /**
     * The gap between neighbouring tags as a fraction of the width; a view 800 px wide gives an
     * mSegment of 200.
     */
    private static final float SEGMENT_RATIO = 0.25f;
    private int mWidth, mHeight;
    private int mTagWidth , mTagHeight;
    private float mInterval;
    private Paint mPaintTransparent, mPaintWave, mPaintMark ;
    private Path mPath;
    private SineWave mSineWave, mSineFollower;
    final boolean MARK_GLOW_3TH = false;
    final int HEIGHT_DIVIDER = 20;
    final float WAVE_SPEED = 0.003f;
    private Activity mContext;
    private float mSegment;
    boolean mEnableRouteHighlight = true;
    /**
     * The current pixel shift of every tag, eased toward mOffsetTarget; a positive value moves the
     * row right, toward earlier items.
     */
    private float mOffsetX = 0;
    /**
     * Where the row should come to rest. scroll adds or subtracts whole segments, and drawWave
     * takes one segment away each time the index changes.
     */
    private float mOffsetTarget = 0;
    /**
     * The x of the down event or of the last move that set a step, so each step needs a fresh
     * half-segment drag.
     */
    private float mOriginalX;
    private boolean mTouching = false;
    /**
     * True while mOffsetX has not reached mOffsetTarget; it decides which tag is drawn as selected
     * and holds back onSelected.
     */
    private boolean mShifting = true;
    /**
     * Cleared during touch or motion, and set again with a single onSelected call once both stop.
     */
    private boolean mSelected = true;
    
    /**
     * Null slots lie before the first or after the last adapter item and are skipped when drawing.
     */
    public MuscleWaveMark[] mMark=new MuscleWaveMark[MARK_NUM];

    
    private boolean mTouchable = true;
    private Bitmap mBmpTag, mBmpTagSelected;
    private final int mTagTimeTextHeight;
    private Paint mPaintTagTime;
    private int mTagMiddle;
    private WaveAdapter mAdapter;
    public MuscleWavePager(Context context) {
        this(context, null);
        mContext = (Activity) context;
    }

    public MuscleWavePager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = (Activity) context;
    }
    
    //constructor
    public MuscleWavePager(Context context, AttributeSet attrs, int defStyle){
    	super(context, attrs, defStyle);
    	// The context must be an Activity, because this cast throws otherwise.
    	mContext = (Activity) context;
        //init Paint
        mPaintTransparent = new Paint();
        // CLEAR mode wipes the whole surface at the start of each frame.
        mPaintTransparent.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        
        mPaintWave = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWave.setStyle(Paint.Style.STROKE);
        mPaintWave.setStrokeWidth(5);
        mPaintWave.setColor(mContext.getResources().getColor(R.color.muscle_wave_color));
        
        mPaintMark = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintMark.setStyle(Paint.Style.STROKE);
        mPaintMark.setStrokeWidth(5);
        mPaintMark.setColor(mContext.getResources().getColor(R.color.muscle_wave_color));
        mPaintMark.setAlpha(128);
        
        
        
        //Init sine waves
        mSineWave = new SineWave();
        mSineFollower = new SineWave();
        // Starts the follower 0.05 of a cycle ahead; both waves then advance by the same step, so
        // the gap between them stays fixed.
        mSineFollower.changePhase(0.05f);

        //Init bitmap
        if (mBmpTag != null){
            mBmpTag.recycle();
        }
        if (mBmpTagSelected != null){
            mBmpTagSelected.recycle();
        }
        mBmpTag = BitmapFactory.decodeResource(getResources(), R.drawable.wave_tag);
        mBmpTagSelected = BitmapFactory.decodeResource(getResources(), R.drawable.wave_tag_selected);
        mTagWidth = mBmpTag.getWidth();
        mTagHeight = mBmpTag.getHeight();
        
        // Text size and mark stroke scale with density: at density 2 the tag text is 30 px high
        // and the stroke is 4 px.
        float textScale = context.getResources().getDisplayMetrics().density;
        mPaintMark.setStrokeWidth((int)(2*textScale));
        mTagTimeTextHeight = (int)(15 * textScale);
        mPaintTagTime = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintTagTime.setTypeface(Typeface.SANS_SERIF);
        mPaintTagTime.setColor(0xFF535152);
        mPaintTagTime.setTextSize(mTagTimeTextHeight);
        mPaintTagTime.setTextAlign(Paint.Align.CENTER);
        mTagMiddle = mTagHeight - (mTagHeight*45/67 - mTagTimeTextHeight/2);
        
        // Gives drawWave and scroll an adapter to call until setAdapter replaces it.
        mAdapter = new WaveAdapter();
    }

    @Override
    public void onSurfaceChanged(int w, int h) {
        mWidth = w;
        mHeight = h;
        // Fifty intervals span the width, so the 51 wave samples end exactly at the right edge; at
        // 1000 px each step is 20 px and mSegment is 250.
        mInterval = mWidth / 50.0f;
        // getPath on both waves reuses this single Path.
        mPath = new Path();
        mSegment = mWidth * SEGMENT_RATIO;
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
    protected void drawWave(Canvas canvas) {
        boolean isTouching;
        boolean isRouteHighlight;
        // The touch flags are read once under the lock, so the whole frame works from one
        // consistent value.
        synchronized (this) {
        	isTouching = mTouching;
        	isRouteHighlight = mEnableRouteHighlight;
        }
        //refresh the packaged mark group of the current index
        
        if(mAdapter.cleanDirt()){
        	for(int itemIndex=mAdapter.getCurrentIndex()-3, j=0;
        			itemIndex<=mAdapter.getCurrentIndex()+2;
        			itemIndex++,j++){
        		
        		mMark[j] = (MuscleWaveMark)mAdapter.getItemMark(itemIndex);

        	}
        }
        canvas.drawPaint(mPaintTransparent);
        
        synchronized (this) {
        //calculating the offset
        if (mOffsetX != mOffsetTarget) {
            mShifting = true;
            // Moves 30 percent of the remaining distance per frame and truncates to whole pixels,
            // snapping once the step is 1 px or less: from 0 toward 200 the offset goes 60, 102,
            // 131 and so on.
            float diff = (mOffsetTarget - mOffsetX) * 0.3f;
            if (Math.abs(diff) <= 1) {
                mOffsetX = mOffsetTarget;
            } else {
                mOffsetX += (diff);
                mOffsetX = (int) mOffsetX;
            }
        } else {
            mShifting = false;
        }
        
        //shift the mark data , deleting or adding
        if (mOffsetX >= mSegment) {
            mOffsetX -= mSegment;
            mOffsetTarget -= mSegment;
            synchronized (this){
            	
                
                // Index 0 has nothing before it, so the offsets snap to zero and the slots before
                // the current one are cleared.
                if(mAdapter.getCurrentIndex() == 0){
                    mOffsetX = 0;
                    mOffsetTarget = 0;
                    mAdapter.setCurrentIndex(0);
                    mMark[0] = null;
                    mMark[1] = null;
                    mMark[2] = null;
                }
            	else if(mAdapter.getCurrentIndex()>mMark.length/2){
            		mAdapter.setCurrentIndex(mAdapter.getCurrentIndex()-1);
            		pushPrevMark(mAdapter.getItemMark(mAdapter.getCurrentIndex()-mMark.length/2));
            	}else if(mAdapter.getCurrentIndex()==mMark.length/2){
            		mAdapter.setCurrentIndex(mAdapter.getCurrentIndex()-1);
            		pushPrevMark(mAdapter.getItemMark(mAdapter.getCurrentIndex()-mMark.length/2+1));
            		mMark[0]=null;
            	}else if(mAdapter.getCurrentIndex()==mMark.length/2-1){
            		mAdapter.setCurrentIndex(mAdapter.getCurrentIndex()-1);
            		
                    synchronized (this){
                        for (int i = mMark.length - 1; i > 1; i--) {
                            mMark[i] = mMark[i-1];
                        }
                        mMark[0]=null;
                        mMark[1]=null;
                    }
            		
            		
            	}else if(mAdapter.getCurrentIndex()==mMark.length/2-2){
            		mAdapter.setCurrentIndex(mAdapter.getCurrentIndex()-1);
            		
                    synchronized (this){
                        for (int i = mMark.length - 1; i > 2; i--) {
                            mMark[i] = mMark[i-1];
                        }
                        mMark[0]=null;
                        mMark[1]=null;
                        mMark[2]=null;
                    }
            	}
            	

            }
        } else if (mOffsetX <= -mSegment) {
            mOffsetX += mSegment;
            mOffsetTarget += mSegment;
            synchronized (this){
            	
                
                // At the last item the offsets snap to zero and the two slots after the current
                // one are cleared.
                if(mAdapter.getCurrentIndex() == mAdapter.getCount() - 1){
                    mOffsetX = 0;
                    mOffsetTarget = 0;
                    mAdapter.setCurrentIndex(mAdapter.getCount() - 1);
                    mMark[MARK_NUM - 2] = null;
                    mMark[MARK_NUM - 1] = null;
                }
            	else if(mAdapter.getCurrentIndex()<mAdapter.getCount()-mMark.length/2){
            		mAdapter.setCurrentIndex(mAdapter.getCurrentIndex()+1);
            		pushNextMark(mAdapter.getItemMark(mAdapter.getCurrentIndex()+mMark.length/2-1));
            		
            	}else if (mAdapter.getCurrentIndex() == mAdapter.getCount() - (mMark.length/2-1)) {
            		mAdapter.setCurrentIndex(mAdapter.getCurrentIndex() + 1);
                    synchronized (this) {
                        for (int i = 0; i < mMark.length - 2; i++) {
                            mMark[i] = mMark[i+1];
                        }
                        mMark[MARK_NUM - 1] = null;
                        mMark[MARK_NUM - 2] = null;
                    }
                }else if(mAdapter.getCurrentIndex()==mAdapter.getCount()-mMark.length/2) {
                	mAdapter.setCurrentIndex(mAdapter.getCurrentIndex()+1);
                    synchronized (this){
                        for(int i=0;i<mMark.length-1;i++){
                            
                            mMark[i]=mMark[i+1];
                            
                        }
                        mMark[MARK_NUM-1] = null;
                    }
                } 
            }
        }
        }

        //calculating whether selected
        if (mSelected) {
            if (isTouching || mShifting) {
                mSelected = false;
            }
        } else {
            if (!isTouching && !mShifting) {
                mSelected = true;
                mAdapter.onSelected();
            }
        }

        //draw the background sine wave
        mPaintWave.setColor(0x80F65B5B);
        mPaintWave.setAlpha(128);
        mPaintWave.setStrokeWidth(3);
        // Phase is measured in wave cycles, so adding 0.003 per frame moves the wave one full
        // width every 334 frames.
        mSineFollower.changePhase(WAVE_SPEED);
        mSineFollower.updateWave();
        canvas.drawPath(mSineFollower.getPath(), mPaintWave);

        //draw the main up sine wave
        mSineWave.changePhase( WAVE_SPEED);
        mSineWave.updateWave();
        
        //draw the image of the center mark
        if(mMark[mMark.length/2] != null){
        	canvas.drawBitmap(mMark[mMark.length/2].bit, (mWidth - mMark[mMark.length/2].bit.getWidth()) / 2
                    , mHeight/25, null);
        }
        int i;
        //highlight the route before enter marks and after exit marks
        if (isRouteHighlight) {
          mPaintWave.setColor(0x80F65B5B);
          mPaintWave.setStrokeWidth(15);
          for(i=0; i<MARK_NUM; i++){
              if (mMark[i] != null){
                  // Slot i is centred at i minus one half segments, plus the offset; at 800 px
                  // with no offset, slot 3 sits at 500 px.
                  float centerX = -mSegment/2 + mSegment*i + mOffsetX;
                  float rx = centerX / mWidth;
                  if(mMark[i].type == MuscleWaveMark.TYPE_ENTER){
                      canvas.drawPath(mSineWave.getPath(rx - SEGMENT_RATIO, rx), mPaintWave);
                  }else if(mMark[i].type == MuscleWaveMark.TYPE_EXIT){
                      canvas.drawPath(mSineWave.getPath(rx, rx + SEGMENT_RATIO), mPaintWave);
                  }
              }
          }   
        }
        mPaintWave.setColor(0xFFF65B5B);
        mPaintWave.setAlpha(255);
        mPaintWave.setStrokeWidth(3);
        canvas.drawPath(mSineWave.getPath(), mPaintWave);
        
        //draw the labels
        mPaintWave.setAlpha(255);
        
        for(i=0; i<MARK_NUM; i++){
            if (mMark[i] != null){
                float centerX = -mSegment/2 + mSegment*i + mOffsetX;
                float rx = centerX / mWidth;
                float waveY = mSineWave.getWaveAt(rx);
                // Each tag rests on the main wave's current height at its own x and uses the same
                // baseline as getPath, so it rides the curve.
                float tagBaseY = mHeight*8/9 - HEIGHT_DIVIDER +waveY;
                // The selected bitmap goes to the tag that is or will be current. That is slot 3
                // when settled or on the frame the offset snaps, slot 2 while easing right toward
                // the previous item, and slot 4 while easing left toward the next.
                if((!mShifting && i==mMark.length/2) ||
                		(mShifting && mOffsetX==mOffsetTarget && i==mMark.length/2)||
                		(mShifting && mOffsetX<mOffsetTarget && i==mMark.length/2-1) ||
                        (mShifting && mOffsetX>mOffsetTarget && i==mMark.length/2+1)){
                	canvas.drawBitmap(mBmpTagSelected, centerX - mTagWidth/2, tagBaseY - mTagHeight-10, null);
                    // The text is centred on the tag, with its baseline half a text height above
                    // the bitmap's top.
                    canvas.drawText(mMark[i].categoryNameStr, centerX, tagBaseY - mTagHeight-mTagTimeTextHeight/2-10, mPaintTagTime);
                }else{
                	canvas.drawBitmap(mBmpTag, centerX - mTagWidth/2, tagBaseY - mTagHeight-10, null);
                    canvas.drawText(mMark[i].categoryNameStr, centerX, tagBaseY - mTagHeight-mTagTimeTextHeight/2-10, mPaintTagTime);
                }

            }

        }   
    }
    

    @SuppressLint("ClickableViewAccessibility") @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is not touchable the event is declined, so other handlers can take it.
        if (mTouchable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    synchronized (this){
                        mTouching = true;
                    }
                    mOriginalX = event.getX();      
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    synchronized (this) {
                        mTouching = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // When scroll reports a step, the origin moves to the current x, so a long
                    // drag makes one step for each further half segment travelled.
                    if (scroll(event.getX() - mOriginalX)) {
                        mOriginalX = event.getX();
                    }
                    break;
            }
        } else {
            return false;
        }
        return true;
    }

    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    /**
     * Lets outside code mark a touch as in progress, which holds back selection just as a real
     * touch does.
     */
    public void setTouch(boolean touching) {
        synchronized (this) {
            mTouching = touching;
        }
    }

    /**
     * A drag past half a segment sets a step: rightward toward earlier items and leftward toward
     * later ones, each only if such an item exists. It returns true whenever the threshold is
     * passed, even at an end where nothing moves; with an mSegment of 200, a drag of 101 px
     * counts. Steps add up in mOffsetTarget, and drawWave works them off one segment at a time.
     */
    public boolean scroll(float x) {
        boolean scrolled = true;
        boolean moved = false;
        if (x > mSegment / 2.0f) {
        	synchronized (this) {
        		
        		if(mAdapter.getCurrentIndex()>0){
        			mOffsetTarget += mSegment;
        			moved = true;
                    
                    
        		}
			}
        	if(moved){
        		playSoundEffect();
        	}
        } else if (x < -mSegment / 2.0f) {
        	synchronized (this) {
        		
        		if(mAdapter.getCurrentIndex()<mAdapter.getCount()-1){
        			mOffsetTarget -= mSegment;
        			moved = true;
        		}
			}
        	if(moved){
        		 playSoundEffect();
        	}
        } else {
            scrolled = false;
        }
        return scrolled;
    }
    /**
     * Loads items 0 to 2 into slots 3 to 5 by three left pushes, then empties slots 0 to 2, which
     * leaves item 0 current at index 0.
     */
    public void setAdapter(WaveAdapter adapter){
    	synchronized (this) {
            
            this.mAdapter = adapter;
            int i;
            for(i=0; i<MARK_NUM/2; i++){
            	this.pushNextMark(adapter.getItemMark(i));
            }
            for(i=0; i<MARK_NUM/2; i++){
            	mMark[i] = null;
            }
            
            mAdapter.setCurrentIndex(0);
            
        }
    	
    }
    /**
     * Shifts every mark one slot left, dropping slot 0, and puts the new mark in slot 5; it must
     * be a MuscleWaveMark or null, or the cast throws.
     */
    public void pushNextMark(WaveMark mark) {
        synchronized (this) {
            for(int i=0;i<mMark.length-1;i++){
            	
            	mMark[i]=mMark[i+1];
            	
            }
            mMark[mMark.length-1] = (MuscleWaveMark)mark;
           
        }
    }
    
    /**
     * Mirrors pushNextMark: shifts right, drops slot 5 and puts the new mark in slot 0.
     */
    public void pushPrevMark(WaveMark mark) {
        synchronized (this) {
            for(int i=mMark.length-1;i>0;i--){
            	
            	mMark[i]=mMark[i-1];
            	
            }
            mMark[0] = (MuscleWaveMark)mark;
           
        }
    }
    /**
     * Gives a 20 ms vibration and plays the click sound; each call creates its own MediaPlayer,
     * which is released when playback completes.
     */
    private void playSoundEffect() {
		((Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
        final MediaPlayer mp = MediaPlayer.create(getContext(), R.raw.click);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mp.start();
	}
    /**
     * Holds one sine curve as 51 samples across the width; changePhase and then updateWave must
     * run before getPath, which reads those samples.
     */
    private class SineWave {
        public static final int WAVE_LENGTH = 51;
        /**
         * A magnitude of 1 gives an amplitude of mHeight / HEIGHT_DIVIDER pixels, which is 20 px
         * on a view 400 px high.
         */
        float magnitude = 1;
        float phase = 0;
        float wave[] = new float[WAVE_LENGTH];
        void changePhase(float p) {
            phase += p;
        }
        void updateWave() {
            float i = 0;
            float rx = 0;
            // Sample i sits at i/50 of the width, where getPath draws it.
            float interval = 1.0f / (wave.length - 1);
            while (i < wave.length) {
                wave[(int) i] = getWaveAt(rx);
                i++;
                rx += interval;
            }
        }
        /**
         * rx is a fraction of the width and phase is measured in cycles, so one full sine period
         * spans the view's width.
         */
        float getWaveAt(float rx) {
            return (float) (magnitude * Math.sin(2.0 * Math.PI * (phase + rx)) * mHeight / HEIGHT_DIVIDER);
        }
        /**
         * Returns the shared mPath, so the next getPath call on either wave overwrites it; draw
         * each path before asking for the next.
         */
        public Path getPath() {
            mPath.reset();
            float x = 0;
            float y = wave[0];
            mPath.moveTo(x, y);
            for (int i = 1; i < wave.length; i ++) {
                x += mInterval;
                mPath.lineTo(x, wave[i]);
            }
            // Moves the curve's zero line to 8/9 of the height minus HEIGHT_DIVIDER pixels; at a
            // height of 400 that is 335.
            mPath.offset(0, mHeight*8/9 - HEIGHT_DIVIDER);
            return mPath;
        }
        public Path getPath(float startX, float endX) {
            mPath.reset();
            
            // The fractions are mapped to sample indices. The range 0.375-0.625 gives 18 to 31.
            int iStart = (int) (startX * (WAVE_LENGTH - 1));
            int iEnd = (int) (endX * (WAVE_LENGTH - 1));
            // Clamping keeps the indices inside the array. A range wholly off the left edge
            // collapses to sample 0 and gives a path with no segments, while iStart stops at 49 so
            // a range past the right edge still keeps one segment.
            if (iStart < 0) iStart = 0;
            if (iStart >= WAVE_LENGTH-1) iStart = WAVE_LENGTH-2;
            if (iEnd < 0) iEnd = 0;
            if (iEnd >= WAVE_LENGTH) iEnd = WAVE_LENGTH-1;
            
            float x = iStart * mInterval;
            mPath.moveTo(x, wave[iStart]);
            for (int i = iStart + 1; i <= iEnd; i ++) {
                x += mInterval;
                mPath.lineTo(x, wave[i]);
            }
            mPath.offset(0, mHeight*8/9 - HEIGHT_DIVIDER);
            return mPath;
        }
    }
}
