/*
 * Holds the rdv id given by setIdRdv. On init and on refresh, chat-started, profile-updated and
 * message-received bus events, it reloads that rdv's ordered profiles with photos from the local
 * database and passes the whole list to the view. Help and rdv-finished events are forwarded to
 * the view. requestConfirmTutorialSeen sends the profile-list tutorial flag to the server and
 * stores the returned user locally. View calls are skipped while no view is attached, and setIdRdv
 * has to run before init or the load gets a null id.
 */
package com.jaldelix.ui.screen_profilelist;

import com.jaldelix.entities.EnumTutorialHistory;
import com.jaldelix.entities.Profile;
import com.jaldelix.entities.User;
import com.jaldelix.events.ChatStartedEvent;
import com.jaldelix.events.MessageReceivedEvent;
import com.jaldelix.events.OpenProfileListInformationEvent;
import com.jaldelix.events.ProfileUpdatedEvent;
import com.jaldelix.events.RdvFinishedEvent;
import com.jaldelix.events.RefreshAppContentEvent;
import com.jaldelix.rest.RestRequest;
import com.jaldelix.rest.RestResult;
import com.jaldelix.ui.base.BasePresenter;
import com.jaldelix.utils.DatabaseRecord;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileListPresenter extends BasePresenter<ProfileListActivityInterface> implements ProfileListPresenterInterface {

    /**
     * Null until setIdRdv is called; init passes it to the loader as it is.
     */
    private Long mIdRdv;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent2(final RefreshAppContentEvent event) {
        // Rebuilds the whole list rather than patching the changed row; the other refreshing
        // handlers below do the same.
        init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent3(final ChatStartedEvent event) {
        init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent4(final OpenProfileListInformationEvent event) {
        if (isViewAttached()) {
            mView.showHelpView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent5(final ProfileUpdatedEvent event) {
        init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent6(final MessageReceivedEvent event) {
        init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent7(final RdvFinishedEvent event) {
        if (isViewAttached()) {
            mView.closeRdv();
        }
    }

    @Override
    public void init() {
        if (isViewAttached()) {
            // ordered profiles and photos of the rdv
            List<Profile> profiles = DatabaseRecord.loadRdvOrderedProfilesAndPhotos_ForProfileList(mIdRdv);

            mView.bindListProfiles(profiles);
        }
    }

    @Override
    public void setIdRdv(Long idRdv) {
        mIdRdv = idRdv;
    }

    @Override
    public void requestConfirmTutorialSeen() {
        if (isViewAttached()) {
            new RestRequest<User>(mView.getContext(), false, false) {
                @Override
                protected RestResult<User> customBackground() {
                    return mRestClient.updateUserTutorial(EnumTutorialHistory.firstprofileslist.toString());
                }

                @Override
                protected void customPostExecute(User result) {
                    // The user returned by the server is saved to the local database; nothing else
                    // is done with the reply.
                    DatabaseRecord.saveUser(result, true);
                }
            }.execute();
        }
    }
}
