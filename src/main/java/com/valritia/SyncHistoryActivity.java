/*
 * Lets the user copy a set of card edits to other circles they have joined. onCreate loads every
 * circle from the local database and keeps those that are joined and are not the edited member's
 * circle. Each kept circle is paired with an unchecked flag at the same index in checkedStates,
 * and row taps and the select-all box change these flags. Confirm joins the checked circle ids and
 * the history item ids into comma-separated strings. It then shows a loading dialog and starts
 * SyncHistoryTask for the user, and the task's callback receives the same strings.
 */
package com.valritia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.db.DbManager;
import com.valritia.model.Circle;
import com.valritia.model.CircleList;
import com.valritia.model.HistoryItem;
import com.valritia.model.Member;
import com.valritia.model.enums.MemberStatus;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步修改记录到其他圈子：上方是要同步的修改，下方是可选的圈子。
 * Extras: "user" (Member whose card was edited), "history" (List of HistoryItem to copy).
 */
public class SyncHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    Context context;
    Member user;
    /**
     * Replaced in onCreate by the "history" extra; onClick casts each element to HistoryItem.
     */
    List historyItems = new ArrayList();
    /** The other circles the user has joined, with one flag each at the same index. */
    List circles = new ArrayList();
    /**
     * Always holds the same number of entries as circles, because onCreate adds to both lists
     * together.
     */
    List<Boolean> checkedStates = new ArrayList<Boolean>();
    BaseAdapter adapter;
    Button confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_history);
        context = this;
        user = (Member) getIntent().getSerializableExtra("user");
        historyItems = (List) getIntent().getSerializableExtra("history");
        List<Circle> all = new ArrayList<Circle>();
        new CircleList(all).load(DbManager.getDatabase(1));
        for (Circle c : all) {
            // Leaves out the circle the edit was made in by comparing circle ids.
            if (c.getId() != user.getCircleId() && MemberStatus.isJoined(c.getStatus())) {
                circles.add(c);
                checkedStates.add(false);
            }
        }
        ((TextView) findViewById(R.id.aty_title_bar_title)).setText("同步到其他圈子");
        findViewById(R.id.aty_title_bar_back_button).setOnClickListener(this);
        ((ListView) findViewById(R.id.sync_history_items)).setAdapter(new EventListAdapter(this));
        ListView circleList = (ListView) findViewById(R.id.sync_history_circles);
        adapter = new SyncHistoryAdapter(this);
        circleList.setAdapter(adapter);
        circleList.setOnItemClickListener(this);
        ((CheckBox) findViewById(R.id.sync_history_select_all))
                .setOnCheckedChangeListener(new SyncHistoryCheckListener(this));
        confirmButton = (Button) findViewById(R.id.sync_history_confirm);
        confirmButton.setOnClickListener(this);
        // All flags start false, so confirm stays disabled until a circle is checked.
        confirmButton.setEnabled(false);
    }

    /** A row tap toggles that circle; confirm is usable while any circle is checked. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes both circles and checkedStates, which works because they are filled in
        // step.
        checkedStates.set(position, !checkedStates.get(position));
        adapter.notifyDataSetChanged();
        // Unchecking the last checked circle disables confirm again.
        confirmButton.setEnabled(checkedStates.contains(true));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aty_title_bar_back_button:
                goBack();
                break;
            case R.id.sync_history_confirm: {
                // Only checked circles are sent: with circles 12 and 15 checked, circleIds becomes
                // "12,15".
                List<String> cids = new ArrayList<String>();
                for (int i = 0; i < circles.size(); i++) {
                    if (checkedStates.get(i)) {
                        cids.add(String.valueOf(((Circle) circles.get(i)).getId()));
                    }
                }
                List<String> ids = new ArrayList<String>();
                for (Object o : historyItems) {
                    ids.add(String.valueOf(((HistoryItem) o).getId()));
                }
                // History items with ids 7 and 9 give an amendmentIds of "7,9", in list order.
                String circleIds = TextUtils.join(",", cids);
                String amendmentIds = TextUtils.join(",", ids);
                Dialog dialog = DialogUtils.showLoading(context);
                dialog.show();
                AsyncCallbackTask task = new SyncHistoryTask(this, circleIds, amendmentIds);
                // The callback is given the open dialog and both id strings.
                task.setCallback(new SyncResultCallback(this, dialog, circleIds, amendmentIds));
                task.startTask(new Member[]{user});
                break;
            }
            default:
                break;
        }
    }

    /** The amendments are now in the chosen circles. */
    void onSyncSuccess(String circleIds, String amendmentIds) {
        // Both arguments are ignored; a successful sync only leaves the screen.
        goBack();
    }
}
