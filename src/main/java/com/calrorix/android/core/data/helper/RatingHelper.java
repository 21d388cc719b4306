/*
 * Maintains a local rating table and a talk-to-rating link table from two remote JSON feeds, and
 * derives per-rating talk counts from those links. loadRatings upserts rating names, checking each
 * id with getRatingById; loadRatingTalkRelationships, or its batched variant that builds multi-row
 * INSERT statements, replaces every link row in one transaction. insertRatingCounts then zeroes
 * all stored counts and writes counts taken from a join of links and talks. The same nine rating
 * ids appear in the getRatings query and in both link feed requests.
 */
package com.calrorix.android.core.data.helper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.core.data.delegate.RatingCursorDelegate;
import com.calrorix.android.core.data.model.Rating;
import com.calrorix.android.core.utility.Logging;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class RatingHelper {
	final static String TAG = RatingHelper.class.getSimpleName();
	private final static Logging LOG = Logging.getInstance();

	private FeedHelper feedHelper;
	private SQLiteDatabase db;
	private String tedApiKey;

	public RatingHelper(FeedHelper feedHelper, SQLiteDatabase db, String tedApiKey) {
		this.feedHelper = feedHelper;
		this.db = db;
		this.tedApiKey = tedApiKey;
	}

	/**
	 * Writes only id and name, leaving rating_count out of the insert; returns the row id or -1.
	 */
	public long insertRating(Rating rating) {
		ContentValues args = new ContentValues();
		args.put("rating_id", rating.getId());
		args.put("rating_name", rating.getName());	
		
		return db.insert("rating", null, args);
	}

	/**
	 * Also writes rating_count from the object, so the row gets whatever count the object carries;
	 * true when at least one row matched the id.
	 */
	public boolean updateRating(Rating rating) {
		ContentValues args = new ContentValues();
		args.put("rating_name", rating.getName());
		args.put("rating_count", rating.getCount());
		String where = "rating_id = ?";
		String[] whereVars = new String[] { rating.getId() + "" };

		return db.update("rating", args, where, whereVars) > 0;
	}
	
	/**
	 * Resets the count on every row; returns false only when the table has no rows.
	 */
	public boolean updateRatingCount() {
		ContentValues args = new ContentValues();
		args.put("rating_count", 0);

		return db.update("rating", args, null, null) > 0;
	}

	public Rating getRatingById(long ratingId) {
		String where = "rating_id = ?";
		String[] whereVars = new String[] { ratingId + "" };
		RatingCursorDelegate delegate = new RatingCursorDelegate(db.rawQuery("SELECT * from rating where " + where, whereVars));

		Rating rating = delegate.getSingle();
		delegate.close();
		return rating;
	}

	public List<Rating> getRatings() {
		// Only these nine ids are listed, the same ids both link feeds request; rows are sorted by
		// name.
		RatingCursorDelegate delegate = new RatingCursorDelegate(db.rawQuery("SELECT * from rating WHERE rating_id IN (1,3,7,8,9,10,22,23,24) ORDER BY rating_name", null));
		
		List<Rating> ratings = delegate.getObjectList();
		delegate.close();

		return ratings;
	}
	
	/**
	 * Returns exactly the result of getRatings, with counts as stored in the table.
	 */
	public List<Rating> getRatingsWithCount() {
		return getRatings();
	}
	
	/**
	 * Counts link rows per rating, keeping only links whose talk exists in the talk table; ratings
	 * with no such link are absent from the result, which is why insertRatingCounts zeroes all
	 * counts first.
	 */
	public List<Rating> getRatingsWithRealCount() {
		String query = "SELECT rating_name, RT.rating_id AS rating_id, COUNT(*) AS rating_count" +

			    " FROM rating RT, talk_rating_rt TRRT, talk TT" +
			    
			    " WHERE TRRT.rating_id = RT.rating_id" +			    
			    " AND TT.talk_id = TRRT.talk_id" +

			    " GROUP BY RT.rating_id";

			RatingCursorDelegate delegate = new RatingCursorDelegate(db.rawQuery(query, null));
			List<Rating> ratings = delegate.getObjectList();
			delegate.close();
			return ratings;		
	}
	
	/**
	 * True when the insert yields a row id above 0; db.insert gives -1 on failure.
	 */
	public boolean setRatingTalkRelationship(long ratingId, long talkId, long count) {
		ContentValues args = new ContentValues();
		args.put("talk_id", talkId);
		args.put("rating_id", ratingId);
		args.put("count", count);
		
		return db.insert("talk_rating_rt", null, args) > 0;
	}
	
	public boolean removeRelationshipsForTalk(long talkId) {
		String[] whereVars = new String[] { talkId + "" };
		
		return db.delete("talk_rating_rt", "talk_id= ?", whereVars) > 0;
	}
	
	/**
	 * Deletes every link row; returns false when there were none.
	 */
	public boolean removeAllRelationships() {
		return db.delete("talk_rating_rt", null, null) > 0;
	}

	/****************************************************************************
	 * Create ratings items
	 ****************************************************************************/	
	
	public void loadRatings(String timestamp) throws IOException {
		// Inserts each rating word that getRatingById does not find and updates the rest. The
		// transaction starts only when the rating_words node exists, and txStarted keeps the
		// finally block from ending one never begun; an exception before setTransactionSuccessful
		// makes endTransaction roll back every row.
		JsonNode topJsonNode = null;
		InputStream ratingInputStream = null;
		boolean txStarted = false;
		
		try {

			String feedUrl = "/rating_words.json?limit=1000&api-key="+tedApiKey;
			ratingInputStream = feedHelper.getTEDApiInputStream(feedUrl);

			ObjectMapper mapper = new ObjectMapper();
	
			topJsonNode = mapper.readValue(ratingInputStream, JsonNode.class);			
			JsonNode ratingWords = topJsonNode.get("rating_words");

			if (ratingWords != null) {
				
				Iterator<JsonNode> elements = ratingWords.getElements();

				db.beginTransaction();
				txStarted = true;
				
				while (elements.hasNext()) {
					Rating item = new Rating();
					JsonNode element = elements.next();
					JsonNode rating = element.get("rating_word");
					LOG.d(TAG, "rating: " + rating.get("name").getTextValue());
					item.setId(rating.get("id").getLongValue());
					item.setName(rating.get("name").getTextValue());
					
					if(getRatingById(item.getId()) == null) {
						insertRating(item);
					} else {
						updateRating(item);
					}
				}
				
				db.setTransactionSuccessful();
			}

			LOG.d(TAG, "Finished load");
		} finally {
			
			if(txStarted) {
				db.endTransaction();
			}
		}
	}
	
	public void loadRatingTalkRelationships() throws IOException {
		// Each field arrives as text and goes through Long.parseLong, so a non-numeric value
		// throws NumberFormatException out of the method. When the ratings node is absent no
		// transaction starts and the existing links are kept.
		InputStream ratingInputStream = null;

		String feedUrl = "/ratings.json?api-key="+tedApiKey+"&ratingwordids=1,3,7,8,9,10,22,23,24";
		ratingInputStream = feedHelper.getTEDApiInputStream(feedUrl);

		ObjectMapper mapper = new ObjectMapper();		

		JsonNode topJsonNode = mapper.readValue(ratingInputStream, JsonNode.class);			
		JsonNode ratings = topJsonNode.get("ratings");
				
		if (ratings != null) {
			
			Iterator<JsonNode> elements = ratings.getElements();
			
			db.beginTransaction();

			try {
					// Inside the transaction, so a failed row rolls the delete back as well.
					removeAllRelationships();
					
					while (elements.hasNext()) {
						JsonNode element = elements.next();
						LOG.d(TAG, "rating: " + element.get("name").getTextValue());
						long talkId = Long.parseLong(element.get("talkid").getTextValue());
						long ratingId = Long.parseLong(element.get("ratingwordid").getTextValue());
						long count = Long.parseLong(element.get("rating").getTextValue());
						setRatingTalkRelationship(ratingId, talkId, count);
					}

					db.setTransactionSuccessful();					
				
			} finally {				
				db.endTransaction();
			}
		}
		
		LOG.d(TAG, "Finished load");		
	}
	
	public void loadRatingTalkRelationshipsMultiInsert() throws IOException {
		// Rows are packed into arrays of 400, and each full or final partial batch becomes one
		// INSERT ... SELECT ... UNION SELECT statement; 403 rows give one statement of 400 rows
		// and one of 3.
		InputStream ratingInputStream = null;
		int x = 0;

		String feedUrl = "/ratings.json?api-key="+tedApiKey+"&ratingwordids=1,3,7,8,9,10,22,23,24";
		ratingInputStream = feedHelper.getTEDApiInputStream(feedUrl);

		ObjectMapper mapper = new ObjectMapper();		

		JsonNode topJsonNode = mapper.readValue(ratingInputStream, JsonNode.class);			
		JsonNode ratings = topJsonNode.get("ratings");
				
		if (ratings != null) {
			
			Iterator<JsonNode> elements = ratings.getElements();			

			long[] talkIds = new long[400];
			long[] ratingIds = new long[400];
			long[] counts = new long[400];
			
			List<String> queries = new ArrayList<String>();
			
					// Collect rows in batches of 400, one multi-row insert per batch
					while (elements.hasNext()) {
						JsonNode element = elements.next();
						talkIds[x] = Long.parseLong(element.get("talkid").getTextValue());
						ratingIds[x] = Long.parseLong(element.get("ratingwordid").getTextValue());
						counts[x] = Long.parseLong(element.get("rating").getTextValue());
						
						x++;
						
						// Fresh zero-filled arrays are needed after each batch, because the
						// statement builder skips slots whose talk id is not above 0, and that is
						// how a partial final batch ends.
						if(x == 400) {
							x = 0;
							String query = setRatingTalkRelationshipMultiInsert(talkIds, ratingIds, counts);
							if(query!=null && query.length()>1) {
								queries.add(query);
							}
							talkIds = new long[400];
							ratingIds = new long[400];
							counts = new long[400];
						}
					}
					
					if(x>0) {
						String query = setRatingTalkRelationshipMultiInsert(talkIds, ratingIds, counts);
						if(query!=null && query.length()>1) {
							queries.add(query);
						}
					}
					
					LOG.d(TAG, "queries.size(): " + queries.size());

					// With no statements nothing is deleted and the previous links stay; otherwise
					// the delete runs in the same transaction as the inserts.
					if(queries.size() > 0) {
						db.beginTransaction();
						
						removeAllRelationships();
						
						try {
							
							for(String query: queries) {
								LOG.d(TAG, "Run query: " + query);
								db.execSQL(query);
							 }

							db.setTransactionSuccessful();					
						
						} finally {				
							db.endTransaction();
						}
					}
					
		}
		
		LOG.d(TAG, "Finished load");		
	}
	
	/**
	 * Each array must hold at least 400 entries, since indexes 1 to 399 are read unconditionally.
	 * Slot 0 is always emitted; later slots only when their talk id is above 0. UNION drops
	 * identical rows, so a repeated triple is inserted once. With no column list, the values fill
	 * talk_rating_rt in table order, so it must have exactly these three columns as talk, rating,
	 * count.
	 */
	public static String setRatingTalkRelationshipMultiInsert(long[] talkIds, long[] ratingIds, long[] counts) {
		//limit inserts to 400 statements
		StringBuilder finalQuery = new StringBuilder();
		
		finalQuery.append("INSERT INTO talk_rating_rt SELECT " + talkIds[0] + ", " + ratingIds[0] + ", " + counts[0] + " ");
		for (int x = 1; x < 400; x++) {
			if(talkIds[x] > 0) {
				finalQuery.append("UNION SELECT " + talkIds[x] + ", " + ratingIds[x] + ", " + counts[x] + " ");
			}
		}

		return finalQuery.toString();		
	}
	
	/**
	 * Reads the joined counts before the transaction, then zeroes every count and writes each
	 * computed one, so ratings without links end at 0; both steps commit together.
	 */
	public void insertRatingCounts() {		
		List<Rating> ratings = getRatingsWithRealCount();
		
		db.beginTransaction();

		try {
			
			updateRatingCount();
			
		for (Rating rating : ratings) {
				updateRating(rating);

				db.yieldIfContendedSafely();
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}		
	}
}
