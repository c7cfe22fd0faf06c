/*
 * Each call encodes a single value: one tag byte, then the payload in DataOutputStream's
 * big-endian form, with arrays written as an int length followed by their elements. read decodes
 * by that tag. A caller storing several values back to back must read them in the same order they
 * were written.
 */
package storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes and reads the values of the saved game: Boolean, Integer, boolean[] and int[]. Each value
 * starts with a tag byte naming its type, so read returns what write wrote.
 */
public final class ObjectSerializer {

	private static final int BOOLEAN = 1;
	private static final int INTEGER = 2;
	private static final int BOOLEAN_ARRAY = 3;
	private static final int INT_ARRAY = 4;

	public static void write(Object value, OutputStream out) throws IOException {
		// The flush at the end pushes the bytes through to out before write returns.
		DataOutputStream data = new DataOutputStream(out);
		if (value instanceof Boolean) {
			data.writeByte(BOOLEAN);
			data.writeBoolean(((Boolean) value).booleanValue());
		} else if (value instanceof Integer) {
			data.writeByte(INTEGER);
			data.writeInt(((Integer) value).intValue());
		} else if (value instanceof boolean[]) {
			boolean[] array = (boolean[]) value;
			data.writeByte(BOOLEAN_ARRAY);
			data.writeInt(array.length);
			for (int i = 0; i < array.length; i++) {
				data.writeBoolean(array[i]);
			}
		} else if (value instanceof int[]) {
			int[] array = (int[]) value;
			data.writeByte(INT_ARRAY);
			data.writeInt(array.length);
			for (int i = 0; i < array.length; i++) {
				data.writeInt(array[i]);
			}
		} else {
			// Any other type, including null, fails before a single byte is written.
			throw new IOException("cannot write " + value);
		}
		data.flush();
	}

	/**
	 * Reads the next value. A stream that ends early or holds an unknown tag throws IOException.
	 */
	public static Object read(InputStream in, ObjectSerializer unused) throws IOException {
		DataInputStream data = new DataInputStream(in);
		// readByte is signed. Tags 1 to 4 fit, and any other byte falls to the default case.
		int tag = data.readByte();
		switch (tag) {
		case BOOLEAN:
			return new Boolean(data.readBoolean());
		case INTEGER:
			return new Integer(data.readInt());
		case BOOLEAN_ARRAY: {
			// The length prefix comes first, matching write. A 3-element boolean array takes 1 + 4
			// + 3 bytes, and a 3-element int array takes 1 + 4 + 12.
			boolean[] array = new boolean[data.readInt()];
			for (int i = 0; i < array.length; i++) {
				array[i] = data.readBoolean();
			}
			return array;
		}
		case INT_ARRAY: {
			int[] array = new int[data.readInt()];
			for (int i = 0; i < array.length; i++) {
				array[i] = data.readInt();
			}
			return array;
		}
		default:
			throw new IOException("unknown tag " + tag);
		}
	}
}
