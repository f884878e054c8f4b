/*
 * Callback for one sticker on SetBackground's canvas. It keeps the host's sticker list, selection
 * and colour palette in step with what the sticker reports. Each instance is tied to the single
 * StickerView it was created for, and onDelete uses that view.
 */
package gl.app.womanhairstyle;

import gl.app.womanhairstyle.sticker.widget.StickerView;

class StickerViewCallback
    implements StickerView.StickerViewListener
{

    StickerViewCallback(SetBackground setbackground, StickerView stickerview)
    {
        setBackground = setbackground;
        stickerView = stickerview;
    }

    @Override
    public void onDelete()
    {
        // The sticker is removed from the tracking list and from the layout, so it is neither kept
        // in the list nor drawn on screen.
        setBackground.stickerViews.remove(stickerView);
        setBackground.rootLayout.removeView(stickerView);
    }

    @Override
    public void onSelect(StickerView currentsticker)
    {
        // The previous currentSticker is dereferenced here, so a sticker must already be selected
        // when onSelect fires.
        setBackground.currentSticker.setInEdit(false);
        setBackground.currentSticker = currentsticker;
        setBackground.currentSticker.setInEdit(true);
        // The palette adapter is rebuilt after the shared preview bitmap changes, so the swatches
        // show the newly selected sticker.
        ImageUtils.previewBitmap = setBackground.currentSticker.getBitmap();
        setBackground.stickerRecycler.removeAllViews();
        setBackground.colorAdapter = new ColorAdapter(setBackground);
        setBackground.stickerRecycler.setAdapter(setBackground.colorAdapter);
    }

    @Override
    public void onBringToFront(StickerView stickerview)
    {
        int index = setBackground.stickerViews.indexOf(stickerview);
        // A sticker already at the end of the list is left alone. Otherwise it is moved to the
        // end, and its old index is recorded in broughtForwardIndex. For example, with 3 stickers,
        // index 0 is moved and index 2 is not.
        if(index != setBackground.stickerViews.size() - 1)
        {
            setBackground.broughtForwardIndex = index;
            StickerView removedView = (StickerView)setBackground.stickerViews.remove(index);
            setBackground.stickerViews.add(setBackground.stickerViews.size(), removedView);
        }
    }

    final SetBackground setBackground;
    final StickerView stickerView;
}
