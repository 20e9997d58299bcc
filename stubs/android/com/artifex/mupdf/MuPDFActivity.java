// Stand-in for the MuPDF viewer screen: renders nothing; shows the name and type of the "file" extra (an MFile)
// and the local path from DbHelper's record of that name.
package com.artifex.mupdf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.mirolin.bean.MFile;
import com.mirolin.db.DbHelper;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MFile file = (MFile) getIntent().getSerializableExtra("file");
		TextView tv = new TextView(this);
		if (file != null) {
			MFile record = DbHelper.findFirst(Selector.from(MFile.class).where("name", "=", file.getName()));
			tv.setText(file.getName() + "\n" + file.getType() + "\n"
					+ (record == null ? "" : record.getLocalpath()));
		}
		setContentView(tv);
	}
}
