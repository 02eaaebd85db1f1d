package com.jaldelix.ui.screen_launch;

import com.jaldelix.entities.Connection;
import com.jaldelix.entities.EnumGender;
import com.jaldelix.entities.GlobalUser;
import com.jaldelix.entities.User;
import com.jaldelix.rest.FcmException;
import com.jaldelix.rest.RestRequest;
import com.jaldelix.rest.RestResult;
import com.jaldelix.services.ServiceFacebookImages;
import com.jaldelix.ui.base.BasePresenter;
import com.jaldelix.utils.AppApplication;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.StringUtils;

import java.util.Date;

/**
 * Signs the user in with fbConnect, stores what it returns, completes an incomplete user with
 * initUser, and then hands over to Home.
 */
public class ConnectionPresenter extends BasePresenter<ConnectionActivityInterface> implements ConnectionPresenterInterface {

    private Connection mConnection;

    @Override
    public void init() {
    }

    // INTERFACE METHODS

    @Override
    public void requestFbConnect(final String tokenFb, final String idFacebook) {
        if (isViewAttached()) {
            new RestRequest<Connection>(mView.getContext(), true) {

                @Override
                protected RestResult<Connection> customBackground() throws FcmException {
                    // The server sends its pushes to this token, so there is no sign-in without it.
                    String tokenFcm = mShared.getTokenFcm();
                    if (StringUtils.isEmpty(tokenFcm)) {
                        throw new FcmException();
                    }
                    return mRestClient.fbConnect(tokenFb, tokenFcm, "android");
                }

                @Override
                protected void customPostExecute(Connection connection) {
                    GlobalUser globalUser = connection.getGlobalUser();
                    User user = globalUser.getUser();

                    // First, since the chat ids of the saved profiles are made from the user id.
                    mShared.setIdUser(user.getId());
                    mShared.setIdFacebook(idFacebook);
                    mShared.setTokenFb(tokenFb);
                    mShared.setCounterMaxRdvsToCreate(user.getCounterMaxRdvsToCreate());
                    mShared.setCounterMaxChatsToStart(user.getCounterMaxChatsToStart());
                    mShared.setNotifRdvStartedAllowed(user.isNotifRdvStarted());
                    mShared.setNotifNewMessageAllowed(user.isNotifNewMessage());
                    mShared.setNotifUpdatedRdvProfilesAllowed(user.isNotifUpdatedRdvProfiles());
                    mShared.setNotifRenewTokenAllowed(user.isNotifRenewToken());

                    DatabaseRecord.saveUser(user, true);
                    DatabaseRecord.savePhotosMe(globalUser.getUserPhotos());
                    // This also empties the message table, so the chat listeners replay the chats.
                    DatabaseRecord.saveAllRdvsAndProfilesAndPhotos(globalUser.getGlobalRdvs());
                    AppApplication.restartAllChatsListeners();

                    mConnection = connection;
                    if (DatabaseRecord.isUncompletedUser()) {
                        if (ConnectionPresenter.this.isViewAttached()) {
                            mView.showCompleteUser();
                        }
                    } else {
                        connectionDone();
                    }
                }

            }.execute();
        }
    }

    @Override
    public void requestInitUser(final String nickname, final Date birthdate, final EnumGender gender) {
        if (isViewAttached()) {
            new RestRequest<User>(mView.getContext(), true) {

                @Override
                protected RestResult<User> customBackground() {
                    return mRestClient.initUser(nickname, birthdate.getTime(), gender.toString());
                }

                @Override
                protected void customPostExecute(User user) {
                    DatabaseRecord.saveUser(user, true);
                    connectionDone();
                }

            }.execute();
        }
    }

    // PRIVATE METHODS

    private void connectionDone() {
        // This is what marks the user as signed in, so a profile left incomplete asks again.
        mShared.setTomorrowConnected(true);
        if (!mShared.isHasUploadedFacebookPhotos()) {
            ServiceFacebookImages.manageFacebookPhotos();
        }

        if (isViewAttached()) {
            // An account that was not active is one this connection reactivates.
            mView.userConnected(mConnection.isCreation(), !mConnection.isActive());
        }
    }

}
