/*
 * Presenter for the settings screen that runs three background REST requests and reports back to
 * the view only while one is attached. Notification changes are applied to the stored user and
 * sent to the server; on success the returned user is saved and its flags are copied into mShared
 * before the view rebinds. Disconnection's background step only resets local app state, while
 * deactivation calls the server first and resets afterwards.
 */
package com.jaldelix.ui.screen_profile_me;

import com.jaldelix.entities.User;
import com.jaldelix.rest.RestRequest;
import com.jaldelix.rest.RestResult;
import com.jaldelix.ui.base.BasePresenter;
import com.jaldelix.utils.AppApplication;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.Statics;

public class ProfileMeSettingsPresenter extends BasePresenter<ProfileMeSettingsActivityInterface>  implements ProfileMeSettingsPresenterInterface {


    @Override
    public void init() {
    }


    //*********************************************************************************
    // Request
    //*********************************************************************************

    @Override
    public void requestUpdateUserNotifications(boolean rdvStarted, boolean newMessage, boolean updatedRdvProfiles, boolean renewToken) {
        // Starts from the stored user so every other field is sent unchanged.
        User user = DatabaseRecord.loadUser();

        // Only these four flags are changed before the user is sent, and nothing is saved locally
        // until the success callback in requestUpdateUser.
        user.setNotifRdvStarted(rdvStarted);
        user.setNotifNewMessage(newMessage);
        user.setNotifUpdatedRdvProfiles(updatedRdvProfiles);
        user.setNotifRenewToken(renewToken);

        requestUpdateUser(user);
    }

    @Override
    public void requestDisconnection() {
        // With no view attached nothing happens, because the request needs the view's context.
        if (isViewAttached()) {
            new RestRequest<String>(mView.getContext(), true, false) {

                @Override
                protected RestResult<String> customBackground() {
                    // getStringRestResult supplies the result, so the normal post-execute path
                    // runs after the reset.
                    AppApplication.resetAll();
                    return RestResult.getStringRestResult();
                }

                @Override
                protected void customPostExecute(String result) {
                    // Checked again because the view may have detached while the background step
                    // ran.
                    if (ProfileMeSettingsPresenter.this.isViewAttached()) {
                        mView.userDisconnected();
                    }
                }

            }.execute();
        }
    }

    @Override
    public void requestDeactivateUser() {
        if (isViewAttached()) {
            new RestRequest<String>(mView.getContext(), true, true) {

                @Override
                protected RestResult<String> customBackground() {
                    return mRestClient.deactivateUser();
                }

                // The local reset runs only after deactivateUser has returned, and super is still
                // called so the base handling continues.
                @Override
                protected void customPostExecuteInBackground(String result) {
                    AppApplication.resetAll();
                    super.customPostExecuteInBackground(result);
                }

                @Override
                protected void customPostExecute(String result) {
                    if (ProfileMeSettingsPresenter.this.isViewAttached()) {
                        mView.userDeactivated();
                    }
                }

            }.execute();
        }
    }

    private void requestUpdateUser(final User user) {
        if (isViewAttached()) {
            new RestRequest<User>(mView.getContext(), true) {

                @Override
                protected RestResult<User> customBackground() {
                    return mRestClient.updateUser(user);
                }

                // This parameter shadows the outer user, so the user the server returned is saved
                // and mirrored, not the edited copy.
                @Override
                protected void customPostExecute(User user) {
                    // Saving and mirroring into mShared run even when the view has gone, so stored
                    // settings follow the server either way.
                    DatabaseRecord.saveUser(user);
                    mShared.setNotifRdvStartedAllowed(user.isNotifRdvStarted());
                    mShared.setNotifNewMessageAllowed(user.isNotifNewMessage());
                    mShared.setNotifUpdatedRdvProfilesAllowed(user.isNotifUpdatedRdvProfiles());
                    mShared.setNotifRenewTokenAllowed(user.isNotifRenewToken());

                    if (ProfileMeSettingsPresenter.this.isViewAttached()) {
                        mView.bindUser();
                        mView.sendAnalytics(Statics.KEY_USER_UPDATE_NOTIFS);
                    }
                }

                // On failure nothing is saved locally or in mShared; the view is only asked to
                // rebind.
                @Override
                protected void customErrorExecute(RestResult<User> restResult) {
                    if (ProfileMeSettingsPresenter.this.isViewAttached()) {
                        mView.bindUser();
                    }
                }
            }.execute();
        }
    }

}
