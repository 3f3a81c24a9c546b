/*
 * Calls queryByTag with the stored tag on the RemoteApi passed as the first task parameter and
 * hands the ErrorCode to the callback. Start it with a RemoteApi array.
 */
package com.valritia.task;

import com.valritia.model.RemoteApi;
import com.valritia.model.enums.ErrorCode;

public class TagQueryTask extends AsyncCallbackTask {
    private String tag = "";

    public TagQueryTask(String tag) {
        super();
        this.tag = tag;
    }

    protected ErrorCode queryByTag(RemoteApi... params) {
        RemoteApi api = params[0];
        ErrorCode result = api.queryByTag(tag);
        return result;
    }

    @Override
    protected Object doInBackground(Object... param) {
        return queryByTag((RemoteApi[]) param);
    }
}
