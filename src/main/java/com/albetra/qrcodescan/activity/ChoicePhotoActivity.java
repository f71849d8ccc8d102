package com.albetra.qrcodescan.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;

/**
 * A blank activity that opens the system image picker and passes the chosen file path to
 * PhotoActivity. It finishes once the picker returns.
 */
public class ChoicePhotoActivity extends UMengActivity {
	
	private boolean pausedForPicker = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Just a placeholder view.
		TextView blank = new TextView(this);
		blank.setText("");
		setContentView(blank);
		QRApplication.getInstance().addActivity(this);

		// Kick off the intent to get an image from the gallery.
		try{
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 0);
		}catch(Exception e){
			Toast.makeText(this,getString(R.string.get_parter_apk_failed), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The picker covering this activity triggers this pause. The following onResume therefore
		// means the picker has closed.
		pausedForPicker = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Android delivers onActivityResult before onResume, so a picked image is forwarded before
		// this exit runs.
		if (pausedForPicker) {
			pausedForPicker = false;
			exitActivity();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode 0 matches the startActivityForResult call in onCreate.
		if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null) {
				// Resolve the file path of the picked image and hand it to PhotoActivity.
				try {
					String []proj = { MediaStore.Images.Media.DATA };
					 if(data.getData() != null) {
					 // The path comes from the MediaStore DATA column. A provider without that
					 // column, or an empty cursor, throws, and the catch then exits; the cursor is
					 // closed either way.
					 Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
					 if(cursor != null) {
					  String img_path;
					  try {
					  int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

					  cursor.moveToFirst();

					  img_path = cursor.getString(column_index);
					  } finally {
					  if (!cursor.isClosed()) {
					   cursor.close();
					  }
					  }
					  Intent intent = new Intent(this, PhotoActivity.class);
						intent.putExtra("fileName", img_path);
						startActivity(intent);
						// The flag is cleared so that the next onResume does not exit a second
						// time.
						if (pausedForPicker) {
							pausedForPicker = false;
							exitActivity();
						}
					 }
					 }
					
					
				} catch (Exception e) {
					exitActivity();
				}
		}
	}
	
	private void exitActivity() {
		QRApplication.getInstance().finishActivity(this);
	}
}
