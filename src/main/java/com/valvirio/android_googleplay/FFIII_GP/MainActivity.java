/*
 * Hosts the game's OpenGL view as its renderer and drives a native library through init, touch,
 * render, pause, resume and quit. Touches arrive on the UI thread and are stored, normalized to a
 * letterboxed viewport, under the activity lock. Each onDrawFrame forwards them to touch and calls
 * render under that same lock, so input updates and frames never interleave. Static methods reach
 * the activity through instance, which is set only in onSurfaceCreated. They handle assets,
 * message tables, fonts, textures, sound slots, key polling, text input and dialogs. onPause
 * pauses the native side and the sound, and a later frame resumes them once the keyguard is gone.
 */
package com.valvirio.android_googleplay.FFIII_GP;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainActivity extends Activity
implements GLSurfaceView.Renderer
{
  /**
   * Loaded when the class initializes, before any native method of this class can run.
   */
  static
  {
    System.loadLibrary("jniproxy");
  }
  
  /**
   * Set in onSurfaceCreated, not in onCreate, so static helpers that read it must not run before
   * the GL surface exists.
   */
  public static MainActivity instance;
  
  /**
   * Shared by all activity instances; used by the static sound methods and by onPause,
   * onDrawFrame, onDestroy and shutdown.
   */
  static SoundManager sound = new SoundManager();
  
  GLSurfaceView glView;
  
  /**
   * Number of in-viewport touch points, from 0 to 2. Their coordinates sit in the first touchCount
   * entries of touchX and touchY.
   */
  int touchCount;
  
  /**
   * Count passed to touch as the prior value; onDrawFrame sets it after each call and onTouchEvent
   * may raise it. So a one-finger tap that begins and ends between two frames still arrives as
   * touch(0, 1).
   */
  int prevTouchCount;
  
  float[] touchX = new float[2];
  
  float[] touchY = new float[2];
  
  /**
   * Bitmask of keys not yet read by getKeyEvent; bit 0x2 is Back.
   */
  int pendingKeys;
  
  /**
   * Once true, onDrawFrame returns at once; set by appEnd and shutdown.
   */
  boolean finished;
  
  /**
   * Letterboxed viewport in surface pixels, computed in onSurfaceChanged and used to map touches
   * into the range 0 to 1.
   */
  int viewportX;
  
  int viewportY;
  
  int viewportWidth;
  
  int viewportHeight;
  
  /**
   * Index into loadFile's language list. It is read at startup from the first byte of the raw
   * language resource or set by setLanguage. decodeString converts from Shift-JIS for 0 and leaves
   * data unchanged for 6 and 7.
   */
  int language;
  
  static byte[] readAsset(String fileName)
  {
    return DLActivity.loadResource(fileName);
  }
  
  /**
   * When true, Back is queued for getKeyEvent instead of reaching the system; changed by
   * assignBackButton.
   */
  boolean backButtonEnabled;
  
  /**
   * Set when onPause pauses the native side, so the next drawable frame resumes it.
   */
  boolean needsResume;
  
  /**
   * Frames to skip before rendering starts. onCreate sets 30 when init returns 0, and while it is
   * non-zero onPause does not pause the native side.
   */
  int frameDelay;
  
  /**
   * Ends the app without the exit dialog: super.finish bypasses the overridden finish, and
   * System.exit ends the process after the sounds stop.
   */
  public void appEnd()
  {
    this.finished = true;
    super.finish();
    sound.stopAll();
    System.exit(0);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    
    InputStream stream = null;
    // If the resource cannot be read, language keeps its default of 0.
    try
    {
      Resources resources = getResources();
      stream = resources.openRawResource(R.raw.lanuage);
      byte[] firstByte = new byte[1];
      stream.read(firstByte);
      this.language = firstByte[0];
    }
    catch (Exception e)
    {
    }
    try
    {
      stream.close();
    }
    catch (Exception e)
    {
    }
    this.glView = new GLSurfaceView(this);
    this.glView.setRenderer(this);
    setContentView(this.glView);
    BootActivity.isInitialized();
    // A zero from init delays rendering by 30 frames; any other value leaves frameDelay at 0.
    if (init() == 0) {
      this.frameDelay = 30;
    }
  }
  
  protected void onDestroy()
  {
    quit();
    sound.stopAll();
    super.onDestroy();
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // When the game has enabled Back, bit 0x2 is queued for getKeyEvent and the
    // system handling is skipped.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.backButtonEnabled))
    {
      this.pendingKeys |= 0x2;
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  protected void onPause()
  {
    this.glView.onPause();
    super.onPause();
    // The soft keyboard of an open text-input dialog is hidden before pausing.
    if (this.editText != null)
    {
      ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
    }
    synchronized (this)
    {
      // The native side is paused only after the startup delay has run out. The lock keeps this
      // from overlapping a frame or a touch update.
      if (this.frameDelay == 0)
      {
        pause();
        sound.setAllPaused(true);
        this.needsResume = true;
      }
    }
  }
  
  protected void onResume()
  {
    super.onResume();
    this.glView.onResume();
  }
  
  public void onDrawFrame(GL10 gl)
  {
    if (this.finished) {
      return;
    }
    if (this.frameDelay != 0)
    {
      this.frameDelay -= 1;
      return;
    }
    synchronized (this)
    {
      // While the lock screen still restricts input, the frame is skipped and the check repeats on
      // the next frame after another 50 ms wait. Touch counts are cleared before resuming, so
      // touches from before the pause are not forwarded.
      if (this.needsResume)
      {
        try
        {
          Thread.sleep(50L);
        }
        catch (Exception e) {}
        KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
          return;
        }
        this.touchCount = 0;
        this.prevTouchCount = 0;
        this.needsResume = false;
        sound.setAllPaused(false);
        resume();
      }
      // Both coordinate pairs are always passed, even when fewer points are active; count tells
      // the native side how many are valid.
      touch(this.touchCount, this.prevTouchCount, this.touchX[0], this.touchY[0], this.touchX[1], this.touchY[1]);
      this.prevTouchCount = this.touchCount;
      render();
      sound.updateFades();
    }
    // While a text-input dialog is open, each frame ends with a 50 ms sleep, which slows the
    // render thread.
    if (this.editText != null)
    {
      try
      {
        Thread.sleep(50L);
      }
      catch (Exception e) {}
      return;
    }
  }
  
  public static void setLanguage(int code)
  {
    instance.language = code;
  }
  
  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    // Rebinds the static instance each time a surface is created.
    instance = this;
  }
  
  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
    // Fits an 800:480 area inside the surface, comparing cross products instead of dividing. For
    // 1280x720, 480*1280 = 614400 is at least 800*720 = 576000, so the height stays 720 and the
    // width becomes 1200. The viewport then starts at x = 40, y = 0.
    if (480 * width >= 800 * height)
    {
      this.viewportHeight = height;
      this.viewportWidth = (height * 800 / 480);
    }
    else
    {
      this.viewportWidth = width;
      this.viewportHeight = (width * 480 / 800);
    }
    this.viewportX = ((width - this.viewportWidth) / 2);
    this.viewportY = ((height - this.viewportHeight) / 2);
    gl.glViewport(this.viewportX, this.viewportY, this.viewportWidth, this.viewportHeight);
  }
  
  public synchronized boolean onTouchEvent(MotionEvent event)
  {
    // Coordinates become fractions of the viewport: x 640 with viewportX 40 and width 1200 gives
    // 0.5. Points outside [0, 1) are dropped, and at most two are kept.
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN: 
    case MotionEvent.ACTION_MOVE: 
    case MotionEvent.ACTION_POINTER_2_DOWN: 
      this.touchCount = 0;
      for (int i = 0; (i < event.getPointerCount()) && (this.touchCount < 2); i++)
      {
        this.touchX[this.touchCount] = ((event.getX(i) - this.viewportX) / this.viewportWidth);
        this.touchY[this.touchCount] = ((event.getY(i) - this.viewportY) / this.viewportHeight);
        if ((this.touchX[this.touchCount] >= 0.0F) && (this.touchX[this.touchCount] < 1.0F) && (this.touchY[this.touchCount] >= 0.0F) && (this.touchY[this.touchCount] < 1.0F)) {
          this.touchCount += 1;
        }
      }
      this.prevTouchCount = Math.max(this.touchCount, this.prevTouchCount);
      break;
    case MotionEvent.ACTION_UP: 
      this.touchCount = 0;
      break;
    case MotionEvent.ACTION_POINTER_2_UP: 
      // On a second-pointer release, only the primary pointer's position is kept, as the single
      // remaining touch.
      this.touchCount = 0;
      this.touchX[this.touchCount] = ((event.getX() - this.viewportX) / this.viewportWidth);
      this.touchY[this.touchCount] = ((event.getY() - this.viewportY) / this.viewportHeight);
      if ((this.touchX[this.touchCount] >= 0.0F) && (this.touchX[this.touchCount] < 1.0F) && (this.touchY[this.touchCount] >= 0.0F) && (this.touchY[this.touchCount] < 1.0F)) {
        this.touchCount += 1;
      }
      this.prevTouchCount = Math.max(this.touchCount, this.prevTouchCount);
    }
    // A previous count of 2 is reset to the current count, so the raised value survives only for
    // single touches.
    if (this.prevTouchCount == 2) {
      this.prevTouchCount = this.touchCount;
    }
    return true;
  }
  
  /**
   * Yields the thread until the frame number differs from currentFrame, then returns the new
   * number. The frame number counts 3 per 100 ms, which is 30 per second.
   */
  public static long getCurrentFrame(long currentFrame)
  {
    long newFrame;
    for (;;)
    {
      newFrame = System.currentTimeMillis() * 3L / 100L;
      if (newFrame != currentFrame) {
        break;
      }
      try
      {
        Thread.yield();
      }
      catch (Exception e) {}
    }
    return newFrame;
  }
  
  public static int getKeyEvent()
  {
    // Returns the queued key bits and clears them, so each press is reported once.
    int event = instance.pendingKeys;
    instance.pendingKeys = 0;
    return event;
  }
  
  public static void trace(String message) {}
  
  public static void assignBackButton(int enabled)
  {
    // Disabling Back also drops any Back press still queued.
    instance.backButtonEnabled = (enabled != 0);
    if (enabled == 0) {
      instance.pendingKeys = 0;
    }
  }
  
  public static int getLanguage()
  {
    return instance.language;
  }
  
  public static byte[] loadFile(String fileName)
  {
    String[] languageNames = { 
      "ja", "en", "fr", "de", "it", "es", "zh_CN", "zh_TW" };
    // Looks first under the language folder, then under "files/". For example, language 1 and
    // "msg.msd" gives "en.lproj/msg.msd". language must be 0 to 7 for this lookup. A found .msd
    // file whose name does not start with 'e' is converted by decodeString; other files, and null,
    // pass through.
    int i = fileName.lastIndexOf('.');
    // The extension includes the dot, or is empty when the name has no dot.
    String extension = fileName.substring(i == -1 ? 
      fileName.length() : i);
    byte[] fileData = readAsset(languageNames[getLanguage()] + 
      ".lproj/" + fileName);
    if (fileData == null) {
      fileData = readAsset("files/" + fileName);
    }
    if (fileData != null) {
      if (extension.equals(".msd")) {
        if (fileName.charAt(0) != 'e') {
          fileData = decodeString(fileData);
        }
      }
    }
    return fileData;
  }
  
  // Re-encodes the strings of a message table as UTF-8 and rewrites the entry offsets.
  public static byte[] decodeString(byte[] data)
  {
    if ((instance.language == 6) || (instance.language == 7)) {
      return data;
    }
    // Buffer is three times the input size, since each source byte becomes at most three UTF-8
    // bytes.
    byte[] result = new byte[data.length * 3];
    String codePage = instance.language == 0 ? "SJIS" : "windows-1252";
    // Layout read here: an entry count as a little-endian int at bytes 8 to 11, then 12-byte
    // entries from offset 16. Each entry has a string-count byte at +4 and a little-endian data
    // offset at +8, pointing to consecutive NUL-terminated strings.
    int entryCount = data[8] & 0xFF | (data[9] & 0xFF) << 8 | 
      (data[10] & 0xFF) << 16 | (data[11] & 0xFF) << 24;
    int srcEntryOffset = 16;
    int destEntryOffset = 16;
    // The header and entry table are copied unchanged, and converted strings start right after
    // them; with 2 entries that is at 2*12+16 = 40.
    System.arraycopy(data, 0, result, 0, entryCount * 12 + 16);
    int destDataOffset = entryCount * 12 + 16;
    for (int i = 0; i < entryCount; i++)
    {
      // Each entry's data offset is rewritten to where its strings land in the output.
      result[(destEntryOffset + 8)] = ((byte)destDataOffset);
      result[(destEntryOffset + 8 + 1)] = ((byte)(destDataOffset >> 8));
      result[(destEntryOffset + 8 + 2)] = ((byte)(destDataOffset >> 16));
      result[(destEntryOffset + 8 + 3)] = ((byte)(destDataOffset >> 24));
      int stringCount = data[(srcEntryOffset + 4)] & 0xFF;
      int srcDataOffset = data[(srcEntryOffset + 8)] & 0xFF | 
        (data[(srcEntryOffset + 8 + 1)] & 0xFF) << 8 | 
        (data[(srcEntryOffset + 8 + 2)] & 0xFF) << 16 | 
        (data[(srcEntryOffset + 8 + 3)] & 0xFF) << 24;
      for (int j = 0; j < stringCount; j++)
      {
        int stringLength = 0;
        while (data[(srcDataOffset + stringLength)] != 0) {
          stringLength++;
        }
        byte[] encodedString;
        try
        {
          encodedString = new String(data, srcDataOffset, 
            stringLength, codePage).getBytes("UTF-8");
        }
        catch (Exception e)
        {
          // A string that fails to convert becomes one zero byte, followed by its usual
          // terminator.
          encodedString = new byte[1];
        }
        System.arraycopy(encodedString, 0, result, 
          destDataOffset, encodedString.length);
        result[(destDataOffset + encodedString.length)] = 0;
        srcDataOffset += stringLength + 1;
        destDataOffset += encodedString.length + 1;
      }
      // An extra zero byte closes each entry's group of strings.
      result[(destDataOffset++)] = 0;
      srcEntryOffset += 12;
      destEntryOffset += 12;
    }
    trace("decodeString " + entryCount);
    // Trims the oversized buffer to the bytes actually written.
    byte[] resized = new byte[destDataOffset];
    System.arraycopy(result, 0, resized, 0, destDataOffset);
    return resized;
  }
  
  void shutdown()
  {
    // finished is set before taking the lock, so later frames return early. Then, under the lock,
    // native code quits, sound stops and control passes to DLActivity.openMainOrDownload, before
    // the activity closes without the exit dialog.
    this.finished = true;
    synchronized (this)
    {
      quit();
      sound.stopAll();
      DLActivity.openMainOrDownload(this, 
        true);
      super.finish();
    }
  }
  
  public static native void encode(byte[] data, int length);
  
  public native int init();
  
  public native void quit();
  
  public native void pause();
  
  public native void resume();
  
  public native void touch(int count, int prevCount, float x0, float y0, float x1, float y1);
  
  public native void render();
  
  /**
   * Non-null while a text-input dialog is open; that dialog's listeners set it back to null.
   */
  EditText editText;
  
  /**
   * Text confirmed in that dialog, handed out once by getEditText.
   */
  String editTextValue;
  
  public static String getEditText()
  {
    String value = instance.editTextValue;
    instance.editTextValue = null;
    return value;
  }
  
  public static void createEditText(String message)
  {
    // Clears any earlier answer before the dialog shows, so getEditText returns null until OK is
    // pressed.
    instance.editTextValue = null;
    instance.runOnUiThread(new CodeInputDialogRunnable(message));
  }
  
  public static int[] drawFont(String text, int bitmapSize, 
    int fontSize, int baseline)
  {
    // Draws at y = baseline - (top + bottom) / 2, so top -30 and bottom 8 put the text at baseline
    // + 11. result[0] is the measured text width, followed by bitmapSize squared ARGB pixels, row
    // by row.
    Paint paint = new Paint();
    paint.setTextSize(fontSize);
    Paint.FontMetrics metrics = paint.getFontMetrics();
    
    Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, 
      Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    paint.setAntiAlias(true);
    canvas.drawText(text, 0.0F, 
      baseline - (metrics.top + metrics.bottom) / 2.0F, paint);
    
    int[] result = new int[bitmapSize * bitmapSize + 1];
    result[0] = ((int)paint.measureText(text));
    bitmap.getPixels(result, 1, bitmapSize, 0, 0, bitmapSize, bitmapSize);
    bitmap.recycle();
    return result;
  }
  
  public static int[] loadTexture(byte[] textureData)
  {
    // Returns the width and height, then the ARGB pixels row by row. inScaled is off, so density
    // scaling does not change the decoded size.
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inScaled = false;
    Bitmap bitmap = BitmapFactory.decodeByteArray(textureData, 0, 
      textureData.length, options);
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] resultArray = new int[width * height + 2];
    resultArray[0] = width;
    resultArray[1] = height;
    bitmap.getPixels(resultArray, 2, width, 0, 0, width, height);
    bitmap.recycle();
    return resultArray;
  }
  
  public static void playSound(int slot, String soundName)
  {
    sound.playChannel(slot, soundName);
  }
  
  public static void stopSound(int slot)
  {
    sound.stopChannel(slot);
  }
  
  public static void setSoundVolume(int slot, float volume)
  {
    sound.setChannelVolume(slot, volume);
  }
  
  public static void pauseSound(int slot, int pause)
  {
    sound.setChannelPaused(slot, pause);
  }
  
  public static int getSoundState(int slot)
  {
    return sound.getChannelState(slot);
  }
  
  public static void startDownload()
  {
    instance.runOnUiThread(new ShowDialogRunnable());
  }
  
  public static void webTo()
  {
    instance.runOnUiThread(new OpenRecommendUrlRunnable());
  }
  
  public static void createSaveFile(int size)
  {
    FileOutputStream out = null;
    try
    {
      // A private, zero-filled file of the given size replaces any existing save.
      out = instance.openFileOutput("save.bin", MODE_PRIVATE);
      out.write(new byte[size]);
    }
    catch (Exception e) {}
    try
    {
      out.close();
    }
    catch (Exception e) {}
  }
  
  public void finish()
  {
    // Routes calls to finish to the exit confirmation dialog; appEnd and shutdown call
    // super.finish to actually close.
    showDialog(0);
  }
  
  protected Dialog onCreateDialog(int id)
  {
    AlertDialog dialog = null;
    AlertDialog.Builder builder;
    // Id 0 asks whether to quit and id 2 whether to download; any other id gives null.
    if (id == 0)
    {
      builder = new AlertDialog.Builder(this);
      builder.setTitle(getString(R.string.dialog_title_question));
      builder.setMessage(getString(R.string.dialog_application_end));
      builder.setPositiveButton(getString(R.string.button_yes), 
        new AppEndClickListener(this));
      builder.setNegativeButton(getString(R.string.button_no), 
        new NoOpMainClickListener(this));
      dialog = builder.create();
    }
    else if (id == 2)
    {
      builder = new AlertDialog.Builder(this);
      builder.setTitle(getString(R.string.dialog_title_info));
      builder.setMessage(getString(R.string.dialog_application_download));
      builder.setPositiveButton(getString(R.string.button_yes), 
        new ConfirmClickListener(this));
      builder.setNegativeButton(getString(R.string.button_no), 
        new NoOpMainClickListener(this));
      dialog = builder.create();
    }
    return dialog;
  }
}
