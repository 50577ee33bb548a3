/*
 * Feeds a RecyclerView with document image files taken from an Integer-keyed map, showing each one
 * as a thumbnail and pushing it into the full-size ImageView held statically by
 * DocumentChooserScreen. Each row looks up its file using the adapter position as the map key, so
 * the keys are expected to run from 0 to size minus one. Binding a row and tapping its thumbnail
 * both load that row's file into the full-size view, so that view shows whichever row was bound or
 * tapped last.
 */
package com.velnoria.solodriver.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.activities.DocumentChooserScreen;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DocumentImagesAdapter extends RecyclerView.Adapter<DocumentImagesAdapter.DocumentImagesViewHolder> {


    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Holds the caller's map itself after construction, so the row count and contents follow that
     * map.
     */
    private Map<Integer, File> document_list = new HashMap<>();
    private String current;


    public DocumentImagesAdapter(Activity activity, Map<Integer, File> document_list) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.document_list = document_list;

    }

    @Override
    public DocumentImagesAdapter.DocumentImagesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_document, parent, false);
        return new DocumentImagesAdapter.DocumentImagesViewHolder(view);

    }

    @Override
    public void onBindViewHolder(DocumentImagesViewHolder holder, final int position) {
        try {

            // This is a map lookup by key, not a list index, so a position with no matching key
            // yields null here.
            final File current = document_list.get(position);
            Picasso.with(activity).load(current).into(holder.document_image);

            holder.delete_document.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            holder.document_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Tapping the thumbnail shows this row's file in the chooser screen's
                    // full-size view.
                    Picasso.with(activity).load(current).into(DocumentChooserScreen.document_full_image);
                }
            });


            // Runs on every bind, so each row that scrolls into view also replaces the full-size
            // image with its own file.
            if (!document_list.isEmpty()) {
                Picasso.with(activity).load(current).into(DocumentChooserScreen.document_full_image);
            }
        } catch (RuntimeException e) {

        }
    }

    @Override
    public int getItemCount() {
        return document_list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView only reuses a
        // holder for the position it was built for.
        return position;
    }


    class DocumentImagesViewHolder extends RecyclerView.ViewHolder {

        ImageView document_image;
        ImageView delete_document;

        public DocumentImagesViewHolder(View itemView) {
            super(itemView);

            document_image = (ImageView) itemView.findViewById(R.id.document_image);
            delete_document = (ImageView) itemView.findViewById(R.id.delete_document);

        }
    }


}
