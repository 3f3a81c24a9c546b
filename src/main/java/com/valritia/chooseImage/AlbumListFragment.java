/*
 * Shows the device's albums in a list and reports the tapped one to the host activity. Once the
 * activity exists, it finds the list view, keeps the content resolver, empties albums and starts
 * AlbumLoadTask on itself; AlbumClickListener then reads albums and listener straight from this
 * fragment, which is why those fields are package-visible.
 */
package com.valritia.chooseImage;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valritia.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment extends Fragment {

	List albums = new ArrayList();
	OnAlbumSelectedListener listener;
	AlbumAdapter adapter;
	ListView listView;
	ContentResolver contentResolver;

	// ============== LifeCycle ===============
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_albumlist, container, false);
	}

	// The system calls this when the fragment is first attached to its activity
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only falls back to the activity when no listener is set yet; the cast throws
		// ClassCastException if the activity does not implement OnAlbumSelectedListener.
		if (this.listener == null) {
			// Here, Activity is supposed to
			// implement the callback interface
			this.listener = (OnAlbumSelectedListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ListView) getView().findViewById(R.id.album_listview);
		contentResolver = getActivity().getContentResolver();
		// Emptied first so a second pass through this callback on the same instance does not stack
		// duplicate albums.
		albums.clear();

		new AlbumLoadTask(this).execute();

		listView.setOnItemClickListener(new AlbumClickListener(this));

	}

}
