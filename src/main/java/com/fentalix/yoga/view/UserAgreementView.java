/*
 * Shows the user agreement in the shared article layout: onCreate sets the title, wires the back
 * arrow to the back action and fills the content view with the raw text, read in full.
 */
package com.fentalix.yoga.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.yoga.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 使用协议: shows the text of raw resource user_agreement.
 */
public class UserAgreementView extends AbstractView {
	//返回按钮
	private ImageView iv_back;
	//标题显示
	private TextView tv_title;
	//协议内容
	private TextView tv_article_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_view);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts like the device back key, which finishes this screen.
				onBackPressed();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.user_agreement);
		tv_article_content = (TextView) findViewById(R.id.tv_article_content);
		tv_article_content.setText(readAgreement());
	}

	/**
	 * Reads the raw text as UTF-8; "" if it cannot be read.
	 */
	private String readAgreement() {
		String text = "";
		try {
			InputStream is = getResources().openRawResource(R.raw.user_agreement);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			// Chunks of up to 1024 bytes are collected first and decoded only once, so a multibyte
			// character split across two reads is still decoded whole.
			while ((count = is.read(buffer)) > 0) {
				bos.write(buffer, 0, count);
			}
			is.close();
			text = bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text;
	}
}
