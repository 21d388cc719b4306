/*
 * Holds one image either as a decoded Bitmap or as its encoded bytes, and produces the other form
 * on demand, keeping both once made. getBitmap decodes the bytes and getByteArray compresses the
 * bitmap to PNG, both under one lock shared by every instance. getByteSize reports pixel memory
 * when a bitmap is held, otherwise the encoded length, and remembers the first answer.
 * Serialization writes only the encoded bytes, so a deserialized instance starts undecoded.
 */
package com.bravilin.utils.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bravilin.mcache.Cacheable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheableBitmap implements Cacheable {
	
	private static final String TAG = CacheableBitmap.class.getSimpleName();
	
	/**
	 * Static, so decoding and compression are serialized across all instances.
	 */
	private static final Object[] LOCK = new Object[0];
	private static final long serialVersionUID = 1L;
	
	private transient Bitmap mBitmap;
	private transient byte[] mByteArray;
	
	/**
	 * Zero means not yet computed; being transient, it is recomputed after deserialization.
	 */
	private transient int byteSize;
	
	public CacheableBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}
	
	public CacheableBitmap(byte[] byteArray) {
		mByteArray = byteArray;
	}
	
	/**
	 * Determines whether a Bitmap is currently being stored
	 * in this Cacheable. If byte[] -> Bitmap decoding fails,
	 * we fall back onto the stored encoded byte[].
	 * @return true if a decoded Bitmap is held; false otherwise
	 */
	public boolean isDecoded() {
		return mBitmap != null;
	}
	
	public Bitmap getBitmap(Bitmap.Config config) {
		if(mBitmap != null) return mBitmap;
		
		synchronized(LOCK) {
			if(mByteArray != null) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					options.inInputShareable = true;
					options.inPreferredConfig = config;
					// On failure mBitmap stays null and the bytes are kept, so a later call can
					// try again.
					mBitmap = BitmapFactory.decodeByteArray(mByteArray, 0, mByteArray.length, options);
				} catch(OutOfMemoryError e) {
					Log.d(TAG, "We ran out of memory while decoding a Bitmap (Code #1)");
					System.gc();
				}
			}
		}
		
		return mBitmap;
	}
	
	public byte[] getByteArray() {
		if(mByteArray != null) return mByteArray;
		
		synchronized(LOCK) {
			if(mBitmap != null) {
				try {
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					// PNG is lossless, so the quality argument of 0 has no effect.
					mBitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
					mByteArray = outputStream.toByteArray();
				} catch(OutOfMemoryError e) {
					Log.d(TAG, "We ran out of memory while compressing a Bitmap (Code #2)");
					System.gc();
				}
			}
		}
		
		return mByteArray;
	}
	
	@Override
	public int getByteSize() {
		if(byteSize != 0) return byteSize;
		
		if(mBitmap != null) {
			// Pixel memory, not encoded size: a row of 400 bytes and a height of 50 give 20000.
			byteSize = mBitmap.getRowBytes() * mBitmap.getHeight();
		} else if(mByteArray != null) {
			byteSize = mByteArray.length;
		} else {
			// Thrown when neither form is held, including when both constructors were given null.
			throw new IllegalStateException();
		}
		
		return byteSize;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(getByteArray());
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Only the bytes come back, so isDecoded is false until getBitmap decodes them.
		mByteArray = (byte[])in.readObject();
	}
}
