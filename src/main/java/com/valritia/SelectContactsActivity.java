/*
 * Lets the user pick contacts from the local contact store and add them as members of the circle
 * whose id arrives as the "cid" extra. onCreate fills members from the database right away; if
 * that yields nothing, it shows a loading dialog and starts ContactLoadTask. Each tap adds or
 * removes a contact id in selectedIds, adds or removes its avatar in the horizontal row, and
 * relabels the done button. Row taps and letter jumps use filteredMembers whenever it is
 * non-empty. The done button turns the selection into Member objects and submits them through
 * SelectContactsLoadTask, and showAddResult reports the outcome counted by sync state.
 */
package com.valritia;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valritia.applation.CLXApplication;
import com.valritia.db.DbManager;
import com.valritia.model.Contact;
import com.valritia.model.ContactStore;
import com.valritia.model.Member;
import com.valritia.model.SyncState;
import com.valritia.model.UserPrefs;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.ContactLoadTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DialogUtils;
import com.valritia.view.CircularImage;
import com.valritia.view.LetterChangeListener;
import com.valritia.view.QuickAlphabeticBar;
import com.valritia.view.SearchEditText;
import com.valritia.view.TouchUpListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 从圈子电话本中选取成员
 *
 */
public class SelectContactsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LetterChangeListener, TouchUpListener {

