// Stand-in for the runtime's RandomAccessFile: reads and writes bytes at a position of a file.
package anywheresoftware.b4a.randomaccessfile;

import java.io.IOException;

public class RandomAccessFile {
	private java.io.RandomAccessFile file;

	public void Initialize(String dir, String fileName, boolean readOnly) throws IOException {
		file = new java.io.RandomAccessFile(new java.io.File(dir, fileName), readOnly ? "r" : "rw");
	}

	/**
	 * This stub keeps no CurrentPosition, and each call seeks to the position it is given, unlike
	 * the runtime's RandomAccessFile, whose CurrentPosition moves past the bytes handled.
	 */
	public int ReadBytes(byte[] buffer, int start, int length, long position) throws IOException {
		file.seek(position);
		return file.read(buffer, start, length);
	}

	public void WriteBytes(byte[] buffer, int start, int length, long position) throws IOException {
		file.seek(position);
		file.write(buffer, start, length);
	}

	public long getSize() throws IOException {
		return file.length();
	}

	public void Close() throws IOException {
		file.close();
	}
}
