/*
 * Keeps the growth list in step with broadcasts from elsewhere in the app by changing the
 * fragment's growthList in place and notifying its adapter. Praise, comment, top-state and delete
 * broadcasts find the item by server id. Upload success and failure find it by local id, taken
 * from the "gid" extra. Upload success and edits also start a forward reload.
 */
package com.valritia.tab.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valritia.db.DbManager;
import com.valritia.model.Growth;
import com.valritia.model.SyncState;
import com.valritia.model.UploadStatus;

import java.util.Collections;

class GrowthReceiver extends BroadcastReceiver {
    final GrowthListFragment fragment;

    GrowthReceiver(GrowthListFragment activity) {
        this.fragment = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Copies praise count, state and list onto the first item with the same id, then stops
        // looking.
        if (action.equals("com.valritia.refreshGrowthPraiseCount")) {
            Growth growth = (Growth) intent.getExtras().getSerializable(
                    "growth");
            for (Growth g : fragment.growthList) {
                if (g.getId() == growth.getId()) {
                    g.setPraiseCount(growth.getPraiseCount());
                    g.setPraiseState(growth.getPraiseState());
                    g.setPraiseList(growth.getPraiseList());
                    fragment.growthAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (action.equals("com.valritia.refreshGrowthCommentCount")) {
            Growth g1 = (Growth) intent.getExtras()
                    .getSerializable("growth");
            for (Growth g : fragment.growthList) {
                if (g.getId() == g1.getId()) {
                    g.setCommentCount(g1.getCommentCount());
                    fragment.growthAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (action.equals("com.valritia.refreshGrowthTopState")) {
            // Changing the top state can move the item, so the whole list is re-sorted with
            // Growth.getComparator(); the sort and the redraw run even when no id matched.
            Growth g2 = (Growth) intent.getExtras().getSerializable("growth");
            for (Growth g : fragment.growthList) {
                if (g.getId() == g2.getId()) {
                    g.setTopState(g2.getTopState());
                    break;
                }
            }
            Collections.sort(fragment.growthList, Growth.getComparator());
            fragment.growthAdapter.notifyDataSetChanged();
        } else if (action.equals("com.valritia.delGrowth")) {
            // A missing gid reads as 0, and only positive ids are looked up; the first match is
            // removed by index.
            int gid = intent.getIntExtra("gid", 0);
            if (gid > 0) {
                for (int i = 0; i < fragment.growthList.size(); i++) {
                    if (fragment.growthList.get(i).getId() == gid) {
                        fragment.growthList.remove(i);
                        fragment.growthAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (action.equals("com.valritia.addLocalGrowth")) {
            // A broadcast without extras inserts nothing.
            if (intent.getExtras() != null) {
                Growth growth = (Growth) intent.getExtras()
                        .getSerializable("growth");
                fragment.insertGrowthAtTop(growth);
            }
        } else if (action.equals("com.valritia.growthUploadingSuccess")) {
            // The local copy is marked DEL and saved, then removeDeleted drops it from the loader,
            // and a forward load fetches newer items. A gid of 0 does nothing.
            int localId = intent.getIntExtra("gid", 0);
            if (localId != 0) {
                for (Growth g : fragment.growthList) {
                    if (g.getLocalId() == localId) {
                        g.setSyncState(SyncState.DEL);
                        g.save(DbManager.getDatabase(2));
                        break;
                    }
                }
                fragment.growthLoader.removeDeleted();
                fragment.growthAdapter.notifyDataSetChanged();
                fragment.loadGrowths(true);
            }
        } else if (action.equals("com.valritia.growthUploadingFail")) {
            // There is no zero check here; the matching item is marked FAIL so the adapter can
            // redraw it.
            int localId = intent.getIntExtra("gid", 0);
            for (Growth growth : fragment.growthList) {
                if (growth.getLocalId() == localId) {
                    growth.setUploadStatus(UploadStatus.FAIL);
                    break;
                }
            }
            fragment.growthAdapter.notifyDataSetChanged();
        } else if (action.equals("com.valritia.refreshGrowthAfterEdit")) {
            fragment.loadGrowths(true);
        }

    }
}
