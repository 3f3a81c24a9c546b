/*
 * Queries detail for the stored key on the SearchService passed as the first task parameter; the
 * ErrorCode goes to the callback. Start it with a SearchService array, since doInBackground casts
 * to one.
 */
package com.valritia.task;

import com.valritia.model.SearchService;
import com.valritia.model.enums.ErrorCode;

public class DetailQueryTask extends AsyncCallbackTask {
    private String  key="";

    public DetailQueryTask(String  key) {
        super();
        this.key = key;
    }
    
    protected ErrorCode queryDetail(SearchService... params) {
        SearchService repository = params[0];
        ErrorCode result=repository.queryDetail (key);
        return  result;
    }

    @Override
    protected Object doInBackground(Object... param) {       
        return queryDetail((SearchService[]) param);
    }
}
