/*
 * Calls queryByKey with the stored key on the RemoteApi passed as the first task parameter and
 * hands the ErrorCode to the callback. Start it with a RemoteApi array.
 */
package com.valritia.task;

import com.valritia.model.RemoteApi;
import com.valritia.model.enums.ErrorCode;

public class KeyQueryTask extends AsyncCallbackTask {
    private String key;

    public KeyQueryTask(String key) {
        super();
        this.key = key;
    }

    protected ErrorCode queryByKey(RemoteApi... params) {
        RemoteApi api = params[0];
        ErrorCode result = api.queryByKey(key);
        return result;
    }

    @Override
    protected Object doInBackground(Object... param) {
        return queryByKey((RemoteApi[]) param);
    }
}
