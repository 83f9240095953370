/*
 * Shows two lists of the signed-in user's local video files. getDownloadingVideo lists names
 * containing "mp4" in the user's video folder, and getProfileWiseVideo lists every file in its
 * Encry subfolder. Each file is marked with progress from GlobalValue.downloadingVideoModels when
 * a download title matches. Both lists load once storage permission is granted in onCreateView and
 * again on each resume, where VideoDownLoadOrNot either refreshes once or starts a Timer that
 * refreshes every three seconds while downloads are listed. Playing an Encry entry decrypts it on
 * a background thread into decfile and then opens PlayerLocalActivity on the main thread.
 * DeleteDecrypedFile removes that plaintext copy when decryption fails or the fragment is no
 * longer added.
 */
package com.branovel.playnow.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovel.playnow.Model.LocalFileModel;
import com.branovel.playnow.Model.VideoModel;
import com.branovel.playnow.R;
import com.branovel.playnow.activity.HomeActivity;
import com.branovel.playnow.activity.PlayerLocalActivity;
import com.branovel.playnow.adapter.VideoDownloadAdapter;
import com.branovel.playnow.filehelper.EncryptDecryptUtils;
import com.branovel.playnow.filehelper.EncryptDecryptUtils1;
import com.branovel.playnow.filehelper.FileUtils;
import com.branovel.playnow.helper.GlobalValue;
import com.branovel.playnow.helper.ReadWritePermission;
import com.branovel.playnow.helper.SessionManager;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class DownloadFragment extends Fragment {

    /**
     * Cached root view, so a later onCreateView returns the same view without inflating or wiring
     * it again.
     */
    View rootview;
    private RecyclerView recycleView, ry_videoDownloading;
    ProgressBar progressBar;
    SessionManager sessionManager;
    ThinDownloadManager downloadManager;
    Dialog pd;
    /**
     * Drives the periodic list refresh. It is replaced on each resume that finds active downloads,
     * and cancelled in onDestroy or when a list load finds no downloads.
     */
    Timer timer;
    ArrayList<String> arrayList = new ArrayList<>();
    boolean mUserVisibleHint = true;
    /**
     * Plaintext file written by the latest decryptFile call; null until the first play.
     * DeleteDecrypedFile acts on whatever it holds when called.
     */
    File decfile = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Setup runs only for the first view, so listeners and the permission request are not
        // repeated when the view is reused.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_download, container, false);
            sessionManager = new SessionManager(getActivity());
            downloadManager = new ThinDownloadManager();
            initUI(rootview);
            arrayList.clear();

            // Both loaders read external storage, so they run only after ReadWritePermission
            // reports a grant. The downloading list is filled first, then the Encry list.
            new ReadWritePermission(getActivity(), rootview, new ReadWritePermission.onPermissionListener() {
                @Override
                public void onPermissionGrand() {
                    getDownloadingVideo();
                    getProfileWiseVideo();
                }
            }).requestPermission();
        }
        return rootview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts hidden. The setUserVisibleHint override forwards to onResume only when visible
        // and already resumed, so nothing is refreshed from here.
        setUserVisibleHint(false);
    }

    private void initUI(View rootview) {
        progressBar = rootview.findViewById(R.id.progressBar);
        recycleView = rootview.findViewById(R.id.ry_videoDownloaded);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycleView.setLayoutManager(layoutManager);

        ry_videoDownloading = rootview.findViewById(R.id.ry_videoDownloading);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        ry_videoDownloading.setLayoutManager(layoutManager1);

    }

    /**
     * Rebuilds the lower list from the Encry folder each time it is called, with a new adapter, so
     * deletions and progress changes show only after another call.
     */
    public void getProfileWiseVideo() {
        String path = "";
        // From API 30 the folder is under the public Documents directory; older devices use the
        // external storage root. For user id 42 the path ends in /Video/42/Encry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/.PlayNow" + "/Video/" + sessionManager.getUserId() + "/Encry";

        } else {
            path = Environment.getExternalStorageDirectory().toString() + "/.PlayNow" + "/Video/" + sessionManager.getUserId() + "/Encry";
        }
        Log.e("Files", "Path: " + path);

        File directory = new File(path);
        // listFiles returns null when the folder is missing or unreadable. In that case no adapter
        // is set and the list keeps its earlier content.
        File[] files = directory.listFiles();

        String titlename = "";
        if (files != null) {
            Log.e("Files", "Size: " + files.length);
            ArrayList<LocalFileModel> localFileModels = new ArrayList<>();
            ArrayList<String> list = new ArrayList<>();
            ArrayList<VideoModel> videoModels = new ArrayList<>();
            ArrayList<LocalFileModel> localFileModels1 = new ArrayList<>();

            for (int i = 0; i < files.length; i++) {
                titlename = files[i].getName();
                // Drops the extension for display: "clip.mp4" becomes "clip".
                titlename = titlename.substring(0, titlename.lastIndexOf("."));
                // With no downloads running, every file is shown as complete with progress 100 and
                // download id -1.
                if (GlobalValue.downloadingVideoModels.isEmpty()) {
                    localFileModels.add(new LocalFileModel(titlename, files[i].getAbsolutePath(), 100, "", -1));
                } else {
                    boolean b = false;
                    // Titles are compared with the full file name, extension included. Example:
                    // downloads ["a.mp4","b.mp4"] and file "c.mp4" find no match, so at j=1 (the
                    // last index) with b still false the file is added as complete. File "a.mp4"
                    // matches at j=0, and b stays true, so j=1 adds nothing more.
                    for (int j = 0; j < GlobalValue.downloadingVideoModels.size(); j++) {
                        if (GlobalValue.downloadingVideoModels.get(j).getVideo_title().equals(files[i].getName())) {
                            b = true;
                            localFileModels.add(new LocalFileModel(titlename, files[i].getAbsolutePath(), GlobalValue.downloadingVideoModels.get(j).getVideo_download_process(), "", GlobalValue.downloadingVideoModels.get(j).getVideo_download_id()));
                            localFileModels1.add(new LocalFileModel(titlename, files[i].getAbsolutePath(), GlobalValue.downloadingVideoModels.get(j).getVideo_download_process(), "", GlobalValue.downloadingVideoModels.get(j).getVideo_download_id()));

                        } else {
                            if (j == GlobalValue.downloadingVideoModels.size() - 1 && !b) {
                                localFileModels.add(new LocalFileModel(titlename, files[i].getAbsolutePath(), 100, "", -1));
                            }
                        }
                    }
                }
            }

            // Once no downloads remain, the periodic refresh is stopped from here as well as from
            // the timer task.
            if (GlobalValue.downloadingVideoModels.isEmpty()) {
                if (timer != null)
                    timer.cancel();
            }

            VideoDownloadAdapter adapter = new VideoDownloadAdapter(getActivity(), localFileModels, new VideoDownloadAdapter.onVideoPlayListener() {
                @Override
                public void onVideoPlay(String videoName, String videoPath, int process, int downloadId) {
                    Log.e("Video Title :: ", videoName);
                    // Stays visible until decryptFile's main-thread callback hides it.
                    progressBar.setVisibility(View.VISIBLE);
                    // Decrypts off the main thread; decryptFile starts the player back on it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The key comes from the EncryptDecryptUtils1 singleton. Each
                                // listed failure deletes whatever part of decfile was written.
                                decryptFile(videoPath, EncryptDecryptUtils1.getInstance(getActivity()).getSecretKey(), videoName);
                            } catch (IOException e) {
                                e.printStackTrace();
                                DeleteDecrypedFile();
                            } catch (NoSuchPaddingException e) {
                                e.printStackTrace();
                                DeleteDecrypedFile();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                                DeleteDecrypedFile();
                            } catch (InvalidKeyException e) {
                                e.printStackTrace();
                                DeleteDecrypedFile();
                            }
                        }
                    }).start();

                }

                @Override
                public void onVideoDelete(String videoName, String videoPath, int process, int downloadId) {


                    // On a successful delete only this Encry list is reloaded. A failed delete
                    // just logs.
                    File deletefile = new File(videoPath);

                    if (deletefile.exists()) {

                        if (deletefile.delete()) {
                            Log.e("file Deleted ::", videoPath);
                            arrayList.clear();
                            getProfileWiseVideo();
                        } else {
                            Log.e("file not Deleted ::", videoPath);
                        }
                    }
                }
            });
            recycleView.setAdapter(adapter);
        }
    }

    /**
     * Same matching as getProfileWiseVideo, but for the user's video folder itself, and it fills
     * the upper ry_videoDownloading list.
     */
    public void getDownloadingVideo() {
        String path = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/.PlayNow" + "/Video/" + sessionManager.getUserId();
        } else {
            path = Environment.getExternalStorageDirectory().toString() + "/.PlayNow" + "/Video/" + sessionManager.getUserId();
        }
        Log.e("Files", "Path: " + path);

        File directory = new File(path);
        File[] files = directory.listFiles();

        String titlename = "";
        if (files != null) {
            Log.e("Files", "Size: " + files.length);
            ArrayList<LocalFileModel> localFileModels = new ArrayList<>();
            ArrayList<String> list = new ArrayList<>();
            ArrayList<VideoModel> videoModels = new ArrayList<>();
            ArrayList<LocalFileModel> localFileModels1 = new ArrayList<>();

            for (int i = 0; i < files.length; i++) {
                // Matches "mp4" anywhere in the name. This includes the plaintext copies
                // decryptFile writes into this folder as name + ".mp4".
                if (files[i].getName().contains("mp4")) {
                    titlename = files[i].getName();
                    titlename = titlename.substring(0, titlename.lastIndexOf("."));
                    if (GlobalValue.downloadingVideoModels.isEmpty()) {
                        localFileModels.add(new LocalFileModel(titlename, files[i].getAbsolutePath(), 100, "", -1));
                    } else {
                        boolean b = false;
                        for (int j = 0; j < GlobalValue.downloadingVideoModels.size(); j++) {
                            if (GlobalValue.downloadingVideoModels.get(j).getVideo_title().equals(files[i].getName())) {
                                b = true;
                                localFileModels.add(new LocalFileModel(titlename, files[i].getAbsolutePath(), GlobalValue.downloadingVideoModels.get(j).getVideo_download_process(), "", GlobalValue.downloadingVideoModels.get(j).getVideo_download_id()));
                                localFileModels1.add(new LocalFileModel(titlename, files[i].getAbsolutePath(), GlobalValue.downloadingVideoModels.get(j).getVideo_download_process(), "", GlobalValue.downloadingVideoModels.get(j).getVideo_download_id()));

                            } else {
                                if (j == GlobalValue.downloadingVideoModels.size() - 1 && !b) {
                                    localFileModels.add(new LocalFileModel(titlename, files[i].getAbsolutePath(), 100, "", -1));
                                }
                            }
                        }
                    }
                }
            }
            if (GlobalValue.downloadingVideoModels.isEmpty()) {
                if (timer != null)
                    timer.cancel();
            }


            VideoDownloadAdapter adapter = new VideoDownloadAdapter(getActivity(), localFileModels, new VideoDownloadAdapter.onVideoPlayListener() {
                // Tapping an entry in this list does nothing.
                @Override
                public void onVideoPlay(String videoName, String videoPath, int process, int downloadId) {

                }

                @Override
                public void onVideoDelete(String videoName, String videoPath, int process, int downloadId) {
                    File deletefile = new File(videoPath);
                    if (deletefile.exists()) {

                        if (deletefile.delete()) {
                            Log.e("file Deleted ::", videoPath);
                            arrayList.clear();
                            // Reloads only the upper list after the file is removed.
                            getDownloadingVideo();
                        } else {
                            Log.e("file not Deleted ::", videoPath);
                        }
                    }

                }
            });
            ry_videoDownloading.setAdapter(adapter);
        }
    }

    /**
     * Reads the whole file into memory and decodes it with the EncryptDecryptUtils key. On any
     * Exception, or on OutOfMemoryError (an Error, so the first catch does not take it), it
     * deletes the source file, reloads the Encry list and returns null.
     */
    private byte[] decrypt(String filepath) {

        try {

            byte[] encryptedData = FileUtils.readFile(filepath);
            return EncryptDecryptUtils.decode(EncryptDecryptUtils.getInstance(getActivity()).getSecretKey(), encryptedData);

        } catch (Exception e) {
            File deletefile = new File(filepath);
            if (deletefile.exists()) {
                if (deletefile.delete()) {
                    Log.e("file Deleted ::", filepath);
                    arrayList.clear();
                    getProfileWiseVideo();
                } else {
                    Log.e("file not Deleted ::", filepath);
                }
            }
            System.out.println("File Decrpytion failed : :" + e.getMessage());
        } catch (OutOfMemoryError e) {
            File deletefile = new File(filepath);
            if (deletefile.exists()) {
                if (deletefile.delete()) {
                    Log.e("file Deleted ::", filepath);
                    arrayList.clear();
                    getProfileWiseVideo();
                } else {
                    Log.e("file not Deleted ::", filepath);
                }
            }
            System.out.println("File Decrpytion failed : \n" + e.getMessage());
        }

        return null;
    }

    /**
     * Writes the given bytes to a file named filename in the Video/000 folder and returns it. For
     * null input it shows a toast and returns null. If an IO error occurs after the File is
     * assigned, that File is still returned.
     */
    private File createFile(byte[] decodedString, String filename, int videoid) {

        File file = null;

        if (decodedString != null) {

            try {
                File folder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/.PlayNow/Video/000");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + "/.PlayNow/Video/000" + File.separator);
                }

                File dir = new File(folder + File.separator);
                if (!dir.exists()) {
                    // mkdir creates only the last folder level, so the parent folders must already
                    // exist.
                    dir.mkdir();
                }

                file = new File(folder + File.separator + filename);
                file.createNewFile();
                // Write the bytes in file
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(decodedString);
                fos.close();

                return file;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else

            Toast.makeText(getActivity(), "This video is not playable.", Toast.LENGTH_SHORT).show();
        return file;
    }

    /**
     * Streams the encrypted file through an AES cipher into decfile, then posts the player launch
     * to the main thread. It runs on the worker thread started in onVideoPlay, and its checked
     * exceptions go back to that thread's handlers.
     */
    private void decryptFile(String filepath, SecretKey secretKey, String name)
            throws IOException, NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException {
        File filetobedecrypted = new File(filepath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The plaintext is placed in the user's video folder as name + ".mp4", overwriting a
            // file of that name if one exists.
            decfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/.PlayNow" + "/Video/" + sessionManager.getUserId() + "/" + name + ".mp4");
        } else {
            decfile = new File(Environment.getExternalStorageDirectory() + "/.PlayNow" + "/Video/" + sessionManager.getUserId() + "/" + name + ".mp4");
        }

        if (!decfile.exists()) {
            decfile.createNewFile();
        }

        try (FileOutputStream fos = new FileOutputStream(decfile);
             FileInputStream fis = new FileInputStream(filetobedecrypted)) {
            // "AES" uses the provider's default mode and padding. The key and transformation have
            // to match the ones used to encrypt the file, or the output is wrong or init fails.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            CipherOutputStream cos = new CipherOutputStream(fos, cipher);
            byte[] bytes = new byte[1024];
            int read;
            // read returns -1 at end of file, so the loop copies 1024-byte chunks until then.
            while ((read = fis.read(bytes)) >= 0) {
                cos.write(bytes, 0, read);
                cos.flush();
            }
            // Closing the CipherOutputStream writes the final cipher block; without it the tail of
            // the video would be missing.
            cos.close();
        }

        // Views and startActivity must be used on the UI thread, so the launch is posted to the
        // main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                // If the fragment was detached while decrypting, getActivity() can no longer start
                // the player, so the plaintext copy is deleted instead.
                if (!isAdded()) {
                    DeleteDecrypedFile();
                    return;
                }
                Intent intent = new Intent(getActivity(), PlayerLocalActivity.class);
                // PlayerLocalActivity receives the plaintext path, with type "Local", an empty
                // video id and duration "0".
                intent.putExtra("videourl", decfile.toString());
                intent.putExtra("videoname", name);
                intent.putExtra("videoid", "");
                intent.putExtra("type", "Local");
                intent.putExtra("duration", "0");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        ((HomeActivity) getActivity()).TabSelectDownload();
        VideoDownLoadOrNot();
    }

    /**
     * Called from onResume. With no downloads listed it loads both lists once; otherwise it keeps
     * them updating until the downloads finish.
     */
    public void VideoDownLoadOrNot() {
        try {
            // new Handler() binds to the calling thread's looper (the main thread from onResume),
            // so refreshes posted from the Timer thread touch views on the UI thread.
            Handler handler = new Handler();

            Runnable Update = new Runnable() {
                @Override
                public void run() {
                    getDownloadingVideo();
                    getProfileWiseVideo();
                }
            };

            Handler handler1 = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    getDownloadingVideo();
                    getProfileWiseVideo();
                }
            };
            if (GlobalValue.downloadingVideoModels.isEmpty()) {
                getDownloadingVideo();
                getProfileWiseVideo();
            } else {
                // Refresh both lists periodically until no download is running, then once more;
                // a timer left from an earlier resume is cancelled first
                if (timer != null)
                    timer.cancel();
                // Any timer left from an earlier resume is cancelled above, so only one refresh
                // loop runs at a time.
                timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer thread. Once downloads are empty, it cancels the timer
                        // and this task, then posts one last refresh so the lists show final
                        // progress.
                        if (GlobalValue.downloadingVideoModels.isEmpty()) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            Log.e("Is Empty :: ", "Yes");
                            cancel();
                            handler.post(Update);
                        } else {
                            handler.post(Update);
                        }
                    }
                };
                // First refresh after 300 ms, then every 3000 ms: at 0.3 s, 3.3 s, 6.3 s and so
                // on.
                timer.schedule(task, 300, 3000);
            }

        } catch (Exception e) {
            Log.e("B value :: ", "simple");
            e.printStackTrace();
        }
    }

    /**
     * Expects decfile to be set; it is null until decryptFile first assigns it.
     */
    public void DeleteDecrypedFile() {
        if (decfile.exists()) {
            if (decfile.delete()) {
                Log.e("file Deleted ::", decfile.toString());
            } else {
                Log.e("file not Deleted ::", decfile.toString());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the timer so it no longer posts refreshes for a destroyed fragment.
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible while already resumed refreshes the tab and lists the same way a resume
        // does.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }
}
