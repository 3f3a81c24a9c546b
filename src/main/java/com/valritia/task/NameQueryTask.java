/*
 * Calls queryByName with the stored name on the RemoteApi passed as the first task parameter and
 * hands the ErrorCode to the callback. Start it with a RemoteApi array.
 */
package com.valritia.task;

import com.valritia.model.RemoteApi;
import com.valritia.model.enums.ErrorCode;

public class NameQueryTask extends AsyncCallbackTask {
    private String name = "";

    public NameQueryTask(String name) {
        super();
        this.name = name;
    }

    protected ErrorCode queryByName(RemoteApi... params) {
        RemoteApi api = params[0];
        ErrorCode result = api.queryByName(name);
        return result;
    }

    @Override
    protected Object doInBackground(Object... param) {
        return queryByName((RemoteApi[]) param);
    }
}
