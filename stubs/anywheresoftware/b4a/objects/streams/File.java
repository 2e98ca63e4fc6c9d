// Stand-in for the runtime's File keywords: the app folder is the folder the program starts from.
package anywheresoftware.b4a.objects.streams;

public class File {
	public String getDirApp() {
		return System.getProperty("user.dir");
	}

	public boolean Exists(String dir, String fileName) {
		return new java.io.File(dir, fileName).exists();
	}
}
