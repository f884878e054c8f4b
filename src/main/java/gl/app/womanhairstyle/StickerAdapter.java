/*
 * Grid adapter for the sticker picker. Each cell is a square one third of the screen wide and
 * shows one entry of paths through the shared ImageLoader. A tap passes the cell's position to
 * StrickerActivity.selectSticker. The context must be a StrickerActivity.
 */
package gl.app.womanhairstyle;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import gl.app.manhairmustache.R;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    ImageLoader imageLoader;
    DisplayMetrics metrics;
    String[] paths;

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        FrameLayout frameLayout;
        ImageView imageView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            // Child views are looked up once per holder, so binding never has to search the
            // layout.
            this.frameLayout = (FrameLayout) itemView.findViewById(R.id.flGridRowCell);
            this.cardView = (CardView) itemView.findViewById(R.id.card_view);
            this.imageView = (ImageView) itemView.findViewById(R.id.ivPhotoThumb);
        }
    }

    public StickerAdapter(Context context, String[] paths, ImageLoader imageLoader, DisplayMetrics metrics) {
        this.context = context;
        this.paths = paths;
        this.imageLoader = imageLoader;
        this.metrics = metrics;
    }

    @Override
    public int getItemCount() {
        // A null paths array gives zero cells; this happens when StrickerActivity cannot list its
        // assets.
        return this.paths != null ? this.paths.length : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerViewHolder vh = (StickerViewHolder) holder;
        this.imageLoader.displayImage(this.paths[position], vh.imageView);
        // The tag is refreshed on every bind because recycled cells change rows; onClick reads the
        // holder from the clicked frame.
        vh.frameLayout.setTag(vh);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.custom_row_st, parent, false);
        StickerViewHolder vh = new StickerViewHolder(v);
        // The width is divided by 3 to match the three-column grid. For example, 1080 px gives 360
        // × 360 cells.
        int imageSize = this.metrics.widthPixels / 3;
        vh.frameLayout.setLayoutParams(new FrameLayout.LayoutParams(imageSize, imageSize));
        vh.frameLayout.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onClick(View v) {
        ((StrickerActivity) this.context).selectSticker(((StickerViewHolder) v.getTag()).getAdapterPosition());
    }
}
