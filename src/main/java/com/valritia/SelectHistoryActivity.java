/*
 * Lets the user pick which entries of their edit history to sync. onCreate reads the "user" Member
 * and "history" list extras, then setupAdapter builds selected: one Boolean per history entry, all
 * true. Each tap flips the matching flag, and the done button stays enabled while any flag is
 * true. Done passes the user and the checked HistoryItems to SyncHistoryActivity.
 */
package com.valritia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.model.HistoryItem;
import com.valritia.model.Member;
import com.valritia.util.ActivityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示历史修改记录
 *
 */
public class SelectHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView backButton;
    private ListView listView;
    private Button doneButton;
    private TextView titleView;
    Context context;
    Member user;
    List history = new ArrayList();
    /**
     * Holds one Boolean per history index and must stay the same size as history, since
     * submitSelected and onItemClick use the same index for both.
     */
    List selected = new ArrayList();
    private SelectHistoryAdapter adapter;

    /**
     * 初始化组件
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.aty_title_bar_back_button);
        titleView = (TextView) findViewById(R.id.aty_title_bar_title);
        titleView.setText("我的修改历史");
        doneButton = (Button) findViewById(R.id.aty_syc_history_done_button);
        listView = (ListView) findViewById(R.id.aty_se_history_list_view);
    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * 配置适配器
     */
    private void setupAdapter() {
        // Every entry starts checked. Example: 3 history items give [true, true, true].
        for (int i = 0; i < history.size(); i++) {
            selected.add(true);
        }
        adapter = new SelectHistoryAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * 同步历史记录
     */
    private void submitSelected() {
        List items = new ArrayList();
        for (int i = 0; i < selected.size(); i++) {
            // Keeps history order. Example: flags [true, false, true] send entries 0 and 2.
            if ((Boolean) selected.get(i)) {
                items.add((HistoryItem) history.get(i));
            }
        }
        // With no entry checked, nothing is started.
        if (items.size() > 0) {
            Intent intent = new Intent(context, SyncHistoryActivity.class);
            intent.putExtra("user", user);
            // items is an ArrayList, which is Serializable, so the cast lets putExtra carry it.
            intent.putExtra("history", (Serializable) items);
            startActivity(intent);
            ActivityUtil.transitionForward(context);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aty_title_bar_back_button:
            case R.id.aty_title_bar_title:
                goBack();
                break;
            case R.id.aty_syc_history_done_button:
                submitSelected();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_select_history);
        context = this;
        user = (Member) getIntent().getSerializableExtra("user");
        // history is replaced before setupAdapter, so selected is sized from the list in the
        // extra. If that extra is missing, history is null and setupAdapter throws on size().
        history = (List) getIntent().getSerializableExtra("history");
        initViews();
        bindListeners();
        setupAdapter();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list has no header, so the tapped position indexes selected directly.
        selected.set(position, !(Boolean) selected.get(position));
        adapter.notifyDataSetChanged();
        // The first true flag enables the button and returns. Only an all-false list reaches the
        // disabled state.
        for (Boolean flag : (List<Boolean>) selected) {
            if (flag) {
                doneButton.setEnabled(true);
                doneButton.setBackgroundResource(R.drawable.bg_button_circle_shape);
                return;
            }
        }
        doneButton.setEnabled(false);
        doneButton.setBackgroundResource(R.drawable.bg_button_circle_shape_disabled);
    }
}
