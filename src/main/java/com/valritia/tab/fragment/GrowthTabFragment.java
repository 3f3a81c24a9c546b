/*
 * Hosts two child tabs in R.id.container: a GrowthListFragment and a CircleFeedFragment, toggled
 * by two buttons. Each tab is created on its first click with the same cid and circleNotify
 * arguments, or found again by tag when the view is set up. The release button opens a popup whose
 * chosen image path or photo list comes back through onPathSelected and onActivityResult, and then
 * starts GrowthReleaseActivity. The switch image broadcasts the action that ChangeTabReceiver
 * handles.
 */
package com.valritia.tab.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valritia.GrowthReleaseActivity;
import com.valritia.R;
import com.valritia.chooseImage.PhotoInfo;
import com.valritia.b.stats.Stats;
import com.valritia.popup.GrowthReleaseMenuPopup;
import com.valritia.popup.OnPathSelectedListener;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子成长记录界面
 *
 */
public class GrowthTabFragment extends Fragment implements OnClickListener,
        OnPathSelectedListener {
    private View rootView;
    private Button listTabButton;
    private Button personalTabButton;
    /**
     * A new transaction is begun for each tab click; switchTab only queues on it, and onClick
     * commits it.
     */
    private FragmentTransaction transaction = null;
    /**
     * Null until the list tab is first shown or found by tag; checkListState relies on it being
     * set.
     */
    private GrowthListFragment listFragment = null;
    private CircleFeedFragment personalFragment = null;
    private LinearLayout tabBar;
    private int circleId;
    private ImageView releaseButton;
    private boolean viewCreated = false;
    private ImageView switchTabImage;
    private Stats circleNotify;
    /**
     * Set by the popup through onPathSelected and read when request code 1 returns.
     */
    private String imagePath = "";

    /**
     * Runs once from onActivityCreated. showFirstTab comes last because it goes through onClick,
     * which needs the buttons and the tab bar already found.
     */
    private void initViews() {
        releaseButton = (ImageView) getView().findViewById(R.id.releaseButton);
        switchTabImage = (ImageView) getView().findViewById(
                R.id.switchTabImage);
        listTabButton = (Button) getView().findViewById(R.id.listTabBtn);
        personalTabButton = (Button) getView().findViewById(
                R.id.personalTabButton);
        tabBar = (LinearLayout) getView().findViewById(R.id.tabBar);
        setListeners();
        showFirstTab();

    }

    private void setListeners() {
        releaseButton.setOnClickListener(this);
        switchTabImage.setOnClickListener(this);
        listTabButton.setOnClickListener(this);
        personalTabButton.setOnClickListener(this);

    }

    /**
     * Tab fragments that the fragment manager already holds are picked up by tag, so the list-tab
     * click that follows shows the existing one instead of adding a second copy.
     */
    private void showFirstTab() {
        listFragment = (GrowthListFragment) getFragmentManager().findFragmentByTag("growthList");
        personalFragment = (CircleFeedFragment) getFragmentManager().findFragmentByTag("circleFeed");
        onClick(listTabButton);
    }

    /**
     * Both tabs receive the same circle id and notification stats; GrowthListFragment reads them
     * in its onCreate.
     */
    private Bundle buildArguments() {
        Bundle bundle = new Bundle();
        bundle.putInt("cid", circleId);
        bundle.putSerializable("circleNotify", circleNotify);
        return bundle;
    }

    /**
     * The tab being left turns white and the chosen tab turns green. The hidden fragment can be
     * null the first time, when the other tab has never been created.
     */
    private void switchTab(Button fromTab, Button toTab, Fragment hideFragment,
                           Fragment showFragment) {
        fromTab.setTextColor(Color.WHITE);
        toTab.setTextColor(getActivity().getResources().getColor(
                R.color.tab_green));
        transaction.show(showFragment);
        if (hideFragment != null) {
            transaction.hide(hideFragment);
        }
    }

    /**
     * Sends the circle id and the photos under "imgPath" as a Serializable, then runs the shared
     * activity-start animation.
     */
    private void startReleaseActivity(List<PhotoInfo> photoPathList) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), GrowthReleaseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("cid", circleId);
        bundle.putSerializable("imgPath", (Serializable) photoPathList);
        intent.putExtras(bundle);
        startActivity(intent);
        ActivityUtil.startActivityAnim(getActivity());
    }

    /**
     * 检查列表页状态，必要时切换到列表页
     *
     * @return 无需切换返回true，否则返回false
     */
    public boolean checkListState() {
        // listFragment must be non-null, which showFirstTab ensures through its first click; a
        // false result means a switch was just queued and committed.
        if (!listFragment.isVisible()) {
            onClick(listTabButton);
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the inflated view and detaches it from any earlier parent, as the list fragment
        // does.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_growth, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list starts empty. Request code 4 with data takes the photo list from the "imgPath"
        // extra. Request code 1 wraps the path recorded by onPathSelected in a single PhotoInfo.
        List<PhotoInfo> list = new ArrayList<PhotoInfo>();
        if (requestCode == 4) {
            if (data != null) {
                list = (List<PhotoInfo>) data.getExtras().getSerializable(
                        "imgPath");
                startReleaseActivity(list);
            }

        } else if (requestCode == 1) {
            if (!TextUtils.isEmpty(imagePath)) {
                // A path whose file no longer exists starts nothing and shows a short toast
                // instead.
                if (new File(imagePath).exists()) {
                    PhotoInfo pi = new PhotoInfo();
                    pi.setPathAbsolute(imagePath);
                    list.add(pi);
                    startReleaseActivity(list);
                } else {
                    ActivityUtil.showToast("图片获取失败，请重新获取",
                                    Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    public void onPathSelected(String path) {// 记录图片路径
        imagePath = path;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // cid falls back to 0 when missing; both values are passed on to the child tabs by
        // buildArguments.
        circleId = getArguments().getInt("cid", 0);
        circleNotify = (Stats) getArguments().getSerializable("circleNotify");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps initViews to one run per instance, so the tab set-up is not repeated.
        if (!viewCreated) {
            initViews();
        }
        viewCreated = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switchTabImage:
                BroadcastUtil.sendBroadcastAction(getActivity(),
                        "com.valritia.changeTab");
                break;
            // The popup reports the chosen path through onPathSelected on this fragment.
            case R.id.releaseButton:
                GrowthReleaseMenuPopup popup = new GrowthReleaseMenuPopup(
                        getActivity(), v, circleId);
                popup.show();
                popup.setCallback(this);
                break;
            // Showing the list tab makes the release button visible. On the first click it adds
            // the list fragment with the tag "growthList" that showFirstTab looks for; later
            // clicks call its onResume directly. Show and hide are queued by switchTab before the
            // commit.
            case R.id.listTabBtn:
                releaseButton.setVisibility(View.VISIBLE);
                transaction = getFragmentManager().beginTransaction();
                tabBar.setBackgroundResource(R.drawable.group_qzjl_tab_left);
                if (listFragment == null) {
                    listFragment = new GrowthListFragment();
                    listFragment.setArguments(buildArguments());
                    transaction.add(R.id.container, listFragment, "growthList");
                } else {
                    listFragment.onResume();
                }
                switchTab(personalTabButton, listTabButton, personalFragment,
                        listFragment);
                transaction.commit();
                break;

            // For example, on the first click here personalFragment is null, so it is added under
            // the tag "circleFeed", shown, and the list fragment is hidden. INVISIBLE keeps the
            // release button's space in the layout.
            case R.id.personalTabButton:
                releaseButton.setVisibility(View.INVISIBLE);
                transaction = getFragmentManager().beginTransaction();
                tabBar.setBackgroundResource(R.drawable.group_qzjl_tab_right);
                if (personalFragment == null) {
                    personalFragment = new CircleFeedFragment();
                    personalFragment.setArguments(buildArguments());
                    transaction.add(R.id.container, personalFragment, "circleFeed");
                } else {
                    personalFragment.onResume();
                }
                switchTab(listTabButton, personalTabButton, listFragment,
                        personalFragment);
                transaction.commit();
                break;
        }
    }
}
