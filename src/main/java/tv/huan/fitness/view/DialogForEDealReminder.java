/*
 * Dialog without a title bar that shows a title, a message and a button label passed in by the
 * caller, and closes when the button is pressed.
 */
package tv.huan.fitness.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tv.huan.fitness.R;

/**
 * 用户协议提示框：标题、可滚动的正文和一个关闭按钮
 */
public class DialogForEDealReminder extends Dialog {
	private String Title, Content, Btn;

	public DialogForEDealReminder(Context context, String title, String content, String btn) {
		super(context, R.style.vch_Notitle_Theme);
		// The texts are kept until onCreate, which runs on first show, so they must be given at
		// construction.
		this.Title = title;
		this.Content = content;
		this.Btn = btn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_reminder_for_deal);
		((TextView) findViewById(R.id.title)).setText(Title);
		((TextView) findViewById(R.id.message)).setText(Content);
		Button button_sure = (Button) findViewById(R.id.button_sure);
		button_sure.setText(Btn);
		button_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only dismisses; the caller gets no result back.
				dismiss();
			}
		});
	}
}
