/*
 * Helpers for feed images and image files. ManageView binds a FeedItem into a reusable list row:
 * it caches the row's child views in a ViewHolder stored as the row's tag, loads the item's
 * picture and its user's profile picture through AQuery, and wires taps to image navigation, user
 * navigation and a popup menu for save, email and report. The static methods handle files:
 * saveImage writes a bitmap as JPEG to a piZap folder in the public Pictures directory, decodeFile
 * loads a downsampled bitmap corrected for EXIF rotation, resizeImage turns a content or file URI
 * into a resized JPEG in the temp directory from getTempDirectoryPath, and DownloadFile fetches a
 * URL into that same directory unless a cached copy exists.
 */
package com.vellefen.pizap.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.vellefen.pizap.ImageFragment;
import com.vellefen.pizap.PizapApplication;
import com.vellefen.pizap.R;
import com.vellefen.pizap.model.FeedItem;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class ImageManager {

    public ImageManager() {
    }

    /**
     * Expects a row inflated from a layout holding every id looked up below; the lookups run only
     * on the first bind of a row, and later binds of the recycled row reuse them. Tags and
     * listeners are reset on each bind so a recycled row acts on the item it now shows, not the
     * one it held before.
     */
    public void ManageView(View view, FeedItem item){
        final AQuery aq = new AQuery(view);

        ViewHolder holder;
        // A non-null tag is taken to be this ViewHolder; any other tag object on the row would
        // fail the cast.
        if(view.getTag() != null){
            holder = (ViewHolder)view.getTag();
        }else{
            holder = new ViewHolder();
            holder.createdDateView = (TextView) view.findViewById(R.id.created);
            holder.imageView = (ImageView) view.findViewById(R.id.thumbImage);
            holder.userProfileImage = (ImageView) view.findViewById(R.id.userProfileImage);
            holder.userName = (TextView) view.findViewById(R.id.userName);
            holder.moreMenu = (ImageButton) view.findViewById(R.id.more_menu);
            holder.title = (TextView) view.findViewById(R.id.title);

            view.setTag(holder);
        }

        holder.createdDateView.setText(item.getCreatedString());
        holder.userName.setText(item.getName());
        holder.title.setText(item.getTitle());

        if(holder.imageView != null) {
            try {
                // Loads the medium URL with AQuery's memory cache off, file cache on and a target
                // width of 600; exceptions are only logged so one failing image does not stop the
                // rest of the bind.
                aq.id(holder.imageView).image(item.getMediumUrl(), false, true, 600, 0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if(holder.userProfileImage != null) {
            try{
                // The profile picture URL is built from the item's user name and loaded at target
                // width 128.
                aq.id(holder.userProfileImage).image(RemoteUrl.resolve("https://api.imageshare.example/u/") + item.getUserName() + "/profileImage.jpg", false, true, 128, 0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The image name rides on the view's tag so the click listener reads the current item at
        // tap time.
        holder.imageView.setTag(item.getImageName());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                navigateImage(v, (String) v.getTag());
            }
        });

        holder.userName.setTag(item.getUserName());
        holder.userName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserManager.navigateUser(v, (String) v.getTag());
            }
        });

        holder.userProfileImage.setTag(item.getUserName());
        holder.userProfileImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserManager.navigateUser(v, (String) v.getTag());
            }
        });

        // The whole FeedItem goes on the menu button's tag, and the popup handlers read it back
        // from there, so they act on the item bound when the tap happens.
        holder.moreMenu.setTag(item);
        // Lets the inner listeners reach this row's image view, whose current drawable is what
        // gets saved or emailed.
        final ViewHolder finalHolder = holder;
        holder.moreMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                final FeedItem selectedItem = (FeedItem) v.getTag();
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                final Context context = v.getContext();
                popup.getMenuInflater().inflate(R.menu.context_menu, popup.getMenu());
                // The click listener is set after show(), which still works because a choice needs
                // a later touch on the open menu.
                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_save:
                                try {
                                    // Saves the bitmap as displayed in the row, not a separate
                                    // download; if any part is missing nothing is saved and no
                                    // toast appears, and a drawable that isn't a BitmapDrawable
                                    // throws and ends in the error toast.
                                    if(finalHolder != null && finalHolder.imageView != null &&  finalHolder.imageView.getDrawable() != null && ((BitmapDrawable) finalHolder.imageView.getDrawable()).getBitmap() != null) {
                                        Bitmap bitmap = ((BitmapDrawable) finalHolder.imageView.getDrawable()).getBitmap();
                                        saveImage(bitmap, selectedItem.getImageName(), context);
                                        Toast.makeText(context, "Save " + selectedItem.getImageName(), Toast.LENGTH_SHORT).show();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    Toast.makeText(context, "Error Saving " + selectedItem.getImageName(), Toast.LENGTH_LONG).show();
                                }

                                return true;
                            case R.id.menu_email:

                                try {
                                    if(finalHolder != null && finalHolder.imageView != null &&  finalHolder.imageView.getDrawable() != null && ((BitmapDrawable) finalHolder.imageView.getDrawable()).getBitmap() != null) {
                                        Bitmap bitmap = ((BitmapDrawable) finalHolder.imageView.getDrawable()).getBitmap();
                                        // Saving first puts the file where the share URI below
                                        // points; if saving fails the event is still consumed but
                                        // no mail chooser opens.
                                        if (!saveImage(bitmap, selectedItem.getImageName(), context)) {
                                            return true;
                                        }

                                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                                        // The stream URI is rebuilt from the same Pictures/piZap
                                        // folder and image name that saveImage wrote to.
                                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/piZap/" +  selectedItem.getImageName()));
                                        share.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        share.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        share.addFlags(Intent.FLAG_FROM_BACKGROUND);
                                        // The message/rfc822 type steers the chooser toward mail
                                        // apps.
                                        share.setType("message/rfc822");

                                        context.startActivity(Intent.createChooser(share, "Send mail..."));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                return true;

                            case R.id.menu_report:
                                // Report Image
                                PizapApplication app = (PizapApplication) context.getApplicationContext();
                                // The report request carries the image name in the path and the
                                // user's access token as a query parameter.
                                final String url = RemoteUrl.resolve("https://api.imageshare.example/api/report/") + selectedItem.getImageName() + "?access_token=" + app.getAccessToken();

                                aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                                    @Override
                                    public void callback (String url, JSONObject array, AjaxStatus status){

                                        // Any AjaxStatus error, whatever its cause, gives the
                                        // failure toast; otherwise the report is acknowledged with
                                        // the image name.
                                        if (status.getError() != null) {
                                            Toast.makeText(aq.getContext(), "Report failed ", Toast.LENGTH_SHORT).show();
                                        }else {
                                            Toast.makeText(aq.getContext(), "Reported " + selectedItem.getImageName(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                                return true;

                            default:
                                Toast.makeText(context, "Default " + selectedItem.getImageName(), Toast.LENGTH_SHORT).show();
                                // Returning false leaves unknown menu ids unhandled.
                                return false;
                        }
                    }
                });
            }
        });
    }


    /**
     * Adds ImageFragment for the name on top of the content frame rather than replacing it, and
     * puts it on the back stack so Back returns to the previous content; commitAllowingStateLoss
     * lets the commit go through even after the activity has saved its state. The view's context
     * must be the hosting Activity for the cast. Without a network connection the application's
     * no-network message is shown instead.
     */
    static public void navigateImage(View v, String imageName){
        if(v != null && ((PizapApplication)v.getContext().getApplicationContext()).hasNetworkConnection()) {

            ImageFragment imageFragment = ImageFragment.newInstance(imageName);

            ((Activity) v.getContext()).getFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, imageFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();

        }else{
            ((PizapApplication)v.getContext().getApplicationContext()).showNoNetwork(v.getContext());
        }
    }

    /**
     * Returns true only after the JPEG is written and a media scan is requested; any exception
     * inside yields false.
     */
    private static boolean saveImage(Bitmap bitmap, String imageName, Context context)
            throws InterruptedException {
        try {

            File imageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/piZap");
            if(!imageDirectory.exists()){
                imageDirectory.mkdirs();
            }
            // the name of the file to export with

            File file = new File(imageDirectory, imageName);
            // The canonical-path check rejects names that resolve outside the piZap folder, such
            // as one containing ../, returning false before anything is written.
            String directoryPath = imageDirectory.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(directoryPath)) {
                return false;
            }
            file.createNewFile();

            FileOutputStream ostream = new FileOutputStream(file);
            // Written as JPEG at quality 90 whatever the source format was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, ostream);
            ostream.close();

            // The media-scanner broadcast makes the saved picture show up in gallery apps.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file.getAbsolutePath())));

            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null if the file can't be read or decoded; a failure only in the EXIF step returns
     * the unrotated bitmap.
     */
    static public Bitmap decodeFile(File file) {
        try {
            // decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds pass reads only the header into outWidth and outHeight without allocating
            // pixels; the stream is closed and a second one opened because the first has been
            // consumed.
            options.inJustDecodeBounds = true;
            FileInputStream stream1 = new FileInputStream(file);
            BitmapFactory.decodeStream(stream1, null, options);
            stream1.close();

            // Find the correct scale value. It should be a power of 2.
            final int REQUIRED_SIZE = 1000;
            int width_tmp = options.outWidth, height_tmp = options.outHeight;
            int scale = 1;
            // Halves both sides while both halves stay at least 1000, so the sampled smaller side
            // stays at or above 1000 unless the original was smaller. Example: 4000x3000 becomes
            // 2000x1500 at scale 2, then 1500/2 = 750 < 1000 ends the loop, so decoding uses scale
            // 2 for about 2000x1500.
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // inSampleSize is the power of two found above, so the decoder skips pixels instead of
            // decoding at full size.
            options2.inSampleSize = scale;
            FileInputStream stream2 = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, options2);
            stream2.close();
            try {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                Matrix matrix = new Matrix();
                // -1 means no rotation is needed; orientations other than 90, 180 and 270,
                // including flips, leave it unchanged.
                int rotation = -1;
                switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                }
                if (rotation == -1)
                    return bitmap;
                matrix.postRotate(rotation);
                // The rotated copy replaces the decoded bitmap, which is recycled at once to free
                // its pixels; for 90 and 270 width and height swap.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                return rotated;
            } catch (Exception e) {
                e.printStackTrace();
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static private String getRealPath(String originalPath, Activity fragment) {
        String filePath = originalPath;

        if (originalPath.startsWith("content://")) {
            // images selected from Gallery result in a strange URI. So we fetch
            // ...the real file path:
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = fragment.managedQuery(Uri.parse(originalPath), projection,
                    null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            filePath = cursor.getString(column_index);

            if (filePath == null) {
                Log.e("ImageManager", "Could get real path for URI string "
                        + originalPath);
            }
        } else if (originalPath.startsWith("file://")) {
            // images taken with the camera result in a handled URI. So all we
            // ...have to do is to cut off the "file://" part.
            // ...Except for PhoneGap assets.
            filePath = originalPath.substring(7, originalPath.length());

            if (filePath.startsWith("/android_asset/")) {
                // that's a PhoneGap asset. can't get a file path for this
                filePath = null;
            }
        }

        return filePath;
    }

    /**
     * Returns the path of a new resized JPEG in the temp directory, the input unchanged when its
     * resolved path is not an existing file, or null on null input, failed decoding or any
     * exception. The smaller of maxWidth and maxHeight is passed as AQuery's single target width,
     * e.g. 1024 and 768 give 768.
     */
    public static String resizeImage(String input, Activity activity, int maxWidth, int maxHeight) {

        if (input == null)
            return null;

        try {

            String filePath = getRealPath(input, activity);
            if (new File(filePath).exists() == false)
            {
                return input;
            }

            // The millisecond timestamp gives separate calls different file names unless they fall
            // in the same millisecond.
            String path = ImageManager.getTempDirectoryPath(activity)
                    + "/" + System.currentTimeMillis() + "resize.jpg";

            if (path == null)
                return null;

            Bitmap bitmap = BitmapAjaxCallback.getResizedImage(filePath, null, Math.min(maxWidth, maxHeight), false, 0, true);

            if (bitmap != null) {

                Log.d("ImageManager", "resize bitmap height is " + bitmap.getHeight());
                Log.d("ImageManager", "resize bitmap Width is " + bitmap.getWidth());
                OutputStream os = new FileOutputStream(path);
                // Quality 95; the bitmap is recycled after writing because only the file path is
                // returned.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);
                os.close();
                bitmap.recycle();
                return path;
            } else
                return null;
        } catch (Exception e) {
            Log.d("ImageManager", "Error retrieving image.");
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Prefers <external storage>/Android/data/<package>/cache when external storage is mounted and
     * that folder exists or can be made, otherwise the app's internal cache directory; null only
     * for a null activity.
     */
    public static String getTempDirectoryPath(Activity activity) {
        if (activity == null) {
            return null;
        }

        // Prefer the app's directory on external storage when it is mounted
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/" + activity.getPackageName() + "/cache/");
            // mkdirs returns false when the folder already exists, so isDirectory covers that
            // case.
            if (external.mkdirs() || external.isDirectory()) {
                return external.getAbsolutePath();
            }
        }

        // Fall back to internal storage
        File cache = activity.getCacheDir();

        // Create the cache directory if it doesn't exist
        cache.mkdirs();
        return cache.getAbsolutePath();
    }


    /**
     * Holds one row's child views so findViewById runs once per row; ManageView stores it as the
     * row's tag.
     */
    public class ViewHolder{

        public TextView createdDateView;
        public ImageView imageView;
        public ImageView userProfileImage;
        public TextView userName;
        public ImageButton moreMenu;
        public  TextView title;
    }


    /**
     * An early hit in the AQuery cache or an existing temp file returns at once. Otherwise the
     * file is downloaded, so the callback fires at most once per call.
     */
    public static void DownloadFile(final Activity activity, String url, final DownloadFileCallback callback) {

        AQuery aq = new AQuery(activity);
        // A file already in AQuery's cache for this URL skips the download.
        File cache = aq.getCachedFile(url);

        if(cache != null){
            callback.Callback(cache);
            return;
        }

        Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        // The MD5-based name maps a URL to the same temp file each time, so a later call finds the
        // file a previous download wrote.
        String fileName = fileNameGenerator.generate(url);

        String path = getTempDirectoryPath(activity) + "/"+ fileName +".jpg";
        File file = new File(path);
        if (file.exists()) {
            callback.Callback(file);
            return;
        }

        aq.download(url, file, new AjaxCallback<File>() {
            @Override
            public void callback(String url, File file, AjaxStatus status) {

                // Only HTTP 200 hands the file to the callback; any other status shows a toast and
                // the callback is not called, so callers get no notice of failure through it.
                if(status.getCode() == 200) {
                    Log.d("ImageManager", "download complete " + url);
                    callback.Callback(file);

                }else{

                    if(activity != null) {
                        Toast.makeText(activity, "File download failed.  Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Receives the local file for a DownloadFile request; on the cache paths it runs before
     * DownloadFile returns, on the download path from AQuery's completion callback.
     */
    public static interface DownloadFileCallback{
        void Callback(File result);
    }
}
