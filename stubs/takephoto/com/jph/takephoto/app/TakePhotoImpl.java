/*
 * Stand-in for the TakePhoto library (camera and gallery are a device): starts the platform's
 * capture intent (ACTION_IMAGE_CAPTURE, whose result carries the picture as the "data" bitmap)
 * or pick intent (ACTION_GET_CONTENT for image/*, read through the ContentResolver). On the
 * result it centre-crops the image to the crop options' aspect, writes it as a JPEG to the
 * caller's file Uri (the original path), scales a copy within the compress config's bounds (the
 * compress path; written over the original when the raw file is not reserved), and calls
 * takeSuccess; a cancelled result calls takeCancel, an unreadable one takeFail.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the target Uri and options from the pick call; onSaveInstanceState and onCreate must carry
 * them across a recreated caller before onActivityResult reads them. The capture result comes from
 * the "data" extra, which the platform fills with a small thumbnail when no EXTRA_OUTPUT is given,
 * so captures come back at thumbnail size. Unlike the library, no crop screen appears: the crop is
 * a fixed centre crop, and compression only scales the image into its bounds before writing it as
 * a quality-90 JPEG.
 */
public class TakePhotoImpl implements TakePhoto {
    private static final int CAPTURE = 0x3001;
    private static final int GALLERY = 0x3002;
    private static final String KEY_URI = "takephoto.outUri";
    private static final String KEY_CROP = "takephoto.crop";
    private static final String KEY_COMPRESS = "takephoto.compress";

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private Uri outUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outUri = savedInstanceState.getParcelable(KEY_URI);
            cropOptions = (CropOptions) savedInstanceState.getSerializable(KEY_CROP);
            compressConfig = (CompressConfig) savedInstanceState.getSerializable(KEY_COMPRESS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_URI, outUri);
        outState.putSerializable(KEY_CROP, cropOptions);
        outState.putSerializable(KEY_COMPRESS, compressConfig);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        outUri = outPutUri;
        cropOptions = options;
        contextWrap.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        outUri = outPutUri;
        cropOptions = options;
        contextWrap.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CAPTURE && requestCode != GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            Bitmap bitmap = null;
            if (requestCode == CAPTURE && data != null) {
                bitmap = data.getParcelableExtra("data");
            } else if (data != null && data.getData() != null) {
                try (InputStream in = contextWrap.getActivity().getContentResolver().openInputStream(data.getData())) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
            if (bitmap == null) {
                listener.takeFail(TResult.of(null), "no image in the result");
                return;
            }
            File original = new File(outUri.getPath());
            Bitmap cropped = crop(bitmap);
            write(cropped, original);
            TImage image = TImage.of(original.getPath());
            if (compressConfig != null) {
                File compressed = compressConfig.isReserveRaw()
                        ? new File(original.getParentFile(), "compress_" + original.getName()) : original;
                write(scale(cropped), compressed);
                image.setCompressPath(compressed.getPath());
            }
            listener.takeSuccess(TResult.of(image));
        } catch (IOException e) {
            listener.takeFail(TResult.of(null), e.getMessage());
        }
    }

    /** The largest centred part of bitmap with the crop options' aspect. */
    private Bitmap crop(Bitmap bitmap) {
        if (cropOptions == null || cropOptions.getAspectX() <= 0 || cropOptions.getAspectY() <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = w;
        int ch = Math.max(1, w * cropOptions.getAspectY() / cropOptions.getAspectX());
        if (ch > h) {
            ch = h;
            cw = Math.max(1, h * cropOptions.getAspectX() / cropOptions.getAspectY());
        }
        return Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }

    /** bitmap shrunk to fit the compress config's maximum width and height (0: no bound). */
    private Bitmap scale(Bitmap bitmap) {
        int maxW = compressConfig.getMaxWidth();
        int maxH = compressConfig.getMaxHeight();
        float f = 1f;
        if (maxW > 0) {
            f = Math.min(f, (float) maxW / bitmap.getWidth());
        }
        if (maxH > 0) {
            f = Math.min(f, (float) maxH / bitmap.getHeight());
        }
        if (f >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * f)),
                Math.max(1, Math.round(bitmap.getHeight() * f)), true);
    }

    private static void write(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
