/*
 * Groups helpers for file and image work. They sanitize names, run a header check on candidate
 * font files, copy text and bytes between strings, streams and files, and resolve a content URI to
 * a path. They also load, downscale, round and frame bitmaps, export SharedPreferences as JSON,
 * and ask the media scanner to index a file. Methods share no state; the only fields are constant
 * tables. Several methods catch IOException and report failure as false or null, while readStream,
 * readFileToString and loadScaledBitmap pass their exceptions to the caller.
 */
package org.veldeza.android.simplenotepad;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * File utilities.
 */
class FileUtils {

    /**
     * The four-byte tag that isValidFontFile scans for near the start of the file.
     */
    private static final byte[] HEAD_MAGIC = new byte[] { 'h', 'e', 'a', 'd' };

    /**
     * sanitizeFileName replaces every character listed here with an underscore, so adding one
     * changes every sanitized name.
     */
    public static final char[] INVALID_FILE_CHARS = new char[] { ':', '/', '?', '"', '<', '>', '*',
            '|', '\\', '\n' };

    /**
     * Sanitize a file name.
     */
    public static String sanitizeFileName(String fileName) {
        // The method works on a copy of the characters, so the input string is unchanged and the
        // length is kept. For example, "a:b/c?" becomes "a_b_c_".
        char[] ca = fileName.toCharArray();
        for (int i = 0, size = ca.length; i < size; i++) {
            for (char c : INVALID_FILE_CHARS) {
                if (ca[i] == c) {
                    ca[i] = '_';
                }
            }
        }
        return new String(ca);
    }

