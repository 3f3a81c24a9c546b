/*
 * Filters ContactActivity's contact list as the search text changes. Each edit recomputes the
 * result from shownContacts, so both widening and narrowing a query work; a non-empty query puts a
 * filtered copy into contacts and shows a clear icon, while an empty one points contacts back at
 * shownContacts and removes the icon. Both paths notify the adapter and update the empty view.
 */
package com.valritia.activity;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import com.valritia.R;
import com.valritia.model.DetailStore;

import java.util.ArrayList;
import java.util.List;

class ContactSearchWatcher implements TextWatcher{
	
	final ContactActivity activity;

	ContactSearchWatcher(ContactActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
	    // Trimming means a query of only spaces is treated as empty.
	    String search = s.toString().trim();
	    if (search.length() != 0) {
	    	Drawable clearDrawable = activity.getResources().getDrawable(
               R.drawable.abc_ic_clear_holo_light);
			 // setCompoundDrawables draws nothing without bounds, so they are set from the
			 // drawable's minimum size first.
			 clearDrawable.setBounds(0, 0,
                 clearDrawable.getMinimumWidth(), 
                 clearDrawable.getMinimumHeight());
			 
           activity.searchEdit.setCompoundDrawables(null, null,
                   clearDrawable, null);
	
           List<DetailStore> back = new ArrayList<DetailStore>();
           for (DetailStore item : activity.shownContacts) {
          	 if (item.matches(search)) {
          		 back.add(item);
          	 }
           }
	    	
           activity.searching = true;
           activity.contacts = back;
           activity.contactAdapter.notifyDataSetChanged();
           activity.updateEmptyView(true);	 
           
	    } else {
	    	 activity.searching = false;
	    	 activity.searchEdit.setCompoundDrawables(null, null, null, null);
	    	 activity.contacts = activity.shownContacts;
	    	 activity.contactAdapter.notifyDataSetChanged();
	    	 activity.updateEmptyView(false);
	    }
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
		
	}
	
	public void onTextChanged(CharSequence s, int start, int before,
            int count) {
		
	}
}
