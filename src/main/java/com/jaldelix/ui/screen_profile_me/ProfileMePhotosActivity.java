/*
 * Shows the user's photos in a three-column grid and lets the user reorder them by drag and drop.
 * The ItemTouchHelper callback moves items in the adapter list while dragging and, on drop, asks
 * the presenter to persist the whole list if the final slot differs from the starting one. Items
 * with an empty URL act as placeholders and can be neither dragged nor dropped onto. The presenter
 * drives the rest of the screen through showFileChooser, refreshPhoto and bindPhotos, and a picked
 * image is handed to FileUtils for upload.
 */
package com.jaldelix.ui.screen_profile_me;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.pedrogomez.renderers.RendererAdapter;
import com.pedrogomez.renderers.RendererBuilder;
import com.jaldelix.R;
import com.jaldelix.entities.Photo;
import com.jaldelix.events.PhotoDragAndDropEvent;
import com.jaldelix.ui.base.BaseActivity;
import com.jaldelix.ui.screen_profile_me.renderers.PhotosMiniRenderer;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.FileUtils;
import com.jaldelix.utils.StringUtils;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_profile_me_photos)
public class ProfileMePhotosActivity extends BaseActivity<ProfileMePhotosPresenter> implements ProfileMePhotosActivityInterface {

    @ViewById(R.id.recyclerview) RecyclerView mRecyclerView;
    RendererAdapter mAdapter;
    /**
     * Set in getMovementFlags when a touch on an item may start a drag, so onSelectedChanged knows
     * which photo id to announce.
     */
    Photo mDraggedPhoto;

    public static void startActivity(Context context) {
        ProfileMePhotosActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP ).start().withAnimation(R.anim.enter_goto_right, R.anim.exit_goto_right);
    }

    @Override
    public ProfileMePhotosPresenter getPresenterInstance() {
        return new ProfileMePhotosPresenter();
    }

    @Override
    public void afterViews() {

        // construction du builder qui builder les renderers qui seront bindés aux differents types d'objet
        RendererBuilder rendererBuilder = RendererBuilder.create().bind(Photo.class, new PhotosMiniRenderer(DatabaseRecord.countPhotosMe()));

        // construction de l'adapter
        mAdapter = rendererBuilder.build().into(mRecyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.setAdapter(mAdapter);

        // Drag and drop
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

            // Drag state for one gesture: dragFromStart is the position at the first move, while
            // dragFrom and dragTo track the latest step. All three go back to -1 in clearView.
            int dragFromStart = -1;
            int dragFrom = -1;
            int dragTo = -1;

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Records the touched photo; returning 0 for a placeholder turns dragging off for
                // that item.
                mDraggedPhoto = (Photo) mAdapter.getCollection().get(viewHolder.getAdapterPosition());
                // on ne peut pas dragger le placeholder
                if (StringUtils.isNotEmpty(mDraggedPhoto.getUrl())) {
                    return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.START | ItemTouchHelper.END);
                }
                return 0;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder dragged, RecyclerView.ViewHolder target) {
                // on ne lache pas sur le placeholder
                if (StringUtils.isNotEmpty(((Photo) mAdapter.getCollection().get(target.getAdapterPosition())).getUrl())) {
                    // Each step removes the item and inserts it at the target. For example,
                    // dragging from 0 to 2 gives steps 0→1 and 1→2; dragFromStart stays 0 and
                    // dragTo ends at 2, so clearView persists the new order. Dragging back to 0
                    // ends with dragTo 0, so nothing is sent.
                    if (dragFromStart == -1) dragFromStart = dragged.getAdapterPosition();
                    dragFrom = dragged.getAdapterPosition();
                    dragTo = target.getAdapterPosition();
                    mAdapter.getCollection().add(dragTo, mAdapter.getCollection().remove(dragFrom));
                    mAdapter.notifyItemMoved(dragFrom, dragTo);
                    return true;
                }
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // ignore
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // Announces the start and end of a drag with the photo id; mDraggedPhoto is not
                // cleared here, so the end event reuses the photo from the last drag.
                if (mDraggedPhoto != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    // début du drag
                    EventBus.getDefault().post(new PhotoDragAndDropEvent(mDraggedPhoto.getId(), true));
                } else if (mDraggedPhoto != null && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    // fin du drag
                    EventBus.getDefault().post(new PhotoDragAndDropEvent(mDraggedPhoto.getId(), false));
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Persists only if at least one move happened and the item ended somewhere other
                // than where it started.
                if (dragFrom != -1 && dragTo != -1 && dragFromStart != dragTo) reallyMoved(dragFrom, dragTo);
                dragFromStart = -1;
                dragFrom = dragTo = -1;
            }

            private void reallyMoved(int fromPosition, int toPosition) {

                // persistance du nouvel ordre des photos
                mPresenter.requestReorderPhotos(mAdapter.getCollection());
            }

        };
        new ItemTouchHelper(callback).attachToRecyclerView(mRecyclerView);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_goto_left, R.anim.exit_goto_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // une photo à été sélectionné
        if (requestCode == FileUtils.REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            // Only a successful pick that carries a content URI is uploaded.
            if (data != null && data.getData() != null) FileUtils.uploadFile(this, data.getData());
        }
    }

    @Override
    public void showFileChooser() {
        FileUtils.showFileChooser(this);
    }

    @Override
    public void refreshPhoto(Photo photo) {
        // overwrite
        int position = photo.getOrderValue();
        // getOrderValue is 1-based, so a photo with order 3 replaces the item at adapter index 2.
        mAdapter.updateAndNotify(position - 1, photo);
    }

    /**
     * Remplace les photos affichées par la liste donnée
     */
    @Override
    public void bindPhotos(List<Photo> photos) {

        // refresh du set de données
        mAdapter.clearAndNotify();
        mAdapter.addAllAndNotify(photos);

    }

    @Click(R.id.btnOk)
    public void onClick1() {
        onBackPressed();
    }
}
