/*
 * File helpers for font data: copy a stream into a file, create a unique temp file in the cache
 * directory, and memory-map a content URI read-only. Failures come back as false or null, except
 * that copyStreamToFile rethrows non-IO throwables after cleaning up.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public abstract class TypefaceFileUtils {
	public static boolean copyStreamToFile(File outFile, InputStream inputStream) {
		FileOutputStream out;
		// Disk writes are allowed under StrictMode for the copy; every exit path closes the stream
		// if it was opened and restores the old thread policy.
		StrictMode.ThreadPolicy old = StrictMode.allowThreadDiskWrites();
		out = null;
		try {
			try {
				// Passing false truncates any existing file instead of appending to it.
				out = new FileOutputStream(outFile, false);
				byte[] buffer = new byte[1024];
				while (true) {
					int bytesRead = inputStream.read(buffer);
					if (bytesRead == -1) {
						break;
					}
					out.write(buffer, 0, bytesRead);
				}
			} catch (IOException e) {
				Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
				if (out != null) {
					try {
						out.close();
					} catch (IOException ignore) {
					}
				}
				StrictMode.setThreadPolicy(old);
				return false;
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignore) {
				}
			}
			StrictMode.setThreadPolicy(old);
			return true;
		} catch (Throwable throwable) {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignore) {
				}
			}
			StrictMode.setThreadPolicy(old);
			throw throwable;
		}
	}

	public static File createTempFontFile(Context context) {
		File cacheDir = context.getCacheDir();
		if (cacheDir == null) {
			return null;
		}
		// The prefix includes the process and thread ids, and suffixes 0 to 99 are tried in order.
		// createNewFile returns false for an existing name, so the first free name wins, and null
		// comes back if all 100 are taken or throw.
		String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
		for (int i = 0; i < 100; ++i) {
			File file = new File(cacheDir, prefix + i);
			try {
				if (file.createNewFile()) {
					return file;
				}
			} catch (IOException ignore) {
			}
		}
		return null;
	}

	public static MappedByteBuffer mapFontFile(Context context, Uri uri) {
		// try-with-resources closes the stream and the descriptor after mapping; a mapping, once
		// made, stays valid after its channel is closed.
		try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "", null)) {
			if(pfd == null) return null;
			try (FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
				FileChannel channel = in.getChannel();
				long size = channel.size();
				FileChannel.MapMode mapMode = FileChannel.MapMode.READ_ONLY;
				MappedByteBuffer map = channel.map(mapMode, 0, size);
				return map;
			}
		} catch(IOException e) {
			// An IOException from opening the URI, reading the size or mapping yields null.
			return null;
		}
	}
}
