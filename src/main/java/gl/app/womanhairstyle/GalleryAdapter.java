/*
 * RecyclerView adapter over a cursor of device images. It shows square thumbnails and opens a
 * tapped image in PreviewActivity. The cursor must contain "_id" and "_data" columns. Binding uses
 * "_id" to build a MediaStore content URI for loading the thumbnail. Clicking uses "_data" as the
 * file path handed on. Bind and click share one cursor, so each of them moves it to its own row
 * first.
 */
package gl.app.womanhairstyle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import gl.app.manhairmustache.R;

@SuppressLint("DefaultLocale")
public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    Context context;
    Cursor cursor;
    ImageLoader imageLoader;
    DisplayMetrics metrics;

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        FrameLayout frameLayout;
        ImageView imageView;

        public GalleryViewHolder(View itemView) {
            super(itemView);
        }
    }

    public GalleryAdapter(ImageLoader imageLoader, Context context, Cursor cursor, DisplayMetrics metrics) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.cursor = cursor;
        this.metrics = metrics;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.flGridRowCell) {
            GalleryViewHolder holder = (GalleryViewHolder) v.getTag();
            this.cursor.moveToPosition(holder.getAdapterPosition());
            // An empty "_data" path means there is no file to preview. In that case the toast
            // below is shown instead.
            if (!this.cursor.getString(this.cursor.getColumnIndex("_data")).equalsIgnoreCase("")) {
                Intent intent = new Intent(this.context, PreviewActivity.class);
                // PreviewActivity reads the path from the "imagePath" extra. The context must be a
                // MainActivity, which is cast and finished so the gallery screen closes.
                intent.putExtra("imagePath", this.cursor.getString(this.cursor.getColumnIndex("_data")));
                this.context.startActivity(intent);
                ((MainActivity) this.context).finish();
                return;
            }
            // Only reached for a blank path, because a successful open returns above.
            Toast.makeText(this.context, "image not loaded", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        // The grid has exactly as many rows as the cursor; a null cursor is not handled here.
        return this.cursor.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GalleryViewHolder vh = (GalleryViewHolder) holder;
        this.cursor.moveToPosition(position);
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.cursor.getString(this.cursor.getColumnIndex("_id")));
        // RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory of each thumbnail.
        // Failed loads show the framegrid drawable, and images load over a transparent
        // placeholder.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.framegrid).cacheInMemory(true).showImageOnLoading(android.R.color.transparent).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        this.imageLoader.displayImage(uri.toString(), vh.imageView, options);
        // The tag is refreshed on every bind because recycled views move between rows; onClick
        // reads the holder back from it.
        vh.frameLayout.setTag(vh);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.custom_row_image, parent, false);
        GalleryViewHolder vh = new GalleryViewHolder(v);
        vh.frameLayout = (FrameLayout) v.findViewById(R.id.flGridRowCell);
        vh.cardView = (CardView) v.findViewById(R.id.card_view);
        vh.imageView = (ImageView) v.findViewById(R.id.ivPhotoThumb);
        // Two square cells fill the screen width. For example, a 1080 px wide screen gives 540 ×
        // 540 cells.
        int imageSize = this.metrics.widthPixels / 2;
        vh.frameLayout.setLayoutParams(new FrameLayout.LayoutParams(imageSize, imageSize));
        // The listener is attached once when the view is created; the row identity comes from the
        // tag set at bind time.
        vh.frameLayout.setOnClickListener(this);
        return vh;
    }
}
