/*
 * Builds a support email from user input and device details. The user picks a question type in a
 * separate activity (request code 5) and types feedback, while the screen shows device model,
 * Android release, app name, version name and version code. The always-shown menu action 4097
 * checks that the text is not blank, joins all fields into a key:value body and hands it to an
 * ACTION_SENDTO mailto intent. Views are looked up in onCreate and cleared in onDestroy, so the
 * click and menu handlers depend on running in between.
 */
package com.evvovia.duorey.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvovia.duorey.R;

public class SupportInEmailActivity extends AbsLogicActivity implements View.OnClickListener {
	/** Log标签定义 */
	private static final String TAG = SupportInEmailActivity.class.getSimpleName();

	// UI 节点内容定义
	private TextView questionView;
	private EditText inputText;
	private TextView deviceView;
	private TextView androidView;
	private TextView nameView;
	private TextView versionView;
	private TextView buildView;

	/** activity start method. */
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity.getApplicationContext(), SupportInEmailActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 5:
				if (Activity.RESULT_OK == resultCode) {
					// The chosen type comes back as the extra_feedback_type string and replaces
					// the question label, which later becomes the feedbackType line of the mail
					// body.
					String question = data.getStringExtra("extra_feedback_type");
					questionView.setText(question);
				}
				break;
			default:
				// Other request codes go to the base class.
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.feedback_question:
				// request code 5 identifies the question type selection
				startActivityForResult(new Intent(getApplicationContext(), SupportInEmaiilQuestionActivity.class),
						5);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_in_email);

		// The question label also acts as the button that opens the type picker through onClick.
		questionView = (TextView) findViewById(R.id.feedback_question);
		questionView.setOnClickListener(this);

		inputText = (EditText) findViewById(R.id.feedback_input_text);

		deviceView = (TextView) findViewById(R.id.feedback_device);
		androidView = (TextView) findViewById(R.id.feedback_android);
		nameView = (TextView) findViewById(R.id.feedback_name);
		versionView = (TextView) findViewById(R.id.feedback_version);
		buildView = (TextView) findViewById(R.id.feedback_build);

		deviceView.setText(android.os.Build.MODEL);
		androidView.setText(android.os.Build.VERSION.RELEASE);
		// If the package lookup fails, info stays null and the name, version and build labels keep
		// their layout text, which then goes into the mail body as is.
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			/* ignore */
		}

		if (info != null) {
			nameView.setText(R.string.app_name);
			versionView.setText(info.versionName);
			// versionCode is an int, so it is turned into text first; setText(int) would treat the
			// number as a resource id.
			buildView.setText(String.valueOf(info.versionCode));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 4097 is the id of the send action
		MenuItem menuItem = menu.add(0, 4097, 0, getResources().getString(
				R.string.support_in_email_menu_action));
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each view's drawing cache is released and its field dropped after super.onDestroy;
		// nothing may read these fields afterwards.
		questionView.destroyDrawingCache();
		questionView = null;

		inputText.destroyDrawingCache();
		inputText = null;

		deviceView.destroyDrawingCache();
		deviceView = null;

		androidView.destroyDrawingCache();
		androidView = null;

		nameView.destroyDrawingCache();
		nameView = null;

		versionView.destroyDrawingCache();
		versionView = null;

		buildView.destroyDrawingCache();
		buildView = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isExecuted = true;
		switch (item.getItemId()) {
			case 4097:
				String questionType = questionView.getText().toString();
				String content = inputText.getText().toString();
				// "".endsWith(s) is true only when s is empty, so this fires when the trimmed text
				// is empty: "  " trims to "" and warns, while "hi" passes. The break leaves
				// isExecuted true, so the item still counts as handled.
				if ("".endsWith(content.trim())) {
					Toast.makeText(this, R.string.support_in_email_warning_no_content, Toast.LENGTH_SHORT).show();
					break;
				}
				String device = deviceView.getText().toString();
				String android = androidView.getText().toString();
				String name = nameView.getText().toString();
				String version = versionView.getText().toString();
				String build = buildView.getText().toString();

				// Gives one key:value line per field in a fixed order, e.g. feedbackType:X, then
				// content:..., down to build:42.
				StringBuffer buffer = new StringBuffer();
				buffer.append("feedbackType:").append(questionType);
				buffer.append("\ncontent:").append(content);
				buffer.append("\ndevice:").append(device);
				buffer.append("\nandroid:").append(android);
				buffer.append("\nname:").append(name);
				buffer.append("\nversion:").append(version);
				buffer.append("\nbuild:").append(build);

				Resources res = this.getResources();
				// ACTION_SENDTO with a mailto: URI targets email apps; the address comes from
				// support_email and the subject is support_in_email_subject formatted with the app
				// name.
				Intent data = new Intent(Intent.ACTION_SENDTO);
				data.setData(Uri.parse("mailto:" + res.getString(R.string.support_email)));
				data.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.support_in_email_subject,
						res.getString(R.string.app_name)));
				data.putExtra(Intent.EXTRA_TEXT, buffer.toString());

				try {
					startActivity(data);
				} catch (Throwable e) {
					Toast.makeText(this, R.string.support_in_email_warning_no_emailclient, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				// Other items go to the base class, and its result is returned.
				isExecuted = super.onOptionsItemSelected(item);
				break;
		}
		return isExecuted;
	}

}
