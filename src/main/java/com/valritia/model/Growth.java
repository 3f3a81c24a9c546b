package com.valritia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valritia.b.parse.EmptyParser;
import com.valritia.b.parse.EnrollListParser;
import com.valritia.b.parse.GrowthParser;
import com.valritia.b.parse.KeyFilterParser;
import com.valritia.b.parse.NewCommentParser;
import com.valritia.b.parse.ReadsParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.db.DbManager;
import com.valritia.model.enums.PostType;
import com.valritia.util.DateUtils;

import org.json.JSONArray;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One growth post of circle cid, cached in the growths table with its images in growth_images.
 * id is the server id (0 while the post exists only locally); rowId is the local _id. Images of a
 * local post are stored with gid = -rowId so that they stay apart from other local posts.
 * "marked" is the viewer's own flag: praised for NORMAL and ANNOUNCEMENT, enrolled for
 * ENROLLMENT, voted for VOTE. operationCnt counts reads, enrollments or votes by type.
 */
public class Growth extends BaseRecord implements Serializable {

	private int rowId = 0;
	private int id = 0;
	private int cid = 0;
	private int publisher = 0;
	private PostType type = PostType.NORMAL;
	private boolean top = false;
	private String title = "";
	private String content = "";
	private String location = "";
	private String happened = "";
	private String published = "";
	private int praiseCnt = 0;
	private int commentCnt = 0;
	private int operationCnt = 0;
	private boolean marked = false;
	private boolean first = false;
	private boolean lastItem = false;
	private UploadStatus uploadStatus = UploadStatus.SUCC;
	private List images = new ArrayList();
	private List<Integer> praises = new ArrayList<Integer>();
	private CommentsAndPraises commentsAndPraises;
	// set while a praise/enroll/favorite request of this post runs
	private transient boolean requesting = false;

	public Growth(int cid) {
		super();
		this.cid = cid;
	}

	public Growth(int cid, int id) {
		super();
		this.cid = cid;
		this.id = id;
	}

	public Growth(int cid, int id, int publisher, String content,
			String location, String happened, String published) {
		super();
		this.cid = cid;
		this.id = id;
		this.publisher = publisher;
		this.content = content;
		this.location = location;
		this.happened = happened;
		this.published = published;
	}

	/**
	 * Newest published first: the timeline's order (top = newest, last = oldest, which load-more pages from).
	 * The published text, yyyy-MM-dd HH:mm:ss, sorts as time, so no shared formatter is used on the load thread.
	 */
	public static Comparator forwardComparator() {
		return new Comparator<Growth>() {
			@Override
			public int compare(Growth g1, Growth g2) {
				return g2.published.compareTo(g1.published);
			}
		};
	}

	/** Newest published first, the same order as forwardComparator. */
	public static Comparator backwardComparator() {
		return forwardComparator();
	}

	/** Pinned posts first, then newest first. */
	public static Comparator getComparator() {
		return new MomentOrderComparator();
	}

