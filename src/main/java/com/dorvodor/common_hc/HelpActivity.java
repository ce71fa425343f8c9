/*
 * Help screen variant that, once the base class has set the content view, installs the layout's
 * toolbar as the action bar with an Up arrow and treats Up as Back.
 */
package com.dorvodor.common_hc;

import com.dorvodor.photographertools.common.R;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;

public abstract class HelpActivity extends com.dorvodor.common.HelpActivity {

	protected HelpActivity() {
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// Must follow super.onCreate, which inflates the layout holding the toolbar.
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		ActionBar bar = getSupportActionBar();
		if (bar != null)	
			bar.setDisplayHomeAsUpEnabled(true);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
	    	case android.R.id.home:
            	onBackPressed();
	    		return true;
	    }
	    return false;
	}

}
