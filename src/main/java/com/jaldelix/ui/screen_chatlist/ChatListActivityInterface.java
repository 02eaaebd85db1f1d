/*
 * View operations the presenter calls: bindRdv selects the page of an Rdv and closeRdv shows the
 * end popup.
 */
package com.jaldelix.ui.screen_chatlist;

import com.jaldelix.entities.Rdv;
import com.jaldelix.ui.base.BaseActivityInterface;

public interface ChatListActivityInterface extends BaseActivityInterface {

    void bindRdv(Rdv rdv);
    void closeRdv();

}
