/*
 * Marker interface implemented by ChatListPresenter; it declares no methods.
 */
package com.jaldelix.ui.screen_chatlist;

public interface ChatListPresenterInterface {

}
