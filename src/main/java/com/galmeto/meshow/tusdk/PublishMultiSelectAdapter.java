/*
 * Holds the picked pictures for a publish screen and shows them in a grid, followed by an add cell
 * while fewer than maxCount are held. Every change of the list goes through onImagesChanged, which
 * reports the count, switches the hint, picks the column count and redraws the grid. Cells only
 * report taps to the PublishAction; removing or replacing a picture happens when the owner answers
 * with removeImage or setImage.
 */
package com.galmeto.meshow.tusdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a dynamic, in a grid: each with a delete mark, then an add cell while
 * fewer than the most are picked.
 */
public class PublishMultiSelectAdapter extends BaseAdapter {

    /** What the grid's cells ask the publisher to do. */
    public interface PublishAction {
        /** The add cell was tapped. */
        void onAddClick();

        void onImageClick(int position);

        /**
         * Gets the index of the picture whose delete mark was tapped; the adapter removes nothing
         * itself, the owner calls removeImage.
         */
        void onImageDelete(int position);

        void onAlbumClick();

        void onVideoClick();

        void onCameraClick();
    }

    /**
     * Told the picture count after each change of the list.
     */
    public interface ImageCountChange {
        void onImageCountChanged(int count);
    }

    /**
     * Switched after each change: hideHint while no picture is held, showHint otherwise.
     */
    public interface HintViewListener {
        void hideHint();

        void showHint();
    }

    /**
     * Given 4 while fewer than four pictures are held and 3 from four on, so the grid's column
     * count follows the list.
     */
    public interface OnNumClumnsListener {
        void onNumColumns(int numColumns);
    }

    private final Context context;
    private final List<ImageSqlInfo> images = new ArrayList<>();
    /**
     * Upper bound on pictures; the add methods stop at it and getCount drops the add cell once it
     * is reached. Changing it leaves pictures already held in place.
     */
    private int maxCount = 9;
    private PublishAction publishAction;
    private ImageCountChange imageCountChange;
    private HintViewListener hintViewListener;
    private OnNumClumnsListener numColumnsListener;

    public PublishMultiSelectAdapter(Context context) {
        this.context = context;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setImageCountChange(ImageCountChange listener) {
        imageCountChange = listener;
    }

    public void setHintViewListener(HintViewListener listener) {
        hintViewListener = listener;
    }

    public void setPublishAction(PublishAction action) {
        publishAction = action;
    }

    public void setOnNumColumnsListener(OnNumClumnsListener listener) {
        numColumnsListener = listener;
    }

    public int getImageCount() {
        return images.size();
    }

    public List<ImageSqlInfo> getImages() {
        // Returns the adapter's own list, so changes made through it skip the listeners and the
        // redraw.
        return images;
    }

    /**
     * A null image or a full list adds nothing, yet the listeners and the redraw still run.
     */
    public void addImage(ImageSqlInfo image) {
        if (image != null && images.size() < maxCount) {
            images.add(image);
        }
        onImagesChanged();
    }

    /**
     * Adds in order until maxCount is reached and ignores the rest: with maxCount 9, 7 held and 5
     * given, only the first 2 are added.
     */
    public void addImages(List<ImageSqlInfo> list) {
        if (list != null) {
            for (ImageSqlInfo image : list) {
                if (images.size() < maxCount) images.add(image);
            }
        }
        onImagesChanged();
    }

    public void setImage(int position, ImageSqlInfo image) {
        if (position >= 0 && position < images.size() && image != null) {
            images.set(position, image);
        }
        onImagesChanged();
    }

    public void removeImage(int position) {
        if (position >= 0 && position < images.size()) {
            images.remove(position);
        }
        onImagesChanged();
    }

    /**
     * Empties the list and drops the tap target without notifying the listeners or the grid.
     */
    public void release() {
        images.clear();
        publishAction = null;
    }

    private void onImagesChanged() {
        if (imageCountChange != null) imageCountChange.onImageCountChanged(images.size());
        if (hintViewListener != null) {
            if (images.isEmpty()) hintViewListener.hideHint();
            else hintViewListener.showHint();
        }
        // Example: 3 pictures give 4 columns, 4 pictures give 3.
        if (numColumnsListener != null) numColumnsListener.onNumColumns(images.size() < 4 ? 4 : 3);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra cell for adding while below maxCount: 5 pictures of 9 give 6 cells, 9 of 9
        // give 9.
        return images.size() + (images.size() < maxCount ? 1 : 0);
    }

    @Override
    public ImageSqlInfo getItem(int position) {
        // Null for the add cell's position.
        return position < images.size() ? images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Builds a fresh cell on every call instead of reusing convertView; every cell is 80dp
        // tall.
        int size = Util.dip2px(context, 80);
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        if (position >= images.size()) {
            TextView add = new TextView(context);
            add.setText("+");
            add.setTextSize(32);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(0xFFEEEEEE);
            cell.addView(add, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            cell.setOnClickListener(v -> {
                if (publishAction != null) publishAction.onAddClick();
            });
            return cell;
        }
        ImageView picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, a sixteenth of the pixels, to keep the
        // thumbnail small.
        options.inSampleSize = 4;
        picture.setImageBitmap(BitmapFactory.decodeFile(images.get(position).path, options));
        cell.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        picture.setOnClickListener(v -> {
            if (publishAction != null) publishAction.onImageClick(position);
        });
        TextView delete = new TextView(context);
        delete.setText("X");
        delete.setTextColor(0xFFFFFFFF);
        delete.setBackgroundColor(0x99000000);
        delete.setGravity(Gravity.CENTER);
        delete.setOnClickListener(v -> {
            if (publishAction != null) publishAction.onImageDelete(position);
        });
        int mark = Util.dip2px(context, 20);
        cell.addView(delete, new FrameLayout.LayoutParams(mark, mark, Gravity.END | Gravity.TOP));
        return cell;
    }
}
