/*
 * Fetches images over HTTP, decodes them at reduced resolution, and rescales or compresses
 * bitmaps. downloadBitmap opens the connection and hands the stream to decodeSampled.
 * decodeSampled buffers the whole body into a byte array, reads only the bounds through
 * getImageSize, picks a power-of-two sample size from the requested maximum width and height, then
 * decodes the array for real. Failures at these steps come back as a null bitmap rather than an
 * exception.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class BitmapUtils {
    public static final byte[] buffer = new byte[2048];

    /**
     * Returns null on a bad URL, an I/O error or an undecodable image; the finally block closes
     * the stream if one was opened and disconnects, even when decodeSampled has already closed the
     * stream itself.
     */
    public static Bitmap downloadBitmap(String urlString
            , boolean closeInputStream,
                                        final Pair<Integer, Integer> bitmapSize) {
        URL url;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        Bitmap bitmap = null;

        try {
            url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
            bitmap = decodeSampled(inputStream,closeInputStream,bitmapSize);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int widthPx, int heightPx) {
        Matrix m = new Matrix();
        // Scale factors are target over source per axis, so a 200x100 bitmap scaled to 100x100
        // gets 0.5 horizontally and 1.0 vertically; the aspect ratio is not kept.
        m.postScale((float) widthPx / bitmap.getWidth(), (float) heightPx / bitmap.getHeight());
        Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        return scaleBitmap;
    }

    /**
     * @return width and height if the inputStream spec image info
     */
    public static Pair<Integer, Integer> getImageSize(byte[] blob) {
        InputStream inputStream = new ByteArrayInputStream(blob);
        return getImageSize(inputStream);
    }

    public static Pair<Integer, Integer> getImageSize(InputStream inputStream) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 6);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels; they stay
        // -1 when the data is not a recognised image, which yields null.
        options.inJustDecodeBounds = true;
        try {
            options.inTempStorage = byteBuffer.array();
            BitmapFactory.decodeStream(inputStream, null, options);
            if (options.outWidth != -1 && options.outHeight != -1)
                return new Pair(options.outWidth, options.outHeight);

        } finally {
            byteBuffer.clear();
        }

        return null;
    }

    public static Bitmap decodeSampled(InputStream inputStream, boolean closeInputStream, Pair<Integer, Integer> mImageResampleSize) {
        int READ_LIMIT = 1024 * 10;
        ByteArrayOutputStream output = new ByteArrayOutputStream(READ_LIMIT);

        byte[] imageData;
        try {
            int readBytes;
            byte[] buffer = new byte[2048];
            // The whole stream is read into memory first because the data is decoded twice, once
            // for bounds and once for pixels, and a network stream cannot be rewound.
            while ((readBytes = inputStream.read(buffer)) > 0) {
                output.write(buffer, 0, readBytes);
            }
            output.flush();
            imageData = output.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (closeInputStream) {
                closeQuietly(inputStream);
            }
            closeQuietly(output);
        }

        if (imageData == null)
            return null;

        Pair<Integer, Integer> imageSize = getImageSize(imageData);
        if (imageSize == null)
            return null;

        //calculate the sample size
        int inSampleSize = 1;
        // Doubles the sample size until both scaled dimensions fit the requested pair: for a
        // 1000x800 image and 120x120, the widths for sizes 1 to 8 are 1000, 500, 250 and 125, so
        // the loop ends at 16, giving 62x50.
        for (int origWidth = imageSize.first
             , origHeight = imageSize.second;
             origWidth / inSampleSize > mImageResampleSize.first
                     || origHeight / inSampleSize > mImageResampleSize.second;
             inSampleSize <<= 1) {
        }

        BitmapFactory.Options options = new BitmapFactory.Options();

        //just decode the bitmap
        options.inJustDecodeBounds = false;

        //disable dithering
        options.inDither = false;

        //set scale rate
        options.inSampleSize = inSampleSize;

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        //decode
        Bitmap bmp;

        // An OutOfMemoryError from a large decode becomes a null result instead of crashing the
        // caller.
        try {
            bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

        } catch (OutOfMemoryError e) {
            return null;
        }

        return bmp;
    }

    /**
     * Close failures are ignored; the argument must be non-null.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {

        }
    }

    /**
     * Width and height are upper bounds for sampling, not the exact output size, and the stream is
     * closed after reading.
     */
    public static Bitmap loadBitmap(String url, int width, int height) {
        return downloadBitmap(url, true, new Pair<>(width, height));
    }

    /** JPEG bytes of the bitmap (WeChat thumbnails). */
    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is 85 out of 100; no size limit is applied to the output.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

}
