/*
 * Shows the stored scan history in a list with a header row, and lets the user open a record or
 * select records for deletion. loadRecords pulls the history from BarcodeCacheManager, builds a
 * new adapter, and switches between the list and an empty-state image. It runs at creation and
 * again after a selective delete. The editMode flag and the selectedCodes list are shared by the
 * click, item-click and back-key handlers. Pressing back in edit mode clears both and resets the
 * delete button.
 */
package com.albetra.qrcodescan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.albetra.qrcodescan.BarcodeCacheManager;
import com.albetra.qrcodescan.BarcodeHistoryAdapter;
import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.model.ScanRecord;
import com.albetra.qrcodescan.view.CancelListener;
import com.albetra.qrcodescan.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class BarcodeHistoryActivity extends UMengActivity implements OnClickListener, OnItemClickListener {
	private ListView historyList;
	
	private Button deleteButton;
	
	/**
	 * History entries as returned by BarcodeCacheManager; items are cast to ScanRecord, and list
	 * position p maps to index p-1 because of the header row.
	 */
	private List records;
	
	private com.android.Mobi.fmutils.bitmap.BitmapHelper bitmapHelper;
	
	private BarcodeHistoryAdapter adapter;
	
	Button editButton;
	
	/**
	 * Session strings of the rows checked in edit mode; cleared after a selective delete or when
	 * back leaves edit mode.
	 */
	List selectedCodes;
	
	LinearLayout editBar;
	
	/**
	 * True while rows can be checked for deletion; item clicks then toggle a selection instead of
	 * opening a result screen.
	 */
	boolean editMode = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_history);
		bitmapHelper = QRApplication.getInstance().getBitmapHelper();
		QRApplication.getInstance().addActivity(this);
		RelativeLayout mainView = (RelativeLayout) findViewById(R.id.main_container);
		// Sizes the root container to the screen width and height held by QRApplication.
		mainView.setLayoutParams(new RelativeLayout.LayoutParams(QRApplication.getInstance().getScreenWidth(), QRApplication.getInstance().getScreenHeight()));
		selectedCodes = new ArrayList();
		editButton = (Button)findViewById(R.id.edit_history);
		historyList = (ListView) findViewById(R.id.barcode_history_list);
		RelativeLayout headerLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.activity_history_header, null);
		// The header takes list position 0, so onItemClick skips that position and offsets every
		// record index by one.
		historyList.addHeaderView(headerLayout);
		// loadRecords needs editButton and historyList already found, since it sets their
		// listeners and visibility.
		loadRecords();
	}
	
	/**
	 * Rebuilds the screen from the current history: it re-fetches records, rebinds the button
	 * listeners, resets the delete button to its plain gray label and installs a fresh adapter.
	 * With zero records the edit button and list are hidden and the empty-state image is shown;
	 * otherwise the reverse.
	 */
	final void loadRecords(){
		records = BarcodeCacheManager.getInstance().getHistory();
		
		editBar = (LinearLayout)findViewById(R.id.edit_history_bar);
		
		Button backBtn = (Button)findViewById(R.id.back_button);
		deleteButton = (Button)findViewById(R.id.delete_history_button);
		Button deleteAllBtn = (Button)findViewById(R.id.delete_all_history_button);
		
		
		deleteButton.setOnClickListener(this);
		deleteAllBtn.setOnClickListener(this);
		editButton.setOnClickListener(this);
    	backBtn.setOnClickListener(this);
		deleteButton.setText(getString(R.string.history_delete));
		deleteButton.setBackgroundResource(R.drawable.btn_gray);
		adapter = new BarcodeHistoryAdapter(this, records);
		historyList.setAdapter(adapter);
		historyList.setOnItemClickListener(this);
		RelativeLayout emptyLayout = (RelativeLayout) findViewById(R.id.history_empty_layout);
		if(records.size() == 0){
    		Bitmap bitmap = bitmapHelper.getBitmap(R.drawable.empty_history_image);
    		ImageView imageView = (ImageView) findViewById(R.id.empty_history_image);
    		imageView.setImageBitmap(bitmap);
    		editButton.setVisibility(View.GONE);
    		historyList.setVisibility(View.GONE);
    		emptyLayout.setVisibility(View.VISIBLE);
    	} else {
    		editButton.setVisibility(View.VISIBLE);
    		historyList.setVisibility(View.VISIBLE);
    		emptyLayout.setVisibility(View.GONE);
    	}

	}
	
	/**
	 * Public accessors for the edit state; the adapter is constructed with this activity.
	 */
	public boolean isEditMode() {
		return editMode;
	}
	
	public List getSelectedCodes(){
		return selectedCodes;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves edit mode, clearing the selection and restoring both buttons; only a
		// back press outside edit mode finishes the activity. Either way the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if(editMode){
				editMode = false;
				editButton.setText("");
				editButton.setBackgroundResource(R.drawable.head_back);
				
				selectedCodes.clear();
				deleteButton.setText(getString(R.string.history_delete));
				deleteButton.setBackgroundResource(R.drawable.btn_gray);
				editBar.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
			else
				exitActivity();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.back_button:
        	exitActivity();
            break;
        // Toggles edit mode, swapping the edit button between the labeled cancel style and the
        // back-style look, and showing or hiding the edit bar.
        case R.id.edit_history:
			if(!editMode){
				editMode = true;
				editButton.setText(getString(R.string.btn_cancel));
				editButton.setBackgroundResource(R.drawable.btn_blue);
				editBar.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				editMode = false;
				editButton.setText("");
				editButton.setBackgroundResource(R.drawable.head_back);
				editBar.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
			
			break;
		// Always leaves edit mode. With a non-empty selection the records are deleted and
		// loadRecords rebuilds the list and resets the delete button; with none, the adapter is
		// only refreshed.
		case R.id.delete_history_button:
			editMode = false;
			editButton.setText("");
			editButton.setBackgroundResource(R.drawable.head_back);
			editBar.setVisibility(View.GONE);
			if(selectedCodes.size() > 0){
				BarcodeCacheManager.getInstance().deleteHistory(selectedCodes);
				selectedCodes.clear();
				loadRecords();
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		// Deleting everything needs confirmation: OK runs BarcodeHistoryClearHandler, while the
		// cancel button gets a null listener.
		case R.id.delete_all_history_button:
			MessageDialog msgDialog = new MessageDialog(this);
			msgDialog.setMessage(getString(R.string.history_delte_all_alert));
			msgDialog.addButton(getString(R.string.ok), new BarcodeHistoryClearHandler(this));
			msgDialog.addButton(getString(R.string.btn_cancel), (CancelListener) null);
			msgDialog.show();
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position 0 is the list header
		if(position != 0){
			if(editMode){
				// The session comes from the record at position-1, so position 3 reads
				// records.get(2). The check image's tag holds the selected session, or is empty
				// after unchecking, and that decides whether this tap selects or deselects.
				String code = ((ScanRecord)records.get(position-1)).getSession();
				ImageView checkImage = (ImageView)view.findViewById(R.id.cb_btn);
				String codeTag = (String)checkImage.getTag();
				if(selectedCodes.contains(codeTag)){
					checkImage.setTag("");
					selectedCodes.remove(codeTag);
					checkImage.setBackgroundResource(R.drawable.delete_unchecked);
				} else {
					selectedCodes.add(code);
					checkImage.setTag(code);
					checkImage.setBackgroundResource(R.drawable.record_right_tick);
					
				}
				
				// The delete button shows the selection size: with 2 selected it reads the delete
				// label followed by (2) on red, and with none it returns to the plain label on
				// gray.
				if(selectedCodes.size() == 0){
					deleteButton.setText(getString(R.string.history_delete));
					deleteButton.setBackgroundResource(R.drawable.btn_gray);
				} else {
					deleteButton.setText(getString(R.string.history_delete)+"(" +selectedCodes.size() + ")");
					deleteButton.setBackgroundResource(R.drawable.btn_red);
				}
			} else{
				// Type 0 records open ResultGoodPriceActivity with the text as the barcode extra;
				// any other type opens ResultQRCodeActivity with text, session and date.
				if(((ScanRecord)records.get(position-1)).getType() == 0){
					Intent intent = new Intent(this, ResultGoodPriceActivity.class);
					intent.putExtra("barcode", ((ScanRecord)records.get(position-1)).getText());
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, ResultQRCodeActivity.class);
					intent.putExtra("text", ((ScanRecord)records.get(position-1)).getText());
					intent.putExtra("session", ((ScanRecord)records.get(position-1)).getSession());
					intent.putExtra("curDate", ((ScanRecord)records.get(position-1)).getDate());
					startActivity(intent);
				}
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows when this screen comes back into view.
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	/**
	 * Finishes through QRApplication, which also received this activity through addActivity in
	 * onCreate.
	 */
	private void exitActivity() {
		QRApplication.getInstance().finishActivity(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	

}