    Context context;
    LinearLayout selectedContainer;
    SearchEditText searchEdit;
    TextView addMemberButton;
    private int circleId;
    /**
     * Contacts kept by loadMembers, in store order. The same list object is handed to the adapter
     * and read by submitSelected.
     */
    List members = new ArrayList<>();
    /**
     * Contact ids of the checked rows. They are keyed by id, not by position, so choices made in
     * either list are found again at submit.
     */
    Set selectedIds = new HashSet();
    private ListView listView;
    SelectContactsAdapter adapter;
    Dialog loadingDialog;
    private Button doneButton;
    private TextView titleView;
    private ImageView backButton;
    private QuickAlphabeticBar alphabeticBar;
    private TextView letterOverlay;
    /**
     * List position of the last letter jump, already shifted for the header row. 0 means no match.
     */
    private int scrollPosition;
    HorizontalScrollView selectedScroll;
    /**
     * When non-empty, this list replaces members as the one that row positions and letter jumps
     * index into.
     */
    List filteredMembers = new ArrayList<>();
    /**
     * Built with this activity, so the handler's code can reach its fields.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new SelectContactsHandler(this);

    /**
     * Binds section header views, showing letter or divider based on adjacent contacts.
     */
    void bindSectionHeader(int position, SelectContactsViewHolder holder, List list) {
        // A header letter shows on the first row of each initial. Position 0 compares against " ".
        // Example: for sort keys "amy", "ann", "bob", where getInitial gives "a", "a", "b", rows 0
        // and 2 show their letter and row 1 shows only the divider.
        String currentLetter = ActivityUtil.getInitial(((Contact) list.get(position)).getSortKey());
        String previousLetter = position - 1 >= 0 ? ActivityUtil.getInitial(((Contact) list.get(position - 1)).getSortKey()) : " ";
        if (!previousLetter.equals(currentLetter)) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(currentLetter);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.nameView.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes a contact from the selected set and its avatar view from the horizontal scroll container.
     */
    private void deselectMember(Contact contact) {
        // Removes the id, then the first avatar whose Integer tag equals it; addSelectedAvatar
        // sets those tags. If no avatar matches, the loop ends and nothing more changes.
        selectedIds.remove(contact.getContactId());
        for (int i = 0; i < selectedContainer.getChildCount(); ++i) {
            View child = selectedContainer.getChildAt(i);
            if (contact.getContactId() == ((Integer) child.getTag()).intValue()) {
                selectedContainer.removeViewAt(i);
                return;
            }
        }
    }

    /**
     * Adds a contact to the selected set and displays their avatar in the horizontal scroll row.
     */
    private void addSelectedAvatar(Contact contact, Bitmap avatarBitmap, String name) {
        selectedIds.add(contact.getContactId());
        View avatarView = LayoutInflater.from(this).inflate(R.layout.gridview_recent_select_item, null);
        CircularImage avatarImage = (CircularImage) avatarView.findViewById(R.id.aty_grid_view_icon);
        TextView nameText = (TextView) avatarView.findViewById(R.id.aty_grid_view_text);
        // The fallback text is the name's last character, e.g. "张三" gives "三". The name must be
        // non-empty, or substring is called with a negative index and throws.
        nameText.setText(name.substring(name.length() - 1));
        avatarView.setTag(contact.getContactId());
        // A null bitmap shows the text form. onItemClick always passes null, so taps always show
        // the text form.
        if (avatarBitmap == null) {
            nameText.setVisibility(View.VISIBLE);
            avatarImage.setVisibility(View.GONE);
        } else {
            avatarImage.setImageBitmap(avatarBitmap);
            nameText.setVisibility(View.GONE);
            avatarImage.setVisibility(View.VISIBLE);
        }

        selectedContainer.addView(avatarView);
        // The runnable is posted 100 ms after the new child is added to the row.
        avatarImage.postDelayed(new SelectContactsScrollRunnable(this), 100);
    }

    /**
     * Broadcasts a refresh of member list, counts success/duplicate/error results, and displays
     * either a summary toast before finishing or a summary dialog.
     */
    void showAddResult(List addedMembers) {
        // The refresh broadcast is sent first, whatever the outcome.
        BroadcastUtil.sendBroadcastAction(this, "com.valritia.refreshCircleMemberList");
        String[] messageParts = buildResultMessage(addedMembers);
        String title = messageParts[0];
        String summary = messageParts[1];
        // An empty description means a toast and the screen closes. Otherwise a one-button dialog
        // appears, and its listener is built with this activity.
        if (TextUtils.isEmpty(summary)) {
            ActivityUtil.showToast(title, Toast.LENGTH_SHORT);
            finishAdd();
        } else {
            DialogUtils.showSingleButtonDialog(this, title, summary, "确定",
                    new SelectContactsListener(this)).show();
        }
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.aty_title_bar_back_button);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.aty_title_bar_title);
        titleView.setText("添加圈子成员");
        titleView.setOnClickListener(this);
        doneButton = (Button) findViewById(R.id.aty_sycn_contacts_done_button);
        doneButton.setOnClickListener(this);
        selectedContainer = (LinearLayout) findViewById(R.id.select_members_container);
        selectedScroll = (HorizontalScrollView) findViewById(R.id.select_members_scroll);
        listView = (ListView) findViewById(R.id.aty_sycn_contacts_list_view);
        listView.setOnItemClickListener(this);
        View headerView = LayoutInflater.from(this).inflate(R.layout.aty_sycn_contacts_list_view_header, null);
        addMemberButton = (TextView) headerView.findViewById(R.id.add_contacts_target_cluster_text);
        addMemberButton.setOnClickListener(this);
        // The header cannot be selected and takes list position 0. That is why onItemClick and
        // onLetterChanged shift positions by one.
        listView.addHeaderView(headerView, null, false);
        searchEdit = (SearchEditText) findViewById(R.id.aty_sycn_contacts_search_edit);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.addTextChangedListener(new SelectContactsSearchWatcher(this));
        alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.aty_sycn_contacts_fast_scroller);
        alphabeticBar.setOnTouchingLetterChangedListener(this);
        // Alpha 0 hides the bar's background. onLetterChanged raises it to 200 and onTouchUp sets
        // it back to 0.
        alphabeticBar.getBackground().setAlpha(0);
        alphabeticBar.setOnTouchUp(this);
        letterOverlay = (TextView) findViewById(R.id.aty_sycn_contacts_dialog);
        letterOverlay.setVisibility(View.INVISIBLE);
        listView.setOnScrollListener(new SelectContactsScrollListener(this));
    }

    /**
     * Counts success, already-exists, and error members and builds the result title/description strings.
     */
    private String[] buildResultMessage(List addedMembers) {
        int total = addedMembers.size();
        String title;
        String description = "";
        int successCount = 0;
        int existCount = 0;
        int errorCount = 0;
        for (int i = 0; i < total; i++) {
            Member member = (Member) addedMembers.get(i);
            // DEL counts as a failure and OLD as already present. Every other state counts as a
            // success.
            if (SyncState.DEL == member.getState())
                errorCount++;
            else if (SyncState.OLD == member.getState())
                existCount++;
            else
                successCount++;
        }
        // A single member gets a title only, chosen by its state. For several members, example:
        // total 5 with 3 added, 1 present and 1 failed gives "添加5人，成功3人，已存在1人，失败1人". An empty list
        // skips this branch and matches successCount == total at 0, giving "添加完毕" with no
        // description.
        if (1 == total) {
            if (successCount > 0) {
                title = "添加完毕";
            } else if (existCount > 0) {
                title = "该成员已存在";
            } else {
                title = "添加失败";
            }
        } else if (successCount == total) {
            title = "添加完毕";
        } else if (successCount + existCount == total) {
            title = "添加完毕";
            description = "添加" + total + "人，成功" + successCount + "人，已存在"
                    + existCount + "人";
        } else {
            title = "添加完毕";
            description += "添加" + total + "人，成功" + successCount + "人";
            if (existCount > 0)
                description += "，已存在" + existCount + "人";
            if (errorCount > 0)
                description += "，失败" + errorCount + "人";
        }
        return new String[]{title, description};
    }

    /**
     * Called when adding members is done.
     */
    final void finishAdd() {
        closeScreen();
    }

    /**
     * Collects selected contacts, builds Member objects with valid phone/name data, and submits
     * them via SelectContactsLoadTask.
     */
    private void submitSelected() {
        List contacts = new ArrayList();
        // Walks members, not filteredMembers; selectedIds holds ids, so a contact checked in
        // either list is found.
        for (int i = 0; i < members.size(); i++) {
            Contact contact = (Contact) members.get(i);
            if (selectedIds.contains(contact.getContactId())) {
                String contactName = contact.getName();
                String[] phoneArray = contact.getPhones().split(",");
                String validPhones = "";
                for (String phone : phoneArray) {
                    // Invalid phones are dropped and the rest stay comma-joined. Example: for
                    // "p1,p2,p3" where only p2 fails, the result is "p1,p3". Emails are copied
                    // without checks.
                    if (ActivityUtil.isValidContact(phone, false))
                        validPhones = validPhones + (validPhones.isEmpty() ? "" : ",") + phone;
                }
                String emails = contact.getEmails();
                Member member = new Member(circleId);
                member.setName(contactName);
                member.setPhones(validPhones);
                member.setEmails(emails);
                contacts.add(member);
            }
        }
        // With nothing selected, no dialog is shown and no task starts.
        if (contacts.size() != 0) {
            loadingDialog = DialogUtils.showLoading(this);
            loadingDialog.show();
            AsyncCallbackTask task = new SelectContactsLoadTask(this, contacts);
            task.setCallback(new SelectContactsSubmitCallback(this, contacts));
            // The task gets a single Member built from circleId, 0 and the current uid. The chosen
            // members reach it through the constructor and the callback.
            Member[] params = new Member[]{new Member(circleId, 0,
                    UserPrefs.getUidAsInt())};
            task.startTask(params);
        }
    }

    /**
     * 加载联系人
     */
    private void startLoadingContacts() {
        loadingDialog = DialogUtils.showLoading(this);
        loadingDialog.show();
        // The dialog is shown before the task starts. SelectContactsCallback gets the task as well
        // as this activity.
        loadContacts();
    }

    /**
     * Loads contacts from the database, sorts them, and filters to only those with a valid phone or email.
     */
    final void loadMembers() {
        ContactStore store = new ContactStore();
        // Loads from database handle 1, then sorts before filtering, so members keeps the sorted
        // order.
        store.load(DbManager.getDatabase(1));
        store.sortContacts();
        // A contact is kept if any phone passes isValidContact(phone, true), or if its email
        // string is non-empty. Example: phones that all fail plus emails "" means the contact is
        // dropped. Kept contacts are appended without clearing members first.
        for (Contact contact : (List<Contact>) store.getContacts()) {
            String validPhone = "";
            String[] phoneArray = contact.getPhones().split(",");
            for (String phone : phoneArray) {
                if (ActivityUtil.isValidContact(phone, true)) {
                    validPhone = phone;
                    break;
                }
            }
            String emails = contact.getEmails();
            if (!TextUtils.isEmpty(validPhone) || !TextUtils.isEmpty(emails))
                members.add(contact);
        }
    }

    /**
     * 加载联系人
     */
    private void loadContacts() {
        // Uses the context field, which onCreate sets before this path can run. The second
        // argument is null.
        ContactLoadTask task = new ContactLoadTask(context, null);
        task.setCallback(new SelectContactsCallback(this, task));
        task.execute();
    }

    /**
     * Scrolls the list to the first contact matching the selected letter.
     */
    @Override
    public void onLetterChanged(String letter) {
        alphabeticBar.getBackground().setAlpha(200);
        letterOverlay.setText(letter);
        letterOverlay.setVisibility(View.VISIBLE);
        // Reset first, so a letter with no match leaves 0 and onTouchUp does not jump.
        scrollPosition = 0;
        // Sort keys are compared in lower case. The filtered list is searched while a filter is
        // active.
        String lowerLetter = letter.toLowerCase();
        List source = filteredMembers.size() > 0 ? filteredMembers : members;
        for (int i = 0; i < source.size(); i++) {
            if (((Contact) source.get(i)).getSortKey().startsWith(lowerLetter)) {
                // Adds one for the header row. Example: the first match at list index 4 selects
                // list position 5.
                scrollPosition = i + 1;
                listView.setSelection(scrollPosition);
                break;
            }
        }
    }

    /**
     * Hides the letter overlay and scrolls to the stored scroll position.
     */
    @Override
    public void onTouchUp() {
        alphabeticBar.getBackground().setAlpha(0);
        letterOverlay.setVisibility(View.GONE);
        // Jumps again to the stored position once the finger lifts, if the last letter matched.
        if (scrollPosition > 0)
            listView.setSelection(scrollPosition);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aty_title_bar_back_button:
            case R.id.aty_title_bar_title:
                // finish runs before the back transition.
                finish();
                ActivityUtil.transitionBack(this);
                break;
            case R.id.aty_sycn_contacts_done_button:
                submitSelected();
                break;
            case R.id.add_contacts_target_cluster_text:
                Intent intent = new Intent();
                intent.setClass(this, AddOneMemberActivity.class);
                // Hands the circle id on as "cid" for adding a single member by hand.
                intent.putExtra("cid", circleId);
                startActivity(intent);
                ActivityUtil.transitionForward(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_sycn_contacts);
        // Must be set before loadMembers and startLoadingContacts, because loadContacts reads it.
        context = this;
        CLXApplication.addOtherActivity(this);
        initViews();
        // Defaults to 0 when no "cid" extra is present.
        circleId = getIntent().getIntExtra("cid", 0);
        loadMembers();
        // The database is read first. The async load starts only when no contact passed the
        // filter.
        if (members.size() == 0)
            startLoadingContacts();
        // The adapter receives the members list object itself, not a copy.
        adapter = new SelectContactsAdapter(this, members);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Empties members before the base class is torn down.
        members.clear();
        super.onDestroy();
    }

    /**
     * Toggles selection for the contact at the tapped position and updates the avatar row and done button.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position 0 is the header row. Every other position is shifted down by one to index the
        // contact lists.
        if (position == 0)
            return;
        int adaptedPosition = position - 1;
        SelectContactsViewHolder holder = (SelectContactsViewHolder) view.getTag();
        // The checkbox is flipped first, and its new state decides between adding and removing the
        // avatar.
        holder.checkBox.toggle();
        Contact contact;
        if (filteredMembers.size() > 0)
            contact = (Contact) filteredMembers.get(adaptedPosition);
        else
            contact = (Contact) members.get(adaptedPosition);
        adapter.notifyDataSetChanged();
        if (holder.checkBox.isChecked())
            addSelectedAvatar(contact, null, contact.getName());
        else
            deselectMember(contact);
        // The label counts avatars in the row, e.g. three picked gives "完成(3)". With none, the
        // button is disabled.
        if (selectedContainer.getChildCount() > 0) {
            doneButton.setText("完成(" + selectedContainer.getChildCount() + ")");
            doneButton.setEnabled(true);
            doneButton.setBackgroundResource(R.drawable.bg_button_circle_shape);
        } else {
            doneButton.setText("完成");
            doneButton.setEnabled(false);
            doneButton.setBackgroundResource(R.drawable.bg_button_circle_shape_disabled);
        }
    }
}
