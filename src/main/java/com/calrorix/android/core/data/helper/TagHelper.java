/*
 * Reads and writes tag rows and their talk_tag_rt links through the SQLiteDatabase given at
 * construction. Queries bind their arguments and pass the cursor to TagCursorDelegate, which
 * builds the Tag objects and is closed before each method returns. Stored tag_count values are
 * only as fresh as the last insertTagCounts call, which recomputes them from the links; getTags
 * filters on those stored values.
 */
package com.calrorix.android.core.data.helper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.core.data.delegate.TagCursorDelegate;
import com.calrorix.android.core.data.model.Tag;
import com.calrorix.android.core.utility.Logging;

import java.io.IOException;
import java.util.List;

public class TagHelper {

    private static final Logging LOG = Logging.getInstance();
    static final String TAG = TagHelper.class.getSimpleName();

    private SQLiteDatabase db;

    public TagHelper(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Only the name is written; returns the new row id, or -1 when the insert fails.
     */
    public long insertTag(Tag tempTag) {
        ContentValues args = new ContentValues();
        args.put("tag_name", tempTag.getName());
        return this.db.insert("tag", null, args);
    }

    /**
     * Matches on tag_id and overwrites both name and count; false means no row had that id.
     */
    public boolean updateTag(Tag tempTag) {
        ContentValues args = new ContentValues();
        args.put("tag_name", tempTag.getName());
        args.put("tag_count", tempTag.getCount());
        String[] whereVars = {tempTag.getId() + ""};
        String where = "tag_id = ?";
        return this.db.update("tag", args, where, whereVars) > 0;
    }

    public Tag getTagById(long id) {
        String[] whereVars = {"" + id};
        String where = "tag_id = ? ";
        String query = "SELECT * from tag"
                + " where " + where;
        TagCursorDelegate tagCursor = new TagCursorDelegate(this.db.rawQuery(query,
                whereVars));
        Tag tag = tagCursor.getSingle();
        tagCursor.close();
        return tag;
    }

    public List<Tag> getTagsByTalkId(long id) {
        String[] whereVars = {id + ""};
        // Inner join through talk_tag_rt, so a talk with no links yields an empty list; only the
        // three columns the delegate reads are selected.
        String query = "SELECT TT.tag_name, TT.tag_id, TT.tag_count"
                + " FROM tag TT, talk_tag_rt TTRT"
                + " WHERE TT.tag_id = TTRT.tag_id"
                + " AND TTRT.talk_id = ?"
                + " ORDER BY TT.tag_name";
        TagCursorDelegate tagCursor = new TagCursorDelegate(this.db.rawQuery(query,
                whereVars));
        List<Tag> tagList = tagCursor.getObjectList();
        tagCursor.close();
        return tagList;
    }

    public Tag getTagByName(String name) {
        String[] whereVars = {name};
        String where = "tag_name = ?";
        String query = "SELECT * from tag"
                + " where " + where;
        TagCursorDelegate tagCursor = new TagCursorDelegate(this.db.rawQuery(query,
                whereVars));
        Tag tag = tagCursor.getSingle();
        tagCursor.close();
        return tag;
    }

    public Tag getTagByNameIgnoreCase(String name) throws IOException {
        String[] whereVars = {name};
        // Stored names are trimmed and upper-cased but the argument is only upper-cased, so "art"
        // finds a stored " Art " while " art" finds nothing.
        String where = "TRIM(UPPER(tag_name)) = UPPER(?)";
        String query = "SELECT * from tag"
                + " where " + where;
        TagCursorDelegate tagCursor = new TagCursorDelegate(this.db.rawQuery(query,
                whereVars));
        Tag tag = tagCursor.getSingle();
        tagCursor.close();
        return tag;
    }

    public List<Tag> getTags() {
        // Filters on the stored count, so the result reflects links as of the last insertTagCounts
        // run.
        String query = "SELECT * from tag"
                + " WHERE tag_count > 0"
                + " ORDER BY tag_name";
        TagCursorDelegate tagCursor = new TagCursorDelegate(this.db.rawQuery(query,
                null));

        List<Tag> tagList = tagCursor.getObjectList();
        tagCursor.close();
        return tagList;
    }

    /**
     * Get a list of all tags with count > 0
     */
    public List<Tag> getTagsWithCount() {
        return getTags();
    }

    /**
     * Returns a list of all tags with a count that is calculated in real time from the talk tag rt table
     */
    public List<Tag> getTagsWithRealCount() {
        // COUNT(*) counts link rows per tag, and aliasing the columns to tag_id and tag_count lets
        // the delegate read each row like a tag row. Tags with no links drop out of the inner
        // join, and no order is set.
        String query = "SELECT tag_name"
                + ", TT.tag_id AS tag_id"
                + ", COUNT(*) AS tag_count"
                + " from tag TT, talk_tag_rt TTRT "
                + " WHERE TTRT.tag_id"
                + " = TT.tag_id"
                + " GROUP BY TT.tag_id";
        LOG.d(TAG, "Run getTagsWithRealCount query");
        TagCursorDelegate tagCursor = new TagCursorDelegate(this.db.rawQuery(query,
                null));
        LOG.d(TAG, "Done getTagsWithRealCount query");
        List<Tag> tagList = tagCursor.getObjectList();
        tagCursor.close();
        return tagList;
    }

    public boolean setTagTalkRelationship(long tagId, long talkId) {

        ContentValues rtValues = new ContentValues();
        rtValues.put("talk_id", talkId);
        rtValues.put("tag_id", tagId);
        // insert returns -1 on failure and a positive row id otherwise.
        return this.db.insert("talk_tag_rt", null, rtValues) > 0;
    }

    /**
     * Remove all relationships built for specific talk
     */
    public boolean removeRelationships(long talkId) {
        String[] whereVars = {talkId + ""};
        return db.delete("talk_tag_rt",
                "talk_id= ?", whereVars) > 0;
    }

    /**
     * Copies the live counts into tag_count in one transaction. Tags no longer linked to any talk
     * are absent from the list, so every stored count is first reset to zero.
     */
    public void insertTagCounts() {
        List<Tag> tags = getTagsWithRealCount();
        LOG.d(TAG, "insertTagCounts beginTransaction");
        db.beginTransaction();
        try {
            ContentValues zeroCount = new ContentValues();
            zeroCount.put("tag_count", 0);
            // Tags missing from the live list keep this zero, so getTags leaves them out.
            db.update("tag", zeroCount, null, null);
            for (Tag tag : tags) {
                // updateTag also rewrites tag_name with the value just read back.
                updateTag(tag);
                // Lets threads waiting on the database run; the work so far is committed at that
                // point and a new transaction begins.
                db.yieldIfContendedSafely();
            }
            db.setTransactionSuccessful();
        } finally {
            // Reached without setTransactionSuccessful after an exception, this rolls back
            // whatever a yield has not already committed.
            db.endTransaction();
        }
        LOG.d(TAG, "insertTagCounts endTransaction");
    }

}
