/*
 * Feeds the welcome tour five pages, one per drawable in images, inflating welcome_item for each
 * position and setting the picture as the image view's background. Only the last page's next view
 * gets a NextClickListener, which reaches the owning activity through the activity field, while
 * earlier pages clear theirs. Each page's key object is its own view, which is added to and
 * removed from the container directly.
 */
package com.valritia.activity.welcome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valritia.R;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

class WelcomePagerAdapter extends PagerAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<Integer> images = new ArrayList<Integer>();
	final FirstWelcomeActivity activity;

	public WelcomePagerAdapter(FirstWelcomeActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		images.add(R.drawable.welcome_1);
		images.add(R.drawable.welcome_2);
		images.add(R.drawable.welcome_3);
		images.add(R.drawable.welcome_4);
		images.add(R.drawable.welcome_5);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.welcome_item, container, false);
		int imageResid = images.get(position);
		view.findViewById(R.id.image).setBackgroundResource(imageResid);
		TextView next = (TextView) view.findViewById(R.id.next);
		// With five images, only position 4 matches.
		if(position == images.size() -1){
			next.setOnClickListener(new NextClickListener(this));
		}else{
			next.setOnClickListener(null);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the page view itself as its key object.
		return view == object;
	}

	@Override
	public int getCount() {
		return images.size();
	}

}
