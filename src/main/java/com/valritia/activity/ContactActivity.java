/*
 * Shows the signed-in user's contacts from the local circle-member store, with a search box, an
 * alphabet side bar, a count footer and up to two optional headers. loadData reads the user's
 * Counters from UserPrefs and the circle list from the intent, then loads, sorts and shows the
 * contacts. updateHeaders adds a new-contacts header when getRetries is positive and a
 * save-to-phone header when getErrors is positive, each with a dot marker driven by getPending or
 * getSkips. The receiver is registered in onCreate and unregistered in onDestroy, and it listens
 * for actions that the history and save screens broadcast. Tapping a contact opens the user
 * screen; tapping a header opens ContactHistoryActivity or ContactSaveActivity.
 */
package com.valritia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.BaseActivity;
import com.valritia.R;
import com.valritia.UserActivity;
import com.valritia.db.DbManager;
import com.valritia.model.Circle;
import com.valritia.model.CircleMemberList;
import com.valritia.model.DetailStore;
import com.valritia.model.UserPrefs;
import com.valritia.model.enums.MemberStatus;
import com.valritia.b.stats.Counters;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;
import com.valritia.view.LetterChangeListener;
import com.valritia.view.QuickAlphabeticBar;
import com.valritia.view.SearchEditText;
import com.valritia.view.TouchUpListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseActivity implements OnClickListener,
        OnItemClickListener, LetterChangeListener, TouchUpListener {

    Context context;
    int userId;
    Counters syncState;
    ContactAdapter contactAdapter;
    private ImageView backButton;
    private TextView titleView;
    private ListView listView;
    private View footerView;
    private TextView countText;
    private View saveHeaderView;
    private TextView saveCountText;
    private View newContactHeaderView;
    private TextView newContactText;
    SearchEditText searchEdit = null;
    private CircleMemberList contactList;
    private List circles = new ArrayList();
    List<DetailStore> contacts = new ArrayList<DetailStore>();
    /**
     * Starts as the same list object as contacts, and showContacts sets both fields to the same
     * list again.
     */
    List<DetailStore> shownContacts = contacts;
    boolean searching = false;
    private QuickAlphabeticBar alphabeticBar;
    private TextView overlayText;
    /**
     * The row chosen by the last alphabet touch, already offset by the header count. A value of 0
     * means no contact matched.
     */
    private int selectedIndex;
    /**
     * The receiver is built with this activity so it can act on the screen when one of the actions
     * registered in registerReceivers arrives.
     */
    private BroadcastReceiver receiver = new ContactSaveReceiver(this);

    /**
     * The adapter is created on the first call; later calls only notify it. Three contacts give "共
     * 3 位联系人", and an empty list gives "您还没有联系人".
     */
    private void showContacts(List list) {
        contacts = list;
        shownContacts = list;
        if (contactAdapter == null) {
            contactAdapter = new ContactAdapter(this);
            listView.setAdapter(contactAdapter);
        } else {
            contactAdapter.notifyDataSetChanged();
        }
        String countMessage = list.size() <= 0 ? "您还没有联系人" : "共 " + list.size() + " 位联系人";
        countText.setText(countMessage);
    }

    /**
     * An error hides the count footer. Otherwise the footer is shown and its text is rebuilt from
     * contacts rather than from shownContacts.
     */
    void updateEmptyView(boolean isError) {
        if (isError) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            String message = contacts.size() <= 0 ? "您还没有联系人"
                    : "共 " + contacts.size() + " 位联系人";
            countText.setText(message);
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.contact_listview);
        listView.setDivider(context.getResources().getDrawable(
                R.color.contact_horizontal_line));
        listView.setDividerHeight(1);
        listView.setSelector(new ColorDrawable(0));
        listView.setFooterDividersEnabled(false);
        searchEdit = (SearchEditText) findViewById(R.id.edit_search);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        footerView = LayoutInflater.from(context).inflate(
                R.layout.list_footer_count, null, false);
        countText = (TextView) footerView.findViewById(R.id.count_text);
        // The footer is added as non-selectable, so taps on it are not treated as selecting a list
        // item.
        listView.addFooterView(footerView, null, false);
        alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.alphabetic_bar);
        // The bar stays transparent until a letter is touched, when onTouchingLetterChanged raises
        // its alpha to 200; onTouchUp sets it back to 0.
        alphabeticBar.getBackground().setAlpha(0);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        overlayText.setVisibility(View.GONE);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        searchEdit.addTextChangedListener(new ContactSearchWatcher(this));
        listView.setOnItemClickListener(this);
        alphabeticBar.setOnTouchingLetterChangedListener(this);
        alphabeticBar.setOnTouchUp(this);
    }

    private void loadData() {
        userId = UserPrefs.getUidAsInt();
        syncState = UserPrefs.getUser(String.valueOf(userId));
        // The circles from the intent are read by getNonContactIds and are also passed on to
        // UserActivity.
        circles = (List) getIntent().getSerializableExtra("circles");
        titleView.setText("我的联系人");
        // Headers are added before showContacts sets the adapter. Older Android versions do not
        // allow addHeaderView after setAdapter.
        updateHeaders();
        contactList = new CircleMemberList(userId);
        contactList.load(DbManager.getDatabase(1));
        // Sorting first means the first pinyin match found in onTouchingLetterChanged is where
        // that letter's run of contacts begins.
        contactList.sortMembers();
        showContacts(contactList.getMembers());
        updateEmptyView(false);
    }

    /**
     * Each header is inflated and added at most once, guarded by its null check. A later call only
     * updates the dot marker and the save text.
     */
    final void updateHeaders() {
        if (syncState.getRetries() > 0) {
            if (newContactHeaderView == null) {
                newContactHeaderView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.contact_list_header_new, null, false);
                newContactText = (TextView) newContactHeaderView
                        .findViewById(R.id.new_contact_count);
                newContactText.setText("新增联系人");
                newContactText.setOnClickListener(this);
                listView.addHeaderView(newContactHeaderView, null, false);
            }
            if (syncState.getPending() > 0) {
                // The dot drawable needs explicit bounds because setCompoundDrawables draws
                // nothing for a drawable without them.
                Drawable drawable = getResources().getDrawable(
                        R.drawable.markers_color_dot);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                newContactText.setCompoundDrawables(null, null, drawable, null);
            } else {
                newContactText.setCompoundDrawables(null, null, null, null);
            }
        }
        if (syncState.getErrors() > 0) {
            if (saveHeaderView == null) {
                saveHeaderView = LayoutInflater.from(context).inflate(
                        R.layout.contact_list_header_save, null, false);
                saveCountText = (TextView) saveHeaderView
                        .findViewById(R.id.save_contact_count);
                saveCountText.setOnClickListener(this);
                listView.addHeaderView(saveHeaderView, null, false);
            }
            if (syncState.getSkips() > 0) {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.markers_color_dot);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                saveCountText.setCompoundDrawables(null, null, drawable, null);
            } else {
                saveCountText.setCompoundDrawables(null, null, null, null);
            }
        }
        // Runs whenever the save header exists, even if the error count has since dropped. A count
        // of 2 gives "有 2 位联系人未更新到本机通讯录".
        if (saveCountText != null) {
            saveCountText.setText("有 " + syncState.getErrors()
                    + " 位联系人未更新到本机通讯录");
        }
    }

    /**
     * Collects the ids of the circles whose status MemberStatus.isJoined accepts. These are sent
     * as "cids" to ContactSaveActivity.
     */
    private List getNonContactIds() {
        List ids = new ArrayList();
        for (Object obj : circles) {
            Circle circle = (Circle) obj;
            if (MemberStatus.isJoined(circle.getStatus())) {
                ids.add(circle.getId());
            }
        }
        return ids;
    }

    /**
     * Setting empty text passes through the ContactSearchWatcher added in bindListeners, and the
     * keyboard is then hidden.
     */
    private void clearSearch() {
        searchEdit.setText("");
        ActivityUtil.hideKeyboard(context);
    }

    /**
     * ContactHistoryActivity broadcasts removeNewContactHistoryHint. ContactSaveActivity
     * broadcasts removeNonContactSaveHint and updateNonContactSaveCount.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valritia.removeNonContactSaveHint");
        intentFilter.addAction("com.valritia.updateNonContactSaveCount");
        intentFilter.addAction("com.valritia.removeNewContactHistoryHint");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        alphabeticBar.getBackground().setAlpha(200);
        overlayText.setText(letter);
        overlayText.setVisibility(View.VISIBLE);
        // The index is reset on every letter, so a letter with no match leaves it at 0 and
        // onTouchUp does not move the list.
        selectedIndex = 0;
        String lowerLetter = letter.toLowerCase();

        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getPinyin().startsWith(lowerLetter)) {
                // The contact index is shifted by the header count to reach the list row. With two
                // headers, a match at contact 5 selects row 7.
                selectedIndex = i + listView.getHeaderViewsCount();
                listView.setSelection(selectedIndex);
                break;
            }
        }
    }

    /**
     * While a search is active, back and title clear the search instead of leaving the screen.
     */
    public void exitOrClearSearch() {
        if (searching) {
            clearSearch();
        } else {
            goBack();
        }
    }

    @Override
    public void onTouchUp() {
        alphabeticBar.getBackground().setAlpha(0);
        overlayText.setVisibility(View.GONE);
        // Re-applies the row chosen during the touch once the finger lifts. A value of 0 means
        // there was no match, so the list stays where it is.
        if (selectedIndex > 0) {
            listView.setSelection(selectedIndex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_contact_count: {
                Intent intent = new Intent();
                intent.setClass(context, ContactHistoryActivity.class);
                startActivity(intent);
                ActivityUtil.startTransition(context);
                break;
            }
            case R.id.save_contact_count: {
                Intent intent = new Intent();
                intent.putExtra("cids", (Serializable) getNonContactIds());
                intent.setClass(context, ContactSaveActivity.class);
                startActivity(intent);
                ActivityUtil.startTransition(context);
                break;
            }
            case R.id.back:
            case R.id.title:
                exitOrClearSearch();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list);
        context = this;
        initViews();
        bindListeners();
        loadData();
        registerReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(AdapterView parent, View view,
                            int position, long id) {
        // The header count is taken from whichever header views exist. Positions below it are
        // headers and are ignored, so with both headers, position 3 opens contacts.get(1).
        int headerCount = (newContactHeaderView == null ? 0 : 1)
                + (saveHeaderView == null ? 0 : 1);
        if (position >= headerCount) {
            int pos = position - headerCount;
            DetailStore contact = contacts.get(pos);
            Intent intent = new Intent();
            intent.setClass(context, UserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", contact);
            bundle.putSerializable("circles", (Serializable) circles);
            // The user screen is opened with "noedit" set to true.
            bundle.putBoolean("noedit", true);
            intent.putExtras(bundle);
            startActivity(intent);
            ActivityUtil.startTransition(context);
        }
    }
}
