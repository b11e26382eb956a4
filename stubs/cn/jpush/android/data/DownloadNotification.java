// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.data;

public class DownloadNotification extends PushEntity {

    public String title;
    public String fileName;
    public String fileDir;
    public String filePath;
    public String downloadedFile;
    public boolean installing;
}
