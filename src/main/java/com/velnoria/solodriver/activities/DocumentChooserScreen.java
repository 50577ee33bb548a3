/*
 * Collects images for one document slot, the "PickFor" extra, which is 0 when the extra is
 * missing. Each pick launches the system content picker; the returned Uri is copied into a file in
 * the app's files directory and added to picked_documents under the next free key, and the
 * horizontal list is refreshed. Done takes the newest file, stores it in the static
 * UploadDocumentsScreen.documents_list under the slot and finishes with RESULT_OK. A slot's name
 * and pick count make up each file's name.
 */
package com.velnoria.solodriver.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.adapters.DocumentImagesAdapter;
import com.velnoria.solodriver.classes.AppBaseActivity;
import com.velnoria.solodriver.classes.HelperClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets the driver pick images for one document slot ("PickFor", 0..3). The last picked file goes
 * into UploadDocumentsScreen.documents_list under that slot when done is pressed.
 */
public class DocumentChooserScreen extends AppBaseActivity {

    /**
     * Request code passed to the picker and checked in onActivityResult to match its result.
     */
    private static final int PICK_DOCUMENT_INTENT = 14;

    /**
     * Public and static, so it can be reached through the class name instead of an instance.
     */
    public static ImageView document_full_image;

    private RelativeLayout main_layout, back_layout;
    private TextView title_app_bar;
    private Button pick_document_button, done_button;
    private Activity activity;
    private int pickFor;
    // Picked files keyed by list position, as DocumentImagesAdapter reads them
    private Map<Integer, File> picked_documents = new HashMap<Integer, File>();
    private DocumentImagesAdapter documentImagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_chooser_screen);
        init();
    }

    private void init() {
        activity = this;
        pickFor = getIntent().getIntExtra("PickFor", 0);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        title_app_bar = (TextView) findViewById(R.id.title_app_bar);
        title_app_bar.setText(getString(R.string.upload_documents));
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        document_full_image = (ImageView) findViewById(R.id.document_full_image);
        RecyclerView documents_recycler = (RecyclerView) findViewById(R.id.documents_recycler);
        // The list scrolls sideways and is not reversed.
        documents_recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is given the same map instance, so the puts in onActivityResult show after
        // notifyDataSetChanged without a new adapter.
        documentImagesAdapter = new DocumentImagesAdapter(activity, picked_documents);
        documents_recycler.setAdapter(documentImagesAdapter);

        pick_document_button = (Button) findViewById(R.id.pick_document_button);
        pick_document_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                // The MIME filter limits the picker to images of any subtype.
                pickerIntent.setType("image/*");
                startActivityForResult(pickerIntent, PICK_DOCUMENT_INTENT);
            }
        });

        done_button = (Button) findViewById(R.id.done_button);
        done_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing picked, done stays on this screen and shows a message.
                if (picked_documents.isEmpty()) {
                    HelperClass.snackbar(activity, main_layout, getString(R.string.please_pick_document));
                } else {
                    // Keys are added as 0, 1, 2 in order, so size() - 1 is the key of the newest
                    // pick; after three picks this stores the file under key 2. A put for a slot
                    // replaces any file stored there before.
                    UploadDocumentsScreen.documents_list.put(pickFor, picked_documents.get(picked_documents.size() - 1));
                    // RESULT_OK tells the screen that started this one that the slot now has a
                    // file.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, a result for another request code, or a result without a Uri is
        // ignored.
        if (requestCode == PICK_DOCUMENT_INTENT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The name comes from the slot and the current count, so the third pick for slot 2
            // becomes "document_2_2.jpg". Opening the screen again for the same slot writes over
            // files of the same name.
            File document = copyPickedImage(activity, data.getData(), "document_" + pickFor + "_" + picked_documents.size() + ".jpg");
            if (document != null) {
                // The key equals the size before the put, which keeps the keys contiguous from 0;
                // a failed copy adds nothing and leaves the count unchanged.
                picked_documents.put(picked_documents.size(), document);
                documentImagesAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies a picked content Uri into a file of the app's own, since an upload needs a File.
     * Returns null when the content cannot be read.
     */
    static File copyPickedImage(Activity activity, Uri uri, String fileName) {
        // The target is in the app's internal files directory, and an existing file of that name
        // is overwritten.
        File file = new File(activity.getFilesDir(), fileName);
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream; only the bytes actually read are written, since
            // the last chunk is usually shorter than the 8192-byte buffer.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // On a read or write failure the caller gets null and skips the pick.
            return null;
        }
    }
}
