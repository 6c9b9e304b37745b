/*
 * Edits age, height and weight. onCreate fills three fields from Utils, converted to shown units;
 * OK converts the fields back, saves them and closes, and Cancel closes without saving.
 */
package com.fentalix.yoga.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fentalix.yoga.R;
import com.fentalix.yoga.utils.BitmapUtil;
import com.fentalix.yoga.utils.Utils;

/**
 * 编辑年龄、身高、体重. Height and weight are stored as offsets, as AccountView and
 * PersonalDataEditView read them back: stored height = shown - 110, stored weight = shown - 25.
 */
public class AgeHeightWeightEditView extends AbstractView implements View.OnClickListener {
	private EditText mAgeEt, mHeightEt, mWeightEt;
	private Button mOkBtn, mCancelBtn;
	/**
	 * This is safe in a field initializer because Utils only keeps the context until a getter or
	 * setter runs.
	 */
	private Utils mUtils = new Utils(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.age_height_weight);
		mAgeEt = (EditText) findViewById(R.id.age);
		mHeightEt = (EditText) findViewById(R.id.height);
		mWeightEt = (EditText) findViewById(R.id.weight);
		mOkBtn = (Button) findViewById(R.id.button_ok);
		mCancelBtn = (Button) findViewById(R.id.button_cancel);
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);

		// The age is recomputed from the stored birth year, while height and weight add back their
		// offsets.
		mAgeEt.setText(String.valueOf(mUtils.getUserAge()));
		mHeightEt.setText(String.valueOf(mUtils.getUserHeight() + 110));
		mWeightEt.setText(String.valueOf(mUtils.getUserWeight() + 25));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ok:
			String age = mAgeEt.getText().toString();
			String height = mHeightEt.getText().toString();
			String weight = mWeightEt.getText().toString();
			// The fields take digits only; an empty one is refused.
			if (age.length() == 0 || height.length() == 0 || weight.length() == 0) {
				BitmapUtil.showToast(this, R.string.number_empty);
				// break leaves the screen open so the user can fill in the empty field.
				break;
			}
			mUtils.setUserAge(Integer.parseInt(age));
			// Example: 170 cm typed in is stored as 60, and 60 kg is stored as 35.
			mUtils.setUserHeight(Integer.parseInt(height) - 110);
			mUtils.setUserWeight(Integer.parseInt(weight) - 25);
			finish();
			break;
		case R.id.button_cancel:
			finish();
			break;
		}
	}
}
