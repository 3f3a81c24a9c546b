/*
 * Applies a page of comments and praises loaded for the growth detail screen. On success it
 * refreshes the page data, redraws praises, shows comments when there are any, marks loading
 * finished when the server reports the last page, and copies a returned growth into the activity.
 * A permission-denied error opens a dialog whose confirm closes the screen; other errors change
 * nothing.
 */
package com.valritia;

import com.valritia.model.Growth;
import com.valritia.model.CommentsAndPraises;
import com.valritia.model.enums.ErrorCode;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.TaskCallback;
import com.valritia.util.DialogUtils;

class GrowthLoadCallback extends TaskCallback {
    final GrowthDetailActivity activity;

    GrowthLoadCallback(GrowthDetailActivity activity, AsyncCallbackTask asyncCallbackTask) {
        super(asyncCallbackTask);
        this.activity = activity;
    }

    public void handleLoadResult(Result result) {
        if (result.isSuccess()) {
            // pageInfo is refreshed before its praises and comments are read below.
            activity.pageInfo.refreshData();
            activity.refreshPraiseList(activity.pageInfo.getPraises());
            if (activity.pageInfo.getComments().size() > 0) {
                activity.showComments(activity.pageInfo.getComments());
            }
            // A successful result is cast to MapResult; its "comments" value must be present, or
            // the isEnd call throws.
            MapResult mapResult = (MapResult) result;
            CommentsAndPraises commentsAndPraises = (CommentsAndPraises) mapResult
                    .getValue("comments");
            // The finished flag is set only when this page is the last and pageInfo does not
            // already report its end.
            if (commentsAndPraises.isEnd() && !activity.pageInfo.isEnd()) {
                activity.pageInfo.getLoadState().setFinished(true);
            }
            final Growth growth = (Growth) mapResult.getValue("growth");
            // A null growth leaves the shown content unchanged.
            if (growth != null) {
                activity.growth.copyFrom(
                        growth);
                activity.refreshContent();
            }
        } else {
            final ErrorCode error = result.getError();
            if (ErrorCode.PERMISSION_DENIED == error) {
                DialogUtils.showSimpleDialog(activity.context, "该动态已删除 或者 你暂时没有权限查看！", "确定",
                        new PermissionDeniedListener(this)).show();
            }
        }
    }

    @Override
    public void onResult(Object result) {
        handleLoadResult((Result) result);
    }
}
