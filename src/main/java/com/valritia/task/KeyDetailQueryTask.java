/*
 * Calls queryByKey with the stored key on the SearchService passed as the first task parameter;
 * the ErrorCode goes to the callback. Start it with a SearchService array, since doInBackground
 * casts to one.
 */
package com.valritia.task;

import com.valritia.model.SearchService;
import com.valritia.model.enums.ErrorCode;

public class KeyDetailQueryTask extends AsyncCallbackTask {
    private String key;

    public KeyDetailQueryTask(String key) {
        super();
        this.key = key;

    }

    protected ErrorCode queryByKey(SearchService... params) {
        SearchService repository = params[0];
        ErrorCode result = repository.queryByKey(key);
        return result;
    }

    @Override
    protected Object doInBackground(Object... param) {
        return queryByKey((SearchService[]) param);
    }
}
