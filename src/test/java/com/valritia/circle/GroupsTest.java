/*
 * Tests adding a circle group through the shared text input screen, and that screen's own empty
 * and length checks. The group screen starts the input screen, whose saved result with code 1003
 * is handed back through receiveResult under the same request intent. After that, both the group
 * list and the store should hold the new group.
 */
package com.valritia.circle;

import static com.valritia.circle.CircleFlow.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.valritia.CircleGroupManageActivity;
import com.valritia.R;
import com.valritia.SimpleTextInputActivity;
import com.valritia.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @Test
    public void addsGroupThroughTextInput() throws Exception {
        Store.User me = signIn();
        Store.Circle c = serverCircle(me, "家人", "STATUS_VERIFIED");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CircleGroupManageActivity.class);
        // The group screen finds its circle through the cid extra.
        open.putExtra("cid", c.id);
        CircleGroupManageActivity groups = Robolectric.buildActivity(CircleGroupManageActivity.class, open).setup().get();

        click(groups.findViewById(R.id.typefaceBtn));
        Intent input = shadowOf(groups).getNextStartedActivity();
        assertEquals(SimpleTextInputActivity.class.getName(), input.getComponent().getClassName());

        SimpleTextInputActivity text = Robolectric.buildActivity(SimpleTextInputActivity.class, input).setup().get();
        ((EditText) text.findViewById(R.id.input_text)).setText("长辈");
        click(text.findViewById(R.id.save_button));
        assertEquals(1003, shadowOf(text).getResultCode());

        // Robolectric matches a result to its request by the intent, so the very intent the group
        // screen started is passed back.
        shadowOf(groups).receiveResult(input, 1003, shadowOf(text).getResultIntent());
        ListView list = (ListView) groups.findViewById(R.id.groupList);
        waitFor(() -> rows(list) == 1);
        synchronized (store()) {
            // The circle was seeded with no groups, so the first group found is the one just
            // added.
            assertEquals("长辈", c.groups.values().iterator().next().name);
        }
    }

    @Test
    public void emptyOrTooLongGroupNameIsRefused() throws Exception {
        signIn();
        Intent input = new Intent(RuntimeEnvironment.getApplication(), SimpleTextInputActivity.class);
        // maxLen and alert come from the caller, so the limit and its message are whatever the
        // starting screen passes.
        input.putExtra("maxLen", 8);
        input.putExtra("alert", "分组名称长度不能超过8个字");
        SimpleTextInputActivity text = Robolectric.buildActivity(SimpleTextInputActivity.class, input).setup().get();
        click(text.findViewById(R.id.save_button));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) text.findViewById(R.id.input_text)).setText("一二三四五六七八九");
        // Nine characters against a maxLen of 8 trigger the caller's alert text, and the input
        // screen stays open.
        click(text.findViewById(R.id.save_button));
        assertEquals("分组名称长度不能超过8个字", ShadowToast.getTextOfLatestToast());
        assertEquals(false, text.isFinishing());
    }
}
