/*
 * Shows a member's edit history. The member comes from the "user" extra and is passed to
 * HistoryLoadTask while a loading dialog is shown. HistoryLoadCallback then calls showHistory,
 * which takes the member's history list and attaches the adapter. Tapping a row opens
 * SyncHistoryActivity with the member and a one-element list holding that row's HistoryItem.
 */
package com.valritia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.model.HistoryItem;
import com.valritia.model.Member;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.DialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    Context context;
    /**
     * Empty until showHistory replaces it with the loaded member's list, so onItemClick indexes
     * into the loaded data.
     */
    List history = new ArrayList();

    Member user;

    private ImageView backButton;

    private TextView titleView;

    private ListView listView;

    private HistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        context = this;
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.topTitle);
        titleView.setText("我的修改");
        titleView.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        user = (Member) getIntent().getSerializableExtra("user");
        adapter = new HistoryAdapter(this);
        loadHistory();
    }

    private void loadHistory() {
        final Dialog loadingDialog = DialogUtils.showLoading(this);
        loadingDialog.show();
        final AsyncCallbackTask hisLoadTask = new HistoryLoadTask(this);

        hisLoadTask.setCallback(new HistoryLoadCallback(this, loadingDialog));

        // The member from the intent is the task's only argument.
        hisLoadTask.startTask(new Member[]{user});

    }

    /**
     * The adapter is attached only once data has arrived, so the list stays blank while loading.
     */
    final void showHistory(Member user) {
        this.history = user.getHistory();
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.topTitle:
                goBack();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Only the tapped item is sent, wrapped in a list under "history".
        List his = new ArrayList();
        HistoryItem hi = (HistoryItem) history.get(position);
        his.add(hi);
        Intent i = new Intent();
        i.setClass(this, SyncHistoryActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("user", user);
        b.putSerializable("history", (Serializable) his);
        i.putExtras(b);
        startActivity(i);
        ActivityUtil.playEnterAnimation(this);
    }

}
