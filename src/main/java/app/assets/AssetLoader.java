/*
 * Loads drawables, bitmaps and inflated layouts from the bf_mod folder under the app's assets,
 * reading through the application context that getInstance captures into a process-wide field.
 * Failures are printed and come back as a null result, so callers must expect null.
 */
package app.assets;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 用于加载asset中bf_mod目录下的数据
 */
public class AssetLoader {

    /**
     * Overwritten with the application context on every getInstance call, even when the instance
     * already exists, and read by every load method, so getInstance must run before any load.
     */
    public static Context appContext = null;

    public static AssetLoader instance = null;

    public static AssetLoader getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (AssetLoader.class) {
                if (instance == null) {
                    instance = new AssetLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 从asset中读取xml文件并解析为Drawable对象
     *
     * @param assetPath 相对于assets/bf_mod目录的路径，如读取assets/bf_mod/a/b.xml，则传入"a/b.xml"
     */
    public Drawable loadDrawable(String assetPath) {
        Drawable dw = null;
        Resources res = appContext.getResources();
        AssetManager asset = res.getAssets();
        try {
            // openXmlResourceParser takes a path inside the APK, hence the assets/ prefix here,
            // while open() below is already relative to the assets folder; it reads compiled
            // binary XML, so a plain text file fails.
            XmlResourceParser parser = asset.openXmlResourceParser("assets/bf_mod/" + assetPath);
            dw = Drawable.createFromXml(appContext.getResources(),parser);
            parser.close();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dw;
    }

    /**
     * 从asset中读取图片文件并解析为Bitmap对象
     */
    public Bitmap loadBitmap(String assetPath) {
        Bitmap bitmap = null;
        Resources res = appContext.getResources();
        AssetManager asset = res.getAssets();

        try {
            // A file that cannot be decoded as an image gives a null bitmap; a missing file ends
            // in the IOException branch, also returning null.
            InputStream is = asset.open("bf_mod/" + assetPath);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public View inflateView(String xmlPath) {
        Resources res = appContext.getResources();
        AssetManager asset = res.getAssets();
        View view = null;
        try {
            XmlResourceParser parser = asset.openXmlResourceParser("assets/bf_mod/" + xmlPath);
            LayoutInflater inflater = (LayoutInflater) appContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating without a parent returns the layout's root view and ignores its layout_
            // attributes, so the caller must supply layout parameters when adding it.
            view = inflater.inflate(parser, null);
            parser.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Matches the tag with equals on the root and its descendants; returns null when no view
     * carries it.
     */
    public View findViewByTag(View rootView, Object tag) {
        return rootView.findViewWithTag(tag);
    }
}
