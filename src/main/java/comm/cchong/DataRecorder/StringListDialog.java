/*
 * Shows a titled dialog that lists the strings of a string-array resource in a ListView, one row
 * per string using the item_textview layout, with confirm and cancel buttons. Confirm calls onOk,
 * which takes no arguments and is empty here, and cancel only closes the dialog.
 */
package comm.cchong.DataRecorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import comm.cchong.BloodAssistantPro.R;

public class StringListDialog extends AlertDialog implements android.content.DialogInterface.OnClickListener {
	
	ListView mList;
	private String [] mStrEyeTabXiaoshu;

	public StringListDialog(Context context, String title) {
		super(context);
		this.setTitle(title);
		super.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.confirm), this);
		super.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.cancel), this);
        mList = new ListView(context);
        this.setView(mList);

		mStrEyeTabXiaoshu = context.getResources().getStringArray(R.array.str_eye_table2);

		// The raw-typed adapter wraps the array that was loaded from resources just above, so the
		// rows appear in the array's order.
		ArrayAdapter list_adapter = new ArrayAdapter(context, R.layout.item_textview, mStrEyeTabXiaoshu);
		mList.setAdapter(list_adapter);
		
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			onOk();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}
	
	public void onOk() {
		
	}

}
