/*
 * Robolectric tests of the screen that manages the user's own photos in a grid: adding into an
 * empty slot, replacing by tap, deleting, and reordering by drag. pick answers the gallery request
 * the app starts with a newly written 40 by 30 PNG from a temporary folder. slot returns a cell's
 * view once pending work has run, and dragPhoto feeds a long press, moves and a release to the
 * RecyclerView. The account starts with one photo, so slot 1 is the first empty slot. Uploads and
 * deletions finish later, so tests wait for the stored count or order to change before checking
 * the server's list and the grid's controls.
 */
package com.jaldelix.ui.screen_profile_me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jaldelix.R;
import com.jaldelix.entities.Photo;
import com.jaldelix.utils.DatabaseRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import static com.jaldelix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotosTest extends ProfileMeTestCase {

  /**
   * JUnit creates this folder for each test and deletes it afterwards, so the pictures never
   * outlive a test.
   */
  @Rule
  public TemporaryFolder gallery = new TemporaryFolder();

  @Test
  public void anEmptySlotUploadsThePickedPhotoAndAddsIt() throws IOException {
    ProfileMePhotosActivity_ photos = myPhotos();
    pick(photos, slot(photos, 1).findViewById(R.id.add_photo));
    // One photo to start with plus the uploaded one makes two.
    waitFor("the photo added", () -> DatabaseRecord.countPhotosMe() == 2);

    List<Photo> stored = server().getUserPhotos().getObject();
    assertEquals(2, stored.size());
    String url = stored.get(1).getUrl();
    assertEquals(url, DatabaseRecord.loadOrderedPhotosMe().get(1).getUrl());
    // The upload's URL is a file URI under the storage root, beginning with "uploads/" and the
    // user's id followed by an underscore.
    assertTrue(url.startsWith(Uri.fromFile(new File(storage.getRoot(), "uploads/" + prefs.getIdUser() + "_")).toString()));
    assertTrue(new File(Uri.parse(url).getPath()).isFile());
    // The last dialog shown, the progress popup, has to be closed again once the upload is done.
    assertFalse("the progress popup is closed", ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void tappingAPhotoReplacesIt() throws IOException {
    ProfileMePhotosActivity_ photos = myPhotos();
    Photo before = server().getUserPhotos().getObject().get(0);
    pick(photos, slot(photos, 0).findViewById(R.id.imageView));
    waitFor("the photo replaced", () -> !before.getUrl().equals(DatabaseRecord.loadOrderedPhotosMe().get(0).getUrl()));

    List<Photo> stored = server().getUserPhotos().getObject();
    // Replacing keeps one photo with the same id; only its URL changes.
    assertEquals(1, stored.size());
    assertEquals(before.getId(), stored.get(0).getId());
    assertTrue(new File(Uri.parse(stored.get(0).getUrl()).getPath()).isFile());
  }

  @Test
  public void deleteRemovesAPhotoAndIsHiddenForTheLastOne() throws IOException {
    ProfileMePhotosActivity_ photos = myPhotos();
    // The delete control is hidden while only one photo exists and appears once there are two.
    assertEquals(View.GONE, slot(photos, 0).findViewById(R.id.delete).getVisibility());
    Photo first = server().getUserPhotos().getObject().get(0);
    addSecondPhoto(photos);
    assertEquals(View.VISIBLE, slot(photos, 0).findViewById(R.id.delete).getVisibility());

    click(slot(photos, 1).findViewById(R.id.delete));
    waitFor("the photo deleted", () -> DatabaseRecord.countPhotosMe() == 1);
    // Pending work runs so that the grid redraws before its controls are checked.
    settle();
    List<Photo> stored = server().getUserPhotos().getObject();
    assertEquals(1, stored.size());
    assertEquals(first.getId(), stored.get(0).getId());
    assertEquals(View.GONE, slot(photos, 0).findViewById(R.id.delete).getVisibility());
    // Slot 1 offers the add button again once its photo is gone.
    assertEquals(View.VISIBLE, slot(photos, 1).findViewById(R.id.add_photo).getVisibility());
  }

  @Test
  public void aDeleteStillRunningWhenTheScreenIsLeftIsStoredToo() throws IOException {
    ProfileMePhotosActivity_ photos = myPhotos();
    addSecondPhoto(photos);
    click(slot(photos, 1).findViewById(R.id.delete));
    // The screen is closed right after delete is tapped, and the deletion must still reach the
    // database.
    close(photos);
    waitFor("the photo deleted", () -> DatabaseRecord.countPhotosMe() == 1);
  }

  @Test
  public void draggingAPhotoOntoAnotherSwapsThemAndSavesTheOrder() throws IOException {
    ProfileMePhotosActivity_ photos = myPhotos();
    addSecondPhoto(photos);
    List<Photo> before = server().getUserPhotos().getObject();

    dragPhoto(photos, 0, 1);
    // The new order is saved when the first position holds what used to be the second photo.
    waitFor("the new order saved", () -> DatabaseRecord.loadOrderedPhotosMe().get(0).getId().equals(before.get(1).getId()));
    List<Photo> after = server().getUserPhotos().getObject();
    assertEquals(before.get(1).getId(), after.get(0).getId());
    assertEquals(before.get(0).getId(), after.get(1).getId());
    // The mask shown during the drag is hidden again after the drop.
    assertEquals(View.GONE, slot(photos, 0).findViewById(R.id.mask).getVisibility());
  }

  @Test
  public void aPhotoDroppedOnAnEmptySlotStaysAndNothingIsSent() throws IOException {
    ProfileMePhotosActivity_ photos = myPhotos();
    addSecondPhoto(photos);
    Object first = photos.mAdapter.getCollection().get(0);
    Object second = photos.mAdapter.getCollection().get(1);
    // The count of dialogs shown so far is taken so that the check after the drop can tell whether
    // any new dialog opened.
    int dialogs = ShadowDialog.getShownDialogs().size();

    dragPhoto(photos, 1, 2);
    // Dropping on the empty slot leaves the adapter's order as it was and opens no dialog.
    assertEquals(first, photos.mAdapter.getCollection().get(0));
    assertEquals(second, photos.mAdapter.getCollection().get(1));
    assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
  }

  private ProfileMePhotosActivity_ myPhotos() {
    ProfileMeActivity_ profile = myProfile();
    click(profile.findViewById(R.id.photos));
    return next(profile, ProfileMePhotosActivity_.class);
  }

  private static View slot(ProfileMePhotosActivity_ photos, int position) {
    // findViewByPosition only returns views already laid out, so pending work runs first.
    settle();
    return ((RecyclerView) photos.findViewById(R.id.recyclerview)).getLayoutManager().findViewByPosition(position);
  }

  /** Taps the view, and the gallery that the app opens hands back a new picture. */
  private void pick(ProfileMePhotosActivity_ photos, View view) throws IOException {
    click(view);
    ShadowActivity.IntentForResult chooser = shadowOf(photos).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
    assertEquals("image/*", chooser.intent.getType());
    // The nanosecond time makes each picture's name unique within the folder.
    File picture = gallery.newFile("picture" + System.nanoTime() + ".png");
    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
    // The result is delivered as if the gallery had returned RESULT_OK with the picture's file
    // URI.
    shadowOf(photos).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
  }

  private void addSecondPhoto(ProfileMePhotosActivity_ photos) throws IOException {
    pick(photos, slot(photos, 1).findViewById(R.id.add_photo));
    waitFor("the photo added", () -> DatabaseRecord.countPhotosMe() == 2);
  }

  /**
   * A finger long-presses the photo in one slot, moves it a little past the centre of another slot
   * (the grid swaps once the dragged photo passes the other's edge) and lifts.
   */
  private static void dragPhoto(ProfileMePhotosActivity_ photos, int from, int to) {
    RecyclerView grid = photos.findViewById(R.id.recyclerview);
    View start = slot(photos, from);
    View end = slot(photos, to);
    // Both points sit at the start slot's height; x0 is the start slot's centre and x1 lies three
    // quarters across the target, so for a target at left 200 with width 100, x1 is 275.
    float y = start.getTop() + start.getHeight() / 2f;
    float x0 = start.getLeft() + start.getWidth() / 2f;
    float x1 = end.getLeft() + end.getWidth() * 3 / 4f;
    // All events of the gesture share this down time, which marks them as one touch sequence.
    long down = SystemClock.uptimeMillis();
    touch(grid, down, MotionEvent.ACTION_DOWN, x0, y);
    // Idling past the long-press timeout, plus 100 ms, lets the long press fire and begin the drag
    // before any move.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
    // The move is sent three times to the same point, with pending work run after each, so the
    // grid acts on that position over several passes.
    for (int i = 0; i < 3; i++) {
      touch(grid, down, MotionEvent.ACTION_MOVE, x1, y);
      settle();
    }
    touch(grid, down, MotionEvent.ACTION_UP, x1, y);
    // A second of idle time lets the work queued after the release run before the test checks the
    // result.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }
}
