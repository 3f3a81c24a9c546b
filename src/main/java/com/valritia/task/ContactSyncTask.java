/*
 * Reconciles the members of the circle groupId with device contacts, using stored relations that
 * link a member to a contact. runSync loads members, contacts, relations and the candidate members
 * for selectedIds from readDb. It links or relinks each member to a contact, fills its empty
 * fields from candidates, and marks members with no source as DEL. When fullSync is on, it also
 * creates relations and members for matching candidates that have none. Results go to writeDb, and
 * the group's counters are updated in UserPrefs.
 */
package com.valritia.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valritia.db.DbManager;
import com.valritia.model.CircleMemberList;
import com.valritia.model.CircleMembers;
import com.valritia.model.Contact;
import com.valritia.model.ContactRelation;
import com.valritia.model.ContactRelationList;
import com.valritia.model.ContactStore;
import com.valritia.model.DetailStore;
import com.valritia.model.Member;
import com.valritia.model.SyncState;
import com.valritia.model.UserPrefs;
import com.valritia.b.result.ArrayResult;
import com.valritia.b.result.Result;
import com.valritia.b.stats.Counters;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactSyncTask extends AsyncCallbackTask {
    private List selectedIds = new ArrayList<Integer>();
    private Context context;
    private boolean fullSync = false;
    private Counters syncState = null;
    private SQLiteDatabase readDb, writeDb;
    private int skippedCount = 0, groupId, insertedCount = 0, deletedCount = 0;
    /**
     * Shared with the caller: syncRecord adds contact ids to the list passed in, so the caller
     * sees them after the task.
     */
    private List changedIds = new ArrayList<Integer>();

    /**
     * The group's counters, the fullSync flag and both database handles are read once here, so
     * preference changes made later do not affect this task.
     */
    public ContactSyncTask(Context context, int groupId, List chooseId,
                           List changedIds) {
        super();
        this.context = context;
        this.groupId = groupId;
        this.selectedIds = chooseId;
        this.changedIds = changedIds;
        syncState = UserPrefs.getUser(String.valueOf(groupId));
        fullSync = UserPrefs.isAutoSaveContact(groupId);
        readDb = DbManager.getDatabase(1);
        writeDb = DbManager.getDatabase(2);
    }

    /**
     * With fullSync, pushes the relation to the system contacts. A failure counts as a skip unless
     * the relation is saved locally, and a success with a positive contact id records that id.
     * Without fullSync, a locally saved flag is cleared and marked UPDATE, and every call counts a
     * skip.
     */
    private void syncRecord(ContactRelation item) {
        if (fullSync) {
            if (!item.syncWithSystemContacts(context.getContentResolver(),
                    readDb, selectedIds)) {
                if (!item.isLocalSave())
                    skippedCount++;

            } else if (item.getContactId() > 0)
                changedIds.add(item.getContactId());
        } else {
            if (item.isLocalSave()) {
                item.setLocalSave(false);
                item.setState(SyncState.UPDATE);
            }
            skippedCount++;
        }

    }

    private boolean mergeFromContacts(DetailStore item) {
        List<Member> records = new ArrayList<Member>();
        List ids = new ArrayList<Integer>();
        ids.add(item.getContactId());
        CircleMembers.loadMembersByContactId(readDb, records, ids);
        boolean changed = false;
        for (Member record : records) {
            // Because of ||, once one record changes the item, the later records are not merged.
            changed = changed || mergeFields(item, record);
        }
        return changed;
    }

    /**
     * Merges candidates that share the item's contact id. Only if none changed anything does it
     * fall back to mergeFromContacts, which reads stored members from readDb.
     */
    private boolean mergeWithCandidates(DetailStore item, List candidates) {
        boolean changed = false;
        for (Object candidate : candidates) {
            Member record = (Member) candidate;
            if (record.getContactId() == item.getContactId())
                changed = changed || mergeFields(item, record);
        }
        if (!changed)
            changed = mergeFromContacts(item);
        return changed;
    }

    /**
     * Copies into the item only fields that are empty there and set in the record, so existing
     * data is never overwritten. A copied name brings its sort key and initials along. Example: an
     * item with a name but no phone, and a record with phone "123" and a remark, gets the phone
     * and remark; the result is true and the state is UPDATE.
     */
    private boolean mergeFields(DetailStore item, Member record) {
        boolean changed = false;
        if (item.getName().isEmpty() && !record.getName().isEmpty()) {
            item.setName(record.getName());
            item.setSortKey(record.getSortKey());
            item.setPinyinFir(record.getPinyinFir());
            changed = true;
        }
        if (item.getPhones().isEmpty() && !record.getPhones().isEmpty()) {
            item.setPhones(record.getPhones());
            changed = true;
        }
        if (item.getEmails().isEmpty() && !record.getEmails().isEmpty()) {
            item.setEmails(record.getEmails());
            changed = true;
        }
        if (item.getRemark().isEmpty() && !record.getRemark().isEmpty()) {
            item.setRemark(record.getRemark());
            changed = true;
        }
        if (item.getAddress().isEmpty() && !record.getAddress().isEmpty()) {
            item.setAddress(record.getAddress());
            changed = true;
        }
        if (item.getCompany().isEmpty() && !record.getCompany().isEmpty()) {
            item.setCompany(record.getCompany());
            changed = true;
        }
        if (changed)
            item.setState(SyncState.UPDATE);
        return changed;
    }

    protected Integer runSync(String... param) {
        CircleMemberList members = new CircleMemberList(groupId);
        members.load(readDb);
        List<DetailStore> itemsToSync = members.getMembers();
        ContactStore contacts = new ContactStore();
        contacts.load(readDb);
        ContactRelationList relations = new ContactRelationList();
        relations.load(readDb);
        List candidates = new ArrayList<Member>();
        CircleMembers.loadCircleMembers(readDb, candidates, selectedIds);

        for (int i = 0; i < itemsToSync.size(); i++) {
            DetailStore item = itemsToSync.get(i);
            int userId = item.getContactId();
            ContactRelation relation = relations.findByUserId(userId);
            // A member without a relation is kept only if some field gets filled. It then gets a
            // relation with contact id -1, which the > 0 checks below treat as unlinked. If either
            // step fails, the member is marked DEL and counted in deletedCount.
            if (relation == null) {
                if (!mergeWithCandidates(item, candidates)) {
                    item.setState(SyncState.DEL);
                    deletedCount++;
                    continue;
                }
                relation = new ContactRelation(userId);
                relation.setContactId(-1);
                relation.setLocalSave(false);
                if (!relations.addRelation(relation)) {
                    item.setState(SyncState.DEL);
                    deletedCount++;
                    continue;
                }
            } else {
                mergeWithCandidates(item, candidates);
            }

            // Looks up by the linked id first, then by findByKey on the member, so a contact whose
            // id changed can still be found and relinked.
            Contact contact = contacts.findById(relation.getContactId());
            if (contact == null)
                contact = contacts.findByKey(item);
            if (contact != null) {
                if (relation.getContactId() != contact.getContactId()) {
                    relation.setContactId(contact.getContactId());
                    relation.setState(SyncState.UPDATE);
                }
                // If already in sync, only the localSave flag is set; otherwise syncRecord pushes
                // the relation or counts a skip.
                if (relation.isFullySynced(readDb, contact, selectedIds)) {
                    if (!relation.isLocalSave()) {
                        relation.setLocalSave(true);
                        relation.setState(SyncState.UPDATE);
                    }
                } else {
                    syncRecord(relation);
                }
                continue;
            }
            // No contact matched, so a stale positive link is reset to -1 before syncRecord.
            if (relation.getContactId() > 0) {
                relation.setContactId(-1);
                relation.setState(SyncState.UPDATE);
            }
            syncRecord(relation);
        }

        members.setState(SyncState.UPDATE);
        members.save(writeDb);
        // misses starts at the member count and is adjusted by inserts and deletions at the end.
        syncState.setMisses(members.getMemberCount());

        if (fullSync) {
            List newItems = new ArrayList<DetailStore>();

            // Build items from contact records not yet mapped.
            for (Object object : candidates) {
                Member record = (Member) object;
                int userId = record.getContactId();
                // Skips the candidate whose id equals groupId, any candidate that already has a
                // relation, and any that matches no contact.
                boolean isCurrentUser = userId == groupId;
                if (!isCurrentUser) {
                    ContactRelation existingRelation = relations
                            .findByUserId(userId);
                    if (existingRelation == null) {
                        Contact contact = contacts.findByKey(record);
                        if (contact != null) {
                            ContactRelation relation = new ContactRelation(
                                    userId);
                            relation.setContactId(contact.getContactId());
                            relation.setLocalSave(true);
                            relation.setNewRelation(true);
                            relation.setCreated(System.currentTimeMillis());

                            // A member item is built only if the relation was accepted; its fields
                            // come from the candidates.
                            if (relations.addRelation(relation)) {
                                DetailStore item = new DetailStore();
                                item.setContactId(userId);
                                mergeWithCandidates(item, candidates);
                                newItems.add(item);
                            }
                        }
                    }

                }
            }

            List newIds = new ArrayList<Integer>();

            for (Object object : newItems) {
                DetailStore item = (DetailStore) object;
                int userId = item.getContactId();
                newIds.add(userId);
                ContactRelation relation = relations.findByUserId(userId);
                // Populate changed items.
                Contact contact = contacts.findById(relation.getContactId());
                // Each new item got a relation just above, so findByUserId returns it here, along
                // with the contact matched by key.
                if (!relation.isFullySynced(readDb, contact, selectedIds)) {
                    syncRecord(relation);
                }
            }

            // Only the ids returned in the ArrayResult, as decimal strings, were accepted; new
            // items for other ids are dropped before saving. If the call fails, no new members are
            // saved and insertedCount stays 0.
            Result added = relations.addRelations(newIds);
            if (added.isSuccess()) {
                ArrayResult aResults = (ArrayResult) added;
                Set addedIds = new HashSet<Integer>();
                for (int i = 0; i < aResults.size(); i++) {
                    String sid = (String) aResults.getItem(i);
                    addedIds.add(Integer.parseInt(sid));
                }
                for (int i = 0; i < newItems.size(); i++) {
                    DetailStore item = (DetailStore) newItems.get(i);
                    int userId = item.getContactId();
                    if (!addedIds.contains(userId)) {
                        newItems.remove(i);
                        // Steps back after a removal so the element that shifted into index i is
                        // not skipped.
                        i--;
                    }
                }
                CircleMemberList newMembers = new CircleMemberList(groupId);
                newMembers.setMembers(newItems);
                newMembers.save(writeDb);
                insertedCount = newMembers.getMemberCount();
            }
        }
        relations.save(writeDb);

        // pending, misses and retries grow by insertedCount, and misses also drops by
        // deletedCount. skips becomes this run's skippedCount minus the previous error count, and
        // errors is then overwritten. Example: previous errors 2 and skippedCount 5 give skips 3
        // and errors 5. setSkips must run before setErrors to read the old value.
        syncState.addPending(insertedCount);
        syncState.setMisses(syncState.getMisses() + insertedCount
                - deletedCount);
        syncState.setRetries(syncState.getRetries() + insertedCount);
        syncState.setSkips(skippedCount - syncState.getErrors());
        syncState.setErrors(skippedCount);
        UserPrefs.setUser(String.valueOf(groupId), syncState);

        // The task result is the number of inserted members plus the number of skipped syncs.
        return (insertedCount + skippedCount);
    }

    @Override
    protected Object doInBackground(Object... param) {
        return runSync();
    }
}
