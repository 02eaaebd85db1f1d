/*
 * Checks the background work that follows a sign-in or a rating, run through the queued
 * JobIntentService work. The tests cover rehosting the Facebook photo, an upload that fails, and
 * sending the app rating.
 */
package com.jaldelix.services;

import com.jaldelix.AppTestCase;
import com.jaldelix.TestSupport;
import com.jaldelix.entities.Photo;
import com.jaldelix.utils.DatabaseRecord;

import org.junit.Test;

import java.io.IOException;
import java.util.List;

import static com.jaldelix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ServicesTest extends AppTestCase {

  @Test
  public void theFacebookPhotoIsRehostedOnStorageAndSentToTheServer() {
    signIn("Fay", 1990);
    // Right after sign-in the first photo is still the one named "facebook". After the jobs run,
    // the server holds one photo with a file: URL and an empty name, and the local record takes
    // that URL.
    assertEquals("facebook", DatabaseRecord.loadOrderedPhotosMe().get(0).getName());
    TestSupport.runJobs();
    assertTrue(prefs.isHasUploadedFacebookPhotos());

    List<Photo> onServer = restClient().getUserPhotos().getObject();
    assertEquals(1, onServer.size());
    assertTrue(onServer.get(0).getUrl(), onServer.get(0).getUrl().startsWith("file:"));
    assertEquals("", onServer.get(0).getName());
    assertEquals(onServer.get(0).getUrl(), DatabaseRecord.loadOrderedPhotosMe().get(0).getUrl());
  }

  @Test
  public void aFailedUploadEndsTheJobAndKeepsThePhotoToImport() throws IOException {
    signIn("Flo", 1990);
    // The storage directory is pointed at a path created as a file, so the upload fails. The photo
    // keeps its "facebook" name and the uploaded flag stays false.
    System.setProperty("jaldelix.storage.dir", storage.newFile().getPath());
    TestSupport.runJobs();
    assertEquals("facebook", DatabaseRecord.loadOrderedPhotosMe().get(0).getName());
    assertFalse(prefs.isHasUploadedFacebookPhotos());
  }

  @Test
  public void theAppRatingIsSentAndTheUserItReturnsSaved() {
    signIn("Gia", 1990);
    assertFalse(DatabaseRecord.loadAppRating().isRatingAccepted());
    // The rating job saves the user the server returns; the save happens later, hence the wait.
    ServiceAppRating.startServiceForUserRating(true);
    TestSupport.runJobs();
    waitFor("the rating saved", () -> DatabaseRecord.loadAppRating().isRatingAccepted());
  }
}
