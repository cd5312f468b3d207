package com.valvirio.android_googleplay.FFIII_GP;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.ixvatro.sqmk.android.lib.d.a.NetException;
import net.ixvatro.sqmk.android.lib.d.a.NetUtils;
import net.ixvatro.sqmk.android.lib.d.a.ResponseCallback;

/**
 * Downloads the game data, one zip archive whose entries MainActivity reads through
 * loadResource. Dialog 0 announces the download, dialog 1 shows it running.
 */
public class DLActivity
extends Activity
implements ResponseCallback, DialogInterface.OnShowListener
{
  static final String ARCHIVE_NAME = "gamedata.zip";
  
  // The downloaded archive in the app's files folder; set by whichever screen comes first.
  static File archive;
  
  /**
   * Also sets the static field; loadResource and onResponse rely on some screen having called this
   * first in the process.
   */
  static File archive(Activity activity)
  {
    archive = new File(activity.getFilesDir(), ARCHIVE_NAME);
    return archive;
  }
  
  /**
   * The bytes of one entry of the downloaded archive, or null without an archive or that entry.
   */
  static byte[] loadResource(String fileName)
  {
    if ((archive == null) || (!archive.isFile())) {
      return null;
    }
    try
    {
      // The archive is opened anew for each entry; nothing stays open between reads.
      ZipFile zip = new ZipFile(archive);
      try
      {
        ZipEntry entry = zip.getEntry(fileName);
        if (entry == null) {
          return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(zip.getInputStream(entry), out);
        return out.toByteArray();
      }
      finally
      {
        zip.close();
      }
    }
    catch (Exception e)
    {
      // Any read or zip failure is reported like a missing entry.
      return null;
    }
  }
  
  static void copy(InputStream in, OutputStream out) throws IOException
  {
    byte[] buffer = new byte[8192];
    int read;
    // A read of 0 bytes loops on; -1 ends. Neither stream is closed here; the caller owns both.
    while ((read = in.read(buffer)) >= 0) {
      out.write(buffer, 0, read);
    }
  }
  
  /**
   * Opens the game when the archive is there and no download is asked for; else this screen.
   */
  static void openMainOrDownload(Activity activity, boolean download)
  {
    // A true download flag always leads to the download screen, even with an archive present.
    boolean ready = archive(activity).isFile() && !download;
    activity.startActivity(new Intent(activity, ready ? MainActivity.class : DLActivity.class));
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Sets archive before onResponse builds the .part path from it.
    archive(this);
    showDialog(0);
  }
  
  protected Dialog onCreateDialog(int id)
  {
    // Every id other than 1 gets the announcement dialog.
    if (id == 1)
    {
      ProgressDialog progress = new ProgressDialog(this);
      progress.setMessage(getString(R.string.dialog_downloading));
      // Not cancellable, so the download cannot be abandoned from this dialog; only onResponse
      // dismisses it.
      progress.setCancelable(false);
      progress.setOnShowListener(this);
      return progress;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getString(R.string.dialog_title_info));
    builder.setMessage(getString(R.string.dialog_download_start));
    builder.setCancelable(false);
    builder.setPositiveButton(getString(R.string.button_ok), 
      new DLActivityDialogListener(this));
    return builder.create();
  }
  
  /**
   * Each showing of dialog 1 starts a download.
   */
  public void onShow(DialogInterface dialog)
  {
    // The answer, success or failure, arrives in onResponse.
    NetUtils.fetch(getString(R.string.download_url), null, null, this, this);
  }
  
  /**
   * Called on the request thread. The archive is replaced only by one that opens as a zip.
   */
  public void onResponse(String url, InputStream stream, NetException e)
  {
    boolean done = false;
    // Written beside the archive so a partial or broken download never replaces a good one.
    File part = new File(archive.getPath() + ".part");
    if ((e == null) && (stream != null)) {
      try
      {
        FileOutputStream out = new FileOutputStream(part);
        try
        {
          copy(stream, out);
        }
        finally
        {
          out.close();
        }
        // Opening it as a zip rejects a truncated or non-zip body before the rename.
        new ZipFile(part).close();
        // A failed rename or any exception leaves done false, and dialog 0 returns for another
        // try.
        done = part.renameTo(archive);
      }
      catch (Exception ex) {}
    }
    // After a successful rename nothing is left here; otherwise this removes the partial file.
    part.delete();
    final boolean downloaded = done;
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        // Dialog and activity calls must return to the main thread.
        dismissDialog(1);
        if (downloaded)
        {
          startActivity(new Intent(DLActivity.this, MainActivity.class));
          finish();
        }
        else
        {
          showDialog(0);
        }
      }
    });
  }
}
