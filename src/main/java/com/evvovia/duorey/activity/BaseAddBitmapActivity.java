/*
 * Lets a subclass get an image from the camera or the gallery and passes it through
 * ImageProcessor. takePhoto and pickImage store the caller's source number in sourceType and
 * launch with request codes 0 and 1; onActivityResult maps that number to an ImageSource constant
 * and hands the image to ImageProcessor. Request code 2 delivers tempImageFile's path to
 * onImageSelected. tempImageFile and sourceType are saved and restored with the instance state, so
 * a result that arrives after the activity is recreated still finds them.
 */
package com.evvovia.duorey.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.evvovia.duorey.ui.ImageProcessor;
import com.evvovia.duorey.ui.ImageSource;

import java.io.File;

public abstract class BaseAddBitmapActivity extends AbsLogicActivity {
    /**
     * File made by the last createTempImageUri call; each call replaces it.
     */
    private File tempImageFile;

    /**
     * -1 until a source is chosen; any value other than 0, 1 or 2 maps to 0 in onActivityResult.
     */
    private int sourceType = -1;

    /**
     * Picks the public Pictures directory when external storage is mounted, else a private app
     * directory named tempImage, then names a file duorey plus the current milliseconds plus .png
     * and keeps it in tempImageFile.
     */
    private Uri createTempImageUri() {
        File externalStorageDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalStorageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
        } else {
            externalStorageDir = this.getDir("tempImage", Context.MODE_PRIVATE);
        }
        if (!externalStorageDir.exists()) {
            externalStorageDir.mkdirs();
        }

        tempImageFile = new File(externalStorageDir, "duorey"
                + System.currentTimeMillis()
                + ".png");

        Uri uri = Uri.fromFile(tempImageFile);

        return uri;
    }

    protected abstract void onImageSelected(String imagePath);

    protected final void takePhoto(int from) {
        sourceType = from;
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("orientation", 0);
        // The camera app writes its picture to the URI under the output extra, which is the temp
        // file just made.
        intent.putExtra("output", createTempImageUri());
        startActivityForResult(intent, 0);
    }

    protected final void pickImage(int from) {
        sourceType = from;
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results change nothing.
        if (resultCode == RESULT_OK) {
            int from = 0;
            // For example sourceType 1 becomes ImageSource.SECONDARY, and -1 leaves from at 0.
            switch (sourceType) {
                case 0:
                    from = ImageSource.PRIMARY;
                    break;
                case 1:
                    from = ImageSource.SECONDARY;
                    break;
                case 2:
                    from = ImageSource.TERTIARY;
                    break;
                default:
                    break;
            }

            switch (requestCode) {
                case 0:
                    Uri tempUri = Uri.fromFile(tempImageFile);
                    // The camera's temp file URI is passed as both the first and the second
                    // argument.
                    ImageProcessor.process(tempUri, tempUri, this, from);
                    break;
                case 1:
                    Uri imgUri = data.getData();
                    if (imgUri != null) {
                        // The DATA column is read only to confirm the pick has a file path;
                        // without one, the image is not processed.
                        String[] pro = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(imgUri,
                                pro, null, null, null);
                        String imagePath = null;
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                imagePath = cursor.getString(0);
                            }
                            cursor.close();
                        }

                        if (imagePath != null) {
                            ImageProcessor.process(imgUri, createTempImageUri(), this, from);
                        }
                    }
                    break;
                case 2:
                    onImageSelected(tempImageFile.getAbsolutePath());
                    break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        tempImageFile = (File) savedInstanceState.getSerializable("tempFile");
        sourceType = (Integer) savedInstanceState.getSerializable("fromWhere");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("tempFile", tempImageFile);
        outState.putSerializable("fromWhere", sourceType);
    }
}
