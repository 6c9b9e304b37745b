/*
 * Lets the user edit their profile: nickname, signature and sex here, a portrait from the camera
 * or an album, and age, height, weight and location on other screens. Values live in Utils.
 * onResume loads them all into the views, and saveInfo writes the two text fields and the sex back
 * before every navigation and on back. A portrait choice goes from the image dialog to the camera
 * or album, then through the crop activity in startZoom. The crop returns a small bitmap, which
 * pickPhoto or takePhoto saves as a JPEG on external storage and records as the portrait URI. The
 * file in mFile is shared across these steps and activity results.
 */
package com.fentalix.yoga.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.yoga.R;
import com.fentalix.yoga.utils.Constants;
import com.fentalix.yoga.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class PersonalDataEditView extends AbstractView implements
        View.OnClickListener {
    public static final int CODE_PICK_PHOTO = 996;
    public static final int CODE_TAKE_PHOTO = 997;
    public static final int CODE_RESIZE_PICK_PHOTO = 998;
    public static final int CODE_RESIZE_TAKE_PHOTO = 999;
    public static final String NEED_CROP="need_crop";
   
    public static final int IMAGE_DIALOG = 1;
    private ImageView mManIconIv, mWomanIconIv, mBackIconIv, mPortraitIv;
    /**
     * Holds this activity, set in onCreate, so anonymous listeners can pass it where a Context is
     * needed.
     */
    private PersonalDataEditView mContext;
    private RelativeLayout mLocationInfoRl,  mAgeRl,
            mWeightRl, mHeightRl;
    private Uri mImageCaptureUri;
    private TextView mAgeTv, mHeightTv, mWeightTv, mProvinceNameTv,
            mCityNameTv;
    private EditText mNicknameEt, mSigntureEt;
    /**
     * Current sex choice: replaced from storage on each onResume, changed by the sex icons, and
     * persisted only when saveInfo runs.
     */
    private int sex = 0;
    private SharedPreferences mPrefs;
    private Utils mUtils = new Utils(this);
    /**
     * Created when the camera is launched and passed to it as the output target; the capture crop
     * reads it, takePhoto overwrites it, and pickPhoto replaces it with a new timestamped file.
     */
    private File mFile;
    private AlertDialog setImageDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        
        setContentView(R.layout.activity_personal_data_edit_layout);
        mPortraitIv = (ImageView) findViewById(R.id.portrait_iv);
        
        mProvinceNameTv = (TextView) findViewById(R.id.province_name_tv);
        mCityNameTv = (TextView) findViewById(R.id.city_name_tv);

        mNicknameEt = (EditText) findViewById(R.id.nickname_et);
        mSigntureEt = (EditText) findViewById(R.id.signture_et);

        mBackIconIv = (ImageView) findViewById(R.id.back_icon_iv);
        mBackIconIv.setOnClickListener(this);

        mManIconIv = (ImageView) findViewById(R.id.man_icon_iv);
        mWomanIconIv = (ImageView) findViewById(R.id.woman_icon_iv);

        mLocationInfoRl = (RelativeLayout) findViewById(R.id.edit_location_rl);
        mLocationInfoRl.setOnClickListener(this);

        mPortraitIv.setOnClickListener(this);
        mManIconIv.setOnClickListener(this);
        mWomanIconIv.setOnClickListener(this);

        mAgeRl = (RelativeLayout) findViewById(R.id.age_rl);
        mWeightRl = (RelativeLayout) findViewById(R.id.weight_rl);
        mHeightRl = (RelativeLayout) findViewById(R.id.height_rl);

        mAgeTv = (TextView) findViewById(R.id.age_tv);
        mHeightTv = (TextView) findViewById(R.id.height_tv);
        mWeightTv = (TextView) findViewById(R.id.weight_tv);

        mAgeRl.setOnClickListener(this);

        mWeightRl.setOnClickListener(this);
        mHeightRl.setOnClickListener(this);
    }

    /**
     * Both the hardware back key and the back icon come here, so edits are stored before the
     * screen closes.
     */
    public void onBackPressed() {
        saveInfo();
        super.onBackPressed();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.back_icon_iv:
            // 点击back按钮
            onBackPressed();
            break;

        case R.id.portrait_iv:
            // Each navigation saves first because onResume reloads every field from storage when
            // this screen returns, which would otherwise overwrite unsaved typing.
            saveInfo();
            showDialog(IMAGE_DIALOG);
            break;
        case R.id.age_rl:
            saveInfo();
            startActivity(new Intent(mContext,AgeHeightWeightEditView.class));
            break;
        case R.id.height_rl:
            saveInfo();
            startActivity(new Intent(mContext,AgeHeightWeightEditView.class));
            break;
        case R.id.weight_rl:
            saveInfo();
            startActivity(new Intent(mContext,AgeHeightWeightEditView.class));
            break;
        case R.id.edit_location_rl:
            saveInfo();
            Intent intentC = new Intent(this, CitiesView.class);
            startActivityForResult(intentC, Constants.REQUEST_ADDRESS);
            break;
        case R.id.man_icon_iv:
            // Only the in-memory value and the icons change here; the choice is persisted by the
            // next saveInfo call.
            sex = Constants.SEX_MAN;
            mManIconIv.setBackgroundResource(R.drawable.sex_man_press);
            mWomanIconIv.setBackgroundResource(R.drawable.sex_woman_unpress);
            break;

        case R.id.woman_icon_iv:
            sex = Constants.SEX_WOMAN;
            mManIconIv.setBackgroundResource(R.drawable.sex_man_unpress);
            mWomanIconIv.setBackgroundResource(R.drawable.sex_woman_press);
            break;
        }
    }

    private void saveInfo() {
        mUtils.setUserNickname(mNicknameEt.getText().toString());
        mUtils.setUserSignture(mSigntureEt.getText().toString());
        mUtils.setUserSex(sex);
    }

    protected void onResume() {
        super.onResume();
        // If the portrait cannot be loaded, it is left as it is. The fields after the catch are
        // always set.
        try {
            String UserHeadPortrait = mUtils.getUserHeadPortrait();
            if(!Utils.isEmpty(UserHeadPortrait)){
                Uri uri =Uri.parse(UserHeadPortrait);
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                        mContext.getContentResolver(), uri);
                // Dereferencing the bitmap makes a null result throw inside the try, so the catch
                // keeps the previous image.
                bitmap.getWidth();
                mPortraitIv.setImageBitmap(bitmap);
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAgeTv.setText(String.valueOf(mUtils.getUserAge()));
        // Stored height and weight are offsets from a base: a stored height of 60 shows as 170,
        // and a stored weight of 30 shows as 55.
        mHeightTv.setText(String.valueOf(mUtils.getUserHeight() + 110));
        mWeightTv.setText(String.valueOf(mUtils.getUserWeight() + 25));
        mProvinceNameTv.setText(mUtils.getUserProvince());
        mCityNameTv.setText(mUtils.getUserCity());
        mNicknameEt.setText(mUtils.getUserNickName());
        mSigntureEt.setText(mUtils.getUserSignture());
        sex = mUtils.getUserSex();
        // Only a stored 3001 or 3002 highlights an icon, and resets the other one. Any other value
        // leaves both icons as they are.
        switch (sex) {
        case Constants.SEX_MAN:
            mManIconIv.setBackgroundResource(R.drawable.sex_man_press);
            mWomanIconIv.setBackgroundResource(R.drawable.sex_woman_unpress);
            break;

        case Constants.SEX_WOMAN:
            mManIconIv.setBackgroundResource(R.drawable.sex_man_unpress);
            mWomanIconIv.setBackgroundResource(R.drawable.sex_woman_press);
            break;
        }
    }

    /**
     * The managed-dialog mechanism behind showDialog calls this once per id and reuses the result.
     * Any id other than IMAGE_DIALOG returns whatever setImageDialog already holds, which is null
     * before the first build.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case IMAGE_DIALOG:
               AlertDialog.Builder builder = new AlertDialog.Builder(this);  
          builder.setTitle(R.string.self_portrait)
          .setItems(new String[]{(String) mContext.getText(R.string.take_picture),
          (String) mContext.getText(R.string.album)},
          new DialogInterface.OnClickListener() {       
          @Override
          public void onClick(DialogInterface dialog, int which) {
           // The 'which' argument contains the index position
           // of the selected item
           switch (which) {
           // Item 0 is the camera: the portrait folder is created if needed, a
           // millisecond-timestamped JPEG name is chosen there, and the camera is told through
           // EXTRA_OUTPUT to write the full image to that file.
           case 0:
            //拍照
            try {
             String filepath = Environment.getExternalStorageDirectory()+"/mobiyoga/mobiyoga image/portrait/";
             File path = new File(filepath);
             if (!path.exists()) {
              path.mkdirs();
             }
             mFile = new File(Environment.getExternalStorageDirectory()+"/mobiyoga/mobiyoga image/portrait/", System.currentTimeMillis() + ".jpg");
             Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
             intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
             intent2.putExtra("return-data", true);
             startActivityForResult(intent2, CODE_TAKE_PHOTO);
            } catch (Exception e) {
             e.printStackTrace();
            }
            break;
           // Item 1 is the album: any image type is accepted, and the chosen content URI comes
           // back under CODE_PICK_PHOTO.
           case 1:
            //相册
            Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
            intent1.setType("image/*");
            startActivityForResult(intent1, CODE_PICK_PHOTO);
            break;

           }
          }
          });
         setImageDialog=builder.create();
         setImageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
         return setImageDialog;
          

        }
        return setImageDialog;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     super.onActivityResult(requestCode, resultCode, data);
     // A cancelled pick, capture or crop ends the flow without changing the
     // portrait.
     if (resultCode == RESULT_CANCELED) {
      return;
     }
     switch (requestCode) {
     // Each pick or capture result is sent to the crop activity with its matching resize code;
     // that crop result is then saved by pickPhoto or takePhoto.
     case CODE_PICK_PHOTO:
      Uri uri = data != null ? data.getData() : null;
      if (data != null && uri != null) {
       startZoom(uri, CODE_RESIZE_PICK_PHOTO);
      }
      break;
     case CODE_TAKE_PHOTO:
      if (resultCode == RESULT_OK) {
       // Crops the file the camera was told to write to, since the capture result itself carries
       // no image URI that is read here.
       startZoom(Uri.fromFile(mFile), CODE_RESIZE_TAKE_PHOTO);
      }
      break;
     case CODE_RESIZE_PICK_PHOTO:
      //从相册返回
      pickPhoto(data);
      break;
     case CODE_RESIZE_TAKE_PHOTO:
      //照相返回
      if (resultCode == RESULT_OK) {
       takePhoto(data);
      }
      break;

     }

    }
    /**
     * Asks for a square crop scaled to 100 by 100 pixels and returned inline as the "data" extra
     * rather than as a file. The request code routes the crop result to pickPhoto or takePhoto; a
     * code other than the two resize codes starts nothing.
     */
    public void startZoom(Uri uri, int code) {
        Intent intent = new Intent("com.android.camera.action.CROP"); 
        intent.setDataAndType(uri, "image/jpeg");
        intent.putExtra("crop", "true"); 
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data",true);
        switch (code) {
            case CODE_RESIZE_TAKE_PHOTO:
                //照相的返回
                startActivityForResult(intent,CODE_RESIZE_TAKE_PHOTO); 
                break;
            case CODE_RESIZE_PICK_PHOTO:
                //选择的返回
                startActivityForResult(intent,CODE_RESIZE_PICK_PHOTO);
                break;
        }
    }

    /**
     * Shows a circular version of the cropped bitmap at once, then saves the square bitmap itself
     * as a new timestamped JPEG at quality 100. It records that file's URI as the portrait, which
     * onResume reloads later. Any failure, including a missing "data" extra, is caught and only
     * printed.
     */
    public void pickPhoto(Intent data){
        if (data != null) {
           try {
            Bitmap bitmap = (Bitmap) data.getExtras().getParcelable("data");
            int orignalWidth = bitmap.getWidth();
            mPortraitIv.setImageBitmap(Utils.createCircleImage(bitmap, orignalWidth));
            
            long mCurrentTime = System.currentTimeMillis();
            String fileName = Long.toString(mCurrentTime)+".jpg";
            String filepaths = Environment.getExternalStorageDirectory()+"/mobiyoga/mobiyoga image/portrait";
            File path = new File(filepaths);
            // mkdirs just returns false when the folder already exists, so no existence check is
            // needed here.
            path.mkdirs();
            mFile = new File(path,fileName);
            FileOutputStream fileOutputStream = new FileOutputStream(mFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            // The bitmap is recycled only after compress has read its pixels.
            bitmap.recycle();
            new Utils(this).setUserHeadPortrait(Uri.fromFile(mFile));
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
    }
    /**
     * Writes the cropped bitmap over the capture file in mFile, so the stored portrait is the 100
     * by 100 crop, not the full camera image, and then records that file's URI.
     */
    public void takePhoto(Intent data){
    	if(data.getExtras()!=null){
            Bitmap bitmap = (Bitmap) data.getExtras().getParcelable("data"); 
            BitmapFactory.Options options = new BitmapFactory.Options();   
            options.inJustDecodeBounds = true;   
            int picWidth = options.outWidth;   
            int picHeight = options.outHeight;   
            int maxWidth= 200;
            int maxHeight = 200;
            //计算inSampleSize   
            int sampleSize = 1;   
            if (picWidth / maxWidth > picHeight / maxHeight) {   
                sampleSize = picWidth / maxWidth;   
            } else {   
                sampleSize = picHeight / maxHeight;   
            }   
            if (sampleSize > 1) {   
                options.inSampleSize = sampleSize;   
            } else {   
                options.inSampleSize = 1;   
            }   
            options.inJustDecodeBounds = false;   
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(mFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);  
                    fileOutputStream.flush();  
                } finally {
                    fileOutputStream.close();  
                }
                bitmap.recycle();
                 new Utils(this).setUserHeadPortrait(Uri.fromFile(mFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
    	}
    }
   
}
