/*
 * RelativeLayout whose background comes from an image URL, with a translucent flat-colour layer
 * painted over its content. setImageUrl makes sure a "pictures" folder exists in the cache. When a
 * screen size is set and the URL's host matches the API host, it rewrites the URL to a
 * size-specific file name and then loads it through Glide. downloadAndSaveBitmap is a separate
 * route that fetches the URL over HttpURLConnection on the image-loader executor, stores the
 * result as JPEG in that folder and sets it as the background. The two routes share the url,
 * folder, pictureName and pictureFile fields, and saveBitmap writes to whatever name setImageUrl
 * last set.
 */
package com.velrano.smartlab.ucellb2c.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class NetworkRelativeLayout extends RelativeLayout {
    public NetworkRelativeLayout(Context context) {
        super(context);
    }

    public NetworkRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    // called by the view when its size changes
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w,h,oldw,oldh);
        //w and h are the new width and height
        Logger.i("SIZE_CHANGED",">>"+w+" "+h);
    }

    public void setDefaultImage(final int defualtImageRes){
        // Shows a local resource at once; a later Glide result replaces it.
        super.setBackgroundResource(defualtImageRes);
    }

    /**
     * Target screen size for picking an image variant; while null, setImageUrl keeps the URL as
     * given.
     */
    Point point;

    public void setPoint(Point point) {
        this.point = point;
    }

    public void setPoint(int x, int y){
        point = new Point(x, y);
    }

    URL url;
    File folder;
    File pictureFile;
    String pictureName;

    void checkDirectoryExisting(){
        // Folder inside the app's cache directory; mkdir creates only this last level, since the
        // cache directory already exists.
        folder = new File(getContext().getCacheDir(), "pictures");
        if (!folder.exists()) {
            folder.mkdir();
            Logger.i("FILE_NAME","FILE CREATED");
        } else {
            Logger.i("FILE_NAME","FILE EXIST");
        }
    }

    /**
     * Compares only the hosts, ignoring case, against the API base address; a malformed URL counts
     * as not resizeable.
     */
    private Boolean isResizeable(String path){
        Boolean resizeable;
        try {
            Logger.i("IMAGE_FILE","=>"+path+"="+ "https://api.operator-app.example/");
            URL imageUrl = new URL(path);
            URL baseUrl = new URL("https://api.operator-app.example/");
            Logger.i("IMAGE_FILE","=>"+imageUrl.getHost()+"="+baseUrl.getHost());
            if(imageUrl.getHost().equalsIgnoreCase(baseUrl.getHost())){
                resizeable = true;
            }else {
                resizeable = false;
            }
        } catch (MalformedURLException e) {
            resizeable = false;

        }
        return resizeable;
    }

    /**
     * Inserts the size before the extension of the whole URL. Example: ".../img/a.PNG" with point
     * 720x1280 gives ".../img/a__720_1280.png". The size is capped at 1080x1920 only when both
     * sides are larger: 1440x2560 gives "__1080_1920", but 1200x1800 stays "__1200_1800".
     */
    String getRightImageSize(String fileName){
        String imageName = null;
        String name = "";
        String extension = "";
        int i = fileName.lastIndexOf('.');
        if (i > 0) {
            extension = fileName.substring(i+1);
            name = fileName.substring(0,i);
            Logger.i("FILE_NAME_EXTENSION", "NAME:"+name+" EXT:"+extension);
        }
        if(point.x > 1080 && point.y > 1920) {
            imageName = name + "__" + 1080 + "_" + 1920 + "." + extension.toLowerCase();

        }else {
            imageName = name + "__" + point.x + "_" + point.y + "." + extension.toLowerCase();
        }
        return imageName;
    }
    String path;
    public void setImageUrl(String path){
        // The text "null" is treated as no image and leaves the current background as it is.
        if(path.equals("null")) return;
        checkDirectoryExisting();
        if(point != null && isResizeable(path)){
            this.path = getRightImageSize(path);
        }else {
            this.path = path;
        }
        // The cache file name is the last path segment of the final URL, which
        // downloadAndSaveBitmap and saveBitmap use later.
        pictureName = getFileName(this.path);
        pictureFile = new File(folder, pictureName);
        Logger.i("IMAGE_NAME", this.path);
        // Glide ties the load to this view's lifecycle and delivers the drawable on the main
        // thread, where it becomes the background.
        Glide.with(this).load(this.path).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    NetworkRelativeLayout.super.setBackground(resource);
                } else {
                    NetworkRelativeLayout.super.setBackgroundDrawable(resource);
                }
            }
        });
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        // Start and end colours are the same, so the gradient is one flat translucent colour.
        // drawPaint fills the whole canvas with it, over the background.
        LinearGradient linearGradient  = new LinearGradient(
                0.f, 0.f,               // x0, y0
                this.getWidth(), this.getHeight(),   // x1, y1
                Color.parseColor("#d04e256b"),       // start color
                Color.parseColor("#d04e256b"),        // end color
                Shader.TileMode.MIRROR ); // tile mode
        paint.setShader(linearGradient);
        canvas.drawPaint(paint);

    }

    void downloadAndSaveBitmap(String path){
        try {
            // Stored in a field because the background task below reads it later.
            url = new URL(path);

            Logger.i("FILE_NAME",url.getFile()+"=="+pictureName);
            new AsyncTask<Void, Void, Bitmap>(){
                @Override
                protected Bitmap doInBackground(Void... voids) {

                    int statusCode = 0;
                    try {
                        HttpURLConnection urlConnection;
                        if(url.getProtocol().equalsIgnoreCase("https")){
                            urlConnection = (HttpsURLConnection)url.openConnection();
                        }else {
                            urlConnection = (HttpURLConnection)url.openConnection();
                        }

                        // getResponseCode opens the connection itself; only HTTP 200 is decoded,
                        // and any other status or an IOException gives null.
                        statusCode = urlConnection.getResponseCode();
                        urlConnection.connect();
                        if(statusCode == HttpURLConnection.HTTP_OK)
                            return BitmapFactory.decodeStream(urlConnection.getInputStream());

                    } catch (IOException e){
                        e.printStackTrace();
                    }
                    return null;
                }
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    if(bitmap != null){
                        saveBitmap(bitmap);
                        NetworkRelativeLayout.super.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }

                }

            }.executeOnExecutor(AppController.getAppExecutors().mImageLoader());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    String getFileName(String path){
        // Returns everything after the last '/'; for a path with no '/', lastIndexOf gives -1, so
        // the whole string is returned.
        return path.substring(path.lastIndexOf('/')+1,path.length());
    }

    void saveBitmap(Bitmap bitmap){

        try {
            pictureFile = new File(folder, pictureName);
            OutputStream outputStream;

            outputStream = new FileOutputStream(pictureFile);
            // Written as JPEG at quality 85 whatever the source format, replacing any file of the
            // same name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            outputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
