/*
 * Stores and reads back an identifier in a one-line file at the root of external storage, as a
 * subclass of f. a(String) overwrites the file with a "key,mid" line, and b() scans the stored
 * lines for one whose first field matches the same key. a() requires h.a to accept the
 * write-storage permission and the storage state to be "mounted". Both file methods lock on this
 * instance, so a write and a read never overlap.
 */
package com.tencent.a.a.a.a;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

final class b
		extends f
{
	b(Context context)
	{
		super(context);
	}
	
	@Override
	protected final void a(String mid) {
		synchronized (this)
		{
			a.d(Environment.getExternalStorageDirectory() + "/" + h.f(""));
			File file = new File(Environment.getExternalStorageDirectory(), h.f(""));
			try
			{
				// FileWriter without append replaces any earlier contents. Any exception is logged
				// under "MID" and swallowed, so the caller gets no sign that the write failed.
				FileWriter fileWriter = new FileWriter(file);
				BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
				bufferedWriter.write(h.f("") + "," + mid);
				bufferedWriter.write("\n");
				bufferedWriter.close();
			}
			catch (Exception e)
			{
				Log.w("MID", e);
			}
		}
	}

	@Override
	protected final boolean a()
	{
		return (h.a(a_3, "android.permission.WRITE_EXTERNAL_STORAGE")) && (Environment.getExternalStorageState().equals("mounted"));
	}

	@Override
	protected final String b() {
		synchronized (this)
		{
			File file = new File(Environment.getExternalStorageDirectory(), h.f(""));
			String str;
			try
			{
				Iterator<String> iterator = a.a(file).iterator();
				while (true)
				{
					String[] parts;
					if (!iterator.hasNext())
						return null;
					parts = iterator.next().split(",");
					// each line is "<key>,<mid>"
					if ((parts.length != 2) || (!parts[0].equals(h.f(""))))
						continue;
					str = parts[1];
                    String s1 = "read mid from InternalStorage:" + str;
					return str;
				}
			}
			catch (IOException e)
			{
				Log.w("MID", e);
			}
		}
		// Null is returned both on IOException and when no line matches.
		return null;
	}
}