    /**
     * Run simple sanity check on the file to see if it looks like a valid TrueType font file.
     */
    public boolean isValidFontFile(File file) {
        // Files above 10485760 bytes or below 72 bytes are rejected before anything is read.
        if (file.length() > 10485760L || file.length() < 72) {
            // too big or too little data
            return false;
        }

        boolean isOk = false;

        BufferedInputStream bis = null;

        try {
            bis = new BufferedInputStream(new FileInputStream(file));

            // The mark lets reset() return to byte 0 once the tag has been found, and its 320-byte
            // limit matches the give-up bound of the scan below.
            bis.mark(320); // 4*80 = 320

            // The scan reads four bytes at a time, so the tag is only found when it starts at a
            // multiple of four from the file start.
            byte[] buf = new byte[4];
            int count = 0;
            while (true) {
                int num = bis.read(buf);
                if (num == -1) {
                    // EOF
                    return false;
                }
                count += num;
                // count is the total number of bytes read. Once it passes 320 without a match, the
                // file is rejected.
                if (count > 320) {
                    // give up
                    return false;
                }

                if (Arrays.equals(buf, HEAD_MAGIC)) {
                    break;
                }
            }

            // skip the table checksum, then read the table offset
            long skipped = bis.skip(4);
            // Both the skip and the following read must yield exactly four bytes, otherwise the
            // file is rejected.
            if (skipped != 4) {
                return false;
            }

            int c = bis.read(buf);
            if (c != 4) {
                return false;
            }

            // Example: bytes 00 00 01 0C decode to 268, so the block read after reset holds 12 +
            // 268 = 280 bytes.
            int hedSize = readBigEndianInt(buf);
            // A size below zero or past the file's end can't be a header.
            if (hedSize < 0 || hedSize > file.length()) {
                return false;
            }
            bis.reset(); // back to start of file
            // After reset, the whole block of 12 + hedSize bytes from offset 0 must come back in
            // one read call.
            byte[] hed = new byte[12 + hedSize];
            c = bis.read(hed);
            if (c != hed.length) {
                return false;
            }
            // The four bytes right after that block are compared with a fixed tail value, and only
            // a match sets isOk.
            c = bis.read(buf);
            if (c != 4) {
                return false;
            }
            byte[] tail = new byte[] { '_', 0xF, '<', (byte) 0xF5 };
            if (Arrays.equals(buf, tail)) {
                isOk = true;
            }
        } catch (IOException e) {
            // ignore
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        // The result is false for every early exit and for any IOException, and true only when the
        // tail matched.
        return isOk;
    }

    /**
     * Reads a big-endian 32-bit int from the first four bytes of {@code b}.
     */
    int readBigEndianInt(byte[] b) {
        // The first byte is the most significant. Each byte is masked to 0..255 and shifted by 24,
        // 16, 8 and 0 bits, so {0x00,0x01,0x00,0x02} gives 65538, and a first byte of 0x80 or more
        // yields a negative int.
        int x = 0;
        for (int i = 0; i < 4; i++) {
            x += ((b[i] & 0xff) << 8 * (3 - i));
        }
        return x;
    }

    /**
     * Writes {@code text} to {@code targetFile}.
     */
    boolean writeStringToFile(String text, File targetFile) {
        boolean written = false;

        Reader reader = null;
        Writer writer = null;
        try {
            reader = new StringReader(text);
            // FileWriter creates or truncates targetFile and encodes with the platform default
            // charset; the text is then copied in 128-char chunks.
            writer = new FileWriter(targetFile);
            char[] buffer = new char[128];
            int n = 0;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            // written becomes true only after the whole text was handed to the writer; a later
            // close failure is ignored and does not change it.
            written = true;
        } catch (IOException e1) {
            // ignore
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }

        return written;
    }

    /**
     * Reads {@code InputStream} contents.
     */
    public String readStream(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line = null;
            // Every line gets a trailing newline and the last one is removed afterwards. Both
            // "a\nb\n" and "a\nb" come back as "a\nb", and "\r\n" endings become "\n".
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } finally {
            if (reader != null) {
                try {
                    // Closing the BufferedReader also closes the caller's stream in.
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }

        if (sb.length() != 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Reads the contents of {@code file}.
     */
    public String readFileToString(File file) throws IOException {
        // A null file yields null instead of an exception. Otherwise the text is copied in
        // 256-char chunks with line endings kept exactly, unlike readStream.
        String result = null;
        if (file != null) {
            BufferedReader in = null;
            StringWriter out = null;
            try {
                in = new BufferedReader(new FileReader(file));
                out = new StringWriter();
                char[] data = new char[256];
                int n = 0;
                while ((n = in.read(data)) != -1) {
                    out.write(data, 0, n);
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            if (out != null) {
                result = out.toString();
            }
        }

        return result;
    }

    /**
     * Copies a file and then optionally starts media scanning.
     */
    void copyFileAndScan(Context context, File source, File target, boolean scan) {
        // The scan runs only when the copy worked.
        if (copyFile(source, target) && scan) {
            // The scan runs on the target, the copy just written.
            scanMediaFile(context, target);
        }
    }

    /**
     * Stores the contents of source file to target file.
     */
    boolean copyFile(File source, File target) {
        FileChannel iChannel = null;
        FileChannel oChannel = null;
        try {
            iChannel = new FileInputStream(source).getChannel();
            // Opening the target this way creates or truncates it before any bytes are copied.
            oChannel = new FileOutputStream(target).getChannel();

            ByteBuffer buf = ByteBuffer.allocateDirect(100000);
            while (true) {
                // Each pass clears the buffer, fills up to 100000 bytes, flips it to expose just
                // the bytes read, and writes them. A read of -1 at end of file ends the loop, so a
                // 250000-byte file takes at least three passes.
                buf.clear();
                if (iChannel.read(buf) < 0) {
                    break;
                }
                buf.flip();
                oChannel.write(buf);
            }
            return true;
        } catch (IOException e) {
            // Errors are printed and false is returned; the target may hold part of the data.
            e.printStackTrace();
            return false;
        } finally {
            if (iChannel != null) {
                try {
                    iChannel.close();
                } catch (IOException ignored) {
                }
            }
            if (oChannel != null) {
                try {
                    oChannel.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Returns a file URI from a file path.
     */
    public static Uri toFileUri(String filepath) {
        return Uri.parse("file:///" + filepath);
    }

    /**
     * Returns the file path associated with {@code uri}.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;

        // This asks the content resolver for the MediaStore DATA column of uri. A null cursor
        // skips the fallback below and returns null.
        String[] projection = new String[] { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            // An empty cursor, or one without the column, gives no path.
            boolean found = cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            path = found && columnIndex != -1 ? cursor.getString(columnIndex) : null;
            cursor.close();

            // When no path was found, the image is decoded through the content resolver and saved
            // as a PNG at quality 100 in a subfolder of the public Pictures directory. The path of
            // that copy is returned.
            if (path == null) {
                // try Picasa

                OutputStream os = null;
                try {
                    Bitmap bmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
                            uri);

                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    dir = new File(dir, "Simple Notepad");
                    if (!dir.exists()) {
                        // If the folder cannot be created, null is returned and nothing is
                        // written.
                        if (!dir.mkdirs()) {
                            return null;
                        }
                    }

                    // The timestamp in the name means each call in a different millisecond writes
                    // a new file instead of replacing an earlier copy.
                    File file = new File(dir, "picasa_" + System.currentTimeMillis() + ".png");
                    os = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, os);

                    path = file.getPath();
                } catch (IOException ignored) {
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }

        return path;
    }

    /**
     * Returns a {@link Bitmap} object loaded from {@code uri}.
     */
    public Bitmap loadBitmap(Uri uri) throws FileNotFoundException {
        // loadBitmap fixes the largest side to fit in at 130 pixels.
        return loadScaledBitmap(uri, 130);
    }

    /**
     * Returns a scaled {@link Bitmap} object loaded from {@code uri}.
     * 
     * @param uri a static file URI
     * @param maxDim scale the image to fit in this size
     */
    public Bitmap loadScaledBitmap(Uri uri, final double maxDim) throws FileNotFoundException {
        Bitmap bitmap = null;

        InputStream is = null;
        File file = null;
        try {
            // Only the URI's path is used, so the URI must point at a local file; an exception
            // while building the File is logged and null is returned.
            file = new File(uri.getPath());
        } catch (Exception e) {
            Log.d("simplenotepad", "" + e.getMessage());
            return bitmap;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes bounds only, filling outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;

        // get the image size info
        try {
            is = new FileInputStream(file);
            // A missing file makes FileInputStream throw FileNotFoundException, which reaches the
            // caller.
            BitmapFactory.decodeStream(is, null, options);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        int scale = 1;
        // The scale is 2 raised to the rounded base-one-half log of maxDim over the larger side.
        // For a 1040x780 image with maxDim 130, 130/1040 = 0.125 gives exponent 3 and scale 8. An
        // image within maxDim keeps scale 1.
        if (options.outHeight > maxDim || options.outWidth > maxDim) {
            scale = (int) Math.pow(2,
                    (int) Math.round(Math.log(maxDim
                            / Math.max(options.outHeight, options.outWidth)) / Math.log(
                            0.5)));
        }

        // decode with the proper scale
        options = new BitmapFactory.Options();
        // inSampleSize 8 keeps every eighth pixel in each direction, so 1040x780 decodes to about
        // 130x97.
        options.inSampleSize = scale;

        // decode for real
        try {
            is = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return bitmap;
    }

    /**
     * Converts a {@link Bitmap} object into a rounded corner one.
     */
    public Bitmap createRoundedBitmap(Bitmap bitmap, int width, int height, float round) {
        // An anti-aliased rounded rectangle with radius round is drawn first. The source is then
        // painted with SRC_IN so only pixels inside that shape survive and the corners stay
        // transparent. The top-left width by height region of bitmap maps 1:1 onto the output.
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // This clears the new canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, round, round, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return newBitmap != null ? newBitmap : bitmap;
    }

    /**
     * Draws the frame drawable over {@code bitmap}.
     */
    public Bitmap applyFrame(Resources res, Bitmap bitmap) {
        // The result always has the frame's size. Only the overlap of frame and bitmap (the
        // smaller width and the smaller height) is merged, and the rest keeps the frame's pixels.
        Bitmap frame = BitmapFactory.decodeResource(res, R.drawable.frame);
        // The copy is requested as mutable so setPixel can write into it, while the decoded frame
        // itself is only read.
        Bitmap newImage = frame.copy(frame.getConfig(), true);

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int fw = frame.getWidth();
        int fh = frame.getHeight();

        if (fw < bw) {
            bw = fw;
        }
        if (fh < bh) {
            bh = fh;
        }

        for (int x = 0; x < bw; x++) {
            for (int y = 0; y < bh; y++) {
                int color = bitmap.getPixel(x, y);
                int frameColor = frame.getPixel(x, y);
                // Only a frame pixel equal to 0x0 lets the bitmap pixel through. Any other frame
                // pixel, even a partly transparent one, replaces it.
                if (frameColor != 0x0) {
                    // the frame
                    color = frameColor;
                }
                newImage.setPixel(x, y, color);
            }
        }

        return newImage != null ? newImage : bitmap;
    }

    /**
     * Converts a <tt>SharedPreferences</tt> object into a JSON string.
     *
     * @param sp
     *            The <tt>SharedPreferences</tt> object to convert.
     * @return The string of a JSON object.
     */
    static String preferencesToJson(SharedPreferences sp) {
        // The output looks like
        // {"version":1,"data":[{"key":"checklist_text_size","type":"String","value":"18"}]}. Every
        // value is stored as its toString text, with type holding the simple class name, and entry
        // order follows getAll's map iteration.
        final Set<? extends Map.Entry<String, ?>> entries = sp.getAll().entrySet();

        JSONObject json = new JSONObject(); // shared preferences
        try {
            json.put("version", 1/* schema */);

            JSONArray array = new JSONArray(); // key-value pairs array
            json.put("data", array);

            for (Map.Entry<String, ?> entry : entries) {
                String key = entry.getKey();
                Object value = entry.getValue();
                JSONObject obj = new JSONObject();
                obj.put("key", key);
                obj.put("type", value.getClass().getSimpleName());
                obj.put("value", value.toString());
                array.put(obj);
            }
        } catch (JSONException e) { // never
            Log.e("simplenotepad", "" + e);
        }

        return json.toString();
    }

    /**
     * Scans {@code path} to display it in photo gallery.
     */
    public static void scanMediaFile(Context context, File path) {
        // With null MIME types and a null callback, the request is handed to the scanner and this
        // returns without waiting for or reporting the result.
        MediaScannerConnection.scanFile(context, new String[] { path.getPath() }, null, null);
    }
}
