/*
 * Palette adapter that shows a fixed row of 30 swatches for SetBackground. Each swatch is the
 * shared ImageUtils.previewBitmap tinted with one colour from the host's colorPalette. A tap
 * passes the swatch position to SetBackground.applyFilter. The context must be a SetBackground.
 */
package gl.app.womanhairstyle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import gl.app.manhairmustache.R;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ImageView colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
        }
    }

    public ColorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The count is fixed, so colorPalette must hold at least 30 entries. Each entry must be a
        // string that Color.parseColor accepts, or binding throws.
        return 30;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder vh = (ColorViewHolder) holder;
        vh.cardView.setTag(vh);
        vh.cardView.setOnClickListener(this);
        // Every swatch shares the same bitmap; StickerViewCallback.onSelect sets it to the
        // selected sticker's bitmap.
        vh.colorView.setImageBitmap(ImageUtils.previewBitmap);
        // MULTIPLY scales each pixel by the colour. For example, #FF0000 keeps only the red
        // channel and turns white areas pure red.
        vh.colorView.setColorFilter(Color.parseColor(((SetBackground) this.context).colorPalette[position]), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.filter_row, parent, false);
        ColorViewHolder vh = new ColorViewHolder(v);
        vh.colorView = (ImageView) v.findViewById(R.id.ivframe);
        vh.cardView = (CardView) v.findViewById(R.id.framelayout);
        return vh;
    }

    @Override
    public void onClick(View v) {
        ((SetBackground) this.context).applyFilter(((ColorViewHolder) v.getTag()).getAdapterPosition());
    }
}
