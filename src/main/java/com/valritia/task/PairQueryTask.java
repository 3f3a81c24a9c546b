/*
 * Sends both keys to queryPair on the SearchService passed as the first task parameter and hands
 * the Result to the callback; the service is also kept in repository. Start it with a
 * SearchService array.
 */
package com.valritia.task;

import com.valritia.model.SearchService;
import com.valritia.b.result.Result;

public class PairQueryTask extends AsyncCallbackTask {
    private String key1 = "";
    private String key2 = "";
    private SearchService repository;

    public PairQueryTask(String key1, String key2) {
        super();
        this.key1 = key1;
        this.key2 = key2;
    }

    protected Result queryPair(SearchService... params) {

        repository = params[0];
        return repository.queryPair(key1, key2);
    }

    @Override
    protected Object doInBackground(Object... param) {
        return queryPair((SearchService[]) param);
    }
}