	/** The published time in seconds, 0 when there is none; load threads call it, so it keeps its own formatter. */
	public long getPublishSeconds() {
		try {
			return TextUtils.isEmpty(published) ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(published).getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}

	// ---- ids ----

	public int getId() {
		return id;
	}

	public int getServerId() {
		return id;
	}

	public int getCid() {
		return cid;
	}

	public int getCircleId() {
		return cid;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public int getLocalId() {
		return rowId;
	}

	/** The local row id, which the upload broadcasts carry. */
	public int getGid() {
		return rowId;
	}

	public int getUid() {
		return publisher;
	}

	public int getPublisher() {
		return publisher;
	}

	public void setPublisher(int publisher) {
		this.publisher = publisher;
	}

	public void setUserId(int userId) {
		this.publisher = userId;
	}

	/** The publisher's name, read from the circle's members. */
	public String getName() {
		Member m = new Member(cid, 0, publisher);
		m.readBasic(DbManager.getDatabase(1));
		return m.getName();
	}

	// ---- type / top ----

	public PostType getType() {
		return type;
	}

	public void setType(PostType type) {
		this.type = type;
	}

	public boolean isTop() {
		return top;
	}

	public boolean isPinned() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public void setTop(int top) {
		this.top = top > 0;
	}

	public boolean getTopState() {
		return top;
	}

	public void setTopState(boolean top) {
		this.top = top;
	}

	// ---- text ----

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** The content, or the title when there is no content. */
	public String getDescription() {
		return TextUtils.isEmpty(content) ? title : content;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/** When the event happened, yyyy-MM-dd HH:mm:ss. */
	public String getHappened() {
		return happened;
	}

	public void setHappened(String happened) {
		this.happened = happened;
	}

	public String getDate() {
		return happened;
	}

	public void setDate(String date) {
		this.happened = date;
	}

	public String getTime() {
		return happened;
	}

	/** The happened date as yyyy-MM-dd, "" when there is none. */
	public String getTimeText() {
		return TextUtils.isEmpty(happened) ? "" : DateUtils.formatDateTime(happened, "yyyy-MM-dd");
	}

	/** When the post was published, yyyy-MM-dd HH:mm:ss. */
	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public String getPublishTime() {
		return published;
	}

	public void setCreateTime(String time) {
		this.published = time;
	}

	/** Line shown under a NORMAL post: the date it happened and where, as far as known. */
	public String getNotice() {
		String date = getTimeText();
		if (TextUtils.isEmpty(location)) {
			return date;
		}
		return TextUtils.isEmpty(date) ? location : date + " " + location;
	}

	public String getExtraText() {
		return getNotice();
	}

	// ---- counts ----

	public int getPraiseCount() {
		return praiseCnt;
	}

	public int getLikeCount() {
		return praiseCnt;
	}

	public int getPraiseCnt() {
		return praiseCnt;
	}

	public int getCount() {
		return praiseCnt;
	}

	public void setPraiseCount(int count) {
		this.praiseCnt = count;
	}

	public void setPraiseCnt(int count) {
		this.praiseCnt = count;
	}

	public void setPraise(int count) {
		this.praiseCnt = count;
	}

	public int getCommentCount() {
		return commentCnt;
	}

	public int getCommentCnt() {
		return commentCnt;
	}

	public void setCommentCount(int count) {
		this.commentCnt = count;
	}

	public void setCommentCnt(int count) {
		this.commentCnt = count;
	}

	public void setComment(int count) {
		this.commentCnt = count;
	}

	public void setOperations(int count) {
		this.operationCnt = count;
	}

	public void setOperationCnt(int count) {
		this.operationCnt = count;
	}

	public int getParticipantCount() {
		return operationCnt;
	}

	public int getEnrollCount() {
		return operationCnt;
	}

	public void setEnrollCount(int count) {
		this.operationCnt = count;
	}

	// ---- viewer flags ----

	public boolean isPraised() {
		return marked;
	}

	public boolean isLiked() {
		return marked;
	}

	public boolean getMyPraise() {
		return marked;
	}

	public boolean getPraiseState() {
		return marked;
	}

	public boolean isEnrolled() {
		return marked;
	}

	public void setPraised(boolean marked) {
		this.marked = marked;
	}

	public void setLiked(boolean marked) {
		this.marked = marked;
	}

	public void setMyPraise(boolean marked) {
		this.marked = marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public void setPraiseState(boolean marked) {
		this.marked = marked;
	}

	public void setEnrolled(boolean marked) {
		this.marked = marked;
	}

	/** User ids of those who praised the post. */
	public List<Integer> getPraises() {
		return praises;
	}

	public void setPraises(List<Integer> praises) {
		this.praises = praises;
	}

	public List<Integer> getPraiseList() {
		return praises;
	}

	public void setPraiseList(List<Integer> praises) {
		this.praises = praises;
	}

	public boolean isRequesting() {
		return requesting;
	}

	public void setRequesting(boolean requesting) {
		this.requesting = requesting;
	}

	public boolean isPraising() {
		return requesting;
	}

	public void setPraising(boolean requesting) {
		this.requesting = requesting;
	}

	public boolean isLikeInProgress() {
		return requesting;
	}

	public void setLikeInProgress(boolean requesting) {
		this.requesting = requesting;
	}

	public void setSubmitting(boolean requesting) {
		this.requesting = requesting;
	}

	// ---- list ----

	public void setFirst(boolean first) {
		this.first = first;
	}

	public boolean isLastItem() {
		return lastItem;
	}

	public void setLastItem(boolean lastItem) {
		this.lastItem = lastItem;
	}

	// ---- upload / local state ----

	public void setUploading(UploadStatus status) {
		this.uploadStatus = status;
	}

	/** Changes the upload status and marks the post for the next save. */
	public void setUploadStatus(UploadStatus status) {
		this.uploadStatus = status;
		setState(SyncState.UPDATE);
	}

	public void setState(UploadStatus status) {
		setUploadStatus(status);
	}

	public boolean isUploading() {
		return uploadStatus == UploadStatus.UPLOADING;
	}

	public boolean isUploaded() {
		return uploadStatus == UploadStatus.SUCC;
	}

	public boolean isUploadSuccess() {
		return isUploaded();
	}

	public boolean isUploadSucceeded() {
		return isUploaded();
	}

	public boolean isUploadFailed() {
		return uploadStatus == UploadStatus.FAIL;
	}

	public SyncState getSyncState() {
		return state;
	}

	public void setSyncState(SyncState syncState) {
		setState(syncState);
	}

	/** Not on the server yet. */
	public boolean isLocal() {
		return id == 0;
	}

	/** Only the ids are known (e.g. built from a comment message), so the rest is to be read. */
	public boolean isIncomplete() {
		return TextUtils.isEmpty(published);
	}

	/** The viewer may delete his own posts. */
	public boolean isDeletable() {
		return publisher == UserPrefs.getUidAsInt();
	}

	// ---- images / comments ----

	public List getImages() {
		return images;
	}

	public void setImages(List images) {
		this.images = images;
	}

	public CommentsAndPraises getCommentsAndPraises() {
		if (commentsAndPraises == null) {
			commentsAndPraises = new CommentsAndPraises(cid, id);
		}
		return commentsAndPraises;
	}

	public void setCommentsAndPraises(CommentsAndPraises commentsAndPraises) {
		this.commentsAndPraises = commentsAndPraises;
	}

	public List getComments() {
		return getCommentsAndPraises().getComments();
	}

	// ---- persistence ----

	public void read(SQLiteDatabase db) {
		load(db);
	}

	@Override
	public void load(SQLiteDatabase db) {
		Cursor c;
		if (id != 0) {
			c = db.query("growths", null, "cid=? and id=?",
					new String[]{String.valueOf(cid), String.valueOf(id)}, null, null, null);
		} else {
			c = db.query("growths", null, "_id=?",
					new String[]{String.valueOf(rowId)}, null, null, null);
		}
		if (c.moveToFirst()) {
			rowId = c.getInt(c.getColumnIndex("_id"));
			id = c.getInt(c.getColumnIndex("id"));
			cid = c.getInt(c.getColumnIndex("cid"));
			publisher = c.getInt(c.getColumnIndex("publisher"));
			type = PostType.fromString(c.getString(c.getColumnIndex("type")));
			top = c.getInt(c.getColumnIndex("isTop")) > 0;
			title = c.getString(c.getColumnIndex("title"));
			content = c.getString(c.getColumnIndex("content"));
			location = c.getString(c.getColumnIndex("location"));
			happened = c.getString(c.getColumnIndex("happened"));
			published = c.getString(c.getColumnIndex("published"));
			praiseCnt = c.getInt(c.getColumnIndex("praiseCnt"));
			commentCnt = c.getInt(c.getColumnIndex("commentCnt"));
			operationCnt = c.getInt(c.getColumnIndex("operationCnt"));
			marked = c.getInt(c.getColumnIndex("isPraised")) > 0;
			first = c.getInt(c.getColumnIndex("isFirst")) > 0;
			uploadStatus = UploadStatus.valueOf(c.getString(c.getColumnIndex("uploading")));
		}
		c.close();
		loadDetails(db);
		state = SyncState.OLD;
	}

	private int imageGid() {
		return id != 0 ? id : -rowId;
	}

	/** Reads the images of the post. */
	public void loadDetails(SQLiteDatabase db) {
		List list = new ArrayList();
		Cursor c = db.query("growth_images", new String[]{"_id", "imgId", "img", "base"},
				"cid=? and gid=?", new String[]{String.valueOf(cid), String.valueOf(imageGid())},
				null, null, "_id");
		while (c.moveToNext()) {
			GrowthImage gi = new GrowthImage(cid, imageGid(), c.getInt(1), c.getString(2));
			gi.setRowId(c.getInt(0));
			gi.setBase(c.getString(3));
			gi.setState(SyncState.OLD);
			list.add(gi);
		}
		c.close();
		images = list;
	}

	public void write(SQLiteDatabase db) {
		save(db);
	}

	public void setStatus(SQLiteDatabase db) {
		save(db);
	}

	/**
	 * DEL deletes the row and its images; NEW and UPDATE write the row (a NEW post whose server id
	 * is already stored updates that row), rewrite its images and write loaded comments.
	 */
	@Override
	public void save(SQLiteDatabase db) {
		if (state == SyncState.OLD) {
			return;
		}
		if (state == SyncState.DEL) {
			if (id != 0) {
				int deleted = db.delete("growths", "cid=? and id=?",
						new String[]{String.valueOf(cid), String.valueOf(id)});
				// A post uploaded since it was stored still has its local row and images.
				if (deleted == 0 && rowId != 0) {
					db.delete("growths", "_id=?", new String[]{String.valueOf(rowId)});
					db.delete("growth_images", "cid=? and gid=?",
							new String[]{String.valueOf(cid), String.valueOf(-rowId)});
				}
			} else {
				db.delete("growths", "_id=?", new String[]{String.valueOf(rowId)});
			}
			db.delete("growth_images", "cid=? and gid=?",
					new String[]{String.valueOf(cid), String.valueOf(imageGid())});
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("cid", cid);
		cv.put("publisher", publisher);
		cv.put("type", type.name());
		cv.put("isTop", top ? 1 : 0);
		cv.put("title", title);
		cv.put("content", content);
		cv.put("location", location);
		cv.put("happened", happened);
		cv.put("published", published);
		cv.put("praiseCnt", praiseCnt);
		cv.put("commentCnt", commentCnt);
		cv.put("operationCnt", operationCnt);
		cv.put("isPraised", marked ? 1 : 0);
		cv.put("isFirst", first ? 1 : 0);
		cv.put("uploading", uploadStatus.name());

		int updated = 0;
		if (id != 0) {
			updated = db.update("growths", cv, "cid=? and id=?",
					new String[]{String.valueOf(cid), String.valueOf(id)});
			if (updated == 0 && rowId != 0) {
				updated = db.update("growths", cv, "_id=?", new String[]{String.valueOf(rowId)});
				db.delete("growth_images", "cid=? and gid=?",
						new String[]{String.valueOf(cid), String.valueOf(-rowId)});
			}
		} else if (state == SyncState.UPDATE) {
			updated = db.update("growths", cv, "_id=?", new String[]{String.valueOf(rowId)});
		}
		if (updated == 0) {
			rowId = (int) db.insert("growths", null, cv);
		}

		db.delete("growth_images", "cid=? and gid=?",
				new String[]{String.valueOf(cid), String.valueOf(imageGid())});
		for (GrowthImage gi : (List<GrowthImage>) images) {
			gi.setCid(cid);
			gi.setGid(imageGid());
			gi.setState(SyncState.NEW);
			gi.save(db);
		}
		if (commentsAndPraises != null) {
			commentsAndPraises.write(db);
		}
		state = SyncState.OLD;
	}

	private static String imageUrls(List images) {
		StringBuilder sb = new StringBuilder();
		for (GrowthImage gi : (List<GrowthImage>) images) {
			sb.append(gi.getImg()).append('\n');
		}
		return sb.toString();
	}

	/** Copies every field the server sends from a fetched copy; a change marks UPDATE. */
	@Override
	public void link(Syncable remote) {
		if (!(remote instanceof Growth)) {
			return;
		}
		Growth g = (Growth) remote;
		boolean changed = copyDetail(g);
		if (type != g.type) {
			type = g.type;
			changed = true;
		}
		if (top != g.top) {
			top = g.top;
			changed = true;
		}
		if (!title.equals(g.title)) {
			title = g.title;
			changed = true;
		}
		if (operationCnt != g.operationCnt) {
			operationCnt = g.operationCnt;
			changed = true;
		}
		if (changed) {
			setState(SyncState.UPDATE);
		}
	}

	/** Copies the fields that the detail request (GrowthParser) carries. */
	private boolean copyDetail(Growth g) {
		boolean changed = false;
		if (publisher != g.publisher) {
			publisher = g.publisher;
			changed = true;
		}
		if (!content.equals(g.content)) {
			content = g.content;
			changed = true;
		}
		if (!location.equals(g.location)) {
			location = g.location;
			changed = true;
		}
		if (!happened.equals(g.happened)) {
			happened = g.happened;
			changed = true;
		}
		if (!published.equals(g.published)) {
			published = g.published;
			changed = true;
		}
		if (praiseCnt != g.praiseCnt) {
			praiseCnt = g.praiseCnt;
			changed = true;
		}
		if (commentCnt != g.commentCnt) {
			commentCnt = g.commentCnt;
			changed = true;
		}
		if (marked != g.marked) {
			marked = g.marked;
			changed = true;
		}
		if (!imageUrls(images).equals(imageUrls(g.images))) {
			images = g.images;
			changed = true;
		}
		return changed;
	}

	public void merge(Growth g) {
		link(g);
	}

	public void copyFrom(Growth g) {
		link(g);
	}

	// ---- server ----

	private Map<String, Object> idParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid);
		params.put("gid", id);
		return params;
	}

	private static int intValue(Object o) {
		return (o instanceof Number) ? ((Number) o).intValue() : 0;
	}

	/** Reads myenroll/operations of an enroll answer into this post. */
	private void applyEnroll(Result res) {
		if (res.isSuccess()) {
			MapResult m = (MapResult) res;
			marked = intValue(m.getValue("myenroll")) > 0;
			operationCnt = intValue(m.getValue("operations"));
			setState(SyncState.UPDATE);
		}
	}

	/**
	 * Uploads the local images (/growth/isyncImage), then posts the growth. The upload status
	 * ends SUCC with the server id and publish time, or FAIL.
	 */
	public Result upload() {
		for (GrowthImage gi : (List<GrowthImage>) images) {
			Result r = gi.uploadImage();
			if (r.isFailure()) {
				setUploadStatus(UploadStatus.FAIL);
				return r;
			}
		}
		JSONArray urls = new JSONArray();
		for (GrowthImage gi : (List<GrowthImage>) images) {
			urls.put(gi.getImg());
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cid", cid);
		params.put("type", type.name());
		params.put("title", title);
		params.put("content", content);
		params.put("location", location);
		params.put("happen", happened);
		params.put("images", urls.toString());
		Result res = ApiClient.post("/growth/iPost", params,
				new KeyFilterParser(new String[]{"id", "publish"}));
		if (res.isSuccess()) {
			MapResult m = (MapResult) res;
			id = intValue(m.getValue("id"));
			published = String.valueOf(m.getValue("publish"));
			setUploadStatus(UploadStatus.SUCC);
		} else {
			setUploadStatus(UploadStatus.FAIL);
		}
		return res;
	}

	/** Fetches the post again and takes over what the server sends. */
	public Result fetchDetail() {
		Result res = ApiClient.get("/growth/iDetail", idParams(), new GrowthParser());
		if (res.isSuccess() && copyDetail((Growth) res.getData())) {
			setState(SyncState.UPDATE);
		}
		return res;
	}

	/** Page 0: the newest comments and the praisers; any other page: the next older comments. */
	public Result load(int page) {
		CommentsAndPraises cp = getCommentsAndPraises();
		return page == 0 ? cp.loadComments() : cp.loadCommentsBefore(cp.getLoadState().getLastTime());
	}

	/** Fetches the post with its latest comments and its praisers. */
	public Result refresh() {
		CommentsAndPraises cp = getCommentsAndPraises();
		Result res = cp.fetchLatest();
		if (res.isSuccess()) {
			Growth g = (Growth) ((MapResult) res).getValue("growth");
			if (g != null) {
				link(g);
			}
			praises = cp.getPraises();
		}
		return res;
	}

	/** Toggles the viewer's praise; count, flag and praisers come back from the server. */
	public Result praise() {
		Result res = ApiClient.post("/growth/iPraise", idParams(),
				new KeyFilterParser(new String[]{"praise", "mypraise", "praises"}));
		if (res.isSuccess()) {
			MapResult m = (MapResult) res;
			praiseCnt = intValue(m.getValue("praise"));
			marked = intValue(m.getValue("mypraise")) > 0;
			Object arr = m.getValue("praises");
			if (arr instanceof JSONArray) {
				List<Integer> list = new ArrayList<Integer>();
				for (int i = 0; i < ((JSONArray) arr).length(); i++) {
					list.add(((JSONArray) arr).optInt(i));
				}
				praises = list;
			}
			setState(SyncState.UPDATE);
		}
		return res;
	}

	public Result like() {
		return praise();
	}

	public Result requestDetail() {
		return praise();
	}

	/** Deletes the post on the server and marks it DEL. */
	public Result delete() {
		Result res = ApiClient.post("/growth/iDelete", idParams(), new EmptyParser());
		if (res.isSuccess()) {
			setState(SyncState.DEL);
		}
		return res;
	}

	/** Pins (true) or unpins the post. */
	public Result changeTop(boolean pin) {
		Map<String, Object> params = idParams();
		params.put("top", pin ? 1 : 0);
		Result res = ApiClient.post("/growth/iTop", params, new EmptyParser());
		if (res.isSuccess()) {
			top = pin;
			setState(SyncState.UPDATE);
		}
		return res;
	}

	/** Sends a comment (replyid = the user replied to) and adds it to the loaded comments. */
	public Result sendComment(GrowthComment comment) {
		Map<String, Object> params = idParams();
		params.put("content", comment.getContent());
		params.put("replyid", comment.getReplyId());
		Result res = ApiClient.post("/growth/iComment", params, new NewCommentParser());
		if (res.isSuccess()) {
			MapResult m = (MapResult) res;
			GrowthComment c = (GrowthComment) m.getValue("comment");
			c.setReplyId(comment.getReplyId());
			getCommentsAndPraises().addComment(c);
			commentCnt = (Integer) m.getValue("total");
			setState(SyncState.UPDATE);
		}
		return res;
	}

	/** Enrolls (true) or cancels the viewer's own enrollment. */
	public Result updateEnroll(boolean enroll) {
		Map<String, Object> params = idParams();
		params.put("enroll", enroll ? 1 : 0);
		Result res = ApiClient.post("/growth/iEnroll", params,
				new KeyFilterParser(new String[]{"myenroll", "operations"}));
		applyEnroll(res);
		return res;
	}

	/**
	 * Sends the enrollment form: a new enrollment when enrollId is this post's id, otherwise an
	 * edit of enrollment enrollId. isme: a new enrollment is the viewer's own.
	 */
	public Result submitEnrollForm(int enrollId, String name, String cellphone,
			String email, String employer, boolean isme) {
		Map<String, Object> params = idParams();
		if (enrollId != id) {
			params.put("eid", enrollId);
		}
		params.put("isme", isme ? 1 : 0);
		params.put("name", name);
		params.put("cellphone", cellphone);
		params.put("email", email);
		params.put("employer", employer);
		Result res = ApiClient.post("/growth/iEnrollForm", params,
				new KeyFilterParser(new String[]{"myenroll", "operations"}));
		applyEnroll(res);
		return res;
	}

	/** Deletes enrollment enrollId (isme: the viewer's own one). */
	public Result changeEnrollment(int enrollId, boolean isme) {
		Map<String, Object> params = idParams();
		params.put("eid", enrollId);
		params.put("isme", isme ? 1 : 0);
		Result res = ApiClient.post("/growth/iEnrollDelete", params,
				new KeyFilterParser(new String[]{"myenroll", "operations"}));
		applyEnroll(res);
		return res;
	}

	/** MapResult "items": List of GrowthEnrollmentItem. */
	public Result requestEnrollments() {
		return ApiClient.get("/growth/iEnrollList", idParams(), new EnrollListParser());
	}

	/** MapResult "items": List of GrowthReadItem. */
	public Result requestReads() {
		return ApiClient.get("/growth/iReadList", idParams(), new ReadsParser());
	}

	/**
	 * Sends the edited title, content, location, time and images (GrowthImage; local ones are
	 * uploaded first).
	 */
	public Result submitEdit(List imageList) {
		JSONArray urls = new JSONArray();
		for (GrowthImage gi : (List<GrowthImage>) imageList) {
			Result r = gi.uploadImage();
			if (r.isFailure()) {
				return r;
			}
			urls.put(gi.getImg());
		}
		Map<String, Object> params = idParams();
		params.put("title", title);
		params.put("content", content);
		params.put("location", location);
		params.put("happen", happened);
		params.put("images", urls.toString());
		Result res = ApiClient.post("/growth/iEdit", params, new EmptyParser());
		if (res.isSuccess()) {
			images = imageList;
			setState(SyncState.UPDATE);
		}
		return res;
	}

	@Override
	public String toString() {
		return "Growth [_id=" + rowId + ", id=" + id + ", cid=" + cid + ", type=" + type
				+ ", title=" + title + ", published=" + published + ", upload=" + uploadStatus
				+ "]" + state;
	}
}
