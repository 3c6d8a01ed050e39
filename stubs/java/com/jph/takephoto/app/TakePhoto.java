// Stand-in for the TakePhoto library (photo-picking library, not served by the registry): picks through the system gallery and camera.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TakePhoto {

    private static final int REQUEST_PICK_MULTIPLE = 1001;
    private static final int REQUEST_CAPTURE = 1002;

    private final TakePhotoActivity activity;
    private Uri captureUri;
    private int limit;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captureUri = savedInstanceState.getParcelable("captureUri");
            limit = savedInstanceState.getInt("limit");
        }
    }

    void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("captureUri", captureUri);
        outState.putInt("limit", limit);
    }

    /**
     * Opens the system gallery; at most limit of the chosen pictures are kept.
     */
    public void onPickMultiple(int limit) {
        this.limit = limit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        activity.startActivityForResult(intent, REQUEST_PICK_MULTIPLE);
    }

    /**
     * Opens the camera, which writes the photo to outPutUri.
     */
    public void onPickFromCapture(Uri outPutUri) {
        captureUri = outPutUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_MULTIPLE && requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            activity.takeCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        TResult result = new TResult(images);
        try {
            if (requestCode == REQUEST_CAPTURE) {
                images.add(new TImage(toFilePath(captureUri)));
            } else if (data != null && data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount() && images.size() < limit; i++) {
                    images.add(new TImage(toFilePath(clipData.getItemAt(i).getUri())));
                }
            } else if (data != null && data.getData() != null) {
                images.add(new TImage(toFilePath(data.getData())));
            }
        } catch (IOException e) {
            activity.takeFail(result, e.getMessage());
            return;
        }
        if (images.isEmpty()) {
            activity.takeFail(result, "No picture was chosen");
        } else {
            activity.takeSuccess(result);
        }
    }

    /**
     * A file uri gives its path; any other uri is copied to a file in the cache dir.
     */
    private String toFilePath(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = File.createTempFile("takephoto", ".jpg", activity.getCacheDir());
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getPath();
    }
}
