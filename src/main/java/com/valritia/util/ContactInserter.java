/*
 * Turns a member's detail list into a contacts-app intent and launches it, either to create a new
 * contact or to add the details to a contact the user picks. Both public methods return early when
 * the details are null or empty. They then share putContactExtras, which maps each detail type to
 * a ContactsContract insert extra and adds a fixed label for emails and phones.
 */
package com.valritia.util;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import com.valritia.model.ContactDetail;
import com.valritia.model.Member;

import java.util.List;

public class ContactInserter {

    /**
     * 编辑联系人
     */
    public static void editContact(Context context, Member member) {
        // Nothing is launched when there is nothing to prefill; a null list and an empty list are
        // handled alike.
        if (member.getDetails() == null || member.getDetails().size() == 0)
            return;
        // ACTION_INSERT_OR_EDIT with the single-contact MIME type lets the user choose an existing
        // contact to update or create a new one.
        Intent intent = new Intent(
                Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // 设置联系人
        putContactExtras(intent, member);
        // If no installed app handles the intent, Android throws ActivityNotFoundException to the
        // caller.
        context.startActivity(intent);
    }

    /**
     * 设置联系人的参数
     */
    private static void putContactExtras(Intent intent, Member member) {
        // All details write into one intent, so details that map to the same extra overwrite each
        // other: a D_MOBILE followed by a D_OTHER_PHONE leaves only the second number in PHONE.
        for (ContactDetail c : (List<ContactDetail>) member.getDetails()) {
            String value = c.getValue();
            // Types without a case are skipped; a null type throws NullPointerException.
            switch (c.getType()) {
                case D_NAME:
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, value);
                    break;
                case D_PERSONAL_EMAIL:
                    intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL,
                            value);
                    intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE,
                            "个人邮箱");
                    break;
                // These three types share the primary email slot, so only the last one in the list
                // survives.
                case D_ACCOUNT_EMAIL:
                case D_EMAIL:
                case D_OTHER_EMAIL:
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, value);
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, "常用邮箱");
                    break;
                case D_WORK_EMAIL:
                    intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_EMAIL,
                            value);
                    intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE,
                            "工作邮箱");
                    break;
                case D_WORK_PHONE:
                    intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE,
                            value);
                    intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE,
                            "工作电话");
                    break;
                case D_HOME_PHONE:
                    intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE,
                            value);
                    intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
                            "家庭电话");
                    break;
                // Four phone types share the primary phone slot, so the last one in the list wins.
                case D_CELLPHONE:
                case D_MOBILE:
                case D_PRIVATE_PHONE:
                case D_OTHER_PHONE:
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, value);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, "常用电话");
                    break;
                case D_EMPLOYER:
                    intent.putExtra(ContactsContract.Intents.Insert.COMPANY, value);
                    break;
                case D_JOBTITLE:
                    intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, value);
                    break;
            }
        }
    }

    /**
     * 插入联系人
     */
    public static void insertContact(Context context, Member member) {
        if (member.getDetails() == null || member.getDetails().size() == 0)
            return;
        // Inserting into Contacts.CONTENT_URI opens the editor for a brand-new contact.
        Intent intent = new Intent(Intent.ACTION_INSERT,
                ContactsContract.Contacts.CONTENT_URI);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        // 设置联系人的信息
        putContactExtras(intent, member);
        context.startActivity(intent);
    }
}
