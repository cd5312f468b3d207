/*
 * Runs MainActivity the way the native engine drives it, with the game data written to the
 * download archive and the GL callbacks called by hand through a proxy GL10 that records
 * viewports. The tests cover the quit and download questions, text input, file lookup and
 * message-table re-encoding, fonts and textures, sound, the save file, letterboxing and input, and
 * pause handling. MainActivity.sound is static, so it is replaced before each test and stopped
 * after each one.
 */
package com.valvirio.android_googleplay.FFIII_GP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** MainActivity as the engine drives it; the test plays the GL thread, which gets no surface here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * One character as a single ISO-8859-1 byte, so re-encoding a table that holds it has to
     * change its length.
     */
    static final byte[] WIDE = "é".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);

    ActivityController<MainActivity> controller;
    MainActivity game;
    List<int[]> viewports = new ArrayList<>();
    /**
     * Only glViewport is recorded, as x, y, width and height; every other GL call is ignored and
     * returns null.
     */
    GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> {
                if (method.getName().equals("glViewport")) {
                    viewports.add(new int[] {(int) args[0], (int) args[1], (int) args[2], (int) args[3]});
                }
                return null;
            });

    @Before
    public void start() throws Exception {
        // Every media source reports a 1000 ms duration, which lets the se intro complete below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A fresh SoundManager per test keeps players and fade timers from carrying over between
        // tests.
        MainActivity.sound = new SoundManager();
        // The game data as the download screen leaves it, then the game as it opens it.
        Activity boot = Robolectric.setupActivity(Activity.class);
        // archive(boot) sets DLActivity.archive, so MainActivity reads this zip; bgm has an intro
        // (bgm_0) and a loop (bgm_1), while se has only an intro.
        Host.zip(DLActivity.archive(boot),
                "en.lproj/a.txt", "en-a".getBytes(), "files/a.txt", "a".getBytes(), "files/b.txt", "b".getBytes(),
                "ja.lproj/a.txt", "ja-a".getBytes(), "files/t.msd", table(WIDE), "files/e.msd", table(WIDE),
                "sound/bgm_0.ogg", new byte[] {1}, "sound/bgm_1.ogg", new byte[] {2},
                "sound/bgm.dat", new byte[] {20, 0, 0, 0}, "sound/se_0.ogg", new byte[] {3});
        // With the archive present and no download asked for, this starts MainActivity, and that
        // intent builds the activity under test.
        DLActivity.openMainOrDownload(boot, false);
        Intent open = shadowOf(boot).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, open).setup();
        game = controller.get();
        // The 1280 by 720 surface records the first viewport, which the letterbox test checks.
        game.onSurfaceCreated(gl, null);
        game.onSurfaceChanged(gl, 1280, 720);
    }

    @After
    public void stop() {
        MainActivity.sound.stopAll();
    }

    /**
     * The test acts as the GL thread; the pause test needs frames to drive frameDelay down.
     */
    void drawFrames(int count) {
        for (int i = 0; i < count; i++) {
            game.onDrawFrame(gl);
        }
    }

    AlertDialog dialog() throws Exception {
        return Host.newDialog(null);
    }

    @Test
    public void quittingAsksFirst() throws Exception {
        // finish does not close the game here; it brings up the quit question.
        game.finish();
        AlertDialog quit = dialog();
        assertEquals(game.getString(R.string.dialog_application_end), shadowOf(quit).getMessage());
        // No leaves the game running and not finished.
        Host.click(quit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
        assertFalse(game.finished);

        game.finish();
        // Yes ends the process through System.exit; a security manager that throws on exit lets
        // the test read status 0 and carry on, and the old one is restored afterwards.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Host.click(quit, DialogInterface.BUTTON_POSITIVE);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Both flags are already set before the exit call, since they hold after it threw.
        assertTrue(game.finished);
        assertTrue(game.isFinishing());
    }

    @Test
    public void downloadQuestionEndsTheGameForTheDownloadScreen() throws Exception {
        MainActivity.startDownload();
        AlertDialog question = dialog();
        assertEquals(game.getString(R.string.dialog_application_download), shadowOf(question).getMessage());
        // No leaves the game open and starts nothing.
        Host.click(question, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());

        MainActivity.startDownload();
        // The second question shows the same managed dialog; Yes ends the game and starts the
        // download screen.
        Host.click(question, DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.finished);
        assertTrue(game.isFinishing());
        assertEquals(DLActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webToOpensTheRecommendPage() {
        MainActivity.webTo();
        // The intent is a view action whose data is the recommend_url setting.
        Intent browse = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(game.getString(R.string.recommend_url), browse.getDataString());
    }

    @Test
    public void textInputGivesTheTypedTextOnceAndNothingOnCancel() throws Exception {
        // The input dialog's EditText is also stored in game.editText, so typing into that field
        // types into the dialog.
        MainActivity.createEditText("Name?");
        AlertDialog input = dialog();
        assertEquals("Name?", shadowOf(input).getMessage());
        game.editText.setText("Cloud");
        Host.click(input, DialogInterface.BUTTON_POSITIVE);
        assertNull(game.editText);
        // getEditText hands the typed text out once, and the second call gives null.
        assertEquals("Cloud", MainActivity.getEditText());
        assertNull(MainActivity.getEditText());

        MainActivity.createEditText("Name?");
        // Each call builds a new dialog, so the wait skips the previous one.
        AlertDialog second = Host.newDialog(input);
        game.editText.setText("x");
        // The Cancel button, and below a cancel by the dialog itself, both clear editText and
        // leave no result.
        Host.click(second, DialogInterface.BUTTON_NEGATIVE);
        assertNull(game.editText);
        assertNull(MainActivity.getEditText());

        MainActivity.createEditText("Name?");
        AlertDialog third = Host.newDialog(second);
        third.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(game.editText);
        assertNull(MainActivity.getEditText());
    }

    /** A message table: a 16-byte header with the entry count at 8, one 12-byte entry per text. */
    static byte[] table(byte[]... strings) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Strings start right after the header and both entries: 16 + 12 * 2 = 40.
        int data = 16 + 12 * 2;
        byte[] header = new byte[16 + 12 * 2];
        header[8] = 2;
        // Entry 0 holds the given strings, entry 1 one plain string.
        header[16 + 4] = (byte) strings.length;
        header[16 + 8] = (byte) data;
        int length = 0;
        for (byte[] s : strings) {
            // Each string takes its bytes plus a 0 terminator, so for table(WIDE) the length is 2
            // and entry 1 starts at 42.
            length += s.length + 1;
        }
        header[28 + 4] = 1;
        header[28 + 8] = (byte) (data + length);
        out.write(header, 0, header.length);
        for (byte[] s : strings) {
            out.write(s, 0, s.length);
            out.write(0);
        }
        // Entry 1's one plain string and its terminator.
        out.write('z');
        out.write(0);
        return out.toByteArray();
    }

    @Test
    public void filesComeFromTheLanguageFolderThenFiles() throws Exception {
        // Language 1 looks in en.lproj and language 0 in ja.lproj, each before files/; a name
        // found in neither gives null.
        assertEquals(1, MainActivity.getLanguage());
        assertArrayEquals("en-a".getBytes(), MainActivity.loadFile("a.txt"));
        assertArrayEquals("b".getBytes(), MainActivity.loadFile("b.txt"));
        assertNull(MainActivity.loadFile("c.txt"));
        MainActivity.setLanguage(0);
        assertArrayEquals("ja-a".getBytes(), MainActivity.loadFile("a.txt"));

        // Tables are re-encoded to UTF-8, with the offsets moved and an end marker after each entry.
        MainActivity.setLanguage(1);
        // The single byte becomes two UTF-8 bytes and each entry gets an extra 0, so entry 1 moves
        // from 42 to 40 + 3 + 1 = 44.
        byte[] utf8 = MainActivity.loadFile("t.msd");
        assertEquals(40, utf8[24]);
        assertEquals(40 + 3 + 1, utf8[36]);
        assertArrayEquals(new byte[] {(byte) 0xC3, (byte) 0xA9, 0, 0, 'z', 0, 0},
                Arrays.copyOfRange(utf8, 40, utf8.length));
        // e.msd comes back unchanged under the same language, so whether a table is re-encoded
        // depends on the file.
        assertArrayEquals(table(WIDE), MainActivity.loadFile("e.msd"));
        MainActivity.setLanguage(0);
        // Under language 0 the same table layout is decoded from another encoding: two source
        // bytes become three UTF-8 bytes, followed by the terminator and the end marker.
        byte[] sjis = MainActivity.decodeString(table(new byte[] {(byte) 0x82, (byte) 0xA0}));
        assertArrayEquals(new byte[] {(byte) 0xE3, (byte) 0x81, (byte) 0x82, 0, 0}, Arrays.copyOfRange(sjis, 40, 45));
        // Under language 6 the table is returned as stored.
        MainActivity.setLanguage(6);
        assertArrayEquals(table(WIDE), MainActivity.loadFile("t.msd"));
    }

    @Test
    public void fontsAndTexturesComeAsSizeThenPixels() {
        // drawFont returns one leading value and then size by size pixels, 1 + 16 * 16 for size
        // 16; the leading value is positive and some pixels are set.
        int[] font = MainActivity.drawFont("W", 16, 14, 8);
        assertEquals(1 + 16 * 16, font.length);
        assertTrue(font[0] > 0);
        assertTrue(Arrays.stream(font, 1, font.length).anyMatch(pixel -> pixel != 0));

        // For a 3 by 2 image, loadTexture returns width, height and then the pixels row by row, so
        // the pixel at (2, 1) is at 2 + 1 * 3 + 2 = 7.
        Bitmap image = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        image.setPixel(2, 1, 0xFF00FF00);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        int[] texture = MainActivity.loadTexture(png.toByteArray());
        assertEquals(3, texture[0]);
        assertEquals(2, texture[1]);
        assertEquals(2 + 6, texture.length);
        assertEquals(0xFF00FF00, texture[2 + 5]);
        // Pixels that were never set stay 0.
        assertEquals(0, texture[2]);
    }

    @Test
    public void soundsPlayCrossfadePauseAndStop() throws Exception {
        // Slot 0 keeps two players: index 0 for the intro and index 1 for the loop.
        MediaPlayer[] bgm = MainActivity.sound.players[0];
        MainActivity.setSoundVolume(0, 1.0F);
        MainActivity.sound.updateFades();
        // State 1 means playing; intro and loop both start at once, with the loop set to repeat.
        MainActivity.playSound(0, "bgm");
        assertEquals(1, MainActivity.getSoundState(0));
        MediaPlayer intro = bgm[0];
        assertTrue(intro.isPlaying() && bgm[1].isPlaying() && bgm[1].isLooping());

        // The .dat delay (20 ms), then 100 ms from the intro to the loop, then the intro is released.
        MainActivity.sound.lastUpdateTime -= 95;
        MainActivity.sound.updateFades();
        assertTrue(MainActivity.sound.fadeTimers[0] <= -50 && MainActivity.sound.fadeTimers[0] > -150);
        assertEquals(intro, bgm[0]);
        // Another 100 ms takes it past the crossfade, so the intro is released and its slot
        // cleared.
        MainActivity.sound.lastUpdateTime -= 100;
        MainActivity.sound.updateFades();
        assertNull(bgm[0]);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(intro).getState());

        // pauseSound with 1 pauses the loop (state 2), with 0 resumes it (state 1); stopSound
        // releases it and reports state 0.
        MainActivity.pauseSound(0, 1);
        assertEquals(2, MainActivity.getSoundState(0));
        assertFalse(bgm[1].isPlaying());
        MainActivity.pauseSound(0, 0);
        assertEquals(1, MainActivity.getSoundState(0));
        assertTrue(bgm[1].isPlaying());
        MainActivity.stopSound(0);
        assertEquals(0, MainActivity.getSoundState(0));
        assertNull(bgm[1]);

        // An intro without a loop reports stopped when it completes.
        MainActivity.playSound(1, "se");
        assertEquals(1, MainActivity.getSoundState(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(0, MainActivity.getSoundState(1));
        // A name with no files in the archive never starts, so the slot stays at 0.
        MainActivity.playSound(2, "none");
        assertEquals(0, MainActivity.getSoundState(2));
    }

    @Test
    public void saveFileIsZeroFilled() throws Exception {
        // createSaveFile writes the given number of zero bytes to save.bin in the files folder.
        MainActivity.createSaveFile(64);
        File save = new File(game.getFilesDir(), "save.bin");
        assertArrayEquals(new byte[64], java.nio.file.Files.readAllBytes(save.toPath()));
        // Platforms from Android 7 refuse a world-readable file.
        save.delete();
        // The same zero-filled file is written when the target is 24.
        game.getApplicationInfo().targetSdkVersion = 24;
        MainActivity.createSaveFile(32);
        assertArrayEquals(new byte[32], java.nio.file.Files.readAllBytes(save.toPath()));
    }

    /**
     * Builds one event from x, y pairs, giving the pointers ids from 0 upward.
     */
    static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void framesLetterboxAndInputIsNormalised() {
        // The picture keeps a 5:3 shape: on 1280 by 720 it is 1200 wide and centred at x 40, and
        // on 800 by 600 it is 480 high and centred at y 60.
        assertArrayEquals(new int[] {40, 0, 1200, 720}, viewports.get(0));
        game.onSurfaceChanged(gl, 800, 600);
        assertArrayEquals(new int[] {0, 60, 800, 480}, viewports.get(1));
        game.onSurfaceChanged(gl, 1280, 720);

        // Points outside the viewport are dropped, and at most two are kept.
        game.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 360, 640, 360, 1030, 540, 700, 100));
        assertEquals(2, game.touchCount);
        assertEquals(0.5F, game.touchX[0], 0.0001F);
        assertEquals(0.5F, game.touchY[0], 0.0001F);
        assertEquals(0.825F, game.touchX[1], 0.0001F);
        // Lifting the finger clears all touches.
        game.onTouchEvent(touch(MotionEvent.ACTION_UP, 640, 360));
        assertEquals(0, game.touchCount);

        // Back reaches the game only while it has enabled it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Before assignBackButton, a back press queues nothing.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(0, MainActivity.getKeyEvent());
        MainActivity.assignBackButton(1);
        // Once enabled, onKeyDown returns false and queues 2 for a single read of getKeyEvent.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(2, MainActivity.getKeyEvent());
        assertEquals(0, MainActivity.getKeyEvent());
        // A press that is still pending is dropped when back is disabled again.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        MainActivity.assignBackButton(0);
        assertEquals(0, MainActivity.getKeyEvent());
    }

    @Test
    public void pauseStopsNativeCodeAndSoundUntilALaterFrame() {
        MainActivity.playSound(0, "bgm");
        MediaPlayer loop = MainActivity.sound.players[0][1];
        controller.pause();
        // A pause during the start-up delay leaves everything running.
        assertFalse(game.needsResume);
        controller.resume();

        // frameDelay counts down with frames and is 0 after 30.
        drawFrames(30);
        assertEquals(0, game.frameDelay);
        // Pausing now pauses the loop and sets needsResume; resume alone does not restart it.
        controller.pause();
        assertTrue(game.needsResume);
        assertFalse(loop.isPlaying());
        controller.resume();
        assertFalse(loop.isPlaying());
        // The first frame after resume restarts the sound and clears needsResume.
        game.onDrawFrame(gl);
        assertFalse(game.needsResume);
        assertTrue(loop.isPlaying());
    }
}
