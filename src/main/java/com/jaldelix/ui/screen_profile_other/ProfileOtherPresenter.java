/*
 * Drives the screen showing another user's profile: it holds one Profile set by the caller, binds
 * it to the view, refreshes it from the server, and blocks or reports that user. Event-bus
 * callbacks run on the main thread and react to photo taps, to incoming messages and chat displays
 * for this same profile, and to the end of the rdv. setProfile must run before init, the requests
 * and the message and chat handlers, since they all read mProfile. Server calls go through
 * RestRequest, and each view call is guarded by isViewAttached because the view can detach while a
 * request is in flight.
 */
package com.jaldelix.ui.screen_profile_other;

import com.jaldelix.entities.Profile;
import com.jaldelix.events.ChatDisplayedEvent;
import com.jaldelix.events.MessageReceivedEvent;
import com.jaldelix.events.PhotoClickedEvent;
import com.jaldelix.events.ProfileUpdatedEvent;
import com.jaldelix.events.RdvFinishedEvent;
import com.jaldelix.rest.RestRequest;
import com.jaldelix.rest.RestResult;
import com.jaldelix.ui.base.BasePresenter;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.Statics;
import com.jaldelix.utils.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileOtherPresenter extends BasePresenter<ProfileOtherActivityInterface> implements ProfileOtherPresenterInterface {

    /**
     * Profile shown on this screen, set by setProfile and then updated in place by
     * requestUpdateProfile, so the object the caller passed in receives the refreshed fields.
     */
    private Profile mProfile;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent1(PhotoClickedEvent event) {
        if (isViewAttached()) {
            mView.showFullscreen();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent2(MessageReceivedEvent event) {
        // Rebinds the chat bubble only when the incoming message belongs to this profile's chat,
        // compared by chat id.
        if (StringUtils.areEquals(mProfile.getIdChat(), event.getMessage().getIdChat()) && isViewAttached()) {
            mView.bindChatBubble();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent3(ChatDisplayedEvent event) {
        // Matches on profile id, unwrapped to long values on both sides, rather than on chat id.
        if (StringUtils.areEquals(event.getProfile().getId().longValue(), mProfile.getId().longValue()) && isViewAttached()) {
            mView.bindChatBubble();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent4(RdvFinishedEvent event) {
        if (isViewAttached()) {
            mView.closeRdv();
        }
    }

    @Override
    public void init() {
        if (isViewAttached()) {
            // Only binds what is already in memory; fresher server data arrives through
            // updateProfile.
            mView.bindProfile(mProfile);
        }
    }

    @Override
    public void setProfile(Profile profile) {
        this.mProfile = profile;
    }

    @Override
    public void updateProfile() {
        requestUpdateProfile(mProfile);
    }

    @Override
    public void blockProfile() {
        // Block and report share one server call; false here selects block, and reportProfile
        // passes true to select report.
        requestBlockProfile(mProfile, false);
    }

    @Override
    public void reportProfile() {
        requestBlockProfile(mProfile, true);
    }

    private void requestUpdateProfile(final Profile profile) {
        if (isViewAttached()) {
            // The whole request is skipped when no view is attached, because it needs the view's
            // context.
            new RestRequest<List<Profile>>(mView.getContext(), true) {

                @Override
                protected RestResult<List<Profile>> customBackground() {
                    // Fetches the full profile list for the rdv id held by the profile; the wanted
                    // user is picked out of it afterwards.
                    return mRestClient.getUserRdvProfiles(profile.getIdRdvMe());
                }

                @Override
                protected void customPostExecute(List<Profile> result) {
                    // get profile having the same id
                    Profile profileWithSameId = null;
                    // Linear scan comparing user ids as strings, and the first match wins; if
                    // nothing matches, the method does nothing, leaving the screen and database
                    // unchanged.
                    for (Profile p : result) {
                        if (StringUtils.areEquals(p.getIdUser().toString(), profile.getIdUser().toString())) {
                            profileWithSameId = p;
                            break;
                        }
                    }
                    if (profileWithSameId != null) {
                        // set data into profile
                        mProfile.setPhotos(profileWithSameId.getPhotos());
                        mProfile.setBirthdate(profileWithSameId.getBirthdate());
                        mProfile.setPunchline(profileWithSameId.getPunchline());
                        mProfile.setDescription(profileWithSameId.getDescription());
                        // save it
                        DatabaseRecord.updateProfileAndPhotos(mProfile);
                        // Posted after the database write, so subscribers that reload from the
                        // database see the new values.
                        EventBus.getDefault().post(new ProfileUpdatedEvent());
                        // display it
                        if (isViewAttached()) {
                            mView.bindProfile(mProfile);
                        }
                    }
                }
            }.execute();
        }
    }

    private void requestBlockProfile(final Profile profile, final boolean report) {
        if (isViewAttached()) {
            new RestRequest<String>(mView.getContext(), true, true) {

                @Override
                protected RestResult<String> customBackground() {
                    // Blocks by user id, not by profile id.
                    return mRestClient.blockUser(profile.getIdUser(), report);
                }

                @Override
                protected void customPostExecute(String result) {
                    // The returned string is not read; the same local cleanup runs for both block
                    // and report.
                    manageProfileReported(profile);
                }
            }.execute();
        }
    }

    private void manageProfileReported(Profile profile) {
        // Local profile, photos and messages are deleted before the view is told, so whatever the
        // view does next already sees them gone.
        DatabaseRecord.deleteReportedProfileAndPhotosAndMessages(profile);
        if (isViewAttached()) {
            mView.profileReported();
        }
        if (isViewAttached()) {
            mView.sendAnalyticsRdv(Statics.KEY_RDV_REPORT_PROFILE, null);
        }
    }
}
