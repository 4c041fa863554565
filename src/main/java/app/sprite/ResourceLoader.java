/*
 * Keeps shared game resources in static tables: animations, backgrounds and tile maps read from
 * three data files under /res, and images cached by the name they were requested under. Each load
 * method reads a leading short count and then that many records, storing each under its own name,
 * so a later record with the same name replaces an earlier one. Animation and TileMap fetch their
 * sheets through getImage. clearAll releases those images but keeps the definitions, so preload or
 * prepareLayers can bring them back.
 */
package app.sprite;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import game.ui.GameConstants;

public class ResourceLoader
{
    /**
     * Substituted by getImage for names that end in something else.
     */
    public static String extension = ".png";
    /**
     * Keyed by the name passed to getImage, not by the resolved path.
     */
    private static Hashtable imageCache = new Hashtable();
    private static Hashtable animations = new Hashtable();
    private static Hashtable backgrounds = new Hashtable();
    private static Hashtable maps = new Hashtable();
    private static final long CHECKSUM = 42872493589727770L;

    public static final void loadAnimations()
        throws Exception
    {
        // getResourceAsStream on String's class with a leading slash resolves the path from the
        // root of the application's resources.
        InputStream inputstream = "".getClass().getResourceAsStream("/res/animation.dat");
        DataInputStream datainputstream = new DataInputStream(inputstream);
        // A count of zero or less reads no records.
        for(short count = datainputstream.readShort(); count-- > 0;)
        {
            Animation animation = new Animation(datainputstream);
            animations.put(animation.getName(), animation);
        }

        inputstream.close();
        inputstream = null;
    }

    public static final void loadBackgrounds()
        throws Exception
    {
        InputStream inputstream = "".getClass().getResourceAsStream("/res/background.dat");
        DataInputStream datainputstream = new DataInputStream(inputstream);
        for(short count = datainputstream.readShort(); count-- > 0;)
        {
            Background background = new Background(datainputstream);
            backgrounds.put(background.getName(), background);
        }

        datainputstream = null;
        inputstream.close();
        inputstream = null;
    }

    public static final void loadMaps()
        throws Exception
    {
        InputStream inputstream = "".getClass().getResourceAsStream("/res/map.dat");
        DataInputStream datainputstream = new DataInputStream(inputstream);
        for(short count = datainputstream.readShort(); count-- > 0;)
        {
            TileMap tilemap = new TileMap(datainputstream);
            maps.put(tilemap.getName(), tilemap);
        }

        datainputstream = null;
        inputstream.close();
        inputstream = null;
    }

    /**
     * On failure, prints the trace and returns GameConstants.blankImage, so callers get an image
     * instead of an exception.
     */
    public static final Image loadImage(String s)
    {
        try
        {
            return Image.createImage(s);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return GameConstants.blankImage;
    }

    /**
     * Same grid cut as MathUtil.splitImage; any failure returns GameConstants.blankImages instead.
     */
    public static final Image[] loadImageFrames(String s, int i, int j)
    {
        try
        {
            Image image = Image.createImage(s);
            int k = image.getWidth() / i;
            int l = (image.getHeight() / j) * (image.getWidth() / i);
            Image images[] = new Image[l];
            for(int i1 = 0; i1 < l; i1++)
                images[i1] = Image.createImage(image, (i1 % k) * i, (i1 / k) * j, i, j, 0);

            return images;
        }
        catch(Exception exception) { exception.printStackTrace(); return GameConstants.blankImages; }
    }

    public static final void removeImage(String s)
    {
        if(imageCache.containsKey(s))
            imageCache.remove(s);
    }

    /**
     * A name without the extension keeps everything but its last four characters, so "hero.bmp"
     * loads /res/hero.png but is cached as "hero.bmp". A failed load caches the blank image too,
     * so the file is not tried again until removeImage or clearAll.
     */
    public static final Image getImage(String s)
    {
        if(imageCache.containsKey(s))
            return (Image) imageCache.get(s);
        String s1 = s;
        // replace the last four characters with the image extension
        if(!s.endsWith(extension))
            s1 = s.substring(0, s.length() - 4) + extension;
        Image image = loadImage("/res/" + s1);
        imageCache.put(s, image);
        return image;
    }

    public static final Animation getAnimation(String s)
    {
        return (Animation)animations.get(s);
    }

    public static final Background getBackground(String s)
    {
        return (Background)backgrounds.get(s);
    }

    public static final TileMap getMap(String s)
    {
        return (TileMap)maps.get(s);
    }

    /**
     * Frees the images but keeps every definition in its table.
     */
    public static final void clearAll()
    {
        imageCache.clear();
        Enumeration enumeration = animations.elements();
        for(; enumeration.hasMoreElements(); ((Animation)enumeration.nextElement()).unload());
        Enumeration enumeration1 = backgrounds.elements();
        for(; enumeration1.hasMoreElements(); ((Background)enumeration1.nextElement()).unload());
        Enumeration enumeration2 = maps.elements();
        for(; enumeration2.hasMoreElements(); ((TileMap)enumeration2.nextElement()).releaseLayers());
        System.gc();
    }

    /**
     * Drops the definitions themselves; getAnimation returns null until loadAnimations runs again.
     */
    public static final void clearAnimations()
    {
        animations.clear();
        System.gc();
    }

    public static final void clearBackgrounds()
    {
        backgrounds.clear();
        System.gc();
    }

    public static final void clearMaps()
    {
        maps.clear();
        System.gc();
    }

    /**
     * Starts from GameConstants.blankImage and keeps it if createImage throws.
     */
    public static final Image loadImageOrDefault(String s)
    {
        Image image = GameConstants.blankImage;
        try
        {
            image = Image.createImage(s);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return image;
    }
}
